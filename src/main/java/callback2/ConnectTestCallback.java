package callback2;

import ads3.AdNetwork;

import adtype.AdType;

/**
 * 连接测试回调
 */
public interface ConnectTestCallback {

    /**
     * 开始
     */
    void onStart(AdNetwork index, AdType.AdPlacement adType);

    /**
     * 进度
     */
    void onStep(AdNetwork index, AdType.AdPlacement adType, int total);

    /**
     * 成功
     */
    void onSuccess(AdNetwork index, AdType.AdPlacement adType, int spend);

    /**
     * 失败
     */
    void onFailure(AdNetwork index, AdType.AdPlacement adType, int total);

    /**
     * 详细
     */
    void onDetail(AdNetwork index, AdType.AdPlacement adType,String coce,int total);
}
