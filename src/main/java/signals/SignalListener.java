/*
 * Receives, per signal group, either one signal string for each ad unit id or one error message.
 */
package signals;

/**
 * Hears the signals collected for a signal group, or why none could be.
 */
public interface SignalListener {
    void onSignalCollected(com.unity3d.scar.adapter.common.a_2 signalGroup, String adUnitId, String signal);

    void onSignalError(com.unity3d.scar.adapter.common.a_2 signalGroup, String error);
}
