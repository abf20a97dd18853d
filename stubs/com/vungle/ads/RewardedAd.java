/* Stand-in for Vungle's RewardedAd: a full-screen ad whose play grants the reward to a RewardedAdListener. */
package com.vungle.ads;

import android.content.Context;

public class RewardedAd extends BaseAd {
    public RewardedAd(Context context, String placementId, AdConfig adConfig) {
        super(context, placementId, adConfig);
    }

    @Override
    protected void onReward() {
        if (getAdListener() instanceof RewardedAdListener) {
            ((RewardedAdListener) getAdListener()).onAdRewarded(this);
        }
    }
}
