/*
 * Lazily created singleton that sends the init request through AdSdk.sendEventWithFlag to the init
 * API from AppConfig, passing a null second argument and handing every result to the given
 * callback.
 */
package session;

import ads.AdSdk;

import app2.AppConfig;

import api.ApiCallback;

/**
 * 初始化请求管理器 - 负责发送初始化请求
 */
public class InitManager {
    private static InitManager instance;

    private InitManager() {
    }

    public static InitManager getInstance() {
        if (instance == null) {
            instance = new InitManager();
        }
        return instance;
    }

    /**
     * 发送初始化请求
     *
     * @param callback 回调接口
     */
    public void requestInit(final ApiCallback callback) {
        AdSdk.sendEventWithFlag(AppConfig.getInstance().getInitApi(), null, true, callback);
    }
}
