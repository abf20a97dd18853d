/*
 * Picks the API and log hosts the app talks to by racing HTTPS speed checks and keeping the first
 * hosts that answer. startNormalProbe probes the API domain list from DomainManager. If that stage
 * does not yield both an API host (entry type 7 or 1) and a log host (type 8 or 1), or if
 * DomainFlowLog forces the full flow, it probes the pull domains instead. It takes the first pull
 * host that answers as fastHost and hands it to DynamicRaceController, whose callbacks end the
 * session. startDynamicProbe reruns only the API-domain stage and returns its outcome to that
 * controller. A failed session enters an offline retry that re-probes the API list on the main
 * looper every 60 seconds, for at most two rounds.
 */
package app.domain;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import ads.AdSdk;
import app.prefs.PrefsStore;
import app.util2.AppLogger;
import app2.AppConfig;
import com.tencent.logger.f.a_2;
import com.tencent.logger.f.b_2;
import eventlog.EventReporter;
import network.Environment2;
import network.HttpFetcher;

public class DomainSpeedTester {

    private static DomainSpeedTester instance;
    /**
     * Hosts are stored without a scheme and are static, so getApiUrl and getLogUrl can read them
     * without an instance. Empty means not chosen yet, which makes those getters resolve the host
     * again from preferences or the domain list.
     */
    private static String apiHost = "";
    private static String logHost = "";
    /**
     * Host picked from the pull-domain stage; it is cleared to empty when that stage gets no
     * answer, and getFastHostUrl turns it into a URL.
     */
    private static String fastHost = "";

    /**
     * One cached pool shared by every instance; initExecutor creates it only when it is absent.
     */
    private static ExecutorService executor;
    /**
     * Collects the entries that answered during a normal or dynamic stage; applySelectedHosts
     * reads its picks once every host in the stage has reported.
     */
    private final BestResultPicker stageResults = new BestResultPicker();
    /**
     * Same role for the offline retry rounds; it is reset at the start of each round and whenever
     * retrying stops.
     */
    private final BestResultPicker retryResults = new BestResultPicker();
    /**
     * Retry rounds are posted here, so runRetryRound runs on the main thread while its probes run
     * on the executor.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so removeCallbacks can cancel a pending round before another one
     * is posted.
     */
    private final Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            runRetryRound();
        }
    };
    /**
     * Ids of the entries that answered in the current stage, created lazily by getSuccessIds;
     * failIds holds the failures, and both go into the daily report.
     */
    private List successIds;
    private List failIds;
    /**
     * Number of hosts in the current stage; the stage is done when successIds plus failIds reaches
     * it.
     */
    private int hostTotal;
    private String stage;
    private boolean dynamicMode;
    /**
     * Session id from DomainSpeedReporter.startSession. Only startNormalProbe sets it, so a
     * dynamic stage reports under the last normal session.
     */
    private int flowId;
    private final DynamicRaceController dynamicConfig = new DynamicRaceController();
    private int failedCount;
    private boolean done;
    /**
     * Counters for the pull-domain stage; onPullResult compares completedRequestCount with
     * requestHostCount to detect the end of that stage.
     */
    private int requestHostCount;
    private int failedRequestCount;
    private int successRequestCount;
    private int completedRequestCount;
    private boolean offlineRetrying;
    private int retryAttempts;
    /**
     * Generation counter. Every retry probe carries the value it was scheduled with, and results
     * that carry a different value are dropped.
     */
    private int retryRound;
    private int roundHostCount;
    private int roundCompleted;
    /**
     * Ids of the chosen API and log entries, 0 when none is chosen; the apiSelected and
     * logSelected flags make each choice first-wins until a reset.
     */
    private int apiHostId;
    private int logHostId;
    private boolean apiSelected;
    private boolean logSelected;
    private boolean fastHostChosen;

    /**
     * The field values only restate the defaults; the one real step is making sure the shared
     * executor exists.
     */
    public DomainSpeedTester() {
        this.hostTotal = 0;
        this.stage = "normal";
        this.dynamicMode = false;
        this.flowId = 0;
        this.failedCount = 0;
        this.done = false;
        this.requestHostCount = 0;
        this.failedRequestCount = 0;
        this.successRequestCount = 0;
        this.completedRequestCount = 0;
        this.offlineRetrying = false;
        this.retryAttempts = 0;
        this.retryRound = 0;
        this.roundHostCount = 0;
        this.roundCompleted = 0;
        this.apiHostId = 0;
        this.logHostId = 0;
        this.apiSelected = false;
        this.logSelected = false;
        this.fastHostChosen = false;
        initExecutor();
    }

    /**
     * In the test environment this returns DomainManager's base URL as is. Otherwise
     * resolveApiHost runs only while the cached host is empty: it tries the saved preference
     * first, then the domain list. An empty result stays empty, so the next call tries again.
     */
    public static String getApiUrl() {
        if (Environment2.isTestEnvironment()) {
            return DomainManager.getApiBaseUrl();
        }
        if (TextUtils.isEmpty(apiHost)) {
            apiHost = getInstance().resolveApiHost();
        }
        return "https://" + apiHost;
    }

    /**
     * Works like getApiUrl but for the log host; in the test environment both getters return the
     * same base URL.
     */
    public static String getLogUrl() {
        if (Environment2.isTestEnvironment()) {
            return DomainManager.getApiBaseUrl();
        }
        if (TextUtils.isEmpty(logHost)) {
            logHost = getInstance().resolveLogHost();
        }
        return "https://" + logHost;
    }

    public void initExecutor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
    }

    /**
     * Only the round state is cleared here, so flowId, fastHost and the pull counters from the
     * earlier normal flow stay as they were. If dynamicConfig is running, the stage result goes
     * back to it.
     */
    public void startDynamicProbe() {
        this.stage = "dynamic";
        this.dynamicMode = true;
        resetRound();
        DomainFlowLog.logInfo("DynamicProbe", "开始动态接口域名测速");
        runProbeStage();
    }

    /**
     * Does a full reset first: it cancels any pending offline retry, clears the counters and
     * fastHost, and resets dynamicConfig. It then opens a new reporter session whose id tags every
     * later probe.
     */
    public void startNormalProbe() {
        resetState();
        this.flowId = DomainSpeedReporter.startSession();
        this.stage = "normal";
        this.dynamicMode = false;
        DomainFlowLog.logInfo("FlowStart",
                "开始预埋域名流程, 是否强制全流程测试 =" + DomainFlowLog.isEnabled());
        runProbeStage();
    }

    private void runProbeStage() {
        // Both id lists are cleared for each stage, so the daily report only describes the latest
        // stage.
        getFailIds().clear();
        getSuccessIds().clear();
        this.done = false;
        EventReporter.getInstance().sendEvent(
                "request_interface_domain",
                EventReporter.SendMode.SEND_EVENT_ONLY_THIRD,
                null
        );
        // Probes are started in the order sortedCopy gives, but they run concurrently, so their
        // results can arrive in any order.
        List hosts = BestResultPicker.sortedCopy(DomainManager.getInstance().getApiDomains());
        this.hostTotal = hosts.size();
        DomainFlowLog.logInfo("ServerProbe",
                "测速阶段初始化: stage=" + this.stage + ", hostCount=" + hosts.size());
        // With nothing to probe, no result callback will ever fire, so the stage must decide here.
        // Dynamic mode reports failure to dynamicConfig or fails the session; normal mode moves on
        // to the pull domains.
        if (hosts.isEmpty()) {
            DomainFlowLog.logInfo("ServerProbe", "测速域名列表为空: stage=" + this.stage);
            if (this.dynamicMode) {
                if (this.dynamicConfig.isRunning()) {
                    this.dynamicConfig.onProbeFinished(false);
                } else {
                    finishWithFailure("动态接口域名列表为空");
                }
            } else {
                DomainFlowLog.logInfo("Transition", "预埋域名为空，继续请求域名测速");
                startRequestDomainProbe();
            }
            return;
        }
        DomainSpeedReporter.onTestStarted(this.flowId);
        // onTestAborted runs in finally once every probe is queued, whether or not queuing threw;
        // each probe reports its own end through onTestFinished.
        try {
            for (int i = 0; i < hosts.size(); i++) {
                startStageProbe((DomainManager.DomainEntry) hosts.get(i));
            }
        } finally {
            DomainSpeedReporter.onTestAborted(this.flowId);
        }
    }

    private void resetState() {
        resetOfflineRetry();
        this.hostTotal = 0;
        this.failedCount = 0;
        this.done = false;
        this.requestHostCount = 0;
        this.failedRequestCount = 0;
        this.successRequestCount = 0;
        this.completedRequestCount = 0;
        resetRound();
        this.fastHostChosen = false;
        fastHost = "";
        this.apiHostId = 0;
        this.logHostId = 0;
        this.dynamicConfig.reset();
    }

    private void resetRound() {
        this.failedCount = 0;
        this.done = false;
        this.stageResults.reset();
        this.apiSelected = false;
        this.logSelected = false;
        this.apiHostId = 0;
        this.logHostId = 0;
    }

    private synchronized void resetOfflineRetry() {
        this.mainHandler.removeCallbacks(this.retryTask);
        this.offlineRetrying = false;
        this.retryAttempts = 0;
        this.roundHostCount = 0;
        this.roundCompleted = 0;
        // Invalidates results still arriving from an earlier retry round
        this.retryRound++;
        this.retryResults.reset();
    }

    /**
     * Queues one GET of /V1/checkSpeed on the entry's host. An empty response string counts as a
     * failure and any other string as a success. onTestFinished sits in finally, so the reporter
     * hears about each probe even if onCheckSpeedResult throws.
     */
    private void startStageProbe(DomainManager.DomainEntry entry) {
        String checkUrl = "https://" + entry.getDomain() + "/V1/checkSpeed";
        final DomainManager.DomainEntry probeEntry = entry;
        final DomainSpeedReporter.TestHandle handle = DomainSpeedReporter.registerTest(
                this.flowId,
                this.stage,
                probeEntry.getId()
        );
        // The Thread object serves only as a Runnable for the executor, so run() executes on a
        // pool thread and setPriority(3) applies to that pool thread.
        Thread task = new Thread() {
            @Override
            public void run() {
                super.run();
                Thread.currentThread().setPriority(3);
                String response = HttpFetcher.fetchUrl(checkUrl);
                try {
                    DomainSpeedTester.this.onCheckSpeedResult(response, probeEntry);
                } finally {
                    DomainSpeedReporter.onTestFinished(handle, !"".equals(response));
                }
            }
        };
        AppLogger.logWarn(b_2.LogFromSDKNet, a_2.LogDepthTwo, "测速服务器域名 test server domain : " + entry.getDomain());
        executor.execute(task);
    }

    /**
     * Fallback stage. It registers the DynamicRaceController callbacks first, so whichever path
     * follows ends the session through reportFinished or finishWithFailure. The counters are reset
     * so onPullResult can tell when every pull domain has answered.
     */
    private void startRequestDomainProbe() {
        registerDynamicListener();
        List pullDomains = DomainManager.getInstance().getPullDomains();
        this.requestHostCount = pullDomains.size();
        this.failedRequestCount = 0;
        this.successRequestCount = 0;
        this.completedRequestCount = 0;
        this.fastHostChosen = false;
        AppLogger.logWarn(b_2.LogFromSDKNet, a_2.LogDepthOne, "服务器域名测速失败 测速最快的请求域名 . test server domain fail: test fast active domain " + pullDomains.size());
        DomainFlowLog.logInfo("PullProbe",
                "开始请求域名测速: sourceStage=" + this.stage + ", hostCount=" + this.requestHostCount);
        // With no pull hosts, fastHost is cleared and dynamicConfig.onDynamicFailed is called with
        // the reason; no probe is started.
        if (pullDomains.isEmpty()) {
            fastHost = "";
            DomainFlowLog.logInfo("PullProbe", "请求域名列表为空，仅尝试 Firebase 动态配置");
            this.dynamicConfig.onDynamicFailed("请求域名列表为空");
            return;
        }
        // A single pull host is chosen without probing it. selectFastHost still refuses if a host
        // was already chosen, and the race starts only if this call made the choice.
        if (pullDomains.size() == 1) {
            DomainManager.DomainEntry singleEntry = (DomainManager.DomainEntry) pullDomains.get(0);
            boolean selected = selectFastHost(singleEntry);
            DomainFlowLog.logInfo("PullProbe", "请求域名单条，跳过测速并直接使用: id=" + singleEntry.getId() + ", host=" + singleEntry.getDomain());
            if (selected) {
                startDynamicRace();
            }
            return;
        }
        DomainSpeedReporter.onTestStarted(this.flowId);
        try {
            for (int i = 0; i < pullDomains.size(); i++) {
                startPullProbe((DomainManager.DomainEntry) pullDomains.get(i));
            }
        } finally {
            DomainSpeedReporter.onTestAborted(this.flowId);
        }
    }

    /**
     * Works like startStageProbe but calls /api/speed and sends the result to onPullResult. When
     * the executor is shut down, the task is dropped without calling onPullResult.
     */
    private void startPullProbe(DomainManager.DomainEntry entry) {
        String speedApi = "https://" + entry.getDomain() + "/api/speed";
        final DomainManager.DomainEntry probeEntry = entry;
        final DomainSpeedReporter.TestHandle handle = DomainSpeedReporter.registerTest(
                this.flowId,
                "pull",
                probeEntry.getId()
        );
        Thread task = new Thread() {
            @Override
            public void run() {
                super.run();
                Thread.currentThread().setPriority(3);
                String response = HttpFetcher.fetchUrl(speedApi);
                try {
                    DomainSpeedTester.this.onPullResult(response, probeEntry);
                } finally {
                    DomainSpeedReporter.onTestFinished(handle, !"".equals(response));
                }
            }
        };
        if (!executor.isShutdown()) {
            AppLogger.logWarn(b_2.LogFromSDKNet, a_2.LogDepthTwo, "服务器域名测速失败 测速请求域名  test server domain fail: test fast active domain " + entry.getDomain());
            DomainFlowLog.logInfo("PullProbe", "测速任务入队: id=" + entry.getId() + ", host=" + entry.getDomain());
            executor.execute(task);
        }
    }

    /**
     * The first caller wins. The flag stays set until startRequestDomainProbe or resetState clears
     * it, so later successes return false and do not start a second race.
     */
    private synchronized boolean selectFastHost(DomainManager.DomainEntry entry) {
        if (this.fastHostChosen) {
            return false;
        }
        this.fastHostChosen = true;
        fastHost = entry.getDomain();
        AppLogger.logWarn(b_2.LogFromSDKNet, a_2.LogDepthOne, "测速最快的请求域名为 fast active domain is  " + fastHost);
        DomainFlowLog.logInfo("PullProbe", "选中请求域名: id=" + entry.getId() + ", host=" + entry.getDomain());
        return true;
    }

    /**
     * Called only right after selectFastHost made a choice, so it runs at most once per pull
     * stage, passing 4 and the fast host URL to requestDynamicDomain.
     */
    private void startDynamicRace() {
        String url = getFastHostUrl();
        boolean started = this.dynamicConfig.requestDynamicDomain(4, url);
        DomainFlowLog.logInfo("Transition",
                "尝试启动动态接口来源: started=" + started + ", pullHost=" + url);
    }

    private void registerDynamicListener() {
        this.dynamicConfig.start(new DynamicRaceController.ResultCallback() {
            @Override
            public void onSuccess(String successMsg) {
                DomainSpeedTester.this.reportFinished(successMsg);
            }

            @Override
            public void onFailure(String reason) {
                DomainSpeedTester.this.finishWithFailure(reason);
            }
        });
    }

    /**
     * Synchronized so the counters stay consistent when probe threads finish together. Example
     * with three pull hosts: the results empty, "ok", "ok" give fail=1 and success=2. The second
     * result selects its host and starts the race, the third changes nothing, and at completed==3
     * the stage only logs. If all three were empty, fastHost is cleared and dynamicConfig is told
     * the stage failed.
     */
    private synchronized void onPullResult(String response, DomainManager.DomainEntry entry) {
        AppLogger.logWarn(b_2.LogFromSDKNet, a_2.LogDepthTwo, "服务器域名测速失败 测速请求域名结果  test server domain fail: test fast active domain result " + response);
        if (!"".equals(response)) {
            this.successRequestCount++;
            if (selectFastHost(entry)) {
                startDynamicRace();
            }
        } else {
            this.failedRequestCount++;
        }
        this.completedRequestCount++;
        if (this.completedRequestCount == this.requestHostCount) {
            DomainFlowLog.logInfo("PullProbe",
                    "请求域名测速阶段完成: success=" + this.successRequestCount
                            + ", fail=" + this.failedRequestCount);
            if (this.successRequestCount == 0) {
                fastHost = "";
                DomainFlowLog.logInfo("Transition", "请求域名测速全部失败，仅尝试 Firebase 动态配置");
                this.dynamicConfig.onDynamicFailed("请求域名测速全部失败");
            } else {
                DomainFlowLog.logInfo("Transition", "请求域名测速全部完成，动态接口已由首个成功结果提前启动");
            }
        }
    }

    /**
     * Runs on a probe thread and is synchronized, so one result is handled at a time. A success
     * records the id and offers the entry to stageResults; a type 7 or 8 entry is also taken at
     * once as the API or log host if none is chosen yet. A failed type 7 entry fires a
     * CDN_unavailable event.
     */
    private synchronized void onCheckSpeedResult(String response, DomainManager.DomainEntry entry) {
        AppLogger.logWarn(b_2.LogFromSDKNet, a_2.LogDepthTwo, "测速服务器域名 测速结果：test result : " + entry.getDomain() + " 返回数据为 ： " + response);
        if (!"".equals(response)) {
            getSuccessIds().add(Integer.valueOf(entry.getId()));
            this.stageResults.offer(entry);
            if (entry.getType() == 7) {
                selectApiHost(entry);
            }
            if (entry.getType() == 8) {
                selectLogHost(entry);
            }
        } else {
            if (entry.getType() == 7) {
                AdSdk.trackEventWithType("CDN_unavailable",
                        EventReporter.SendMode.SEND_EVENT_SERVER_AND_THIRD, null);
            }
            this.failedCount++;
            getFailIds().add(Integer.valueOf(entry.getId()));
        }
        try {
            // Example: with hostTotal 4, the fourth result (say 3 successes and 1 failure) brings
            // the sum to 4 and closes the stage. applySelectedHosts then fills any host that was
            // not taken directly from a result.
            if (getSuccessIds().size() + getFailIds().size() == this.hostTotal) {
                this.done = true;
                applySelectedHosts();
                // Times are in seconds. The report goes out at most once per 86400 seconds, and
                // only if an API host was chosen in this stage. The time is saved before sending,
                // so a send that fails still waits a full day.
                long lastSendTime = getSendDomainTime();
                long now = System.currentTimeMillis() / 1000;
                if (now - lastSendTime >= 24 * 60 * 60 && this.apiSelected && !TextUtils.isEmpty(apiHost)) {
                    JSONObject report = new JSONObject();
                    JSONArray successArray = new JSONArray();
                    for (int i = 0; i < this.successIds.size(); i++) {
                        successArray.put(this.successIds.get(i));
                    }
                    report.put("succ", successArray);

                    JSONArray failArray = new JSONArray();
                    for (int i = 0; i < this.failIds.size(); i++) {
                        failArray.put(this.failIds.get(i));
                    }
                    report.put("fail", failArray);

                    JSONArray usedArray = new JSONArray();
                    usedArray.put(this.apiHostId);
                    usedArray.put(this.logHostId);
                    // use holds the chosen API and log ids, with 0 for a host that was not chosen.
                    report.put("use", usedArray);

                    report.put("time", now);
                    saveSendDomainTime(now);
                    AdSdk.sendEvent(report, AppConfig.getInstance().getChannel(), null);
                } else if (now - lastSendTime >= 24 * 60 * 60) {
                    DomainFlowLog.logInfo("ServerProbe",
                            "当前测速阶段未选中 API 域名，跳过旧版域名事件上报: stage=" + this.stage);
                }
            }
        } catch (Exception e) {
            DomainFlowLog.logError("ServerProbe", "旧版域名事件上报失败: stage=" + this.stage, e);
        }
        // complete needs both hosts. Dynamic mode returns the outcome to dynamicConfig when it is
        // running, and otherwise ends the session itself. Normal mode ends with success only when
        // complete and the forced full flow is off; in every other case it moves on to the
        // pull-domain stage and sends a failure event only when a host is missing.
        if (this.done) {
            boolean allFailed = this.failedCount == this.hostTotal;
            boolean complete = this.apiSelected && this.logSelected;
            DomainFlowLog.logInfo("ServerProbe",
                    "阶段完成: stage=" + this.stage
                            + ", allFailed=" + allFailed
                            + ", apiAndLogAvailable=" + complete
                            + ", apiUseId=" + this.apiHostId
                            + ", logUseId=" + this.logHostId);
            if (complete) {
                // In the test environment getApiUrl and getLogUrl return the base URL, so these
                // lines show the chosen hosts only outside it.
                AppLogger.logWarn(b_2.LogFromSDKNet, a_2.LogDepthOne, "测速结束 使用服务器域名为 test server domain finish . use domain " + getApiUrl());
                AppLogger.logWarn(b_2.LogFromSDKNet, a_2.LogDepthOne, "测速结束 使用日志服务器域名为 test server domain finish . use log domain " + getLogUrl());
            }
            // The stored ids are 0 for a host that was not chosen.
            DomainSpeedReporter.saveSelectedDomain(this.flowId, this.stage, this.apiHostId, this.logHostId);
            if (this.dynamicMode) {
                DomainFlowLog.logInfo("Transition", "动态接口域名测速阶段完成，交回动态配置协调器");
                if (this.dynamicConfig.isRunning()) {
                    this.dynamicConfig.onProbeFinished(complete);
                } else if (complete) {
                    reportFinished("动态接口域名测速完成");
                } else {
                    finishWithFailure("动态接口域名未同时取得 API 与日志域名");
                }
            } else if (complete && !DomainFlowLog.isEnabled()) {
                reportFinished("普通接口域名测速完成");
            } else {
                DomainFlowLog.logInfo("Transition", "预埋域名未同时取得 API 与日志域名，继续请求域名测速");
                if (!complete) {
                    EventReporter.getInstance().sendEvent(
                            "request_interface_domain_fail",
                            EventReporter.SendMode.SEND_EVENT_ONLY_THIRD,
                            null
                    );
                }
                startRequestDomainProbe();
            }
        }
    }

    /**
     * Closes the reporter session with the current ids and the given reason; both success and
     * failure paths use it.
     */
    private void reportFinished(String reason) {
        DomainSpeedReporter.onSessionFinish(this.flowId, this.apiHostId, this.logHostId, reason);
    }

    /**
     * A failed session is still closed first, then the offline retry begins.
     */
    private void finishWithFailure(String reason) {
        reportFinished(reason);
        enterOfflineRetry(reason);
    }

    /**
     * A second failure while a retry is already running returns here without resetting the attempt
     * count. Bumping retryRound drops late results from any earlier retry round.
     */
    private synchronized void enterOfflineRetry(String reason) {
        if (this.offlineRetrying) {
            return;
        }
        this.offlineRetrying = true;
        this.retryAttempts = 0;
        this.retryRound++;
        DomainFlowLog.logInfo("OfflineRetry", "进入离线重试: reason=" + reason);
        scheduleNextRound();
    }

    /**
     * removeCallbacks first keeps at most one round pending on the main handler; the next round
     * runs 60 seconds later.
     */
    private void scheduleNextRound() {
        this.mainHandler.removeCallbacks(this.retryTask);
        this.mainHandler.postDelayed(this.retryTask, 60000L);
        DomainFlowLog.logInfo("OfflineRetry",
                "已调度下一轮测速: nextAttempt=" + (this.retryAttempts + 1) + ", delayMs=60000");
    }

    /**
     * Runs on the main thread. enterOfflineRetry sets attempts to 0, the first run makes it 1 and
     * the second makes it 2. finishRetryRound stops after a second incomplete round, so at most
     * two probe rounds run. State is captured under the lock, and the probes are queued outside
     * it.
     */
    private void runRetryRound() {
        List entries;
        int attempt;
        int round;
        synchronized (this) {
            if (!this.offlineRetrying) {
                return;
            }
            if (this.retryAttempts >= 2) {
                stopOfflineRetry("已达到最大重试次数");
                return;
            }
            this.retryAttempts++;
            this.retryRound++;
            attempt = this.retryAttempts;
            round = this.retryRound;
            entries = BestResultPicker.sortedCopy(DomainManager.getInstance().getApiDomains());
            this.roundHostCount = entries.size();
            this.roundCompleted = 0;
            this.retryResults.reset();
        }
        DomainFlowLog.logInfo("OfflineRetry",
                "开始第 " + attempt + " 轮测速: hostCount=" + entries.size());
        // With no hosts, the round is finished at once without any entry offered to retryResults.
        if (entries.isEmpty()) {
            onRetryRoundDone(round);
            return;
        }
        for (int i = 0; i < entries.size(); i++) {
            scheduleRoundProbe(round, (DomainManager.DomainEntry) entries.get(i));
        }
    }

    /**
     * Uses the same check URL as the stage probe but no reporter handle; the captured round lets
     * onRoundResult ignore stale results. A shut-down executor counts as an immediate failure, so
     * the round can still complete.
     */
    private void scheduleRoundProbe(final int round, final DomainManager.DomainEntry entry) {
        String checkUrl = "https://" + entry.getDomain() + "/V1/checkSpeed";
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setPriority(3);
                String response = HttpFetcher.fetchUrl(checkUrl);
                DomainSpeedTester.this.onRoundResult(round, entry, !"".equals(response));
            }
        };
        if (!executor.isShutdown()) {
            executor.execute(task);
        } else {
            onRoundResult(round, entry, false);
        }
    }

    /**
     * Drops results once retrying has stopped or a newer round has begun. Example: with
     * roundHostCount 3, two successes and one failure bring roundCompleted to 3 and finish the
     * round.
     */
    private synchronized void onRoundResult(int round, DomainManager.DomainEntry entry, boolean success) {
        if (!this.offlineRetrying || round != this.retryRound) {
            return;
        }
        if (success) {
            this.retryResults.offer(entry);
        }
        this.roundCompleted++;
        DomainFlowLog.logInfo("OfflineRetry",
                "收到第 " + this.retryAttempts + " 轮结果: id=" + entry.getId()
                        + ", success=" + success
                        + ", completed=" + this.roundCompleted + "/" + this.roundHostCount);
        if (this.roundCompleted == this.roundHostCount) {
            finishRetryRound();
        }
    }

    /**
     * Applies the same round check on the empty-list path before finishing the round.
     */
    private synchronized void onRetryRoundDone(int round) {
        if (!this.offlineRetrying || round != this.retryRound) {
            return;
        }
        finishRetryRound();
    }

    /**
     * Called while the lock is held. When retryResults is complete, the selection flags are
     * cleared so that selectApiHost and selectLogHost replace the failed session's hosts with the
     * retry picks and save them to preferences.
     */
    private void finishRetryRound() {
        if (this.retryResults.isComplete()) {
            this.apiSelected = false;
            this.logSelected = false;
            selectApiHost(this.retryResults.getSevenOrFallback());
            selectLogHost(this.retryResults.getEightOrFallback());
            stopOfflineRetry("已重新取得 API 与日志域名");
            return;
        }
        if (this.retryAttempts >= 2) {
            stopOfflineRetry("重试结束，仍未同时取得 API 与日志域名");
        } else {
            scheduleNextRound();
        }
    }

    /**
     * retryAttempts is kept for the log line; the next enterOfflineRetry sets it back to 0.
     */
    private void stopOfflineRetry(String reason) {
        this.mainHandler.removeCallbacks(this.retryTask);
        this.offlineRetrying = false;
        this.roundHostCount = 0;
        this.roundCompleted = 0;
        this.retryResults.reset();
        DomainFlowLog.logInfo("OfflineRetry",
                "离线重试停止: attempts=" + this.retryAttempts + ", reason=" + reason);
    }

    /**
     * Accepts only type 7 or type 1 entries, and only the first one since apiSelected was last
     * cleared; null and other types are ignored. The host is also saved under last_fast_host_key
     * so resolveApiHost can reuse it after a restart.
     */
    private void selectApiHost(DomainManager.DomainEntry entry) {
        synchronized (this) {
            if (entry == null) {
                return;
            }
            if (entry.getType() != 7 && entry.getType() != 1) {
                return;
            }
            if (!this.apiSelected) {
                this.apiSelected = true;
                apiHost = entry.getDomain();
                saveLastFastHost(entry.getDomain());
                this.apiHostId = entry.getId();
            }
        }
    }

    /**
     * Mirrors selectApiHost for type 8 or type 1 entries, saving the host under
     * last_fast_log_host_key.
     */
    private void selectLogHost(DomainManager.DomainEntry entry) {
        synchronized (this) {
            if (entry == null) {
                return;
            }
            if (entry.getType() != 8 && entry.getType() != 1) {
                return;
            }
            if (!this.logSelected) {
                this.logSelected = true;
                logHost = entry.getDomain();
                saveLastFastLogHost(entry.getDomain());
                this.logHostId = entry.getId();
            }
        }
    }

    /**
     * Runs after every host in the stage has reported. Hosts already taken in onCheckSpeedResult
     * keep priority, because selection is first-wins.
     */
    private void applySelectedHosts() {
        DomainManager.DomainEntry apiEntry = this.stageResults.getSevenOrFallback();
        DomainManager.DomainEntry logEntry = this.stageResults.getEightOrFallback();
        if (apiEntry != null) {
            selectApiHost(apiEntry);
        }
        if (logEntry != null) {
            selectLogHost(logEntry);
        }
    }

    /**
     * Prefers the saved host while it is still in the current API domain list as a type 7 or type
     * 1 entry. Otherwise it takes the first type 7 entry in sorted order, falling back to the
     * first type 1.
     */
    private String resolveApiHost() {
        String saved = PrefsStore.getStringOrDefault("last_fast_host_key", "");
        if (isHostAvailable(saved, 7)) {
            return saved;
        }
        return findHostByType(7);
    }

    private String resolveLogHost() {
        String saved = PrefsStore.getStringOrDefault("last_fast_log_host_key", "");
        if (isHostAvailable(saved, 8)) {
            return saved;
        }
        return findHostByType(8);
    }

    /**
     * Searches the unsorted domain list. An empty host is never available, so an unset preference
     * goes straight to findHostByType.
     */
    private boolean isHostAvailable(String host, int type) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        List entries = DomainManager.getInstance().getApiDomains();
        for (int i = 0; i < entries.size(); i++) {
            DomainManager.DomainEntry entry =
                    (DomainManager.DomainEntry) entries.get(i);
            if ((entry.getType() == type || entry.getType() == 1) && host.equals(entry.getDomain())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Example: asked for type 7 with sorted types [1, 8, 7], it returns the third entry's domain;
     * with sorted types [1, 8], it returns the first entry's domain as the fallback. With neither
     * a match nor a type 1 entry, it returns an empty string.
     */
    private String findHostByType(int type) {
        List entries = BestResultPicker.sortedCopy(DomainManager.getInstance().getApiDomains());
        if (entries.isEmpty()) {
            return "";
        }
        DomainManager.DomainEntry fallback = null;
        for (int i = 0; i < entries.size(); i++) {
            DomainManager.DomainEntry entry =
                    (DomainManager.DomainEntry) entries.get(i);
            if (type == entry.getType()) {
                return entry.getDomain();
            }
            if (fallback == null && entry.getType() == 1) {
                fallback = entry;
            }
        }
        return fallback == null ? "" : fallback.getDomain();
    }

    private void saveSendDomainTime(long timestamp) {
        PrefsStore.putLong("sendDomainTime", timestamp);
    }

    /**
     * Seconds since the epoch, as written by onCheckSpeedResult; the default 0 makes the report
     * due on the first completed stage.
     */
    private long getSendDomainTime() {
        return PrefsStore.getLong("sendDomainTime", 0L);
    }

    private void saveLastFastHost(String host) {
        PrefsStore.putString("last_fast_host_key", host);
    }

    private void saveLastFastLogHost(String host) {
        PrefsStore.putString("last_fast_log_host_key", host);
    }

    // Prepends the scheme to the stored host in place
    public static String getFastHostUrl() {
        if (!TextUtils.isEmpty(fastHost)) {
            fastHost = "https://" + fastHost;
        }
        return fastHost;
    }

    /**
     * Lazily creates the shared instance that the static URL getters use to resolve hosts.
     */
    public static DomainSpeedTester getInstance() {
        if (instance == null) {
            instance = new DomainSpeedTester();
        }
        return instance;
    }

    /**
     * Created on first use so the list exists before the first stage clears it.
     */
    public List getFailIds() {
        if (this.failIds == null) {
            this.failIds = new ArrayList();
        }
        return this.failIds;
    }

    public List getSuccessIds() {
        if (this.successIds == null) {
            this.successIds = new ArrayList();
        }
        return this.successIds;
    }

}
