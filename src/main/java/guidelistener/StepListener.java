/*
 * Receives the zero-based index of each page as it is shown.
 */
package guidelistener;

/**
 * Told each time a guide shows one of its pages.
 */
public interface StepListener {
    void onStep(int pos);
}
