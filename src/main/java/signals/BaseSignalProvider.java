/*
 * Subclasses call reportSignalError to hand a failure message, with its signal group, to the
 * listener's onSignalError.
 */
package signals;

/**
 * Base of the signal providers: reports a failed collection to the listener.
 */
public abstract class BaseSignalProvider {

    protected void reportSignalError(String error, com.unity3d.scar.adapter.common.a_2 signalGroup, SignalListener listener) {
        listener.onSignalError(signalGroup, error);
    }
}
