/* Stand-in for Meta Audience Network's RewardedVideoAdListener: adds the completed (reward) and closed events. */
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
