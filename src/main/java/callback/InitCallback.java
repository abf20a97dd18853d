/*
 * Receives a background initialization step's result as a string.
 */
package callback;

/**
 * Gets the result of a background init step.
 */
public interface InitCallback {
    void onResult(String result);
}
