/*
 * Runs the home screen of a VPN client: a connect button with state text, a side drawer menu
 * inflated from a ViewStub on first use, and a floating trace panel shown only when the debug
 * preference is on. A tap goes to startConnect, which checks the account and remaining free time,
 * may wait on an ad (adResultListener) or an ad countdown, and then sends handler message 3
 * through scheduleVpnStart to start the tunnel. Tunnel events arrive on connectionListener, which
 * updates isConnecting, isVpnConnected and connectState, reports events, and posts result codes
 * into connectResultData. The observer in setupConnectButton starts a new connection when that
 * value becomes 20. Static fields hold the live instance, the hosts and the stats timer. onStart
 * and onStop toggle ready, which gates the main click handlers, and onCreate defers most setup by
 * 10 ms.
 */
package bai.ui.home;

import account.ui.DeviceListActivity;
import account.ui.LoginActivity;
import account.ui.RemoveVipActivity;
import account.ui.UserActivity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.vpn.adapter.ServerInfoAdapter;
import ads2.AdManager;
import ads.AdSdk;
import com.speedy.vpn.R;
import app.res.ByteStringDecoder;
import app2.AppConfig;
import app2.AppInfo;
import app2.DebugLog;
import app2.SpeedyApplication;
import app.biz.AdConfig2;
import app.biz.AdSession;
import app.biz.ConfigManager;
import app.biz.ConnectSessionBiz;
import app.biz.ConnectStats;
import app.biz.DeviceUtils;
import app.biz.DialogGuard;
import bai.biz.UserRecord;
import app.biz.InterstitialGate;
import app.biz.ServerListBiz;
import app.biz.SpeedTestPanel;
import app.biz.VpnProtocolBiz;
import bai.guideview.DensityUtil;
import net.galtator.PingScanner;
import bai.ui.BaseActivity;
import bai.ui.ConnectReportActivity;
import bai.ui.FAQActivity;
import bai.ui.FeedBackUI;
import bai.ui.FeedbackActivity;
import bai.ui.OneTimePurchaseTestActivity;
import bai.ui.PrivacyActivity;
import bai.ui.PrivacyPolicyActivity;
import bai.ui.SupperActivity;
import bai.ui.VpnProtocolChoseActivity;
import bai.ui.custom.MarqueeTextView;
import app.util.ImageLoader;
import app.util.NavigationHelper;
import app.util.WebUtil;
import base.BaseDialog;
import billing.PaymentManager;
import app.callbacks.AdEventListener;
import app.callbacks.CallbackUtil;
import app.callbacks.ReportListener;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.belvetec.ang.util.VLogger;
import com.zj.easyfloat.floatingview.FloatingMagnetView;
import reporting.ConnectLogger;
import reporting.PrefsHelper;
import app.tunnel.ConnectionListener;
import app.util2.DeviceInfo;
import dialog.MessageDialogBuilder;
import app.dialog.ResultCallback;
import app.dialog.StatusDialog;
import app.dialog.WaitingDialog;
import floatview.FloatWindowManager;
import floatwindow.FloatHelper;
import guest.GuestAccount;
import callback.LoadListener;
import model.AccountInfo;
import app.config2.AnalyticsToggle;
import app.config2.ConfigBean;
import app.dialog.LoadingDialog;
import report.ConnectModeReport;
import app.analytics.EventReporter;
import callback2.StatusListener;
import trace.TraceFormatter;
import userinfo.AccountManager;
import app.report.ReportSender;
import belnovia.ConnectCodes;
import belnovia.VpnManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends BaseActivity {
    /**
     * Static one-second timer. startStatsTimer creates it only while it is null, and
     * stopStatsTimer cancels it and sets it back to null. Because it is static it outlives any one
     * activity instance, which is why onDestroy stops it explicitly.
     */
    public static Timer statsTimer;
    /**
     * Shown code uses this as both the logger tag and the event name for the cancelled-permission
     * report in onActivityResult.
     */
    private static final String logTag = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    public static String currentServerName = "";
    private static String serverHost = "";
    /**
     * Starts at 60000 and is overwritten with the real port in connectionListener.onConnected. The
     * UDP test button and the connect group tag read it, so before the first connection they get
     * this default.
     */
    private static int serverPort = 60000;
    /**
     * Set first thing in onCreate and cleared at the end of onDestroy. initHome, openRemoveVip and
     * showUpdateDialog go through this field rather than this, so they expect a live activity.
     */
    public static HomeActivity instance = null;
    /**
     * Host of the last connection, or of the last server change already acted on.
     * refreshSelectedNode and onActivityResult compare it with pendingServerHost: a non-empty
     * pending host that differs from this one means a new server was picked and a reconnect is
     * due, after which refreshSelectedNode copies pending into this field.
     */
    public static String lastServerHost = "";
    public static String pendingServerHost = "";
    /**
     * Holds either the smart_connect string or the URL of a manually chosen node. startConnect,
     * reportConnectMode and onDisconnectConfirmed use it to choose between smart and manual mode.
     */
    public static String currentModeName = "";
    public static int selectedNodeIndex = 0;
    /**
     * initHome publishes adResultListener here so ad code outside this class can report results to
     * the live screen.
     */
    public static StatusListener sharedAdResultListener = null;
    public static long lastConnectStartTime = 0L;
    /**
     * True after a restore from saved state (set in onCreate) or after onConfigurationChanged.
     * onDestroy sends delayed message 16 only while this is false, so a configuration-driven
     * recreation skips it.
     */
    static boolean configChanged = false;

    ActivityResultLauncher<Intent> protocolLauncher;
    private LinearLayout menuLayout;
    public Timer countdownTimer;
    private RelativeLayout channelChoseLayout;
    RelativeLayout getVipLayout;
    private ImageView openClickView;
    LoadingDialog progressDialog;
    ImageView connectAnimView;
    private ViewStub viewStub;
    private RelativeLayout connectRelativeLayout;
    private FrameLayout homeNativeAdLayout;
    MarqueeTextView getVipText;
    private RelativeLayout protocolChoseLayout;
    private TextView protocolInfoText;
    private RelativeLayout vipSaleLayout = null;
    private ConfigBean currentNode = null;
    boolean isConnecting = false;
    private boolean isVpnConnected = false;
    private boolean wasConnected = false;
    private boolean reconnected = false;
    private boolean nodeRefreshEnabled = true;
    private ImageView emailSuggestView = null;
    private ImageView feedBackView = null;
    ImageView giftImageView = null;
    private TextView billingTestEntry = null;
    private ImageView vipClickView = null;
    private TextView connectStateText = null;
    /**
     * Set just before the screen opens another activity. connectionListener.onPermissionDenied
     * consumes it once and returns without touching connect state, and onResume clears it
     * unconditionally.
     */
    public boolean suppressResume = false;
    private DrawerLayout drawerLayout = null;
    private RelativeLayout layoutGoPremium = null;
    private ImageView goPremiumIcon = null;
    private MarqueeTextView tvGoPremium = null;
    private RelativeLayout layoutGoProtocol = null;
    private ImageView goProtocolIcon = null;
    private MarqueeTextView tvGoProtocol = null;
    private RelativeLayout layoutContactUs = null;
    private RelativeLayout layoutRateUs = null;
    private ImageView rateUsIcon = null;
    private TextView tvRateUs = null;
    private RelativeLayout layoutHelp = null;
    private ImageView helpIcon = null;
    private TextView tvHelp = null;
    private RelativeLayout layoutTelnet = null;
    private ImageView telnetIcon = null;
    private TextView tvTelnet = null;
    private RelativeLayout layoutPrivacy = null;
    private ImageView privacyIcon = null;
    private TextView tvPrivacy = null;
    private RelativeLayout layoutChangeConnect = null;
    private ImageView changeConnectIcon = null;
    private TextView tvChangeConnect = null;
    private RelativeLayout layoutUpgradeApp = null;
    private RelativeLayout layoutAppProxy = null;
    private ImageView appProxyIcon = null;
    private RelativeLayout menuTopLayout = null;
    CountDownTimer addTimeCountdown = null;
    boolean smartMode = false;
    TextView userFreeTimeText = null;
    private ImageView menuIconView = null;
    private TextView userIdText = null;
    private TextView userEmailText = null;
    private TextView userSubTimeText = null;
    private TextView vipLimitText = null;
    private ImageView userInfoIcon = null;
    /**
     * Cleared in onPause and set in onResume. The gift-shake timer task sends message 9 only while
     * this is true.
     */
    private boolean resumed = true;
    /**
     * traceExpanded and traceSticky are the floating panel's expanded and pinned states. Toggle
     * buttons flip them, and resetFloatState puts both back to false when the panel closes.
     */
    private boolean traceExpanded = false;
    private boolean traceSticky = false;
    /**
     * Result codes posted here: 18 after a failure or error, 21 after a connect, 19 when
     * refreshSelectedNode stopped a running tunnel to change server, and 20 to ask for a new
     * connection. Only 20 starts anything, through the observer in setupConnectButton, and
     * disconnect() promotes a pending 19 to 20 once the old tunnel is down.
     */
    private final MutableLiveData<Integer> connectResultData = new MutableLiveData<>();
    /**
     * Default true. In onActivityResult request 1 it is cleared when a new host is pending and the
     * user still has VIP status or free time, which suppresses posting 6 to dialogHelper. It is
     * set back to true after every such result.
     */
    private boolean skipConnectFlag = true;
    private MutableLiveData<String> protocolKeyData = new MutableLiveData<>();
    boolean dialogShowing = false;
    /**
     * switchVpnProtocol posts its stopRunning argument here. connectionListener.disconnect reads
     * it, and when it is true resets it and reconnects with the newly chosen protocol.
     */
    private MutableLiveData<Boolean> reconnectAfterStop = new MutableLiveData<>();
    WaitingDialog waitingDialog = null;
    boolean addTimeDisabled = false;
    /**
     * Main-looper handler. Codes sent from this file: 3 start the VPN, 4 stats tick, 5 after the
     * account country is stored, 7 after the 3 s loading dialog, 8 after resume, 9 gift shake, 13
     * countdown tick, 14 countdown reset, 15 after a connect, 16 after destroy, and 10001 after
     * the 8 s server-test wait.
     */
    public Handler handler = new MessageHandler(this, Looper.getMainLooper());
    Timer giftShakeTimer = null;
    TimerTask giftShakeTask = null;
    private boolean removeVipRedirected = false;
    /**
     * Registered with PaymentManager in the deferred part of onCreate.
     */
    private final ReportListener purchaseListener = new PaymentCallback(this);
    /**
     * While true, ad callbacks take the reward path: the ad grants free time instead of starting a
     * connection. The add-time click sets it before showing a video, and onDisconnectConfirmed
     * clears it so the following interstitial takes the connect/report path.
     */
    boolean autoRetryEnabled = true;
    boolean connectReady = false;
    /**
     * Set by an ad timeout and cleared when an ad completes or a new video is requested. While
     * set, onConnecting skips opening confirm panel 3.
     */
    boolean userCancelled = false;
    /**
     * A connection waiting for the reward flow to finish. resumePendingConnect runs it after a
     * rewarded ad completes or after request 3 returns OK.
     */
    boolean pendingReconnect = false;

    /**
     * Shared callback for the interstitial shown on disconnect (placement 4) and the rewarded
     * video from the add-time button. Most callbacks consume at most one pending action:
     * connectAfterAd comes first and schedules the VPN start, otherwise pendingDisconnectReport
     * opens the disconnect report. Each flag is cleared before acting so a second callback cannot
     * repeat the action.
     */
    public StatusListener adResultListener = new StatusListener() {
        @Override
        public void onConnecting(int placement, int position) {
            // Marks that an ad result arrived. The early return after scheduleVpnStart keeps a
            // pending disconnect report from opening in the same call.
            connectReady = true;
            DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + placement + autoRetryEnabled);
            if (autoRetryEnabled && !userCancelled) {
                SpeedTestPanel.getInstance().openVideoConfirm(3);
            }
            if (connectAfterAd) {
                connectAfterAd = false;
                scheduleVpnStart();
                return;
            }
            if (pendingDisconnectReport) {
                pendingDisconnectReport = false;
                openDisconnectReport();
            }
        }

        @Override
        public void onConnected(int placement, int position) {
            DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + placement);
            userCancelled = false;
            if (autoRetryEnabled) {
                connectReady = true;
                startAddTimeCountdown();
                EventReporter.getInstance().sendIntValuesToServer(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                DebugLog.logWarnWith(com.tencent.logger.f.b_2.LogFromActivity, com.tencent.logger.f.a_2.LogDepthAll,
                        ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                UserRecord.getInstance().updateDailyCount(HomeActivity.this);
                UserRecord.getInstance().recordUsage(
                        ConfigManager.getInstance().getConfigOrLoad(HomeActivity.this).getDailyFreeSeconds(), 1, null);
                userFreeTimeText.setText(UserRecord.getInstance().getRemainingText(HomeActivity.this));
                if (pendingReconnect) {
                    resumePendingConnect();
                }
                return;
            }
            // Outside the reward flow, an ad finishing while the tunnel runs opens the connected
            // report rather than acting on pending flags.
            if (VpnManager.getInstance().isVpnRunning()) {
                openConnectedReport();
                return;
            }
            if (connectAfterAd) {
                connectAfterAd = false;
                scheduleVpnStart();
            } else if (pendingDisconnectReport) {
                pendingDisconnectReport = false;
                openDisconnectReport();
            }
            connectReady = true;
        }

        @Override
        public void onDisconnected(int placement, int position) {
            if (connectAfterAd) {
                connectAfterAd = false;
                scheduleVpnStart();
            } else if (pendingDisconnectReport) {
                pendingDisconnectReport = false;
                openDisconnectReport();
            }
            connectReady = true;
        }

        @Override
        public void onError(int placement, int position) {
            connectReady = false;
        }

        @Override
        public void onTimeout(int placement, int position) {
            // Recorded so the next onConnecting skips opening confirm panel 3.
            userCancelled = true;
            connectReady = false;
        }

        @Override
        public void onProgress(float progress, int placement, int position) {
            // Mirrors onConnecting: confirm panel 3 in reward mode, then at most one pending
            // action. This one does not check userCancelled.
            connectReady = true;
            if (autoRetryEnabled) {
                SpeedTestPanel.getInstance().openVideoConfirm(3);
            }
            if (connectAfterAd) {
                connectAfterAd = false;
                scheduleVpnStart();
                return;
            }
            if (pendingDisconnectReport) {
                pendingDisconnectReport = false;
                openDisconnectReport();
            }
        }

        @Override
        public void onState(int placement, int position) {
            if (connectAfterAd) {
                connectAfterAd = false;
                scheduleVpnStart();
            } else if (pendingDisconnectReport) {
                pendingDisconnectReport = false;
                openDisconnectReport();
            }
            connectReady = true;
        }
    };

    /**
     * connectState takes the values of these constants. onConnectFailed sets 4, onError sets 3,
     * and onConnected sets 1 for a fresh connect and 2 for a reconnect.
     */
    private final int stateIdle = 0;
    private final int stateLinking = 1;
    private final int stateConnected = 2;
    private final int stateDisconnected = 3;
    private final int stateFailed = 4;
    int connectState = 0;

    /**
     * Registered with VpnManager in initHome. The failure and connect callbacks post to
     * connectResultData from finally blocks, so observers get a result even when the body throws.
     */
    private final ConnectionListener connectionListener = new ConnectionListener() {
        @Override
        public void onConnectFailed(String host, int port, String detail) {
            try {
                // wasConnected keeps whether the tunnel had been up before this failure. It is
                // reported as 1 for a dropped connection and 2 for one that never came up.
                wasConnected = isVpnConnected;
                isVpnConnected = false;
                SpeedTestPanel.getInstance().cancelAnimation();
                SpeedTestPanel.getInstance().setLastHost(serverHost);
                VpnManager.getInstance().destroy();
                VpnManager.getInstance().setVpnRunning(false);
                isConnecting = false;
                connectState = 4;
                // While the ad countdown timer exists, the button, animation and failure dialog
                // are left as they are. Otherwise the UI resets and the failure dialog is shown.
                if (countdownTimer == null) {
                    SpeedTestPanel.getInstance().hideView(connectAnimView);
                    updateConnectIcon(false);
                    showConnectFailed();
                }
                // In smart mode the fallback counter restarts at 0, so the trace panel's fallback
                // count (fallbackCount minus one, floored at 0) starts over.
                if (smartMode) {
                    VpnManager.getInstance().fallbackCount = 0;
                }
                // Report fields: mode 2 for smart and 1 for manual, and vipFlag 2 when the token
                // equals the same decoded constant isVipUser checks, else 1. The third field is 0
                // here, 1 on success and 2 on a cancelled permission.
                int mode = smartMode ? 2 : 1;
                int vipFlag = ConfigManager.getInstance().getToken()
                        .equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{})) ? 2 : 1;
                HashMap<String, Object> params = new HashMap<>();
                params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), mode);
                params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), vipFlag);
                params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 0);
                params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), getConnectModeLabel());
                params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), wasConnected ? 1 : 2);
                // The failure detail is attached and logged only for connection type 1 with a
                // non-empty detail.
                if (VpnManager.getInstance().currentType == 1 && !TextUtils.isEmpty(detail)) {
                    params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), detail);
                    VLogger.INSTANCE.i(ByteStringDecoder.decode(new byte[]{}, new byte[]{}),
                            ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + detail);
                }
                VLogger.INSTANCE.i(ByteStringDecoder.decode(new byte[]{}, new byte[]{}),
                        ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + params);
                EventReporter.getInstance().sendToServer(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), params);
            } catch (Exception | Error e) {
                e.printStackTrace();
            } finally {
                connectResultData.postValue(18);
            }
        }

        @Override
        public void onConnected(String host, int port, boolean reconnect) {
            try {
                SpeedTestPanel.getInstance().cancelAnimation();
                DebugLog.logInfoWith(com.tencent.logger.f.b_2.LogFromConnect, com.tencent.logger.f.a_2.LogDepthOne,
                        ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + reconnect);
                // The reported host and port become the current server, and the node is looked up
                // by host. If findByHost returns null, currentNode.toString() below throws; the
                // catch logs the stack trace into the panel and the finally still posts 21.
                serverHost = host;
                serverPort = port;
                lastServerHost = host;
                currentNode = ConfigManager.getInstance().findByHost(host);
                // autoMode and manualMode are one-shot selections from the server list. Clearing
                // them here makes the next refreshSelectedNode fall through to the currentNode
                // branch.
                if (ServerListBiz.getInstance().autoMode) {
                    ServerListBiz.getInstance().autoMode = false;
                }
                if (ServerListBiz.getInstance().manualMode) {
                    ServerListBiz.getInstance().manualMode = false;
                }
                isConnecting = false;
                // previous holds the connected state from before this callback. The reconnect
                // branch reports only when the tunnel had been up, and otherwise just logs.
                boolean previous = isVpnConnected;
                isVpnConnected = true;
                int mode = smartMode ? 2 : 1;
                int vipFlag = ConfigManager.getInstance().getToken()
                        .equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{})) ? 2 : 1;
                // Fresh connect: reports success with field value 2, saves the node type to
                // history, refreshes ads and stamps the start time in seconds for ConnectStats.
                if (!reconnect) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), mode);
                    params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), vipFlag);
                    params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 1);
                    params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), getConnectModeLabel());
                    params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 2);
                    // Only type 1 connections carry a group tag built from the new host and port.
                    if (VpnManager.getInstance().currentType == 1) {
                        params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}),
                                ConnectCodes.buildGroupTag(1, serverHost, serverPort));
                    }
                    VLogger.INSTANCE.i(ByteStringDecoder.decode(new byte[]{}, new byte[]{}),
                            ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + params);
                    EventReporter.getInstance().sendToServer(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), params);
                    DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + currentNode.toString());
                    ServerListBiz.getInstance().saveHistory("" + currentNode.getType());
                    ads3.AdManager.refresh(true);
                    SpeedTestPanel.getInstance().updateStatus();
                    connectState = 1;
                    ConnectStats.getInstance().setStartTime(System.currentTimeMillis() / 1000L);
                } else {
                    reconnected = previous;
                    if (reconnected) {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), mode);
                        params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), vipFlag);
                        params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 1);
                        params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), getConnectModeLabel());
                        params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 1);
                        if (VpnManager.getInstance().currentType == 1) {
                            params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}),
                                    ConnectCodes.buildGroupTag(1, serverHost, serverPort));
                        }
                        VLogger.INSTANCE.i(ByteStringDecoder.decode(new byte[]{}, new byte[]{}),
                                ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + params);
                        EventReporter.getInstance().sendToServer(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), params);
                    } else {
                        VLogger.INSTANCE.i(ByteStringDecoder.decode(new byte[]{}, new byte[]{}),
                                ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                    connectState = 2;
                }
                // Message 15 follows the connect after 10 ms, but only while no ad countdown timer
                // exists, matching the guard in the failure path.
                if (countdownTimer == null) {
                    handler.sendEmptyMessageDelayed(15, 10L);
                }
                SpeedTestPanel.getInstance().updateView(currentNode);
            } catch (Exception e) {
                DebugLog.logErrorWith(com.tencent.logger.f.b_2.LogFromConnect, com.tencent.logger.f.a_2.LogDepthOne,
                        ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + SpeedyApplication.stackTraceToString(e));
                SpeedTestPanel.getInstance().appendLog(SpeedyApplication.stackTraceToString(e));
            } catch (Error e) {
                e.printStackTrace();
            } finally {
                connectResultData.postValue(21);
            }
        }

        @Override
        public void onPermissionDenied() {
            try {
                if (suppressResume) {
                    suppressResume = false;
                    return;
                }
                // Cancels a connect in progress and sets nodeRefreshEnabled to false, so the next
                // refreshSelectedNode skips its work (and re-enables itself). In smart mode the
                // node is forgotten so the placeholder shows again.
                if (isConnecting) {
                    isConnecting = false;
                    nodeRefreshEnabled = false;
                    setConnectStateText(getString(R.string.tap_to_connect));
                    SpeedTestPanel.getInstance().hideView(connectAnimView);
                    if (getString(R.string.smart_connect).equals(currentModeName)) {
                        currentNode = null;
                    }
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(int code) {
            wasConnected = isVpnConnected;
            isVpnConnected = false;
            int mode = smartMode ? 2 : 1;
            int vipFlag = ConfigManager.getInstance().getToken()
                    .equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{})) ? 2 : 1;
            HashMap<String, Object> params = new HashMap<>();
            params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), mode);
            params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), vipFlag);
            params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 0);
            params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), getConnectModeLabel());
            params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), wasConnected ? 1 : 2);
            if (VpnManager.getInstance().currentType == 1 && code > 0) {
                String errorInfo = ConnectCodes.buildTag(1, code, null, 0);
                params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), errorInfo);
                VLogger.INSTANCE.i(ByteStringDecoder.decode(new byte[]{}, new byte[]{}),
                        ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + errorInfo
                                + ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + ConnectCodes.describeCode(code));
            }
            VLogger.INSTANCE.i(ByteStringDecoder.decode(new byte[]{}, new byte[]{}),
                    ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + params);
            EventReporter.getInstance().sendToServer(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), params);
            isConnecting = false;
            connectState = 3;
            // UI reset and failure dialog appear only while no ad countdown timer exists, as in
            // onConnectFailed.
            if (countdownTimer == null) {
                resetConnectButton();
                showConnectFailed();
            }
            connectResultData.postValue(18);
        }

        @Override
        public void disconnect() {
            try {
                isVpnConnected = false;
                resetFloatState();
                VpnManager.getInstance().setVpnRunning(false);
                isConnecting = false;
                updateConnectIcon(false);
                stopStatsTimer();
                UserRecord.getInstance().consumeAndRecord(SpeedyApplication.instance, UserRecord.usedTime);
                setConnectStateText(getString(R.string.tap_to_connect));
                SpeedTestPanel.getInstance().updateStatus();
                // The review request appears once per process, guarded by a static AppConfig flag.
                if (!AppConfig.firstDisconnectShown) {
                    AppConfig.firstDisconnectShown = true;
                    SpeedTestPanel.getInstance().requestReview(HomeActivity.this);
                }
                DebugLog.logInfo(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                // A protocol switch stopped the tunnel: connect again with the new settings
                if (Boolean.TRUE.equals(reconnectAfterStop.getValue())) {
                    reconnectAfterStop.postValue(Boolean.FALSE);
                    VpnManager.getInstance().restart(HomeActivity.this, smartMode);
                    isConnecting = true;
                    startConnect(false);
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            } finally {
                // A pending 19 from refreshSelectedNode becomes 20 only after the old tunnel has
                // reported down, so the observer starts the new connection (with ad) on a stopped
                // tunnel.
                if (connectResultData.getValue() != null && 19 == connectResultData.getValue().intValue()) {
                    connectResultData.postValue(20);
                }
            }
        }

        @Override
        public void onNodesUpdated() {
            // Refreshes the trace panel with the current node list. showSmartTrace returns at once
            // unless the debug preference is on.
            showSmartTrace(VpnManager.getInstance().getNodes());
        }
    };

    /**
     * Set by onDisconnectConfirmed and consumed by the next ad callback, which opens the
     * disconnect report.
     */
    private boolean pendingDisconnectReport = false;
    /**
     * Node saved when smart-mode disconnect clears currentNode, so openDisconnectReport still has
     * one to show.
     */
    private ConfigBean savedNode = null;
    /**
     * Set when startConnect routes through an ad. The first ad callback that sees it clears it and
     * schedules the VPN start.
     */
    private boolean connectAfterAd = false;
    /**
     * loginShown and removeVipShown make the login and remove-VIP screens open at most once per
     * activity instance. setLoginShown lets outside code re-arm the first one.
     */
    private boolean loginShown = false;
    private boolean removeVipShown = false;
    /**
     * True from 700 ms after onStart until onStop. The connect, add-time and channel buttons
     * ignore taps while it is false.
     */
    private boolean ready = false;
    /**
     * Timestamps in seconds for config sync and for the last successful account load.
     * lastConfigSyncTime starts at 0, so the first sync check always passes.
     */
    private long lastConfigSyncTime = 0L;
    private long lastReferrerTime = 0L;
    /**
     * Counts account requests. checkUserStatus increments it before each request and no shown code
     * resets it, so once it passes 2 the time throttle applies to every later call.
     */
    private int referrerRetryCount = 0;
    boolean referrerInFlight = false;
    private boolean needReferrerUpdate = true;
    int statsTick = 0;
    int countdownTick = 0;
    /**
     * Guards startCountdownTimer against starting a second countdown. stopCountdownTimer and
     * initHome clear it.
     */
    private boolean countdownActive = false;

    /**
     * Posts to the UI thread because connection callbacks and dialog listeners also call it.
     */
    final void updateConnectIcon(boolean connected) {
        runOnUiThread(() -> {
            if (connected) {
                openClickView.setBackgroundResource(R.drawable.connected);
                return;
            }
            openClickView.setBackgroundResource(R.drawable.connect);
        });
    }

    /**
     * Asks for the install referrer only while no country is stored. The request runs on a new
     * thread.
     */
    private void checkInstallReferrer() {
        if (TextUtils.isEmpty(SpeedTestPanel.getInstance().getStoredCountry())) {
            new Thread(this::requestInstallReferrer).start();
        }
    }

    /**
     * Menu server test. Without network it shows dialog 8 and stops. dialogShowing keeps a second
     * tap from stacking dialogs while the first is open.
     */
    private void startServerTest() {
        if (!DeviceUtils.isNetworkAvailable(this)) {
            new StatusDialog(this, 8, new AdEventListener() {
                @Override
                public void onShow() {
                }

                @Override
                public void onError() {
                }

                @Override
                public void onDismiss() {
                    CallbackUtil.notifyDismiss(this);
                }
            }).show();
            return;
        }
        if (dialogShowing) {
            return;
        }
        dialogShowing = true;
        // With a running tunnel the test needs confirmation. The dialog's onError callback stops
        // the tunnel and UI, then starts the same wait-and-load sequence as the idle path below.
        if (VpnManager.getInstance().isVpnRunning()) {
            StatusDialog dialog = new StatusDialog(this, 1, new AdEventListener() {
                @Override
                public void onShow() {
                    dialogShowing = false;
                }

                @Override
                public void onError() {
                    SpeedTestPanel.getInstance().setStateOff();
                    VpnManager.getInstance().destroy();
                    stopStatsTimer();
                    isConnecting = false;
                    updateConnectIcon(false);
                    setConnectStateText(getString(R.string.tap_to_connect));
                    SpeedTestPanel.getInstance().hideView(connectAnimView);
                    if (waitingDialog == null) {
                        waitingDialog = new WaitingDialog(HomeActivity.this);
                    }
                    waitingDialog.show();
                    handler.sendEmptyMessageDelayed(10001, 8000L);
                    SpeedTestPanel.getInstance().loadResults();
                }

                @Override
                public void onDismiss() {
                    dialogShowing = false;
                }
            });
            dialog.setOnDismissListener(dialogInterface -> dialogShowing = false);
            dialog.show();
            return;
        }
        if (waitingDialog == null) {
            waitingDialog = new WaitingDialog(this);
        }
        waitingDialog.show();
        // The waiting dialog stays up while results load. Message 10001 is sent after 8 s.
        handler.sendEmptyMessageDelayed(10001, 8000L);
        SpeedTestPanel.getInstance().loadResults();
    }

    /**
     * Compares the hex digest of the signing certificate MD5 with two keys built from decoded
     * constants, using safeEquals. When neither matches, ConfigManager is asked to show the update
     * dialog in mode 1 once it is ready.
     */
    private void checkDeviceConfig() {
        String hash = AppInfo.hexDigest(DeviceInfo.getSignatureMd5());
        boolean match = AppInfo.safeEquals(hash,
                AppInfo.buildShortKey(ByteStringDecoder.decode(new byte[]{}, new byte[]{}),
                        ByteStringDecoder.decode(new byte[]{}, new byte[]{}),
                        ByteStringDecoder.decode(new byte[]{}, new byte[]{})));
        boolean match2 = AppInfo.safeEquals(hash,
                AppInfo.buildKey(ByteStringDecoder.decode(new byte[]{}, new byte[]{}),
                        ByteStringDecoder.decode(new byte[]{}, new byte[]{}),
                        ByteStringDecoder.decode(new byte[]{}, new byte[]{})));
        if (!match && !match2) {
            ConfigManager.getInstance().showUpdateDialogWhenReady(1);
        }
    }

    /**
     * Does nothing if the shared timer already runs. Otherwise it ticks at once and then every
     * second, calling UserRecord.tick on the timer thread and sending message 4 to the main
     * thread.
     */
    private void startStatsTimer() {
        if (statsTimer == null) {
            statsTimer = new Timer();
            TimerTask statsTask = new TimerTask() {
                @Override
                public void run() {
                    UserRecord.getInstance().tick();
                    handler.sendEmptyMessage(4);
                }
            };
            statsTimer.schedule(statsTask, 0L, 1000L);
        }
    }

    /**
     * If the tunnel is already running, the pending connect is dropped rather than started twice.
     */
    private void resumePendingConnect() {
        if (VpnManager.getInstance().isVpnRunning()) {
            pendingReconnect = false;
            return;
        }
        if (pendingReconnect) {
            pendingReconnect = false;
            isConnecting = true;
            startConnect(false);
        }
    }

    /**
     * Full teardown used by cancel and disconnect: timers stop first (the countdown without
     * message 14), then the icon and animation reset and the tunnel is destroyed.
     */
    final void resetConnectState() {
        stopStatsTimer();
        stopCountdownTimer(false);
        updateConnectIcon(false);
        SpeedTestPanel.getInstance().hideView(connectAnimView);
        VpnManager.getInstance().destroy();
        setConnectStateText(getString(R.string.tap_to_connect));
    }

    /**
     * Returns one label for connection type 2 and another for any other type. Used in every
     * connect report.
     */
    final String getConnectModeLabel() {
        if (VpnManager.getInstance().currentType == 2) {
            return ByteStringDecoder.decode(new byte[]{}, new byte[]{});
        }
        return ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * Stops the countdown and sends message 14. startConnect calls this on the ad-available path.
     */
    final void resetCountdownTimer() {
        stopCountdownTimer(true);
    }

    /**
     * Connects to the Install Referrer service. Only an OK setup response goes on to read details,
     * and a service disconnect is only logged, with no retry.
     */
    private void requestInstallReferrer() {
        InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(this).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerServiceDisconnected() {
                DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + responseCode);
                if (responseCode != InstallReferrerClient.InstallReferrerResponse.OK) {
                    return;
                }
                handleReferrerResult(referrerClient);
            }
        });
    }

    /**
     * Cancels and drops the countdown timer, then removes queued message 13 ticks so none sent
     * before the cancel are handled afterward. With notify true it also sends message 14.
     */
    private void stopCountdownTimer(boolean notify) {
        try {
            Timer timer = countdownTimer;
            if (timer != null) {
                timer.cancel();
                countdownTimer = null;
            }
            countdownActive = false;
            handler.removeMessages(13);
            countdownTick = 0;
            if (notify) {
                handler.sendEmptyMessage(14);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both panel flags reset together. The dismiss is posted to the handler so it runs on the main
     * thread even when called from a tunnel callback.
     */
    private void resetFloatState() {
        traceExpanded = false;
        traceSticky = false;
        handler.post(() -> FloatHelper.instance.dismiss(this));
    }

    final void setConnectStateText(String text) {
        runOnUiThread(() -> connectStateText.setText(text));
    }

    /**
     * Rounds dp times screen density, e.g. 12 dp at density 2.75 gives 33 px.
     */
    private int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Throttles the account refresh. A call is skipped only when no request is in flight, a
     * previous success exists, more than two attempts were made, and less than the configured
     * refresh interval has passed. Example with interval 600 s, 3 attempts and last success at
     * 1000: a call at 1300 is skipped and one at 1700 proceeds. A set referrerInFlight bypasses
     * the check.
     */
    private void checkUserStatus(long currentTime) {
        if (!referrerInFlight) {
            if (lastReferrerTime != 0L && referrerRetryCount > 2
                    && currentTime - lastReferrerTime < ConfigManager.getInstance().getConfig().getRefreshInterval()) {
                DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{})
                        + (currentTime - lastReferrerTime) + " " + referrerRetryCount);
                return;
            }
        }
        referrerRetryCount++;
        ReportSender.getInstance().reportUserInfo(this, new LoadListener() {
            @Override
            public void onError(int resultCode, String message) {
                referrerInFlight = false;
                DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + resultCode
                        + ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + message
                        + ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + AccountManager.getInstance().getUserId());
                // Codes 10001, 1017, 1008, 1022 and 1023 stop the tunnel and open login once,
                // passing the user id and code. Codes 1018 and 1013 stop the tunnel and open the
                // remove-VIP screen. Any other code goes to showErrorCode.
                if (resultCode != 10001 && resultCode != 1017 && resultCode != 1008 && resultCode != 1022 && resultCode != 1023) {
                    if (resultCode != 1018 && resultCode != 1013) {
                        NavigationHelper.showErrorCode(HomeActivity.this, resultCode);
                        return;
                    }
                    if (VpnManager.getInstance().isVpnRunning()) {
                        VpnManager.getInstance().destroy();
                        SpeedTestPanel.getInstance().setStateOff();
                    }
                    startActivity(new Intent(HomeActivity.this, RemoveVipActivity.class));
                    removeVipShown = true;
                    return;
                }
                if (VpnManager.getInstance().isVpnRunning()) {
                    VpnManager.getInstance().destroy();
                    SpeedTestPanel.getInstance().setStateOff();
                }
                if (!loginShown) {
                    Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                    intent.putExtra(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), AccountManager.getInstance().getUserId());
                    intent.putExtra(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), resultCode);
                    startActivity(intent);
                    loginShown = true;
                }
            }

            @Override
            public void onLoaded(int resultCode, AccountInfo accountInfo) {
                referrerInFlight = false;
                // Stores onStart's time in seconds as the success time used by the throttle above.
                lastReferrerTime = currentTime;
                DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + accountInfo.isVip());
                // The country is stored on the first success only, followed by message 5 after 100
                // ms. setNeedReferrerUpdate can re-arm this.
                if (needReferrerUpdate) {
                    UserRecord.getInstance().setCountry(accountInfo.getCountry());
                    needReferrerUpdate = false;
                    handler.sendEmptyMessageDelayed(5, 100L);
                }
                // The first loaded account object is kept as is. Later loads copy fields into that
                // same object, so code holding the reference sees the update.
                if (AppConfig.adManager == null) {
                    AppConfig.adManager = accountInfo;
                } else {
                    AppConfig.adManager.setId(accountInfo.getId());
                    AppConfig.adManager.setToken(accountInfo.getToken());
                    AppConfig.adManager.setEmail(accountInfo.getEmail());
                    AppConfig.adManager.setVip(accountInfo.isVip());
                    AppConfig.adManager.setLevel(accountInfo.getLevel());
                    AppConfig.adManager.setExpireTime(accountInfo.getExpireTime());
                    AppConfig.adManager.setTrial(accountInfo.isTrial());
                }
                // VIP accounts get sessionCount and retryCount of 1 and the token set to the
                // decoded constant, which together satisfy isVipUser, before the VIP views are
                // hidden.
                if (accountInfo.isVip()) {
                    AppConfig.sessionCount = 1;
                    AppConfig.retryCount = 1;
                    ConfigManager.getInstance().setToken(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                    hideVipViewsIfPremium();
                }
                if (accountInfo.isTrial()) {
                    AppConfig.sessionCount = 1;
                }
            }
        });
    }

    /**
     * The billing test entry shows only while the debug preference is on. The null check covers
     * calls before bindViews.
     */
    private void updateBillingTestVisibility() {
        View entry = billingTestEntry;
        if (entry != null) {
            entry.setVisibility(DebugLog.readDebugPreference() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Only the referrer string is used; the other detail getters' results are discarded. The
     * connection is closed on both the success and exception paths.
     */
    private void handleReferrerResult(InstallReferrerClient referrerClient) {
        try {
            ReferrerDetails details = referrerClient.getInstallReferrer();
            String referrer = details.getInstallReferrer();
            details.getReferrerClickTimestampSeconds();
            details.getInstallBeginTimestampSeconds();
            details.getGooglePlayInstantParam();
            SpeedTestPanel.getInstance().setInstallReferrer(referrer);
            EventReporter.getInstance().sendValue(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), referrer);
            DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + referrer);
            referrerClient.endConnection();
        } catch (Exception e) {
            referrerClient.endConnection();
        }
    }

    /**
     * Expanded shows the trace content and sets the toggle text and accessibility description to
     * match.
     */
    private void updateTraceSummary(View traceContent, TextView toggleView) {
        traceContent.setVisibility(traceExpanded ? View.VISIBLE : View.GONE);
        toggleView.setText(traceExpanded
                ? ByteStringDecoder.decode(new byte[]{}, new byte[]{})
                : ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        toggleView.setContentDescription(traceExpanded
                ? ByteStringDecoder.decode(new byte[]{}, new byte[]{})
                : ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Times are in seconds. With lastConfigSyncTime at 0 the first call passes, and later calls
     * pass once the refresh interval has elapsed.
     */
    private void syncConfigIfDue(long currentTime) {
        if (currentTime - lastConfigSyncTime > ConfigManager.getInstance().getConfig().getRefreshInterval()) {
            SpeedTestPanel.getInstance().setHandler(null);
            lastConfigSyncTime = currentTime;
        }
    }

    /**
     * A pinned panel disables dragging and magnet snapping. The pinned state also drives
     * setScrollTouchHandling.
     */
    private void updatePinState(TextView pinButton) {
        FloatHelper.instance.setDragEnable(!traceSticky).setMagnetEnable(!traceSticky);
        pinButton.setSelected(traceSticky);
        pinButton.setText(traceSticky
                ? ByteStringDecoder.decode(new byte[]{}, new byte[]{})
                : ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        pinButton.setContentDescription(traceSticky
                ? ByteStringDecoder.decode(new byte[]{}, new byte[]{})
                : ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Order matters: the tunnel and UI reset first, then the session is finished and reported
     * once. autoRetryEnabled is cleared and pendingDisconnectReport set before the interstitial,
     * so its callback opens the report instead of granting time.
     */
    private void onDisconnectConfirmed() {
        SpeedTestPanel.getInstance().setStateOff();
        resetConnectState();
        ConnectSessionBiz.getInstance().finish(this);
        if (!ConnectSessionBiz.getInstance().isReported(this)) {
            ConnectSessionBiz.getInstance().markReported(this);
            ConnectSessionBiz.getInstance().report(this);
        }
        autoRetryEnabled = false;
        pendingDisconnectReport = true;
        // In smart mode currentNode is stashed in savedNode before being cleared, so the report
        // still has a node after the display reverts to the placeholder.
        if (getString(R.string.smart_connect).equals(currentModeName)) {
            savedNode = currentNode;
            currentNode = null;
            refreshSelectedNode();
        }
        AdManager.getInstance().showAd(this, 4, adResultListener);
    }

    /**
     * Entry point for every connect. Callers set isConnecting beforehand, and every early exit
     * resets it or the button through resetConnectButton.
     */
    final void startConnect(boolean showAd) {
        if (!DialogGuard.getInstance().checkReady(this)) {
            isConnecting = false;
            DebugLog.logWarnWith(com.tencent.logger.f.b_2.LogFromConnect, com.tencent.logger.f.a_2.LogDepthOne,
                    ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        // Non-VIP users with retryCount 0 and no free time left are sent to confirm panel 2
        // instead of connecting.
        if (!ConfigManager.getInstance().getToken().equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))
                && AppConfig.retryCount == 0 && UserRecord.getInstance().getRemainingTime() <= 0L) {
            isConnecting = false;
            smartMode = false;
            SpeedTestPanel.getInstance().openVideoConfirm(2);
            return;
        }
        isConnecting = true;
        updateConnectIcon(false);
        SpeedTestPanel.getInstance().setStateOn();
        SpeedTestPanel.getInstance().animateIn(connectAnimView);
        AdSession.getInstance().refreshNetworkType(instance);
        // Any mode name other than smart_connect or the decoded constant means manual mode, which
        // connects to the node selected in ServerListBiz.
        if (!getString(R.string.smart_connect).equals(currentModeName)
                && !ByteStringDecoder.decode(new byte[]{}, new byte[]{}).equals(currentModeName)) {
            AdSession.getInstance().setNetworkType(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            smartMode = false;
            currentNode = ServerListBiz.getInstance().selected;
            // Manual mode 1 nodes need premium: without VIP token and with retryCount 0 the
            // purchase screen opens. Checked nodes need a VIP token, otherwise the VIP node dialog
            // opens.
            if (!ConfigManager.getInstance().getToken().equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))
                    && AppConfig.retryCount == 0 && currentNode.getMode() == 1) {
                resetConnectButton();
                Intent intent = new Intent(this, SupperActivity.class);
                intent.putExtra(ByteStringDecoder.decode(new byte[]{}, new byte[]{}),
                        ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                startActivity(intent);
                return;
            }
            if (!ConfigManager.getInstance().getToken().equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))
                    && currentNode.getChecked()) {
                resetConnectButton();
                showVipNodeDialog();
                return;
            }
            setConnectingText(getString(R.string.start_connecting));
        } else {
            // Smart mode starts from node index 0 and lets VpnManager choose.
            AdSession.getInstance().setNetworkType(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            selectedNodeIndex = 0;
            smartMode = true;
            setConnectingText(getString(R.string.start_connecting));
        }
        if (showAd) {
            // Free users (no VIP token, retryCount 0, trial not expired) connect through an ad.
            // When no ad is ready and the config countdown is positive, the countdown runs
            // instead. Otherwise message 14 is sent and the method returns, leaving the VPN start
            // to the ad callback that consumes connectAfterAd.
            if (!ConfigManager.getInstance().getToken().equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))
                    && AppConfig.retryCount == 0 && !AppConfig.trialExpired) {
                connectAfterAd = true;
                if (!AdManager.getInstance().canShowAd() && ConfigManager.getInstance().getConfig().getAdCountdown() > 0) {
                    startCountdownTimer();
                    return;
                }
                connectReady = false;
                resetCountdownTimer();
                return;
            }
            scheduleVpnStart();
            return;
        }
        scheduleVpnStart();
    }

    /**
     * Chooses what the server panel shows. With no selection it shows smart mode (keeping
     * currentNode if set, else a placeholder). manualMode shows the selection, autoMode shows the
     * placeholder, and otherwise currentNode or the placeholder. When nodeRefreshEnabled is false,
     * everything is skipped once and the flag is set back to true.
     */
    private void refreshSelectedNode() {
        try {
            if (nodeRefreshEnabled) {
                ConfigBean targetConfig;
                if (ServerListBiz.getInstance().selected == null) {
                    currentModeName = getString(R.string.smart_connect);
                    targetConfig = currentNode;
                    if (targetConfig == null) {
                        targetConfig = new ConfigBean();
                        targetConfig.setUrl(getString(R.string.smart_connect));
                        targetConfig.setTitle(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                } else if (ServerListBiz.getInstance().manualMode) {
                    targetConfig = ServerListBiz.getInstance().selected;
                    currentModeName = targetConfig.getUrl();
                    currentServerName = targetConfig.getLink();
                } else if (ServerListBiz.getInstance().autoMode) {
                    currentModeName = getString(R.string.smart_connect);
                    targetConfig = new ConfigBean();
                    targetConfig.setUrl(getString(R.string.smart_connect));
                    targetConfig.setTitle(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                } else {
                    targetConfig = currentNode;
                    if (targetConfig == null) {
                        currentModeName = getString(R.string.smart_connect);
                        targetConfig = new ConfigBean();
                        targetConfig.setUrl(getString(R.string.smart_connect));
                        targetConfig.setTitle(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                }
                SpeedTestPanel.getInstance().updateView(targetConfig);
                userFreeTimeText.setText(UserRecord.getInstance().getRemainingText(this));
                DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + ServerListBiz.getInstance().selected
                        + " " + ServerListBiz.getInstance().manualMode
                        + ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + lastServerHost
                        + ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + pendingServerHost
                        + ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + isConnecting);
                // Returning while a connect is in progress cancels it outright rather than syncing
                // the button.
                if (isConnecting) {
                    SpeedTestPanel.getInstance().setStateOff();
                    VpnManager.getInstance().destroy();
                    stopStatsTimer();
                    isConnecting = false;
                    updateConnectIcon(false);
                    setConnectStateText(getString(R.string.tap_to_connect));
                    SpeedTestPanel.getInstance().hideView(connectAnimView);
                    return;
                }
                if (VpnManager.getInstance().isVpnRunning()) {
                    updateConnectIcon(true);
                    setConnectStateText(getString(R.string.connected));
                } else {
                    updateConnectIcon(false);
                    setConnectStateText(getString(R.string.tap_to_connect));
                }
                // sameHost forces the reconnect branch when both hosts equal the decoded constant.
                // Otherwise a reconnect is due when pendingServerHost is non-empty and differs
                // from lastServerHost.
                boolean sameHost = ByteStringDecoder.decode(new byte[]{}, new byte[]{}).equals(pendingServerHost)
                        && pendingServerHost.equals(lastServerHost);
                if (!TextUtils.isEmpty(pendingServerHost) && !lastServerHost.equals(pendingServerHost) || sameHost) {
                    DebugLog.logWarnWith(com.tencent.logger.f.b_2.LogFromActivity, com.tencent.logger.f.a_2.LogDepthAll,
                            ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + pendingServerHost
                                    + ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + lastServerHost);
                    lastServerHost = pendingServerHost;
                    boolean vipUser = isVipUser();
                    // A running tunnel is stopped first, and 19 waits for its disconnect callback
                    // to become 20. An idle tunnel gets 20 directly. Users with neither VIP status
                    // nor free time get no automatic reconnect.
                    if (VpnManager.getInstance().isVpnRunning()) {
                        SpeedTestPanel.getInstance().setStateOff();
                        VpnManager.getInstance().destroy();
                        stopStatsTimer();
                        isConnecting = false;
                        updateConnectIcon(false);
                        setConnectStateText(getString(R.string.tap_to_connect));
                        SpeedTestPanel.getInstance().hideView(connectAnimView);
                        if (vipUser || UserRecord.getInstance().getRemainingTime() > 0L) {
                            // Reconnect once the running tunnel reports it has disconnected
                            connectResultData.postValue(19);
                            return;
                        }
                    } else if (vipUser || UserRecord.getInstance().getRemainingTime() > 0L) {
                        connectResultData.postValue(20);
                    }
                }
                return;
            }
            nodeRefreshEnabled = true;
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Deferred part of setup, run 10 ms after onCreate. The login and remove-VIP checks are posted
     * so they run after the current message, and each clears its AppConfig flag so it triggers
     * once.
     */
    private void initHome(boolean restored) {
        DebugLog.logWarnWith(com.tencent.logger.f.b_2.LogFromCommon, com.tencent.logger.f.a_2.LogDepthOne,
                ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        sharedAdResultListener = adResultListener;
        AdSdk.onActivityResumed(instance);
        UserRecord.getInstance().resumeUsedTime(this);
        userFreeTimeText.setText(UserRecord.getInstance().getRemainingText(this));
        countdownActive = false;
        handler.post(() -> {
            if (AppConfig.vpnActive && !loginShown) {
                DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + AccountManager.getInstance().getUserId());
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), AccountManager.getInstance().getUserId());
                intent.putExtra(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 1017);
                startActivity(intent);
                loginShown = true;
                AppConfig.vpnActive = false;
                return;
            }
            if (AppConfig.started && !removeVipShown) {
                startActivity(new Intent(this, RemoveVipActivity.class));
                removeVipShown = true;
                AppConfig.started = false;
            }
        });
        SpeedTestPanel.getInstance().checkNavigation(restored);
        // The privacy screen opens 20 ms later, only when InterstitialGate is enabled.
        handler.postDelayed(() -> {
            if (InterstitialGate.getInstance().isEnabled(this)) {
                startActivity(new Intent(this, PrivacyActivity.class));
            }
        }, 20L);
        // connectionListener is registered here. Tunnel events are not delivered to this screen
        // before this runs.
        VpnManager.getInstance().init(instance, connectionListener, true);
        SpeedTestPanel.getInstance().registerReceiver();
        if (isConnecting) {
            SpeedTestPanel.getInstance().animateIn(connectAnimView);
        }
    }

    /**
     * Panel width is 320 dp capped to the screen minus 12 dp margins on each side. At density 3 on
     * a 1080 px screen: margin 36, available 1008, width min(960, 1008) = 960. On a 720 px screen
     * available is 648, so width 648. Math.max(1, …) keeps the width positive on very narrow
     * screens.
     */
    private FrameLayout.LayoutParams buildFloatLayoutParams() {
        int marginPx = dpToPx(12);
        int availableWidth = getResources().getDisplayMetrics().widthPixels - marginPx * 2;
        int floatWidth = Math.min(dpToPx(320), Math.max(1, availableWidth));
        FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(floatWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        overlayParams.gravity = Gravity.TOP | Gravity.END;
        overlayParams.setMargins(marginPx, dpToPx(72), marginPx, 0);
        return overlayParams;
    }

    /**
     * Sizes and styles the lazily inflated drawer in code. Requires inflateMenu to have set
     * menuLayout. Most menu rows are 220 × 46 dp.
     */
    private void bindMenuViews() {
        vipLimitText = menuLayout.findViewById(R.id.vip_limit);
        vipLimitText.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams vipLimitParams = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        vipLimitParams.setMargins(0, getStatusBarHeight() + toScaledPx(5), 0, 0);
        vipLimitParams.gravity = Gravity.CENTER_HORIZONTAL;
        setViewLayoutParams(vipLimitText, vipLimitParams);
        menuTopLayout = menuLayout.findViewById(R.id.menu_top);
        menuTopLayout.setGravity(Gravity.CENTER_VERTICAL);
        menuTopLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams topLayoutParams = new LinearLayout.LayoutParams(
                DensityUtil.dip2px(SpeedyApplication.instance, 220.0F), DensityUtil.dip2px(SpeedyApplication.instance, 60.0F));
        topLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        menuTopLayout.setLayoutParams(topLayoutParams);
        LinearLayout userLayout = menuLayout.findViewById(R.id.user_layout);
        RelativeLayout.LayoutParams userLayoutParams = new RelativeLayout.LayoutParams(wrapContent, wrapContent);
        userLayoutParams.setMargins(DensityUtil.dip2px(SpeedyApplication.instance, 10.0F), 0, 0, 0);
        userLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.menu_icon);
        userLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        setViewLayoutParams(userLayout, userLayoutParams);
        userIdText = menuLayout.findViewById(R.id.user_id);
        userIdText.setTextColor(-14398103);
        userIdText.getPaint().setFakeBoldText(true);
        LinearLayout.LayoutParams userIdLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        userIdLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        userIdLayoutParams.setMargins(DensityUtil.dip2px(SpeedyApplication.instance, 5.0F), 0, 0, 0);
        userIdText.setLayoutParams(userIdLayoutParams);
        userEmailText = menuLayout.findViewById(R.id.user_email);
        userEmailText.setTextColor(-14398103);
        userEmailText.getPaint().setFakeBoldText(true);
        ViewGroup.MarginLayoutParams userEmailLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        userEmailLayoutParams.setMargins(DensityUtil.dip2px(SpeedyApplication.instance, 5.0F), 0,
                DensityUtil.dip2px(SpeedyApplication.instance, 10.0F), 0);
        userEmailText.setLayoutParams(userEmailLayoutParams);
        userEmailText.setMaxWidth(DensityUtil.dip2px(SpeedyApplication.instance, 110.0F));
        userEmailText.setTextSize(12.0F);
        userInfoIcon = menuLayout.findViewById(R.id.user_info);
        RelativeLayout.LayoutParams userInfoLayoutParams = new RelativeLayout.LayoutParams(
                DensityUtil.dip2px(SpeedyApplication.instance, 10.0F), DensityUtil.dip2px(SpeedyApplication.instance, 19.0F));
        userInfoLayoutParams.setMargins(DensityUtil.dip2px(SpeedyApplication.instance, 10.0F), 0, 0, 0);
        userInfoLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.user_layout);
        userInfoLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        setViewLayoutParams(userInfoIcon, userInfoLayoutParams);
        ImageView topLine = menuLayout.findViewById(R.id.top_line);
        ViewGroup.MarginLayoutParams topLineLayoutParams = new LinearLayout.LayoutParams(matchParent, toScaledPx(1));
        topLineLayoutParams.setMargins(DensityUtil.dip2px(SpeedyApplication.instance, 10.0F),
                DensityUtil.dip2px(SpeedyApplication.instance, 10.0F), DensityUtil.dip2px(SpeedyApplication.instance, 11.0F), 0);
        setViewLayoutParams(topLine, topLineLayoutParams);
        ImageLoader.getInstance().loadIntoImageView(this, topLine, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        userSubTimeText = menuLayout.findViewById(R.id.user_sub_time);
        userSubTimeText.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams subTimeLayoutParams = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        subTimeLayoutParams.setMargins(0, DensityUtil.dip2px(SpeedyApplication.instance, 15.0F), 0,
                DensityUtil.dip2px(SpeedyApplication.instance, 15.0F));
        subTimeLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        setViewLayoutParams(userSubTimeText, subTimeLayoutParams);
        userSubTimeText.setTextSize(14.0F);
        layoutGoPremium = menuLayout.findViewById(R.id.layout_go_premium);
        layoutGoPremium.setClickable(true);
        ViewGroup.MarginLayoutParams goPremiumLayoutParams = new LinearLayout.LayoutParams(
                DensityUtil.dip2px(SpeedyApplication.instance, 220.0F), DensityUtil.dip2px(SpeedyApplication.instance, 46.0F));
        goPremiumLayoutParams.setMargins(0, DensityUtil.dip2px(SpeedyApplication.instance, 20.0F), 0, 0);
        layoutGoPremium.setLayoutParams(goPremiumLayoutParams);
        goPremiumIcon = menuLayout.findViewById(R.id.go_premium);
        tvGoPremium = menuLayout.findViewById(R.id.tv_go_premium);
        layoutGoProtocol = menuLayout.findViewById(R.id.layout_go_protocol);
        layoutGoProtocol.setClickable(true);
        LinearLayout.LayoutParams goProtocolLayoutParams = new LinearLayout.LayoutParams(
                DensityUtil.dip2px(SpeedyApplication.instance, 220.0F), DensityUtil.dip2px(SpeedyApplication.instance, 46.0F));
        layoutGoProtocol.setLayoutParams(goProtocolLayoutParams);
        goProtocolIcon = menuLayout.findViewById(R.id.go_protocol);
        tvGoProtocol = menuLayout.findViewById(R.id.tv_go_protocol);
        layoutContactUs = menuLayout.findViewById(R.id.layout_contact_us);
        layoutContactUs.setVisibility(View.GONE);
        layoutRateUs = menuLayout.findViewById(R.id.layout_rate_us);
        layoutRateUs.setClickable(true);
        LinearLayout.LayoutParams rateUsLayoutParams = new LinearLayout.LayoutParams(
                DensityUtil.dip2px(SpeedyApplication.instance, 220.0F), DensityUtil.dip2px(SpeedyApplication.instance, 46.0F));
        layoutRateUs.setLayoutParams(rateUsLayoutParams);
        rateUsIcon = menuLayout.findViewById(R.id.rate_us);
        tvRateUs = menuLayout.findViewById(R.id.tv_rate_us);
        layoutHelp = menuLayout.findViewById(R.id.layout_help);
        layoutHelp.setClickable(true);
        LinearLayout.LayoutParams helpLayoutParams = new LinearLayout.LayoutParams(
                DensityUtil.dip2px(SpeedyApplication.instance, 220.0F), DensityUtil.dip2px(SpeedyApplication.instance, 46.0F));
        layoutHelp.setLayoutParams(helpLayoutParams);
        helpIcon = menuLayout.findViewById(R.id.help);
        tvHelp = menuLayout.findViewById(R.id.tv_help);
        layoutTelnet = menuLayout.findViewById(R.id.layout_telnet);
        layoutTelnet.setClickable(true);
        LinearLayout.LayoutParams telLayoutParams = new LinearLayout.LayoutParams(
                DensityUtil.dip2px(SpeedyApplication.instance, 220.0F), DensityUtil.dip2px(SpeedyApplication.instance, 46.0F));
        layoutTelnet.setLayoutParams(telLayoutParams);
        telnetIcon = menuLayout.findViewById(R.id.telnet);
        tvTelnet = menuLayout.findViewById(R.id.tv_telnet);
        layoutPrivacy = menuLayout.findViewById(R.id.layout_privacy);
        layoutPrivacy.setClickable(true);
        LinearLayout.LayoutParams privacyLayoutParams = new LinearLayout.LayoutParams(
                DensityUtil.dip2px(SpeedyApplication.instance, 220.0F), DensityUtil.dip2px(SpeedyApplication.instance, 46.0F));
        layoutPrivacy.setLayoutParams(privacyLayoutParams);
        privacyIcon = menuLayout.findViewById(R.id.privacy);
        tvPrivacy = menuLayout.findViewById(R.id.tv_privacy);
        layoutChangeConnect = menuLayout.findViewById(R.id.layout_change_connect);
        layoutChangeConnect.setClickable(true);
        LinearLayout.LayoutParams changeConnectLayoutParams = new LinearLayout.LayoutParams(
                DensityUtil.dip2px(SpeedyApplication.instance, 220.0F), DensityUtil.dip2px(SpeedyApplication.instance, 46.0F));
        layoutChangeConnect.setLayoutParams(changeConnectLayoutParams);
        changeConnectIcon = menuLayout.findViewById(R.id.change_connect);
        tvChangeConnect = menuLayout.findViewById(R.id.tv_change_connect);
        layoutUpgradeApp = menuLayout.findViewById(R.id.layout_upgrade_app);
        layoutAppProxy = menuLayout.findViewById(R.id.layout_app_proxy);
        layoutAppProxy.setVisibility(View.GONE);
        appProxyIcon = menuLayout.findViewById(R.id.app_proxy);
    }

    /**
     * Fills the trace panel. Smart mode shows trace config text, the learned list and a fallback
     * count of fallbackCount minus one floored at 0 (3 gives 2, 0 gives 0). Manual mode shows
     * plain counts and an empty learned list.
     */
    private void bindSmartConnectPanel(View floatView, List recommendedServers) {
        AnalyticsToggle traceConfig;
        if (smartMode) {
            traceConfig = ConfigManager.getInstance().getTrace();
        } else {
            traceConfig = null;
        }
        TextView title = floatView.findViewById(R.id.smart_float_title);
        TextView summary = floatView.findViewById(R.id.smart_trace_summary);
        TextView steps = floatView.findViewById(R.id.smart_trace_steps);
        steps.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (smartMode) {
            title.setText(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            summary.setText(TraceFormatter.summary(traceConfig, recommendedServers.size()));
            steps.setText(TraceFormatter.steps(traceConfig, recommendedServers.size()));
        } else {
            title.setText(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            summary.setText(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + recommendedServers.size());
            steps.setText(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        TextView note = floatView.findViewById(R.id.note);
        // A bound guest account's id takes precedence over the logged-in user id in the note.
        String accountId = GuestAccount.getInstance().isBound()
                ? GuestAccount.getInstance().getId()
                : AccountManager.getInstance().getUserId();
        note.setText(ByteStringDecoder.decode(new byte[]{}, new byte[]{})
                + VpnManager.typeName(VpnManager.getInstance().currentType) + ByteStringDecoder.decode(new byte[]{}, new byte[]{})
                + accountId + ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        List learnedServers;
        if (smartMode) {
            learnedServers = ConfigManager.getInstance().getLearnedList();
        } else {
            learnedServers = Collections.EMPTY_LIST;
        }
        ((TextView) floatView.findViewById(R.id.login_button))
                .setText(ByteStringDecoder.decode(new byte[]{}, new byte[]{})
                        + learnedServers.size() + ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        TextView channelTitle = floatView.findViewById(R.id.select_channel_title);
        if (smartMode) {
            channelTitle.setText(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + recommendedServers.size()
                    + ByteStringDecoder.decode(new byte[]{}, new byte[]{})
                    + Math.max(0, VpnManager.getInstance().fallbackCount - 1));
        } else {
            channelTitle.setText(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + recommendedServers.size()
                    + ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        RecyclerView summaryServer = floatView.findViewById(R.id.smart_recommend_list);
        RecyclerView connectServer = floatView.findViewById(R.id.smart_connect_list);
        summaryServer.setLayoutManager(new LinearLayoutManager(this));
        connectServer.setLayoutManager(new LinearLayoutManager(this));
        summaryServer.setAdapter(new ServerInfoAdapter(learnedServers));
        connectServer.setAdapter(new ServerInfoAdapter(recommendedServers));
        setScrollTouchHandling(steps);
        setScrollTouchHandling(summaryServer);
        setScrollTouchHandling(connectServer);
        bindFloatTraceControls(floatView);
        ((Button) floatView.findViewById(R.id.test_udp)).setOnClickListener(v -> {
            DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + serverHost + " " + serverPort);
            PingScanner.getInstance().testUdp(serverHost, serverPort, new PingResultListener(this));
        });
    }

    /**
     * Must run from onCreate: registerForActivityResult has to be called before the activity
     * reaches STARTED.
     */
    private void registerCallbacks() {
        protocolKeyData.observe(this, text -> {
            if (protocolInfoText != null && text != null) {
                protocolInfoText.setText(text);
            }
        });
        protocolLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                Intent data = result.getData();
                if (data != null) {
                    VpnProtocolBiz.ProtocolInfo protocolInfo;
                    // API 33 added the typed getParcelableExtra overload. Older versions use the
                    // untyped one.
                    if (Build.VERSION.SDK_INT >= 33) {
                        protocolInfo = data.getParcelableExtra(ByteStringDecoder.decode(new byte[]{}, new byte[]{}),
                                VpnProtocolBiz.ProtocolInfo.class);
                    } else {
                        protocolInfo = data.getParcelableExtra(
                                ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                    // Records which entry opened the chooser (1 from the home screen, 3 from the
                    // menu). -1 means the extra is missing.
                    int source = data.getIntExtra(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), -1);
                    if (protocolInfo != null) {
                        VpnManager.getInstance().savePreference(protocolInfo.getType(), protocolInfo.getNetworkType(),
                                protocolInfo.isAutomatic());
                    }
                    // When idle, the new protocol is applied and a connect starts without an ad.
                    // Otherwise the UI is reset and switchVpnProtocol(true) stops the tunnel, and
                    // disconnect() reconnects because reconnectAfterStop was set.
                    if (!VpnManager.getInstance().isVpnRunning() && !isConnecting) {
                        switchVpnProtocol(false);
                        isConnecting = true;
                        startConnect(false);
                    } else {
                        SpeedTestPanel.getInstance().setStateOff();
                        stopStatsTimer();
                        isConnecting = false;
                        updateConnectIcon(false);
                        setConnectStateText(getString(R.string.tap_to_connect));
                        SpeedTestPanel.getInstance().hideView(connectAnimView);
                        switchVpnProtocol(true);
                    }
                    if (protocolInfo != null) {
                        protocolKeyData.postValue(protocolInfo.getKey());
                        HashMap<String, Object> params = new HashMap<>();
                        params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), source);
                        params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), protocolInfo.getKey());
                        EventReporter.getInstance().sendToServer(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), params);
                    }
                }
            }
        });
        SpeedTestPanel.getInstance().dialogHelper.observe(this, value -> {
            Integer dialogType = (Integer) value;
            // Values above -1 trigger an ad of that type. The -1 check lets a reset value pass
            // through without showing anything.
            if (dialogType != null && dialogType.intValue() > -1) {
                AdSdk.showAdOfType(this, dialogType);
            }
        });
    }

    /**
     * Binds the main views. It also starts the install-referrer check and hands the event log view
     * to SpeedTestPanel.
     */
    private void bindViews() {
        openClickView = findViewById(R.id.open_click);
        connectAnimView = findViewById(R.id.connect_anim);
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        userFreeTimeText = findView(R.id.user_free_time);
        connectRelativeLayout = findViewById(R.id.connect_relative);
        emailSuggestView = findViewById(R.id.email_suggest);
        feedBackView = findViewById(R.id.feed_back);
        giftImageView = findViewById(R.id.gift_image);
        billingTestEntry = findViewById(R.id.billing_test_entry);
        vipClickView = findViewById(R.id.vip_click);
        vipSaleLayout = findView(R.id.vip_sale_layout);
        channelChoseLayout = findViewById(R.id.channel_chose);
        getVipLayout = findViewById(R.id.get_vip_layout);
        getVipText = findViewById(R.id.get_vip_text);
        connectStateText = findViewById(R.id.connect_state);
        viewStub = findViewById(R.id.view_stub);
        protocolChoseLayout = findViewById(R.id.protocol_chose);
        protocolInfoText = findViewById(R.id.protocol_info);
        protocolInfoText.setText(VpnProtocolBiz.getInstance().getCurrentKey());
        checkInstallReferrer();
        homeNativeAdLayout = findViewById(R.id.home_native_ad);
        TextView evenLog = findViewById(R.id.evenLog);
        SpeedTestPanel.getInstance().setLogView(evenLog, handler);
    }

    private void setupConnectButton() {
        int size = DensityUtil.dip2px(SpeedyApplication.instance, 160.0F);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(0, DensityUtil.dip2px(SpeedyApplication.instance, 40.0F), 0, 0);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        connectRelativeLayout.setLayoutParams(params);
        // Only value 20 starts a connection, with an ad. The other result codes are not acted on
        // here.
        connectResultData.observe(this, result -> {
            if (result.intValue() == 20) {
                isConnecting = true;
                startConnect(true);
            }
        });
    }

    /**
     * VIP needs both the decoded-constant token and retryCount 1, which the account load sets
     * together for VIP accounts.
     */
    private static boolean isVipUser() {
        return ConfigManager.getInstance().getToken().equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))
                && AppConfig.retryCount == 1;
    }

    /**
     * Locks the add-time button for 10 s with 1 s ticks. The countdown object is created only
     * while the field is null, so a second reward during the lockout does not restart it.
     */
    private void startAddTimeCountdown() {
        addTimeDisabled = true;
        getVipLayout.setBackgroundResource(R.drawable.bg_add_time_unclickable);
        if (addTimeCountdown == null) {
            int[] countdown = {10};
            addTimeCountdown = new FreeTimeCountdown(this, 10000L, 1000L, countdown);
            addTimeCountdown.start();
        }
    }

    /**
     * Clears the running flag on VpnManager without destroying the tunnel, then resets text,
     * animation and icon.
     */
    final void resetConnectButton() {
        isConnecting = false;
        VpnManager.getInstance().setVpnRunning(false);
        setConnectStateText(getString(R.string.tap_to_connect));
        SpeedTestPanel.getInstance().hideView(connectAnimView);
        updateConnectIcon(false);
    }

    /**
     * Action 0 restores the icons and text colors. Every call clears the highlight on the rows
     * before highlighting the chosen one. Actions 1–10: premium, feedback, rate, FAQ, update, app
     * proxy, server test, protocol switch, privacy, protocol chooser.
     */
    private void handleMenuAction(int action) {
        try {
            if (action == 0) {
                ImageLoader.getInstance().loadIntoView(this, goPremiumIcon, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                ImageLoader.getInstance().loadIntoView(this, goProtocolIcon, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                ImageLoader.getInstance().loadIntoView(this, rateUsIcon, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                ImageLoader.getInstance().loadIntoView(this, helpIcon, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                ImageLoader.getInstance().loadIntoView(this, telnetIcon, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                ImageLoader.getInstance().loadIntoView(this, privacyIcon, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                ImageLoader.getInstance().loadIntoView(this, changeConnectIcon, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                tvGoPremium.setTextColor(-12759420);
                tvGoProtocol.setTextColor(-12759420);
                tvRateUs.setTextColor(-12759420);
                tvHelp.setTextColor(-12759420);
                tvTelnet.setTextColor(-12759420);
                tvPrivacy.setTextColor(-12759420);
                tvChangeConnect.setTextColor(-12759420);
            }
            layoutGoPremium.setBackground(null);
            layoutGoProtocol.setBackground(null);
            layoutRateUs.setBackground(null);
            layoutHelp.setBackground(null);
            layoutTelnet.setBackground(null);
            layoutPrivacy.setBackground(null);
            layoutChangeConnect.setBackground(null);
            if (action == 1) {
                layoutGoPremium.setBackgroundColor(-3484449);
                suppressResume = true;
                // With a sale enabled, the purchase screen opens. Otherwise payment starts
                // directly in mode 3.
                if (ConfigManager.getInstance().getConfig().isSaleEnabled()) {
                    Intent intent = new Intent(this, SupperActivity.class);
                    intent.putExtra(ByteStringDecoder.decode(new byte[]{}, new byte[]{}),
                            ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                    startActivity(intent);
                    return;
                }
                PaymentManager.getInstance().payWithMode(this, ByteStringDecoder.decode(new byte[]{}, new byte[]{}), false, 3);
                return;
            }
            if (action == 2) {
                layoutContactUs.setBackgroundColor(-3484449);
                suppressResume = true;
                startActivity(new Intent(this, FeedbackActivity.class));
                return;
            }
            if (action == 3) {
                layoutRateUs.setBackgroundColor(-3484449);
                SpeedTestPanel.getInstance().requestReview(this);
                return;
            }
            if (action == 4) {
                layoutHelp.setBackgroundColor(-3484449);
                suppressResume = true;
                startActivity(new Intent(this, FAQActivity.class));
                return;
            }
            if (action == 5) {
                layoutUpgradeApp.setBackgroundColor(-3484449);
                NavigationHelper.showUpdateDialog(this);
                return;
            }
            if (action == 6) {
                layoutAppProxy.setBackgroundColor(-3484449);
                suppressResume = true;
                return;
            }
            if (action == 7) {
                startServerTest();
                return;
            }
            if (action == 8) {
                // Switching protocol while connected goes through dialog 7: onShow tears down the
                // UI and stops the tunnel with reconnect armed. When idle, the protocol restarts
                // directly.
                if (VpnManager.getInstance().isVpnRunning()) {
                    new StatusDialog(this, 7, new AdEventListener() {
                        @Override
                        public void onShow() {
                            SpeedTestPanel.getInstance().setStateOff();
                            stopStatsTimer();
                            isConnecting = false;
                            updateConnectIcon(false);
                            setConnectStateText(getString(R.string.tap_to_connect));
                            SpeedTestPanel.getInstance().hideView(connectAnimView);
                            switchVpnProtocol(true);
                        }

                        @Override
                        public void onError() {
                        }

                        @Override
                        public void onDismiss() {
                            CallbackUtil.notifyDismiss(this);
                        }
                    }).show();
                    return;
                }
                switchVpnProtocol(false);
                return;
            }
            if (action == 9) {
                PrivacyPolicyActivity.start(this);
                return;
            }
            if (action == 10) {
                layoutGoProtocol.setBackgroundColor(-3484449);
                suppressResume = true;
                // The launcher is null only before registerCallbacks has run. The chooser gets
                // source 3, which the result handler reports.
                if (protocolLauncher != null) {
                    Intent intent = new Intent(this, VpnProtocolChoseActivity.class);
                    intent.putExtra(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 3);
                    protocolLauncher.launch(intent);
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes to the view directly, so callers must be on the main thread, unlike
     * setConnectStateText.
     */
    private void setConnectingText(String text) {
        try {
            connectStateText.setText(text + ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private void clearServerHosts() {
        lastServerHost = "";
        pendingServerHost = "";
        serverHost = "";
    }

    private void reportConnectMode() {
        // Reports 1 for manual and 3 for smart, 2 for the VIP token and 1 otherwise, and a ping
        // probe for type 2 or UDP for any other type.
        ConnectModeReport.report(!getString(R.string.smart_connect).equals(currentModeName)
                        && !ByteStringDecoder.decode(new byte[]{}, new byte[]{}).equals(currentModeName) ? 1 : 3,
                ByteStringDecoder.decode(new byte[]{}, new byte[]{}).equals(ConfigManager.getInstance().getToken()) ? 2 : 1,
                VpnManager.getInstance().currentType == 2 ? ConnectModeReport.Probe.PING : ConnectModeReport.Probe.UDP);
    }

    final void showSmartConnectDefault() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentModeName = getString(R.string.smart_connect);
                ConfigBean smartNode = new ConfigBean();
                smartNode.setUrl(getString(R.string.smart_connect));
                smartNode.setTitle(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                SpeedTestPanel.getInstance().updateView(smartNode);
            }
        });
    }

    private void bindClickListeners() {
        // The connect button does nothing until ready. A tap while connecting asks to cancel, a
        // tap while running asks to disconnect, and otherwise it may prompt for more time before
        // connecting with an ad.
        openClickView.setOnClickListener(v -> {
            Log.i(ByteStringDecoder.decode(new byte[]{}, new byte[]{}),
                    ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + ready);
            if (ready && SpeedTestPanel.getInstance().isClickAllowed()) {
                AdConfig2.getInstance().prompt(this, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                if (isConnecting) {
                    showCancelConnectDialog();
                    return;
                }
                if (VpnManager.getInstance().isVpnRunning()) {
                    isConnecting = false;
                    showDisconnectDialog();
                    return;
                }
                reportConnectMode();
                // Showing the add-time prompt records the time in prefs, which feeds
                // shouldPromptAddTime's once-a-week rule, and skips the connect.
                if (!addTimeDisabled && shouldPromptAddTime()) {
                    handler.post(new ConnectDialogRunnable(this));
                    PrefsHelper.putLong(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), System.currentTimeMillis());
                    return;
                }
                isConnecting = true;
                startConnect(true);
            }
        });
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerOpened(View view) {
                try {
                    DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                    // The drawer menu is inflated and bound the first time it opens, then the user
                    // info is refreshed on every open.
                    if (menuLayout == null) {
                        inflateMenu();
                        bindMenuViews();
                        bindMenuClickListeners();
                        handleMenuAction(0);
                    }
                    AdConfig2.getInstance().prompt(HomeActivity.this, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                    refreshUserInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDrawerClosed(View view) {
                AdConfig2.getInstance().prompt(HomeActivity.this, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }
        });
        getVipLayout.setOnClickListener(v -> {
            // Throttled to one tap per 500 ms and blocked during the add-time lockout. A ready
            // rewarded video is shown in reward mode. Otherwise, unless the free period has
            // expired, a non-cancelable loading dialog shows and message 7 follows after 3 s.
            if (ready && SpeedTestPanel.getInstance().throttle(500) && !addTimeDisabled) {
                EventReporter.getInstance().sendIntValuesToServer(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                com.tencent.logger.f.b_2 logFrom = com.tencent.logger.f.b_2.LogFromActivity;
                com.tencent.logger.f.a_2 logDepth = com.tencent.logger.f.a_2.LogDepthAll;
                DebugLog.logWarnWith(logFrom, logDepth, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                if (AdManager.getInstance().canShowVideo()) {
                    autoRetryEnabled = true;
                    DebugLog.logWarnWith(logFrom, logDepth, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                    userCancelled = false;
                    AdManager.getInstance().showVideo(this, adResultListener);
                    return;
                }
                if (!checkPeriodExpired()) {
                    if (progressDialog == null) {
                        progressDialog = new LoadingDialog(this, R.style.progressDialog);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setCancelable(false);
                    }
                    progressDialog.show();
                    handler.sendEmptyMessageDelayed(7, 3000L);
                }
            }
        });
        emailSuggestView.setOnClickListener(v -> {
            if (SpeedTestPanel.getInstance().throttle(200)) {
                try {
                    if (menuLayout == null) {
                        inflateMenu();
                        bindMenuViews();
                        bindMenuClickListeners();
                        handleMenuAction(0);
                    }
                    // The drawer opens in a post on the menu so it runs after the first-time
                    // inflation and layout.
                    if (drawerLayout != null) {
                        handleMenuAction(0);
                        menuLayout.post(() -> drawerLayout.openDrawer(Gravity.START, true));
                    }
                    EventReporter.getInstance().sendIntValuesToServer(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                } catch (Exception | Error error) {
                    DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + error);
                    error.printStackTrace();
                }
            }
        });
        giftImageView.setOnClickListener(v -> {
            if (SpeedTestPanel.getInstance().isClickAllowed()) {
                suppressResume = true;
                EventReporter.getInstance().sendIntValuesToServer(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                NavigationHelper.openJoinUsPage(this, 1);
            }
        });
        billingTestEntry.setOnClickListener(v -> {
            // If the debug preference was turned off after the entry became visible, a tap hides
            // it instead of opening the test screen.
            if (DebugLog.readDebugPreference()) {
                startActivity(new Intent(this, OneTimePurchaseTestActivity.class));
                return;
            }
            updateBillingTestVisibility();
        });
        vipClickView.setOnClickListener(v -> {
            if (SpeedTestPanel.getInstance().isClickAllowed()) {
                suppressResume = true;
                Intent intent = new Intent(this, SupperActivity.class);
                intent.putExtra(ByteStringDecoder.decode(new byte[]{}, new byte[]{}),
                        ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                startActivity(intent);
            }
        });
        vipSaleLayout.setOnClickListener(v -> {
            if (SpeedTestPanel.getInstance().isClickAllowed()) {
                suppressResume = true;
                Intent intent = new Intent(this, SupperActivity.class);
                intent.putExtra(ByteStringDecoder.decode(new byte[]{}, new byte[]{}),
                        ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                startActivity(intent);
            }
        });
        channelChoseLayout.setOnClickListener(v -> {
            if (ready && SpeedTestPanel.getInstance().isClickAllowed()) {
                suppressResume = true;
                EventReporter.getInstance().sendIntValuesToServer(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                SpeedTestPanel.getInstance().openServerList(0);
            }
        });
        feedBackView.setOnClickListener(v -> {
            if (SpeedTestPanel.getInstance().isClickAllowed()) {
                suppressResume = true;
                startActivity(new Intent(this, FeedBackUI.class));
            }
        });
        View protocolChose = protocolChoseLayout;
        if (protocolChose != null) {
            protocolChose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SpeedTestPanel.getInstance().isClickAllowed()) {
                        suppressResume = true;
                        if (protocolLauncher != null) {
                            Intent intent = new Intent(HomeActivity.this, VpnProtocolChoseActivity.class);
                            // The chooser gets source 1 when opened from the home screen.
                            intent.putExtra(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 1);
                            protocolLauncher.launch(intent);
                        }
                    }
                }
            });
        }
    }

    /**
     * Requires bindMenuViews to have run. The empty listener makes the drawer itself consume taps
     * so they do not reach the views beneath it.
     */
    private void bindMenuClickListeners() {
        menuLayout.setOnClickListener(v -> {
        });
        userSubTimeText.setOnClickListener(v -> {
            SpeedTestPanel.getInstance().closeDrawer(drawerLayout);
            if (ConfigManager.getInstance().getConfig().isSaleEnabled()) {
                Intent intent = new Intent(this, SupperActivity.class);
                intent.putExtra(ByteStringDecoder.decode(new byte[]{}, new byte[]{}),
                        ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                startActivity(intent);
                return;
            }
            PaymentManager.getInstance().payWithMode(this, ByteStringDecoder.decode(new byte[]{}, new byte[]{}), false, 3);
        });
        vipLimitText.setOnClickListener(v -> {
            SpeedTestPanel.getInstance().closeDrawer(drawerLayout);
            startActivity(new Intent(this, DeviceListActivity.class));
        });
        menuTopLayout.setOnClickListener(v -> {
            if (SpeedTestPanel.getInstance().isClickAllowed()) {
                SpeedTestPanel.getInstance().closeDrawer(drawerLayout);
                // A loaded account object means the header opens the user screen. Otherwise it
                // opens login.
                if (AppConfig.adManager != null) {
                    suppressResume = true;
                    startActivity(new Intent(this, UserActivity.class));
                    return;
                }
                suppressResume = true;
                startActivity(new Intent(this, LoginActivity.class));
            }
        });
        layoutGoPremium.setOnClickListener(v -> {
            SpeedTestPanel.getInstance().closeDrawer(drawerLayout);
            AdConfig2.getInstance().prompt(this, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            handleMenuAction(1);
        });
        layoutGoProtocol.setOnClickListener(v -> {
            SpeedTestPanel.getInstance().closeDrawer(drawerLayout);
            handleMenuAction(10);
        });
        layoutContactUs.setOnClickListener(v -> {
            if (SpeedTestPanel.getInstance().isClickAllowed()) {
                SpeedTestPanel.getInstance().closeDrawer(drawerLayout);
                AdConfig2.getInstance().prompt(this, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                handleMenuAction(2);
            }
        });
        layoutRateUs.setOnClickListener(v -> {
            if (SpeedTestPanel.getInstance().isClickAllowed()) {
                SpeedTestPanel.getInstance().closeDrawer(drawerLayout);
                AdConfig2.getInstance().prompt(this, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                handleMenuAction(3);
            }
        });
        layoutUpgradeApp.setOnClickListener(v -> {
            if (SpeedTestPanel.getInstance().isClickAllowed()) {
                SpeedTestPanel.getInstance().closeDrawer(drawerLayout);
                AdConfig2.getInstance().prompt(this, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                if (DialogGuard.getInstance().checkReady(this)) {
                    handleMenuAction(5);
                }
            }
        });
        layoutHelp.setOnClickListener(v -> {
            if (SpeedTestPanel.getInstance().isClickAllowed()) {
                SpeedTestPanel.getInstance().closeDrawer(drawerLayout);
                AdConfig2.getInstance().prompt(this, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                handleMenuAction(4);
            }
        });
        layoutAppProxy.setOnClickListener(v -> {
            if (SpeedTestPanel.getInstance().isClickAllowed()) {
                SpeedTestPanel.getInstance().closeDrawer(drawerLayout);
                AdConfig2.getInstance().prompt(this, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                handleMenuAction(6);
                SpeedTestPanel.getInstance().openAppProxy(this);
                ImageLoader.getInstance().loadIntoView(this, appProxyIcon, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        });
        layoutTelnet.setOnClickListener(v -> {
            if (SpeedTestPanel.getInstance().isClickAllowed()) {
                SpeedTestPanel.getInstance().closeDrawer(drawerLayout);
                handleMenuAction(7);
            }
        });
        layoutChangeConnect.setOnClickListener(v -> {
            if (SpeedTestPanel.getInstance().isClickAllowed()) {
                SpeedTestPanel.getInstance().closeDrawer(drawerLayout);
                handleMenuAction(8);
            }
        });
        layoutPrivacy.setOnClickListener(v -> {
            if (SpeedTestPanel.getInstance().isClickAllowed()) {
                SpeedTestPanel.getInstance().closeDrawer(drawerLayout);
                handleMenuAction(9);
            }
        });
    }

    // True when at most 30 minutes are left and the prompt was not shown within the last week
    private boolean shouldPromptAddTime() {
        // Remaining time is in seconds and 604800000 ms is 7 days. Example: 1200 s left and last
        // prompt 8 days ago gives true, while 3 days ago gives false. With more than 1800 s left
        // the answer is false whatever the last prompt time.
        if (isVipUser()) {
            return false;
        }
        long remaining = UserRecord.getInstance().getRemainingTime();
        if (remaining <= 0L) {
            return false;
        }
        long lastPrompt = PrefsHelper.getLong(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), -1L);
        if (remaining <= 1800L) {
            if (lastPrompt == -1L) {
                return true;
            }
            if (lastPrompt < System.currentTimeMillis() - 604800000) {
                return true;
            }
        }
        return false;
    }

    final void showNetworkBusyDialog() {
        // Shows dialog 26 on the UI thread. StatusDialogCallback handles the result.
        runOnUiThread(() -> new StatusDialog(this, 26, new StatusDialogCallback(this)).show());
    }

    final void showConnectFailed() {
        runOnUiThread(new VpnProtocolDialogRunnable(this));
    }

    /**
     * Dialog 7's onShow cancels the attempt: the flag clears and resetConnectState destroys the
     * tunnel and resets the UI.
     */
    private void showCancelConnectDialog() {
        new StatusDialog(this, 7, new AdEventListener() {
            @Override
            public void onShow() {
                isConnecting = false;
                SpeedTestPanel.getInstance().setStateOff();
                resetConnectState();
            }

            @Override
            public void onError() {
            }

            @Override
            public void onDismiss() {
                CallbackUtil.notifyDismiss(this);
            }
        }).show();
    }

    /**
     * Cancel, confirm and dismiss all clear isConnecting. Only confirm goes on to
     * onDisconnectConfirmed.
     */
    private void showDisconnectDialog() {
        Dialog dialog = new MessageDialogBuilder(this).setTitle(R.string.disconnect_vpn)
                .setMessage(R.string.sure_disconnect).setPositiveText(getString(R.string.disconnect_label)).setNegativeText(getString(R.string.cancel)).setCancelable(true)
                .setCallback(new ResultCallback() {
                    @Override
                    public void onCancel(BaseDialog baseDialog) {
                        isConnecting = false;
                    }

                    @Override
                    public void onConfirm(BaseDialog baseDialog) {
                        isConnecting = false;
                        onDisconnectConfirmed();
                    }
                }).create();
        dialog.setOnDismissListener(dialogInterface -> isConnecting = false);
        dialog.show();
    }

    /**
     * Debug-only panel. A null list is treated as empty, and a panel that failed to appear is
     * logged and skipped.
     */
    private void showSmartTrace(List serverList) {
        if (!DebugLog.readDebugPreference()) {
            return;
        }
        if (serverList == null) {
            serverList = Collections.EMPTY_LIST;
        }
        DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + serverList.size());
        try {
            FloatHelper.instance.layout(R.layout.account_logcat).layoutParams(buildFloatLayoutParams()).show(this);
            FloatingMagnetView floatingView = FloatWindowManager.getInstance().getView();
            if (floatingView == null) {
                DebugLog.logInfo(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                return;
            }
            bindSmartConnectPanel(floatingView, serverList);
        } catch (Exception e) {
            DebugLog.logInfo(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + SpeedyApplication.stackTraceToString(e));
        }
    }

    /**
     * Shakes the gift icon every 2.2 s by sending message 9, but only while resumed. Expected to
     * run once per task: java.util.Timer rejects a TimerTask that has already been scheduled.
     */
    final void startGiftShake() {
        if (giftShakeTimer == null) {
            giftShakeTimer = new Timer();
        }
        if (giftShakeTask == null) {
            handler.removeMessages(9);
            giftShakeTask = new TimerTask() {
                @Override
                public void run() {
                    if (resumed) {
                        Message message = Message.obtain();
                        message.what = 9;
                        handler.sendMessage(message);
                    }
                }
            };
        }
        giftShakeTimer.schedule(giftShakeTask, 0L, 2200L);
    }

    /**
     * Nothing happens before the drawer is inflated. With no account the id, email and info icon
     * are hidden and a 60 dp centered icon is shown. A paused service adds a red underlined limit
     * notice, otherwise that notice is made invisible.
     */
    private void refreshUserInfo() {
        try {
            if (menuLayout == null) {
                return;
            }
            if (AppConfig.adManager != null) {
                showAccountInfo(AppConfig.adManager);
            } else {
                AccountInfo account = AccountManager.getInstance().getAccount();
                if (account != null) {
                    showAccountInfo(account);
                } else {
                    userIdText.setVisibility(View.GONE);
                    userEmailText.setVisibility(View.GONE);
                    userInfoIcon.setVisibility(View.GONE);
                    menuIconView = findViewById(R.id.menu_icon);
                    RelativeLayout.LayoutParams menuIconParams = new RelativeLayout.LayoutParams(toScaledDp(60), toScaledDp(60));
                    menuIconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    menuIconView.setLayoutParams(menuIconParams);
                    ImageLoader.getInstance().loadIntoView(this, menuIconView, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
            if (AppConfig.paused) {
                vipLimitText.setVisibility(View.VISIBLE);
                vipLimitText.setTextSize(11.0F);
                vipLimitText.setTextColor(-65536);
                vipLimitText.setText(getString(R.string.service_is_limited));
                vipLimitText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                return;
            }
            vipLimitText.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showVipNodeDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new StatusDialog(HomeActivity.this, 17, new AdEventListener() {
                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onDismiss() {
                        CallbackUtil.notifyDismiss(this);
                    }
                }).show();
            }
        });
    }

    private boolean checkPeriodExpired() {
        boolean expired = UserRecord.getInstance().isPeriodExpired();
        if (expired) {
            DebugLog.logWarnWith(com.tencent.logger.f.b_2.LogFromActivity, com.tencent.logger.f.a_2.LogDepthAll,
                    ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            SpeedTestPanel.getInstance().openVideoConfirm(5);
        }
        return expired;
    }

    /**
     * Only when enabled in config, dialog 30's onShow opens the configured update URL with the
     * intent limited to one package.
     */
    private void showUpdateDialog() {
        if (ConfigManager.getInstance().getConfig().isUpdateEnabled()) {
            new StatusDialog(this, 30, new AdEventListener() {
                @Override
                public void onShow() {
                    Intent intent = new Intent(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                    intent.setData(Uri.parse(ConfigManager.getInstance().getConfig().getUpdateUrl()));
                    intent.setPackage(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                    instance.startActivity(intent);
                }

                @Override
                public void onError() {
                }

                @Override
                public void onDismiss() {
                    CallbackUtil.notifyDismiss(this);
                }
            }).show();
        }
    }

    /**
     * With an account the header uses a 40 dp left-aligned icon. A missing or empty email shows
     * the underlined unbound text. The protocol row names tun for VPN type 1 and ss otherwise. The
     * subscription line is filled in but hidden.
     */
    private void showAccountInfo(AccountInfo accountInfo) {
        userIdText.setVisibility(View.VISIBLE);
        userEmailText.setVisibility(View.VISIBLE);
        userInfoIcon.setVisibility(View.VISIBLE);
        menuIconView = findViewById(R.id.menu_icon);
        RelativeLayout.LayoutParams menuIconParams = new RelativeLayout.LayoutParams(toScaledDp(40), toScaledDp(40));
        menuIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        menuIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        menuIconView.setLayoutParams(menuIconParams);
        ImageLoader.getInstance().loadIntoView(this, menuIconView, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        userInfoIcon.setImageResource(R.drawable.app_proxy_more);
        userIdText.setText(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + accountInfo.getId());
        if (accountInfo.getEmail() != null && !"".equals(accountInfo.getEmail())) {
            userEmailText.setText(accountInfo.getEmail());
            userEmailText.setTextColor(-15621630);
        } else {
            userEmailText.setText(getString(R.string.unbound));
            userEmailText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            userEmailText.setTextColor(-16776961);
        }
        String protocolName = getString(VpnManager.getInstance().getVpnType() == 1 ? R.string.protocol_tun : R.string.protocol_ss);
        tvChangeConnect.setText(getString(R.string.switch_protocol) + ByteStringDecoder.decode(new byte[]{}, new byte[]{})
                + protocolName);
        userSubTimeText.setVisibility(View.GONE);
        userSubTimeText.setTextColor(-12759420);
        userSubTimeText.setText(getString(R.string.upgrade_to_vip));
        userSubTimeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    private void openDisconnectReport() {
        ConfigBean node = currentNode;
        // Falls back to the node saved at disconnect when smart mode has already cleared
        // currentNode.
        ConnectReportActivity.start(this, 2, node == null ? savedNode : node);
    }

    /**
     * ViewStub.inflate throws once the stub has been replaced by its layout, so a second call
     * falls back to finding the inflated layout by its id.
     */
    private void inflateMenu() {
        try {
            menuLayout = (LinearLayout) viewStub.inflate();
        } catch (Exception e) {
            if (menuLayout == null) {
                menuLayout = findViewById(R.id.inflatedStart);
            }
        }
    }

    /**
     * Returns false so the view still handles the touch itself. While pinned, the parent is told
     * not to intercept until UP or CANCEL, so scrolling a list does not drag the floating window.
     */
    private void setScrollTouchHandling(View scrollableView) {
        scrollableView.setOnTouchListener((v, event) -> {
            if (v.getParent() == null) {
                return false;
            }
            int actionMasked = event.getActionMasked();
            boolean disallow = traceSticky
                    && actionMasked != MotionEvent.ACTION_UP && actionMasked != MotionEvent.ACTION_CANCEL;
            v.getParent().requestDisallowInterceptTouchEvent(disallow);
            return false;
        });
    }

    /**
     * Message 3 goes out after 2500 ms when the connection type is 1, fewer than 50 servers are
     * known and a ping scan is running. Otherwise it goes out after 50 ms.
     */
    private void scheduleVpnStart() {
        ConnectStats.getInstance().mark(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        int delay = 1 == VpnManager.getInstance().currentType && ConfigManager.getInstance().getServerList().size() < 50
                && PingScanner.getInstance().isRunning() ? 2500 : 50;
        Message message = new Message();
        message.what = 3;
        handler.sendMessageDelayed(message, delay);
    }

    /**
     * The summary text toggles the panel the same way the toggle button does, and close resets
     * both flags. Both views are synced once at bind time.
     */
    private void bindFloatTraceControls(View floatView) {
        TextView pinButton = floatView.findViewById(R.id.smart_float_pin);
        TextView toggleButton = floatView.findViewById(R.id.smart_float_toggle);
        View traceContent = floatView.findViewById(R.id.smart_trace_content);
        pinButton.setOnClickListener(v -> {
            traceSticky = !traceSticky;
            updatePinState(pinButton);
        });
        View.OnClickListener toggleListener = v -> {
            traceExpanded = !traceExpanded;
            updateTraceSummary(traceContent, toggleButton);
        };
        toggleButton.setOnClickListener(toggleListener);
        floatView.findViewById(R.id.smart_trace_summary).setOnClickListener(toggleListener);
        floatView.findViewById(R.id.smart_float_close).setOnClickListener(v -> resetFloatState());
        updatePinState(pinButton);
        updateTraceSummary(traceContent, toggleButton);
    }

    /**
     * Opens the report for the current node and clears connectReady.
     */
    final void openConnectedReport() {
        DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + configChanged);
        ConnectReportActivity.start(this, 1, currentNode);
        connectReady = false;
    }

    /**
     * Posts the flag before stopping the tunnel so disconnect() can decide whether to reconnect.
     * stopRunning false restarts the tunnel with the current smart-mode setting instead.
     */
    private void switchVpnProtocol(boolean stopRunning) {
        reconnectAfterStop.postValue(stopRunning);
        resetFloatState();
        SpeedTestPanel.getInstance().appendLog("");
        if (!stopRunning) {
            VpnManager.getInstance().restart(this, smartMode);
        } else {
            VpnManager.getInstance().destroy();
        }
        VpnManager.getInstance().switchProtocol();
    }

    /**
     * A second call while a countdown runs does nothing. Otherwise ticks start at once and repeat
     * every second as message 13, and stopCountdownTimer ends them.
     */
    private void startCountdownTimer() {
        if (!countdownActive) {
            countdownTick = 0;
            if (countdownTimer == null) {
                countdownActive = true;
                countdownTimer = new Timer();
                countdownTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Message message = Message.obtain();
                        message.what = 13;
                        handler.sendMessage(message);
                    }
                }, 0L, 1000L);
            }
        }
    }

    public void beginStatsTimer() {
        startStatsTimer();
    }

    /**
     * Resets the tick count and cancels the shared static timer, so a later startStatsTimer
     * creates a fresh one.
     */
    public void stopStatsTimer() {
        try {
            statsTick = 0;
            Timer timer = statsTimer;
            if (timer != null) {
                timer.cancel();
                statsTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the remove-VIP screen once per activity instance, through the static instance.
     */
    public void openRemoveVip() {
        if (!removeVipRedirected) {
            removeVipRedirected = true;
            instance.startActivity(new Intent(instance, RemoveVipActivity.class));
        }
    }

    /**
     * Hides free-time text, the add-time button and the native ad slot for VIP users. view.post
     * runs each change on the main thread. showFreeTimeViews restores the first two.
     */
    public void hideVipViewsIfPremium() {
        if (isVipUser()) {
            userFreeTimeText.post(() -> userFreeTimeText.setVisibility(View.INVISIBLE));
            getVipLayout.post(() -> getVipLayout.setVisibility(View.GONE));
            homeNativeAdLayout.post(() -> homeNativeAdLayout.setVisibility(View.GONE));
        }
    }

    public void setNeedReferrerUpdate(boolean needReferrerUpdate) {
        this.needReferrerUpdate = needReferrerUpdate;
    }

    public void setReferrerInFlight(boolean referrerInFlight) {
        this.referrerInFlight = referrerInFlight;
    }

    public void setAutoRetryEnabled(boolean enabled) {
        autoRetryEnabled = enabled;
    }

    public void setLoginShown(boolean loginShown) {
        this.loginShown = loginShown;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + requestCode
                + ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + resultCode);
        // Request 2 results are forwarded to VpnManager. A result code of 0 (cancelled) also skips
        // the next node refresh and reports status 2. RESULT_OK stops the connect animation.
        if (requestCode == 2) {
            if (resultCode == 0) {
                nodeRefreshEnabled = false;
                int mode = smartMode ? 2 : 1;
                int vipFlag = ConfigManager.getInstance().getToken()
                        .equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{})) ? 2 : 1;
                HashMap<String, Object> params = new HashMap<>();
                params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), mode);
                params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), vipFlag);
                params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 2);
                params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), getConnectModeLabel());
                params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 2);
                VLogger.INSTANCE.i(logTag, ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + params);
                EventReporter.getInstance().sendToServer(logTag, params);
            }
            if (resultCode == RESULT_OK) {
                SpeedTestPanel.getInstance().cancelAnimation();
            }
            VpnManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
            return;
        }
        // Request 1 OK: unless connecting, a pending new host with VIP status or free time clears
        // skipConnectFlag. Otherwise dialogHelper gets 6. The flag is set back to true afterward.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (!isConnecting) {
                boolean sameHost = ByteStringDecoder.decode(new byte[]{}, new byte[]{}).equals(pendingServerHost)
                        && pendingServerHost.equals(lastServerHost);
                if ((!TextUtils.isEmpty(pendingServerHost) && !lastServerHost.equals(pendingServerHost) || sameHost)
                        && (isVipUser() || UserRecord.getInstance().getRemainingTime() > 0L)) {
                    skipConnectFlag = false;
                }
            }
            if (skipConnectFlag) {
                SpeedTestPanel.getInstance().dialogHelper.postValue(6);
            }
            skipConnectFlag = true;
            return;
        }
        if (requestCode == 4 && resultCode == RESULT_OK) {
            WebUtil.open(this, ByteStringDecoder.decode(new byte[]{}, new byte[]{}), "");
            return;
        }
        // Request 5, with any result code, records the daily free seconds with source 3.
        if (requestCode == 5) {
            DebugLog.logWarnWith(com.tencent.logger.f.b_2.LogFromActivity, com.tencent.logger.f.a_2.LogDepthAll,
                    ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            UserRecord.getInstance().recordUsage(
                    ConfigManager.getInstance().getConfigOrLoad(this).getDailyFreeSeconds(), 3, handler);
            return;
        }
        if (requestCode == 6 && resultCode == RESULT_OK) {
            // Request 6 adds the returned number of hours (1 if the extra is absent) and records
            // 3600 s with source 6.
            int delayTime = data.getIntExtra(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 1);
            UserRecord.getInstance().addHours(delayTime);
            DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + requestCode
                    + ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + resultCode
                    + ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + delayTime);
            UserRecord.getInstance().recordUsage(3600L, 6, handler);
            return;
        }
        // Request 3 resumes a connect only when one is pending.
        if (requestCode == 3 && resultCode == RESULT_OK && pendingReconnect) {
            resumePendingConnect();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Marks the recreation so onDestroy skips message 16.
        configChanged = true;
        DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + configChanged);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // instance is set before anything that reads it. registerCallbacks runs here, before
            // STARTED, as the result API requires.
            instance = this;
            setContentLayout(R.layout.activity_main, false);
            bindViews();
            updateBillingTestVisibility();
            setupConnectButton();
            SpeedTestPanel.getInstance().init(this);
            // A restored state re-initialises the ad SDK with the user id. A fresh start sends a
            // launch event instead.
            configChanged = savedInstanceState != null;
            if (savedInstanceState != null) {
                AdSdk.setUid(AccountManager.getInstance().getUserId());
                SpeedyApplication.instance.initAdSdk(null);
            } else {
                EventReporter.getInstance().sendIntValuesToServer(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            registerCallbacks();
            DebugLog.logWarnWith(com.tencent.logger.f.b_2.LogFromActivity, com.tencent.logger.f.a_2.LogDepthAll,
                    ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + configChanged + " " + handler);
            // Deferred by 10 ms: used time loads before initHome reads it, and listeners, payment,
            // VIP views, remove-VIP, guides, the signature check and the update dialog follow in
            // that order.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UserRecord.getInstance().loadUsedTimeFromStore();
                    initHome(savedInstanceState != null);
                    bindClickListeners();
                    PaymentManager.getInstance().setListener(purchaseListener);
                    hideVipViewsIfPremium();
                    if (AppConfig.connected) {
                        openRemoveVip();
                    }
                    SpeedTestPanel.getInstance().showChannelGuide(channelChoseLayout, openClickView);
                    checkDeviceConfig();
                    showUpdateDialog();
                }
            }, 10L);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            // Cancels the gift task and timer and stops the stats timer before releasing shared
            // helpers.
            TimerTask task = giftShakeTask;
            if (task != null) {
                task.cancel();
                giftShakeTask = null;
            }
            Timer timer = giftShakeTimer;
            if (timer != null) {
                timer.cancel();
                giftShakeTimer = null;
            }
            TimerTask task1 = giftShakeTask;
            if (task1 != null) {
                task1.cancel();
                giftShakeTask = null;
            }
            stopStatsTimer();
            SpeedTestPanel.getInstance().release();
            DebugLog.logWarnWith(com.tencent.logger.f.b_2.LogFromActivity, com.tencent.logger.f.a_2.LogDepthAll,
                    ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + configChanged);
            handler.removeMessages(16);
            // Message 16 follows after 1 s unless the destroy came from a configuration change.
            // The main-looper handler can still deliver it after this instance is gone.
            if (!configChanged) {
                handler.sendEmptyMessageDelayed(16, 1000L);
            }
            VpnManager.getInstance().onPrepare(this);
            resetFloatState();
            // Hosts are cleared and instance is set to null last, so no stale host triggers a
            // reconnect on the next screen.
            clearServerHosts();
            ServerListBiz.getInstance().release();
            instance = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back moves the task to the background instead of finishing, so the activity and
            // tunnel state stay alive.
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            updateBillingTestVisibility();
            DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            PaymentManager.getInstance().resumeBilling();
            VpnManager.getInstance().resume();
            resumed = true;
            // Message 8 follows 300 ms after resume. suppressResume is cleared outside the try so
            // an exception above still resets it.
            handler.sendEmptyMessageDelayed(8, 300L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        suppressResume = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        DebugLog.logWarnWith(com.tencent.logger.f.b_2.LogFromActivity, com.tencent.logger.f.a_2.LogDepthAll,
                ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + configChanged);
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // A busy panel from before posts dialog 1 after 50 ms and then clears busy.
            if (SpeedTestPanel.getInstance().isBusy()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SpeedTestPanel.getInstance().dialogHelper.postValue(1);
                    }
                }, 50L);
                SpeedTestPanel.getInstance().setBusy(false);
            }
            SpeedTestPanel.getInstance().setReady(false);
            SpeedyApplication.instance.setCrashed(false);
            // Syncs the server panel and may trigger a reconnect for a newly picked host before
            // the button becomes usable.
            refreshSelectedNode();
            connectReady = true;
            ConfigManager.getInstance().tryStart(this);
            VpnManager.getInstance().resume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        SpeedTestPanel.getInstance().showGuide(openClickView, getVipLayout);
        // Taps are accepted 700 ms after start, when the native slot is hidden and a banner is
        // requested into it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ready = true;
                homeNativeAdLayout.setVisibility(View.GONE);
                AdSdk.showBannerAd(HomeActivity.this, "10", homeNativeAdLayout);
            }
        }, 700L);
        // Both checks take the time in seconds, matching the stored timestamps and the refresh
        // interval.
        long curTime = System.currentTimeMillis() / 1000L;
        syncConfigIfDue(curTime);
        checkUserStatus(curTime);
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Blocks taps and ad-driven connects while stopped, and pauses VpnManager.
            ready = false;
            connectReady = false;
            DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            VpnManager.getInstance().pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the free-time text and add-time button visible again, undoing part of
     * hideVipViewsIfPremium.
     */
    public void showFreeTimeViews() {
        userFreeTimeText.post(() -> userFreeTimeText.setVisibility(View.VISIBLE));
        getVipLayout.post(() -> getVipLayout.setVisibility(View.VISIBLE));
    }
}
