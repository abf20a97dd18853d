/*
 * Races two sources of API domain configuration, the dynamic domain endpoint and a Firebase remote
 * config value, and reports one final outcome to a ResultCallback. start bumps raceGeneration,
 * arms a 60-second timeout and fetches the Firebase value; the endpoint is pulled only when
 * requestDynamicDomain is called. Each source settles once, as a candidate or as exhausted. A
 * candidate with a newer apiTi is applied through DomainManager and probed, and at most one newer
 * candidate waits behind a running probe. All state is guarded by lock and tagged with the race
 * id, so late callbacks from an older race are dropped.
 */
package app.domain;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ads.AdSdk;
import ads2.AdManager;
import api.ApiCallback;
import api.CallbackUtils;
import app.core.ContextHolder;
import app.remoteconfig.RemoteConfigCallback;
import app.util2.AppLogger;
import app.util2.DesCipher;
import eventlog.EventReporter;

/**
 * 协调动态接口与 Firebase 的域名竞速流程
 */
final class DynamicRaceController {

    /**
     * Receives the single final outcome of a race. onSuccess fires when the last finished probe
     * succeeded, and onFailure fires otherwise.
     */
    interface ResultCallback {
        void onSuccess(String successMsg);
        void onFailure(String failMsg);
    }

    private static final String TAG = "DynamicRace";
    private static final long TIMEOUT_MS = 60_000L;
    /**
     * Guards every mutable field. computeResult, startProbe, takePendingCandidate and the settle
     * helpers assume the caller already holds it.
     */
    private final Object lock = new Object();
    /**
     * The timeout runs on the main looper, possibly on another thread than the source callbacks,
     * which is why its runnable also takes lock.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MonotonicTimestamp timestampTracker = new MonotonicTimestamp();

    /**
     * Incremented by both start and reset. Every async callback carries the value it started with
     * and is ignored once it no longer matches.
     */
    private int raceGeneration;
    private volatile boolean running;
    private ResultCallback resultCallback;
    private volatile Runnable timeoutTask;
    /**
     * Set when requestDynamicDomain accepts a pull, so the dynamic endpoint is requested at most
     * once per race.
     */
    private boolean pullRequested;
    private boolean dynamicApiSettled;
    private boolean firebaseSettled;
    /**
     * True while a candidate is being probed, and probeApiTi then holds that candidate's apiTi.
     * probeApiTi is Long.MIN_VALUE when no probe runs.
     */
    private boolean probing;
    private long probeApiTi = Long.MIN_VALUE;
    /**
     * Holds at most one newer candidate that arrived while a probe was running. A later newer
     * arrival replaces it.
     */
    private Candidate pendingCandidate;
    private boolean probeSucceeded;
    /**
     * Once true, nothing more is delivered for this race. Only computeResult sets it during a
     * race.
     */
    private boolean resultReported;

    /**
     * Cancels the timeout first, then bumps raceGeneration so any callback still in flight from
     * the previous race fails its id check. Every flag is cleared so the next start begins from
     * scratch.
     */
    void reset() {
        cancelTimeout();
        synchronized (lock) {
            raceGeneration++;
            running = false;
            resultCallback = null;
            pullRequested = false;
            dynamicApiSettled = false;
            firebaseSettled = false;
            probing = false;
            probeApiTi = Long.MIN_VALUE;
            pendingCandidate = null;
            probeSucceeded = false;
            resultReported = false;
            // 重置 timestamp tracker
            timestampTracker.reset();
        }
    }
    /**
     * Returns false when no race runs, the result is already out, a pull was already accepted, or
     * the dynamic source has settled. Otherwise it claims the pull under lock and issues it
     * outside lock.
     */
    boolean requestDynamicDomain(int activeType, String host) {
        final int currentRaceId;
        synchronized (lock) {
            if (!running || resultReported || pullRequested || dynamicApiSettled) {
                return false;
            }
            pullRequested = true;
            currentRaceId = raceGeneration;
        }
        pullDynamicDomain(currentRaceId, activeType, host);
        return true;
    }

    /**
     * A second start while running returns early, so the first caller's callback stays the only
     * one that is notified.
     */
    void start(@NonNull ResultCallback callback) {
        final int currentRaceId;
        synchronized (lock) {
            if (running) {
                DomainFlowLog.logInfo(TAG, "动态配置协调流程已启动，本次跳过 Firebase");
                return;
            }
            running = true;
            resultCallback = callback;
            resultReported = false;
            pullRequested = false;
            dynamicApiSettled = false;
            firebaseSettled = false;
            probing = false;
            probeApiTi = Long.MIN_VALUE;
            pendingCandidate = null;
            probeSucceeded = false;

            // 重置 timestamp tracker
            timestampTracker.reset();

            // Pre-increment gives every race a fresh id even after reset already advanced the
            // counter. For example, reset moves 2 to 3 and start then uses 4.
            currentRaceId = ++raceGeneration;
        }  // synchronized 块结束

        DomainFlowLog.logInfo(TAG, "动态配置协调流程开始，Firebase 与 pullDomains 并行: raceId=" + currentRaceId);
        // These calls run after the synchronized block ends. A synchronous Firebase failure
        // reaches onSourceExhausted and notifyResult, so the callback may run from here.
        scheduleTimeout(currentRaceId);   // ← synchronized 之外
        requestFirebaseCandidate(currentRaceId);
    }

    boolean isRunning() {
        return running;
    }

    /**
     * Settles the dynamic source as exhausted only while no pull has been accepted. Once
     * pullDynamicDomain owns the request, its own ApiCallback settles that source.
     */
    void onDynamicFailed(@Nullable String reason) {
        final int currentRaceId;
        synchronized (lock) {
            if (!running || resultReported || pullRequested || dynamicApiSettled) {
                return;
            }
            currentRaceId = raceGeneration;
        }
        onSourceExhausted(currentRaceId, "dynamic_api", reason);
    }

    /**
     * Ignored unless a probe is in flight. probeSucceeded keeps only the latest finished probe's
     * outcome, so a later failed probe overrides an earlier success.
     */
    void onProbeFinished(boolean success) {
        RaceResult result;
        Candidate nextCandidate;
        boolean shouldCancelTimeout;
        synchronized (lock) {
            if (!running || resultReported || !probing) {
                return;
            }

            DomainFlowLog.logInfo(TAG, "动态配置测速完成: raceId=" + raceGeneration + ", apiTi=" + probeApiTi + ", success=" + success);
            probing = false;
            probeApiTi = Long.MIN_VALUE;
            probeSucceeded = success;
            // If a newer candidate was queued, startProbe sets probing again under lock.
            // computeResult then returns NONE and the race stays open.
            nextCandidate = takePendingCandidate();
            if (nextCandidate != null) {
                startProbe(nextCandidate);
            }
            result = computeResult();
            // Once both sources have settled, only probe completion can end the race, so the
            // timeout is dropped.
            shouldCancelTimeout = sourcesSettled();
        }
        if (shouldCancelTimeout) {
            cancelTimeout();
        }

        if (nextCandidate != null) {
            // 有更新的候选，立即启动测速（转移出锁）
            applyCandidate(nextCandidate);
            return;
        }
        notifyResult(result);
    }

    /**
     * Fires a tracking event, then asks DynamicDomainRequester to post to host. Each ApiCallback
     * outcome settles dynamic_api either as a candidate or as exhausted.
     */
    private void pullDynamicDomain(final int currentRaceId, final int activeType, @Nullable String host) {
        AdSdk.trackEventWithType("reserve_domain", EventReporter.SendMode.SEND_EVENT_SERVER_AND_THIRD, null);

        AppLogger.logWarn(com.tencent.logger.f.b_2.LogFromSDKNet, com.tencent.logger.f.a_2.LogDepthOne, "获取动态域名");
        DomainFlowLog.logInfo("DynamicRequest",
                "首个 pullDomain 可用，开始动态域名请求: raceId=" + currentRaceId + ", activeType=" + activeType + ", host=" + host);

        // DynamicDomainRequester returns without calling back on an empty host. Without this check
        // the dynamic source would stay open until the timeout.
        if (TextUtils.isEmpty(host)) {
            onSourceExhausted(currentRaceId, "dynamic_api", "动态接口请求域名为空");
            return;
        }
        DynamicDomainRequester requester = new DynamicDomainRequester();
        requester.requestDynamicDomains(activeType, host, new ApiCallback() {
            @Override
            public void onError(int errCode, String message) {
                DomainFlowLog.logInfo("DynamicRequest",
                        "请求失败回调: activeType=" + activeType + ", errCode=" + errCode + ", message=" + message);
                onSourceExhausted(currentRaceId,
                        "dynamic_api",
                        "动态接口请求失败, errCode=" + errCode + ", message=" + message);
            }

            @Override
            public void onStatus(int code, String message, int extra) {
                // Status updates are only forwarded and do not change the race state.
                CallbackUtils.dispatchStatus(this, code, message, extra);
            }

            @Override
            public void onSuccess(int code, int total, String res) {
                DomainFlowLog.logInfo("DynamicRequest",
                        "请求成功回调: activeType=" + activeType + ", code=" + code
                                + ", requestCount=" + total + ", responseLength=" + (res == null ? 0 : res.length()));
                try {
                    Candidate candidate = parseDynamicResponse(res, activeType);
                    // A null candidate means status was not 1, check_data was missing, decryption
                    // gave nothing, or api_domain was empty.
                    if (candidate == null) {
                        onSourceExhausted(currentRaceId, "dynamic_api", "动态接口返回配置无效");
                        return;
                    }
                    onCandidate(currentRaceId, candidate);
                } catch (Exception e) {
                    DomainFlowLog.logError("DynamicRequest", "处理动态域名响应失败", e);
                    onSourceExhausted(currentRaceId, "dynamic_api", "动态接口响应处理异常: " + e.getMessage());
                }
            }
        });
    }

    private void requestFirebaseCandidate(final int currentRaceId) {
        try {
            // Both a Context and an AdManager Activity are needed, and a missing one settles
            // firebase at once.
            if (ContextHolder.getContext() == null) {
                onSourceExhausted(currentRaceId, "firebase", "Context 为空");
                return;
            }
            if (AdManager.getInstance().getActivity() == null) {
                onSourceExhausted(currentRaceId, "firebase", "Activity 为空");
                return;
            }
            // The key comes from the package name, so com.example.app gives
            // com_example_app_active_domain.
            String domainKey = ContextHolder.getContext().getPackageName().replace(".", "_") + "_active_domain";
            DomainFlowLog.logInfo(TAG, "Firebase 候选请求开始: raceId=" + currentRaceId + ", key=" + domainKey);
            AdSdk.fetchRemoteConfigValue(AdManager.getInstance().getActivity(), domainKey, new RemoteConfigCallback() {
                @Override
                public void onFailure(String key, String error) {
                    onSourceExhausted(currentRaceId, "firebase", error);
                }

                @Override
                public void onSuccess(String key, String value) {
                    try {
                        Candidate candidate = parseFirebaseCandidate(value);
                        if (candidate == null) {
                            onSourceExhausted(currentRaceId, "firebase", "Firebase 配置无效");
                            return;
                        }
                        onCandidate(currentRaceId, candidate);
                    } catch (Exception e) {
                        DomainFlowLog.logError(TAG, "解析 Firebase 候选配置失败", e);
                        onSourceExhausted(currentRaceId, "firebase", "Firebase 配置解析异常: " + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            DomainFlowLog.logError(TAG, "Firebase 候选请求异常", e);
            onSourceExhausted(currentRaceId, "firebase", "Firebase 候选请求异常: " + e.getMessage());
        }
    }

    /**
     * Drops candidates from a stale race, from after the result, or from an already settled
     * source. Otherwise the candidate settles its source. When advanceIfNewer returns true, the
     * candidate is probed at once if idle, or queued if a probe is running. For example,
     * dynamic_api with apiTi 100 starts a probe, and firebase with 120 is then queued. A later
     * same or older version is only logged.
     */
    private void onCandidate(final int currentRaceId, @NonNull Candidate candidate) {
        RaceResult result;
        boolean shouldCancelTimeout;
        Candidate startCandidate = null;
        boolean hasRawConfig;
        boolean isNewer;
        synchronized (lock) {
            if (currentRaceId != raceGeneration
                    || resultReported
                    || isSourceSettled(candidate.source)) {
                DomainFlowLog.logInfo(TAG, "候选配置晚到，忽略: raceId=" + currentRaceId + ", source=" + candidate.source);
                return;
            }

            markSourceSettled(candidate.source);
            hasRawConfig = !TextUtils.isEmpty(candidate.rawConfig);
            isNewer = timestampTracker.advanceIfNewer(candidate.apiTi);
            if (isNewer) {
                if (!probing) {
                    startProbe(candidate);
                    startCandidate = candidate;
                } else {
                    pendingCandidate = candidate;
                    DomainFlowLog.logInfo(TAG, "发现更高版本，等待当前测速完成: raceId=" + currentRaceId + ", source=" + candidate.source + ", apiTi=" + candidate.apiTi);
                }
            }
            result = computeResult();
            shouldCancelTimeout = sourcesSettled();
        }  // synchronized 结束

        // 只有候选携带原始配置时才调用 updatePullDomains 更新配置
        if (hasRawConfig) {
            DomainManager.getInstance().updatePullDomains(candidate.rawConfig);
        }
        // 在 synchronized 外记录日志
        if (!isNewer) {
            DomainFlowLog.logInfo(TAG, "相同或更旧的接口域名版本已忽略: raceId=" + currentRaceId
                    + ", source=" + candidate.source + ", apiTi=" + candidate.apiTi
                    + ", highestApiTi=" + timestampTracker.getLastTimestamp());
        }

        if (shouldCancelTimeout) {
            cancelTimeout();
        }

        // Applying a just-started probe replaces notifying. result is NONE here anyway, since
        // probing was just set.
        if (startCandidate != null) {
            applyCandidate(startCandidate);
            return;
        }

        notifyResult(result);
    }

    /**
     * Settles a source that produced nothing usable. Duplicate and stale calls return early, so
     * each source settles at most once per race. If this was the last open source and no probe
     * runs or waits, the final result is delivered from here.
     */
    private void onSourceExhausted(final int currentRaceId,
                                   @NonNull String source,
                                   @Nullable String message) {
        RaceResult result;
        boolean shouldCancelTimeout;
        synchronized (lock) {
            if (currentRaceId != raceGeneration || resultReported || isSourceSettled(source)) {
                return;
            }
            markSourceSettled(source);
            result = computeResult();
            shouldCancelTimeout = sourcesSettled();
        }

        DomainFlowLog.logInfo(TAG,
                "动态配置来源结束但未提供新配置: raceId=" + currentRaceId
                        + ", source=" + source
                        + ", reason=" + message
                        + ", sourcesSettled=" + shouldCancelTimeout);
        if (shouldCancelTimeout) {
            cancelTimeout();
        }
        notifyResult(result);
    }

    @NonNull
    private RaceResult computeResult() {
        if (resultReported || !sourcesSettled() || probing || pendingCandidate != null) {
            return RaceResult.NONE;
        }
        resultReported = true;
        return probeSucceeded ? RaceResult.SUCCESS : RaceResult.FAILURE;
    }

    /**
     * Runs outside lock and ignores NONE. The timeout is cancelled first so it cannot fire after
     * the answer. The callback is read under lock but invoked with lock released, and nothing is
     * delivered if reset already cleared it.
     */
    private void notifyResult(@NonNull RaceResult result) {
        if (result == RaceResult.NONE) {
            return;
        }
        cancelTimeout();
        ResultCallback callback;
        synchronized (lock) {
            callback = resultCallback;
        }
        if (callback == null) {
            return;
        }
        if (result == RaceResult.SUCCESS) {
            callback.onSuccess("最新动态接口域名测速完成");
        } else {
            callback.onFailure("动态接口与 Firebase 均未取得可用新域名");
        }
    }

    /**
     * The caller holds lock. This only marks the probe; the DomainManager call happens later in
     * applyCandidate, outside lock.
     */
    private void startProbe(@NonNull Candidate candidate) {
        probing = true;
        probeApiTi = candidate.apiTi;
    }

    @Nullable
    private Candidate takePendingCandidate() {
        Candidate candidate = pendingCandidate;
        pendingCandidate = null;
        return candidate;
    }

    private void applyCandidate(@NonNull Candidate candidate) {
        DomainFlowLog.logInfo(TAG, "应用动态接口域名版本: source=" + candidate.source + ", apiTi=" + candidate.apiTi);
        // A false return means no probe started, so onProbeFailed clears probing. On true, the
        // race stays open until onProbeFinished is called.
        if (!DomainManager.getInstance().applyRemoteApiDomains(candidate.payload, candidate.apiTi, candidate.source)) {
            onProbeFailed(candidate);
        }
    }

    private void onProbeFailed(@NonNull Candidate candidate) {
        Candidate nextCandidate;
        RaceResult result;
        boolean shouldCancelTimeout;
        synchronized (lock) {
            // The apiTi comparison ignores a failure for a candidate that is no longer the one
            // marked as probing.
            if (!running || resultReported || !probing || probeApiTi != candidate.apiTi) {
                return;
            }
            probing = false;
            probeApiTi = Long.MIN_VALUE;
            nextCandidate = takePendingCandidate();
            if (nextCandidate != null) {
                startProbe(nextCandidate);
            }
            result = computeResult();
            shouldCancelTimeout = sourcesSettled();
        }
        DomainFlowLog.logInfo(TAG, "候选版本未能启动测速: source=" + candidate.source + ", apiTi=" + candidate.apiTi);
        if (shouldCancelTimeout) {
            cancelTimeout();
        }
        if (nextCandidate != null) {
            applyCandidate(nextCandidate);
            return;
        }
        notifyResult(result);
    }

    @Nullable
    private Candidate parseDynamicResponse(@Nullable String response, int activeType) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        AppLogger.logWarn(com.tencent.logger.f.b_2.LogFromSDKNet, com.tencent.logger.f.a_2.LogDepthOne,
                "请求动态域名结果为 getActiveDomain" + " --> active_type "  + activeType
                + " res " + response);
        int status = jsonObject.optInt("status");
        DomainFlowLog.logInfo("DynamicRequest", "解析响应状态: status=" + status);
        if (status != 1) return null;
        String check_data = jsonObject.optString("check_data");
        if (TextUtils.isEmpty(check_data)) {
            DomainFlowLog.logInfo("DynamicRequest", "动态域名响应缺少 check_data");
            return null;
        }
        // 解密数据
        String key = DesCipher.getKey(null);
        String resData = DesCipher.decryptWithDefaultIv(key, check_data);
        if (TextUtils.isEmpty(resData)) return null;
        AppLogger.logWarn(com.tencent.logger.f.b_2.LogFromOnlyPrintLogcat, com.tencent.logger.f.a_2.LogDepthOne,
                "getActiveDomain-->" + " resData " + resData);
        JSONObject jsonObjectApp = new JSONObject(resData);
        JSONArray api_domain = jsonObjectApp.optJSONArray("api_domain");
        if (api_domain == null || api_domain.length() == 0) return null;
        // activeType 5 reads the version from log_ti, and every other type uses api_ti. A missing
        // key yields 0 through optLong.
        String versionKey = (activeType == 5) ? "log_ti" : "api_ti";
        long apiTi = jsonObjectApp.optLong(versionKey);
        DomainFlowLog.logInfo("DynamicRequest",
                "动态接口候选有效: timestampKey=" + versionKey + ", timestamp=" + apiTi + ", count=" + api_domain.length());
        return new Candidate("dynamic_api", response, apiTi, null);
    }

    @Nullable
    private Candidate parseFirebaseCandidate(@Nullable String response) throws JSONException {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject(response);
        JSONArray domain = jsonObject.optJSONArray("api_domain");
        if (domain == null || domain.length() == 0) {
            return null;
        }
        String checkData = DesCipher.encrypt(DesCipher.getKey(null), response);
        if (TextUtils.isEmpty(checkData)) {
            return null;
        }
        JSONObject checkJson = new JSONObject();
        checkJson.put("check_data", checkData);

        long apiTi = jsonObject.optLong("api_ti");  // 解析 apiTi
        DomainFlowLog.logInfo(TAG, "Firebase 候选有效: timestamp=" + apiTi + ", count=" + domain.length());
        return new Candidate("firebase", checkJson.toString(), apiTi, response);  // 传递 apiTi 和原始响应
    }

    /**
     * After TIMEOUT_MS, the runnable forces both sources settled. If no probe runs or waits, the
     * result goes out immediately; otherwise the probe's completion reports it. Stale or finished
     * races are skipped by the id and resultReported check.
     */
    private void scheduleTimeout(final int currentRaceId) {
        cancelTimeout();
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                RaceResult result;
                boolean shouldWaitForProbe;
                synchronized (lock) {
                    if (currentRaceId != raceGeneration || resultReported) {
                        return;
                    }
                    // 标记两个来源都已结束，让 notifyResult 能通过
                    dynamicApiSettled = true;
                    firebaseSettled = true;
                    result = computeResult();
                    shouldWaitForProbe = probing || pendingCandidate != null;
                }
                DomainFlowLog.logInfo(TAG, "动态配置来源等待超时: raceId=" + currentRaceId + ", waitForProbe=" + shouldWaitForProbe);
                notifyResult(result);
            }
        };
        mainHandler.postDelayed(timeoutTask, TIMEOUT_MS);
    }

    private void cancelTimeout() {
        // Reading the volatile field once keeps the null check and removeCallbacks on the same
        // Runnable.
        Runnable task = timeoutTask;
        if (task != null) {
            mainHandler.removeCallbacks(task);
            timeoutTask = null;
        }
    }

    private boolean sourcesSettled() {
        return dynamicApiSettled && firebaseSettled;
    }

    private boolean isSourceSettled(@NonNull String source) {
        if ("dynamic_api".equals(source)) {
            return dynamicApiSettled;
        }
        if ("firebase".equals(source)) {
            return firebaseSettled;
        }
        // An unknown source counts as settled, so onCandidate and onSourceExhausted ignore it.
        return true;
    }

    private void markSourceSettled(@NonNull String source) {
        if ("dynamic_api".equals(source)) {
            dynamicApiSettled = true;
        } else if ("firebase".equals(source)) {
            firebaseSettled = true;
        }
    }

    /**
     * Holds one source's answer in final fields. payload goes to applyRemoteApiDomains, apiTi
     * orders versions, and rawConfig is set only by parseFirebaseCandidate.
     */
    private static final class Candidate {
        private final String source;
        private final String payload;
        private final long apiTi;
        @Nullable
        private final String rawConfig;

        private Candidate(@NonNull String source, @NonNull String payload, long apiTi, @Nullable String rawConfig) {
            this.source = source;
            this.payload = payload;
            this.apiTi = apiTi;
            this.rawConfig = rawConfig;
        }
    }

    private enum RaceResult {
        /**
         * NONE means the race is still open, and notifyResult delivers nothing for it.
         */
        NONE, SUCCESS, FAILURE
    }
}
