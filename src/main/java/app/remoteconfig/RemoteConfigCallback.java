package app.remoteconfig;

/**
 * Firebase Remote Config 异步获取回调
 */
public interface RemoteConfigCallback {
    /**
     * 获取成功
     *
     * @param key   Remote Config 键
     * @param value 对应的值
     */
    void onSuccess(String key, String value);

    /**
     * 获取失败
     *
     * @param key   Remote Config 键
     * @param error 错误信息
     */
    void onFailure(String key, String error);
}
