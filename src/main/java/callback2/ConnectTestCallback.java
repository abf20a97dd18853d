package callback2;

import ads3.AdNetwork;

import admodel.AdType;

/**
 * 广告事件回调
 */
public interface ConnectTestCallback {

    /**
     * 点击
     */
    void onAdClicked(AdNetwork index, AdType.AdPlacement adType);

    /**
     * 奖励
     */
    void onAdRewarded(AdNetwork index, AdType.AdPlacement adType, int total);

    /**
     * 关闭
     */
    void onAdClosed(AdNetwork index, AdType.AdPlacement adType, int spend);

    /**
     * 展示
     */
    void onAdShown(AdNetwork index, AdType.AdPlacement adType, int total);

    /**
     * 展示失败
     */
    void onAdShowFailed(AdNetwork index, AdType.AdPlacement adType,String coce,int total);
}
