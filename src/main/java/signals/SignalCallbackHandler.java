/*
 * Offers two ways to collect: collectSignals for a whole ad format and collectSignal for one
 * placement id, with results or errors going to the given listener and tagged with the signal
 * group.
 */
package signals;

import android.content.Context;

import adformat.AdFormatType;

/**
 * Collects signals, for all placements or for one.
 */
public interface SignalCallbackHandler {
    void collectSignals(Context context, AdFormatType format, com.unity3d.scar.adapter.common.a_2 signalGroup, SignalListener listener);

    void collectSignal(Context context, String placementId, AdFormatType format, com.unity3d.scar.adapter.common.a_2 signalGroup, SignalListener listener);
}
