/*
 * Bridges SignalResultCallback to SignalListener for one signal group: success stores the query
 * info in AdInfo under its ad unit id, then forwards the query string; failure forwards only the
 * error.
 */
package signals;

import ads.scar.signals.AdInfo;

/**
 * Keeps a generated query info for its ad unit and passes the signal on to the listener.
 */
public class SignalResultWrapper implements SignalResultCallback {
    private final com.unity3d.scar.adapter.common.a_2 signalGroup;
    private final AdInfo adInfo;
    private final SignalListener listener;

    public SignalResultWrapper(com.unity3d.scar.adapter.common.a_2 signalGroup, AdInfo adInfo, SignalListener listener) {
        this.signalGroup = signalGroup;
        this.adInfo = adInfo;
        this.listener = listener;
    }

    @Override
    public void onSuccess(String adUnitId, String query, Object queryInfo) {
        // Stored before the listener runs, so the query info is already in adInfo when the
        // listener receives the signal.
        adInfo.putQueryInfo(adUnitId, queryInfo);
        listener.onSignalCollected(signalGroup, adUnitId, query);
    }

    @Override
    public void onFailure(String error) {
        listener.onSignalError(signalGroup, error);
    }
}
