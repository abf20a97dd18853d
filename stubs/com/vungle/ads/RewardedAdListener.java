/* Stand-in for Vungle's RewardedAdListener: a BaseAdListener that is also told of the reward. */
package com.vungle.ads;

public interface RewardedAdListener extends BaseAdListener {
    void onAdRewarded(BaseAd ad);
}
