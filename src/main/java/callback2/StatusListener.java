package callback2;

/**
 * Every callback receives currentNum and totalCount; onProgress additionally carries a float
 * progress value.
 */
public interface StatusListener {
    /**
     * 正在连接
     */
    void onConnecting(int currentNum, int totalCount);

    /**
     * 连接成功
     */
    void onConnected(int currentNum, int totalCount);

    /**
     * 未连接
     */
    void onDisconnected(int currentNum, int totalCount);

    /**
     * 连接失败
     */
    void onError(int currentNum, int totalCount);

    /**
     * 连接超时
     */
    void onTimeout(int currentNum, int totalCount);

    /**
     * 进度回调
     */
    void onProgress(float progress, int currentNum, int totalCount);

    /**
     * 连接状态说明
     */
    void onState(int currentNum, int totalCount);
}
