/*
 * Tracks one speed-test session at a time across three stages, "normal", "pull" and "dynamic", and
 * when it is done sends every recorded result as a "request_domain" analytics event. Callers start
 * a session to get its id, register tests to get handles, report each test as started, finished or
 * aborted, may save the chosen api and log domain ids per stage, and finally call onSessionFinish.
 * Every entry point is synchronized on the class and ignores any session id that is not the
 * current one. Outside debug mode a full report is sent at most once a day, tracked by a date
 * string stored in preferences.
 */
package app.domain;

import android.os.Bundle;

import app.analytics.AnalyticsTracker;
import app.prefs.PrefsStore;
import app.util2.AppLogger;
import com.tencent.logger.f.a_2;
import com.tencent.logger.f.b_2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

abstract class DomainSpeedReporter {
    /**
     * Last session id handed out; starting at 0 makes the first id 1.
     */
    private static int sessionSeq;
    /**
     * The only session being tracked; null before the first start and after a session has been
     * reported.
     */
    private static Session currentSession;

    static synchronized void onTestStarted(int sessionId) {
        if (!isCurrentSession(sessionId)) {
            return;
        }
        currentSession.runningCount++;
    }

    /**
     * The completed flag turns repeat calls with the same handle into no-ops; it is set before the
     * session check, so a handle from a replaced session is closed too.
     */
    static synchronized void onTestFinished(TestHandle testHandle, boolean success) {
        if (testHandle == null || testHandle.completed) {
            return;
        }
        testHandle.completed = true;
        if (!isCurrentSession(testHandle.sessionId)) {
            return;
        }
        testHandle.result.success = success;
        currentSession.resultCount++;
        // Kept at zero or above so an extra finish cannot push the count negative.
        if (currentSession.pendingCount > 0) {
            currentSession.pendingCount--;
        }
        DomainFlowLog.logInfo("FirebaseReport",
                "\u8bb0\u5f55\u6d4b\u901f: sessionId=" + testHandle.sessionId + ", stage=" + testHandle.stage
                        + ", domainId=" + testHandle.result.domainId + ", index=" + testHandle.index + ", success="
                        + success + ", pending=" + currentSession.pendingCount);
        // If onSessionFinish already ran, this last finish can trigger the report.
        finishIfDone();
    }

    static synchronized void onTestAborted(int sessionId) {
        if (!isCurrentSession(sessionId)) {
            return;
        }
        // Kept at zero or above, like pendingCount.
        if (currentSession.runningCount > 0) {
            currentSession.runningCount--;
        }
        finishIfDone();
    }

    /**
     * Marks the session finished, but the report waits in finishIfDone until no test is running or
     * pending.
     */
    static synchronized void onSessionFinish(int sessionId, int apiUseId, int logUseId, String finishReason) {
        if (!isCurrentSession(sessionId)) {
            return;
        }
        currentSession.finished = true;
        currentSession.finishReason = finishReason;
        DomainFlowLog.logInfo("FirebaseReport",
                "\u6d4b\u901f\u6d41\u7a0b\u8fdb\u5165\u7ec8\u6001: sessionId=" + sessionId + ", reason="
                        + finishReason + ", apiUseId=" + apiUseId + ", logUseId=" + logUseId + ", pending="
                        + currentSession.pendingCount + ", resultCount=" + currentSession.resultCount);
        finishIfDone();
    }

    /**
     * Sums the result lists of all stages: stages with 2, 0 and 1 results give 3.
     */
    private static int countResults(List list) {
        int size = 0;
        for (Stage stage : (List<Stage>) list) {
            size += stage.results.size();
        }
        return size;
    }

    private static boolean isCurrentSession(int sessionId) {
        Session session = currentSession;
        return session != null && session.sessionId == sessionId;
    }

    /**
     * Stores the chosen ids on the named stage; an unknown stage name is logged and dropped. In
     * the report only the first result of the stage carries these ids.
     */
    static synchronized void saveSelectedDomain(int sessionId, String stageName, int apiUseId, int logUseId) {
        if (!isCurrentSession(sessionId)) {
            return;
        }
        Stage stage = currentSession.findStage(stageName);
        if (stage == null) {
            DomainFlowLog.logInfo("FirebaseReport",
                    "\u672a\u77e5\u6d4b\u901f\u9636\u6bb5\uff0c\u53d6\u6d88\u4fdd\u5b58\u9009\u4e2d\u57df\u540d: sessionId=" + sessionId + ", stage=" + stageName);
            return;
        }
        stage.apiUseId = apiUseId;
        stage.logUseId = logUseId;
        stage.hasSelection = true;
        DomainFlowLog.logInfo("FirebaseReport",
                "\u4fdd\u5b58\u9636\u6bb5\u9009\u4e2d\u57df\u540d: sessionId=" + sessionId + ", stage=" + stageName
                        + ", apiUseId=" + apiUseId + ", logUseId=" + logUseId);
    }

    /**
     * Ids of zero or less become -1: 0 gives -1, 5 stays 5.
     */
    private static int toDomainId(int id) {
        return id > 0 ? id : -1;
    }

    private static void putDomainIds(Bundle bundle, int apiUseId, int logUseId) {
        bundle.putString("api_domain", String.valueOf(toDomainId(apiUseId)));
        bundle.putString("log_domain", String.valueOf(toDomainId(logUseId)));
    }

    /**
     * Any unfinished session is replaced without being reported, and its later callbacks are
     * ignored because their id no longer matches.
     */
    static synchronized int startSession() {
        Session session = currentSession;
        if (session != null) {
            DomainFlowLog.logInfo("FirebaseReport",
                    "\u65b0\u7684\u57df\u540d\u6d41\u7a0b\u8986\u76d6\u672a\u7ed3\u675f\u4f1a\u8bdd: oldSessionId=" + currentSession.sessionId);
        }
        int nextId = sessionSeq + 1;
        sessionSeq = nextId;
        currentSession = new Session(nextId);
        DomainFlowLog.logInfo("FirebaseReport", "\u6d4b\u901f\u4e0a\u62a5\u4f1a\u8bdd\u5f00\u59cb: sessionId=" + sessionSeq);
        return sessionSeq;
    }

    /**
     * Returns null for a stale session or an unknown stage. The handle's index is the 1-based
     * position of the new result in its stage, so the third test registered there gets 3.
     */
    static synchronized TestHandle registerTest(int sessionId, String stageName, int domainId) {
        if (!isCurrentSession(sessionId)) {
            return null;
        }
        Stage stage = currentSession.findStage(stageName);
        if (stage == null) {
            DomainFlowLog.logInfo("FirebaseReport",
                    "\u672a\u77e5\u6d4b\u901f\u9636\u6bb5\uff0c\u53d6\u6d88\u6ce8\u518c: sessionId=" + sessionId + ", stage=" + stageName);
            return null;
        }
        DomainResult domainResult = new DomainResult(domainId);
        stage.results.add(domainResult);
        int index = stage.results.size();
        // Counting the test as pending keeps the session from being reported until this test
        // finishes.
        currentSession.pendingCount++;
        DomainFlowLog.logInfo("FirebaseReport",
                "\u6ce8\u518c\u6d4b\u901f: sessionId=" + sessionId + ", stage=" + stageName + ", domainId=" + domainId
                        + ", index=" + index + ", pending=" + currentSession.pendingCount);
        return new TestHandle(sessionId, stageName, index, domainResult);
    }

    // reports once the session is finished and no test is running or pending
    private static void finishIfDone() {
        Session session = currentSession;
        if (session == null || !session.finished || currentSession.runningCount > 0 || currentSession.pendingCount > 0) {
            return;
        }
        // Clearing currentSession before reporting makes the report run once and makes later
        // callbacks for this id no-ops.
        Session finishedSession = currentSession;
        currentSession = null;
        reportResults(finishedSession);
    }

    private static void reportResults(Session session) {
        String today;
        // Works on copies of the stages so the report does not use the live session lists.
        List list = session.snapshotStages();
        int resultCount = countResults(list);
        // A session with no registered tests sends nothing and stores no date, so a later session
        // the same day can still report.
        if (resultCount == 0) {
            DomainFlowLog.logInfo("FirebaseReport",
                    "\u672c\u6b21\u6d41\u7a0b\u6ca1\u6709\u5b9e\u9645\u6d4b\u901f\uff0c\u4e0d\u4e0a\u62a5: sessionId=" + session.sessionId);
            return;
        }
        boolean debug = DomainFlowLog.isEnabled();
        // outside debug mode the full result is reported at most once a day
        if (debug) {
            DomainFlowLog.logInfo("FirebaseReport", "Debug \u6a21\u5f0f\u8df3\u8fc7\u6bcf\u5929\u4e00\u6b21\u9650\u5236");
            today = null;
        } else {
            // Today's date as yyyy-MM-dd in Locale.US is compared with the stored date of the last
            // full report; if they match, the whole report is skipped.
            today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
            String persisted = PrefsStore.getStringOrDefault("report_all_domain_event_dimension_key", "");
            if (today.equals(persisted)) {
                DomainFlowLog.logInfo("FirebaseReport", "\u4eca\u5929\u5df2\u4e0a\u62a5\u5b8c\u6574\u57df\u540d\u6d4b\u901f\u7ed3\u679c\uff0c\u672c\u6b21\u8df3\u8fc7");
                return;
            }
        }
        // Stays true only while every logEvent call returns true.
        boolean allSubmitted = true;
        DomainFlowLog.logInfo("FirebaseReport",
                "\u51c6\u5907\u4e0a\u62a5\u5b8c\u6574\u6d4b\u901f\u7ed3\u679c: sessionId=" + session.sessionId + ", resultCount=" + resultCount
                        + ", finishReason=" + session.finishReason);
        try {
            Bundle bundle;
            Iterator iterator = list.iterator();

            while (iterator.hasNext()) {
                Stage stage = (Stage) iterator.next();

                for (int j = 0; j < stage.results.size(); j++) {
                    DomainResult result = (DomainResult) stage.results.get(j);
                    // Event index is 1-based within its stage, matching the index in the test
                    // handle.
                    long index = j + 1;
                    bundle = new Bundle();
                    bundle.putLong("index", index);
                    if (result.success) {
                        bundle.putString("request_domain_success", String.valueOf(result.domainId));
                    } else {
                        bundle.putString("request_domain_fail", String.valueOf(result.domainId));
                    }

                    // the selected domains are attached to the first result of a stage only
                    if (j == 0 && stage.hasSelection) {
                        putDomainIds(bundle, stage.apiUseId, stage.logUseId);
                    }

                    AppLogger.logWarn(b_2.LogFromSDKNet, a_2.LogDepthTwo,
                            "\u57df\u540d\u6d4b\u901f\u57cb\u70b9 stage=" + stage.stageName + ", index=" + index + ", params=" + bundle);
                    DomainFlowLog.logInfo("FirebaseReport",
                            "\u8c03\u7528 Firebase Analytics: stage=" + stage.stageName
                                    + ", event=request_domain, params=" + bundle);
                    boolean submitted = AnalyticsTracker.getInstance().logEvent("request_domain", bundle);
                    // Once any event fails, allSubmitted stays false for the rest of the loop.
                    if (allSubmitted && submitted) {
                        allSubmitted = true;
                    } else {
                        allSubmitted = false;
                    }

                    DomainFlowLog.logInfo("FirebaseReport",
                            "Firebase Analytics \u8c03\u7528\u5b8c\u6210: stage=" + stage.stageName + ", index="
                                    + index + ", submitted=" + submitted);
                }
            }
            // The date is saved only if every event was accepted, so a partly failed report lets a
            // later session retry the same day.
            if (!debug && allSubmitted && today != null) {
                PrefsStore.putString("report_all_domain_event_dimension_key", today);
            }
        } catch (Exception e) {
            AppLogger.logInfo(b_2.LogFromSDKNet, a_2.LogDepthTwo,
                    "\u5b8c\u6574\u57df\u540d\u6d4b\u901f\u57cb\u70b9\u5931\u8d25 sessionId=" + session.sessionId + ", error="
                            + e.getMessage());
            DomainFlowLog.logError("FirebaseReport",
                    "\u4e0a\u62a5\u5b8c\u6574\u6d4b\u901f\u7ed3\u679c\u5f02\u5e38: sessionId=" + session.sessionId, e);
        }
    }

    /**
     * pendingCount counts tests registered but not yet finished, resultCount counts finished
     * tests, and runningCount counts started tests minus aborted ones.
     */
    private static final class Session {
        private int pendingCount;
        private int resultCount;
        private int runningCount;
        private boolean finished;
        private final List stages = new ArrayList();
        private String finishReason = "";
        private final int sessionId;

        private List snapshotStages() {
            ArrayList copies = new ArrayList(this.stages.size());
            for (Stage stage : (List<Stage>) this.stages) {
                copies.add(stage.copy());
            }
            return copies;
        }

        private Stage findStage(String stageName) {
            for (Stage stage : (List<Stage>) this.stages) {
                if (stage.stageName.equals(stageName)) {
                    return stage;
                }
            }
            return null;
        }

        /**
         * Each session starts with the three stages in this fixed order, which is also the order
         * of the report.
         */
        private Session(int sessionId) {
            this.sessionId = sessionId;
            this.stages.add(new Stage("normal"));
            this.stages.add(new Stage("pull"));
            this.stages.add(new Stage("dynamic"));
        }
    }

    private static final class Stage {
        private int apiUseId;
        private int logUseId;
        private boolean hasSelection;
        private final String stageName;
        private final List results;

        /**
         * The new list holds the same DomainResult objects, so only the list itself is copied.
         */
        private Stage copy() {
            Stage stage = new Stage(this.stageName, new ArrayList(this.results));
            stage.apiUseId = this.apiUseId;
            stage.logUseId = this.logUseId;
            stage.hasSelection = this.hasSelection;
            return stage;
        }

        private Stage(String stageName) {
            this(stageName, new ArrayList());
        }

        private Stage(String stageName, List results) {
            this.stageName = stageName;
            this.results = results;
        }
    }

    private static final class DomainResult {
        private boolean success;
        private final int domainId;

        private DomainResult(int domainId) {
            this.domainId = domainId;
        }
    }

    /**
     * Links a finish call back to the DomainResult it fills in; the stage and index are used only
     * in the log message.
     */
    static final class TestHandle {
        private boolean completed;
        private final int sessionId;
        private final String stage;
        private final int index;
        private final DomainResult result;

        private TestHandle(int sessionId, String stage, int index, DomainResult result) {
            this.sessionId = sessionId;
            this.stage = stage;
            this.index = index;
            this.result = result;
        }
    }
}
