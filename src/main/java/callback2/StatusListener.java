package callback2;

/**
 * Every callback receives placement and position; onProgress additionally carries a float
 * progress value.
 */
public interface StatusListener {
    /**
     * 正在连接
     */
    void onConnecting(int placement, int position);

    /**
     * 连接成功
     */
    void onConnected(int placement, int position);

    /**
     * 未连接
     */
    void onDisconnected(int placement, int position);

    /**
     * 连接失败
     */
    void onError(int placement, int position);

    /**
     * 连接超时
     */
    void onTimeout(int placement, int position);

    /**
     * 进度回调
     */
    void onProgress(float progress, int placement, int position);

    /**
     * 连接状态说明
     */
    void onState(int placement, int position);
}
