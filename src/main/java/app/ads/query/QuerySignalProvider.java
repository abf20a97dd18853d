/*
 * Produces AdMob query-info signals for one placement at a time. collectSignal builds a default
 * AdRequest and wraps the signal group, ad config and listener in a SignalResultWrapper inside a
 * QueryInfoCallback. It then asks QueryInfo.generate for the mapped ad format, and results arrive
 * asynchronously through that callback. collectSignals has no placement id and only reports an
 * error through reportSignalError.
 */
package app.ads.query;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;

import adformat.AdFormatType;

import ads.scar.signals.AdInfo;
import signals.BaseSignalProvider;
import signals.SignalCallbackHandler;
import signals.SignalListener;
import signals.SignalResultWrapper;

public class QuerySignalProvider extends BaseSignalProvider implements SignalCallbackHandler {
   private AdInfo adConfig;

   public QuerySignalProvider(AdInfo adConfig) {
      this.adConfig = adConfig;
   }

   @Override
   public void collectSignals(Context context, AdFormatType format, com.unity3d.scar.adapter.common.a_2 signalGroup, SignalListener listener) {
      this.reportSignalError("GMA v2000 - SCAR signal retrieval without a placementId not relevant", signalGroup, listener);
   }

   @Override
   public void collectSignal(Context context, String placementId, AdFormatType format, com.unity3d.scar.adapter.common.a_2 signalGroup, SignalListener listener) {
      AdRequest request = new AdRequest.Builder().build();
      QueryInfoCallback callback = new QueryInfoCallback(placementId, new SignalResultWrapper(signalGroup, this.adConfig, listener));
      QueryInfo.generate(context, toAdFormat(format), request, callback);
   }

   public AdFormat toAdFormat(AdFormatType format) {
      switch (format) {
         case BANNER:
            return AdFormat.BANNER;
         case INTERSTITIAL:
            return AdFormat.INTERSTITIAL;
         case REWARDED:
            return AdFormat.REWARDED;
         // Any format other than banner, interstitial or rewarded falls back to the banner format.
         default:
            return AdFormat.BANNER;
      }
   }

}
