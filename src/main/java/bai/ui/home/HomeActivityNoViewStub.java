/*
 * Runs the main VPN screen. It lays out the home view and a side menu scaled to the screen, wires
 * the click listeners, and turns a tap on the connect button into one of two connections: a manual
 * one to the server held by ServerManager, or an automatic walk through the servers that
 * ConnectManager returns. Timers and delayed steps post numbered messages to uiHandler on the main
 * looper: 1 tries the next server, 3 starts the tunnel, 4 is the one-second balance tick, 7 ends
 * the reward-ad wait, and 8, 9, 11 and 12 drive the gift icon. ConnectionState reports back
 * through vpnCallback, which updates the connecting and connected flags, starts the balance timer
 * for users below level 100, and saves session data on disconnect. onCreate has to run
 * layoutMainViews and layoutMenu before selectMenuItem, initVpn and setListeners, because those
 * three use the views the layout methods look up.
 */
package bai.ui.home;

import account.ui.DeviceListActivity;
import account.ui.LoginActivity;
import account.ui.RemoveVipActivity;
import account.ui.UserActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import bai.AppLog;
import bai.AppState;
import bai.SpeedyApplication;
import bai.ads.AdManager;
import bai.analytics.Analytics;
import bai.analytics.Analytics2;
import bai.billing.PurchaseManager;
import bai.callback.ActionCallback;
import bai.callback.PaymentCallback;
import app.dialog.LoadingDialog;
import bai.manager.ConnectManager;
import bai.manager.ConnectionReporter;
import bai.biz.UserRecord;
import bai.manager.GiftManager;
import bai.manager.PageTracker;
import bai.manager.PingReporter;
import bai.manager.ServerManager;
import bai.manager.ServiceTracker;
import bai.manager.UpgradeChecker;
import bai.manager.VpnController;
import bai.model.ServerInfo;
import bai.rating.RatingPrompt;
import bai.service.PingService;
import bai.ui.AppListActivity;
import bai.ui.BaseActivity;
import bai.ui.FAQActivity;
import bai.ui.FeedBackUI;
import bai.ui.FeedbackActivity;
import bai.ui.PushOfferActivityNew;
import bai.ui.ServerListActivity;
import bai.ui.SupperActivity;
import bai.ui.VideoConfirmActivity;
import bai.ui.dialog.ConfirmDialog;
import bai.util.DialogUtil;
import bai.util.DrawableLoader;
import bai.vpn.VpnCallback;

import com.bige0.shadowsocksr.SpddeyVpnApplication;
import com.speedy.vpn.R;

import app.res.ByteStringDecoder;
import tunnel.ConnectionState;
import user.account.FreeTimeSync;
import user.account.UserSession;
import user.model.UserInfo;

import java.nio.charset.StandardCharsets;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Many fields are public static so that dialogs, callbacks and other screens can reach this
 * activity's views and connection data without holding a reference to it.
 */
public class HomeActivityNoViewStub extends BaseActivity {
    /**
     * Assigned in initVpn. The payment callback, the gift messages and showRemoveVip use it, so
     * they depend on initVpn having run first.
     */
    public static HomeActivityNoViewStub instance;
    private RelativeLayout vipSaleLayout = null;
    private ServerInfo selectedServer = null;
    /**
     * Address that startVpn hands to ConnectionState. connectNextServer sets it for automatic
     * connects, and refreshConnectionState sets it when ServerManager reports a picked server. A
     * null or empty value makes startVpn give up and show the failure dialog.
     */
    public static String serverAddress = "";
    /**
     * Stamped just before message 3 is queued, then passed to startSessionTracking once the tunnel
     * reports it is up.
     */
    public static long connectStartTime = 0L;
    /**
     * Copied from serverAddress in onConnected and passed to ConnectionReporter on disconnect, so
     * the report names the server that actually connected even if serverAddress changes later.
     */
    private static String connectedAddress = "";
    /**
     * refreshConnectionState compares this with pendingAddress. When pendingAddress is non-empty
     * and different, it is copied here and any running tunnel is stopped.
     */
    public static String lastConnectedAddress = "";
    /**
     * Read by refreshConnectionState as the address to switch to. An empty value means there is no
     * pending switch.
     */
    public static String pendingAddress = "";
    /**
     * Decides the connect branch. Either the localized smart_connect string or the literal
     * "smart_connect" selects the automatic server walk. Any other label connects manually to
     * ServerManager's current server.
     */
    public static String selectedLabel = "";
    /**
     * True from a connect tap until onConnected, onConnectFailed or resetConnectState. While it is
     * true, another tap on the button opens the stop confirmation instead of starting a second
     * attempt.
     */
    private boolean connecting = false;
    /**
     * Set only by onConnected and cleared on failure or stop. Its value at disconnect tells
     * ConnectionReporter whether the session ever came up.
     */
    private boolean connected = false;
    /**
     * When false, the next refreshConnectionState does nothing except set it back to true, so
     * exactly one refresh is skipped. onConnectFailed and a RESULT_OK for request code 2 clear it.
     */
    private boolean serverCheckPending = true;
    public static ImageView connectAnimView = null;
    public static ImageView openClickButton = null;
    public static RelativeLayout connectRelative;
    private ImageView emailSuggestView = null;
    private ImageView feedbackView = null;
    private ImageView giftView = null;
    private ImageView vipClickView = null;
    private TextView freeTimeText = null;
    private TextView connectStateText = null;
    /**
     * Set just before another screen is launched. onConnectFailed consumes it once and skips its
     * failure handling, and onResume clears it whenever this screen returns.
     */
    public boolean navigatingAway = false;
    private DrawerLayout drawerLayout = null;
    private RelativeLayout premiumLayout = null;
    private ImageView premiumIcon = null;
    private TextView premiumText = null;
    private RelativeLayout contactLayout = null;
    private ImageView contactIcon = null;
    private TextView contactText = null;
    private RelativeLayout rateLayout = null;
    private ImageView rateIcon = null;
    private TextView rateText = null;
    private RelativeLayout helpLayout = null;
    private ImageView helpIcon = null;
    private TextView helpText = null;
    private RelativeLayout upgradeLayout = null;
    private ImageView upgradeIcon = null;
    private TextView upgradeText = null;
    private RelativeLayout appProxyLayout = null;
    private ImageView appProxyIcon = null;
    private TextView appProxyText = null;
    private RelativeLayout channelChoseLayout = null;
    private RelativeLayout menuTopLayout = null;
    /**
     * setConnectState cancels any countdown held here and drops the reference every time the state
     * text changes.
     */
    private CountDownTimer stateCountDown = null;
    private String stateText = "";
    /**
     * Passed to VpnController.beginConnect in startVpn. startConnect sets it to true for the
     * automatic walk and false for a manual server.
     */
    private boolean autoConnectMode = false;
    private ImageView menuIcon = null;
    private TextView userIdText = null;
    private TextView userEmailText = null;
    private TextView userSubTimeText = null;
    private ImageView userInfoIcon = null;
    /**
     * Posts message 4 once a second while a free-time session runs. Each stop path cancels it and
     * sets it to null, and the null check is how callers tell whether one is already running.
     */
    public static Timer balanceTimer;
    /**
     * Pulses the gift icon through message 9. A non-null value means the pulse is running, which
     * message 8 checks so it never starts a second timer.
     */
    private Timer freeTimeTimer;
    private TextView vipLimitText = null;
    /**
     * Position in ConnectManager's server list for the automatic walk. startConnect resets it to
     * 0, and connectNextServer moves it forward by one per attempt.
     */
    public static int serverIndex = 0;
    /**
     * Created on the first get-free-time tap that finds no ad ready, then reused. It is not
     * cancelable, so the screen stays blocked until message 7 dismisses it.
     */
    private LoadingDialog progressDialog;

    private RelativeLayout getVipLayout = null;

    /**
     * Bound to the main looper, so messages posted from Timer threads and other components are
     * handled on the UI thread and may touch views directly.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper() /*UI thread*/) {
        @Override
        public void handleMessage(Message msg) {
            // Message codes come from this class and from the components given the handler through
            // setHandler and startSessionTracking. Codes that no case matches are ignored.
            switch (msg.what) {
                // Stops the spinner and offers a choice. Confirm stops PingService and opens the
                // server list with request code 1. Cancel falls back to the smart-connect label.
                // Both paths then load ad slot 5.
                case 2:
                    VpnController.getInstance().stopConnectAnim(
                            connectAnimView);
                    new ConfirmDialog(HomeActivityNoViewStub.this,
                            5, new ActionCallback() {
                        @Override
                        public void onConfirm() {
                            HomeActivityNoViewStub.this.stopService(new Intent(
                                    HomeActivityNoViewStub.this,
                                    PingService.class));
                            startActivityForResult(new Intent(
                                            HomeActivityNoViewStub.this,
                                            ServerListActivity.class),
                                    1);
                            AdManager.getInstance().loadAd(
                                    HomeActivityNoViewStub.this,
                                    5);
                        }

                        @Override
                        public void onCancel() {
                            chooseSmartConnect();
                            AdManager.getInstance().loadAd(
                                    HomeActivityNoViewStub.this,
                                    5);
                        }
                    }).show();
                    break;
                // One step of the automatic walk. Each delivery tries the server at the current
                // serverIndex.
                case 1:
                    connectNextServer();
                    break;
                // Both the manual path (queued after 1000 ms) and connectNextServer (queued at
                // once) end here to configure and start the tunnel.
                case 3:
                    startVpn();
                    break;
                // Balance tick: UserRecord.tick advances the free-time counter once per delivery,
                // then the label is refreshed from the new remaining value.
                case 4:
                    // timer
                    UserRecord.getInstance().tick();
                    final String text = UserRecord
                            .getInstance().getFreeTimeText(
                                    HomeActivityNoViewStub.this);
                    // The handler already runs on the main thread, so this Runnable runs straight
                    // away. The text is computed beforehand so the label shows the value after
                    // this tick.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            freeTimeText.setText(text);
                        }
                    });

                    // Once the remaining time reaches zero or less, the connection and balance
                    // timer stop with no ad and the label is blanked. For example, a remaining
                    // value of 1 ticks down to 0 and triggers this.
                    if (UserRecord.getInstance().getRemaining() <= 0L) {
                        stopConnection(false);
                        freeTimeText.setText("");
                    }
                    break;
                // Refreshes the free-time label without ticking.
                case 5:
                    freeTimeText.setText(UserRecord
                            .getInstance().getFreeTimeText(
                                    HomeActivityNoViewStub.this));
                    break;
                // Fires 3000 ms after the get-free-time tap queued it. If an ad became ready
                // during the wait it is shown. Otherwise time is granted directly, as below.
                case 7:
                    progressDialog.dismiss();
                    boolean ready = AdManager.getInstance()
                            .isAdReady(HomeActivityNoViewStub.this);
                    if (ready) {
                        AdManager.getInstance().showAd(HomeActivityNoViewStub.this,
                                null);
                    } else {
                        // Users below the configured free-time limit get tip 4 and the configured
                        // reward passed to addTime. For example, a limit of 3600, a remaining
                        // value of 1200 and a reward of 1800 pass this test and add 1800. Users at
                        // or above the limit only get tip 3.
                        if (UserRecord.getInstance()
                                .getRemaining() < PingReporter
                                .getInstance()
                                .getConfig(HomeActivityNoViewStub.this)
                                .getFreeTimeLimit()) {
                            VpnController.getInstance().showTipDialog(
                                    4);
                            long freeTime = PingReporter.getInstance()
                                    .getConfig(HomeActivityNoViewStub.this)
                                    .getRewardTime();
                            UserRecord.getInstance()
                                    .addTime(freeTime);
                            freeTimeText
                                    .setText(UserRecord
                                            .getInstance()
                                            .getFreeTimeText(
                                                    HomeActivityNoViewStub.this));
                        } else {
                            VpnController.getInstance().showTipDialog(
                                    3);
                        }
                    }
                    break;
                // Queued 300 ms after the main layout is built, and possibly by other components.
                // It shows or hides the gift icon from GiftManager's answer.
                case 8:
                    boolean enable = GiftManager
                            .getInstance().isGiftAvailable(
                                    HomeActivityNoViewStub.instance);
                    if (enable) {
                        giftView.setVisibility(View.VISIBLE);
                        // Start the pulse only if no pulse timer exists, because repeated message
                        // 8 deliveries must not stack timers.
                        if (freeTimeTimer == null) {
                            startGiftTimer();
                        }
                    } else {
                        if (freeTimeTimer != null) {
                            freeTimeTimer.cancel();
                            freeTimeTimer = null;
                        }
                        giftView.setVisibility(View.GONE);
                    }
                    break;
                // One pulse of the gift icon, scaling from 1.0 to 1.3. startGiftTimer repeats it
                // every 2200 ms.
                case 9:
                    VpnController.getInstance().playScaleAnim(
                            giftView, 1.0F,
                            1.3F, 10F, 1000L);
                    break;
                // msg.obj must be a String. Any other type makes the cast throw inside the
                // handler.
                case 10:
                    VpnController.getInstance().showNotice(
                            (String) msg.obj, false);
                    break;
                // Hands the gift event to VpnController, passing the static instance.
                case 11:
                    VpnController.getInstance().onGiftMessage(
                            HomeActivityNoViewStub.instance);
                    break;
                // Gift claimed: the pulse stops, the icon hides, and the controller is told. This
                // mirrors the hide branch of message 8.
                case 12:
                    if (freeTimeTimer != null) {
                        freeTimeTimer.cancel();
                        freeTimeTimer = null;
                    }
                    giftView.setVisibility(View.GONE);
                    VpnController.getInstance().onGiftReceived();
                    break;
            }
        }
    };

    /**
     * Opens RemoveVipActivity at most once for each activity instance, guarded by removeVipShown.
     * onCreate calls it after initVpn has set instance.
     */
    public void showRemoveVip() {
        if (!removeVipShown) {
            removeVipShown = true;
            instance.startActivity(new Intent(
                    instance, RemoveVipActivity.class));
        }
    }


    /**
     * Per-instance guard for showRemoveVip. It starts false and is never reset.
     */
    private boolean removeVipShown;
    /**
     * Registered with PurchaseManager in onCreate. onSuccess branches on the SKU. One encoded
     * product id only refreshes the free-time label and syncs the remaining time to the account.
     * Every other SKU is handled as a VIP purchase.
     */
    private PaymentCallback paymentCallback = new PaymentCallback() {
        @Override
        public void onSuccess(String sku, String number, String signature) {
            try {
                // A null sku throws here. The catch below then dismisses the progress dialog and
                // logs the exception.
                if (sku.equals(
                        ByteStringDecoder.decode(new byte[]{0x9, 0x10, 0x51, 0x42, 0x59}, new byte[]{}))) {
                    instance.runOnUiThread(() -> {
                        freeTimeText.setText(UserRecord.getInstance().getFreeTimeText(HomeActivityNoViewStub.instance));
                    });
                    FreeTimeSync.getInstance().syncFreeTime(instance, UserRecord.getInstance().getRemaining());
                } else {
                    // VIP purchase: clear the purchasing flag so a new purchase can start, hide
                    // the free-time controls, and dismiss the progress dialog before showing the
                    // success message.
                    PurchaseManager.getInstance().purchasing = false;
                    getVipLayout.setVisibility(View.GONE);
                    freeTimeText.setVisibility(View.GONE);
                    VpnController.getInstance().dismissProgress();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.showMessage(
                                    HomeActivityNoViewStub.this,
                                    getString(R.string.payment_successful));
                            // Closes any open paywall screens through their static instance
                            // fields. Each one is null-checked because any of them may not be
                            // open.
                            if (PushOfferActivityNew.instance != null) {
                                PushOfferActivityNew.instance.finish();
                            }
                            if (SupperActivity.instance != null) {
                                SupperActivity.instance.finish();
                            }
                            if (VideoConfirmActivity.instance != null) {
                                VideoConfirmActivity.instance.finish();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                // close progress dialog
                VpnController.getInstance().dismissProgress();
                // Any exception is reported under the onCaughtCrash tag with its message and full
                // stack trace. An Error, caught below, only dismisses the dialog and prints its
                // trace.
                Analytics.getInstance().logError(
                        HomeActivityNoViewStub.this, "onCaughtCrash",
                        e.getMessage() + "\n" + SpeedyApplication.stackTraceOf(e));
                e.printStackTrace();
            } catch (Error e) {
                // close progress dialog
                VpnController.getInstance().dismissProgress();
                e.printStackTrace();
            }
        }

        // Clears the purchasing flag so the user can try again, reports the failure, and shows a
        // short toast on the UI thread. The code argument is not used.
        @Override
        public void onFailure(int code) {
            PurchaseManager.getInstance().purchasing = false;
            Analytics2.report("pay_failed");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(
                            HomeActivityNoViewStub.this,
                            getString(R.string.payment_failed),
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    };
    /**
     * Registered through ConnectionState.register in initVpn and unregistered in onDestroy. It
     * turns tunnel events into flag, label, icon and timer changes on this screen.
     */
    private VpnCallback vpnCallback = new VpnCallback() {
        @Override
        public void onConnectFailed() {
            try {
                // A failure that arrives while another screen is being opened is swallowed once,
                // and the flag is reset. A failure with no attempt in progress is ignored.
                if (navigatingAway) {
                    navigatingAway = false;
                } else if (connecting) {
                    connecting = false;
                    connected = false;
                    serverCheckPending = false;
                    setConnectState(getString(R.string.tap_to_connect));
                    VpnController.getInstance().stopConnectAnim(
                            connectAnimView);// 控件停止转动

                    Analytics.getInstance().logEvent(
                            HomeActivityNoViewStub.this,
                            ByteStringDecoder.decode(new byte[]{}, new byte[]{}));

                    // After a failed smart connect, selectedServer is dropped so the next refresh
                    // shows the generic smart-connect entry instead of the server that failed.
                    if (getString(R.string.smart_connect).equals(
                            selectedLabel))
                        selectedServer = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Analytics.getInstance().logError(
                        HomeActivityNoViewStub.this, "onCaughtCrash",
                        e.getMessage() + "\n" + SpeedyApplication.stackTraceOf(e));
            } catch (Error e) {
                e.printStackTrace();
            }
        }

        // Resets the session counter, stores the connected address, updates the label, spinner and
        // icon, shows the server, and hands the handler to session tracking. For users below level
        // 100 it then restarts the balance timer.
        @Override
        public void onConnected() {
            try {
                // Start each session at zero. disconnect later saves this counter through
                // UserRecord.saveSession.
                UserRecord.sessionTime = 0L;
                connectedAddress = serverAddress;
                lastConnectedAddress = serverAddress;
                // Clearing the selection flags means later refreshes fall through to the
                // selectedServer branch and do not reapply a pick that has already been used.
                if (ServerManager.getInstance().smartSelected) {
                    ServerManager.getInstance().smartSelected = false;
                }
                if (ServerManager.getInstance().serverSelected) {
                    ServerManager.getInstance().serverSelected = false;
                }
                connecting = false;
                connected = true;
                setConnectState(getString(R.string.connected));
                VpnController.getInstance().stopConnectAnim(
                        connectAnimView);
                setConnectedIcon(true);
                VpnController.getInstance().showServer(selectedServer);
                VpnController.getInstance().startSessionTracking(
                        uiHandler, connectStartTime, connectedAddress);

                // Level 100 users return here, so no balance timer runs and their free time is
                // never ticked down.
                if (PingReporter.getInstance().getUserLevel() == 100) {
                    return;
                }

                // Cancel any existing timer first. Otherwise two timers would each post message 4
                // and the counter would tick twice per second.
                try {
                    if (balanceTimer != null) {
                        balanceTimer.cancel();
                        balanceTimer = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                resumeBalanceTimer();
            } catch (Exception e) {
                e.printStackTrace();
                Analytics
                        .getInstance()
                        .logError(HomeActivityNoViewStub.this,
                                "onCaughtCrash",
                                e.getMessage() + "\n" + SpeedyApplication.stackTraceOf(e));
            } catch (Error e) {
                e.printStackTrace();
            }
        }

        // Stops the balance timer, saves the session time, resets the label, and reports the
        // disconnect together with whether the session came up. It does not clear the connecting
        // or connected flags.
        @Override
        public void disconnect() {
            try {
                if (balanceTimer != null) {
                    balanceTimer.cancel();
                    balanceTimer = null;
                }
                AppLog.debug(
                        ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                // Saves UserRecord.sessionTime, which onConnected zeroed at the start of this
                // session.
                UserRecord.getInstance().saveSession(SpddeyVpnApplication.l,
                        UserRecord.sessionTime);
                setConnectState(getString(R.string.tap_to_connect));

                // Passes the connected flag so the report can tell a session that came up from an
                // attempt that did not.
                ConnectionReporter.getInstance()
                        .onDisconnected(HomeActivityNoViewStub.this,
                                connectedAddress, connected);

                // The rating prompt appears only on the first disconnect while
                // AppState.ratingShown is false. The flag is set before showing, so a failure in
                // show does not cause a retry.
                if (!AppState.ratingShown) {
                    AppState.ratingShown = true;
                    RatingPrompt rater = new RatingPrompt();
                    rater.show(HomeActivityNoViewStub.this);// 评分
                }
            } catch (Exception e) {
                e.printStackTrace();
                Analytics
                        .getInstance()
                        .logError(HomeActivityNoViewStub.this,
                                "onCaughtCrash",
                                e.getMessage() + "\n" + SpeedyApplication.stackTraceOf(e));
            } catch (Error e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Must run after layoutMainViews, because it writes into freeTimeText. It registers
     * vpnCallback before VpnController.prepare, so events raised during preparation already reach
     * this screen.
     */
    private void initVpn() {
        instance = this;
        // UserRecord has to be initialised before getFreeTimeText can produce a value for the
        // label.
        UserRecord.getInstance().init(instance);
        freeTimeText.setText(UserRecord.getInstance()
                .getFreeTimeText(instance));
        getSharedPreferences("full_ad_close", MODE_PRIVATE);

        // The controller gets the handler so it can post the numbered messages handled above.
        VpnController.getInstance().init();
        VpnController.getInstance()
                .setHandler(uiHandler);

        // The static instance is used as the registration key. onDestroy unregisters the same
        // object.
        ConnectionState.register(instance,
                vpnCallback);
        VpnController.getInstance().prepare();
    }

    /**
     * Sizes every drawer view against a 375 by 667 reference screen. Multiplying before dividing
     * keeps integer precision: a 1080-pixel width gives a drawer of 1080 × 221 / 375 = 636, and a
     * 1920-pixel height gives 17-sized icons of 1920 × 17 / 667 = 48.
     */
    private void layoutMenu() {
        LinearLayout menuLayout = findViewById(
                R.id.menu_layout);
        menuLayout.setClickable(true);// 遮住不可点击
        menuLayout.setGravity(Gravity.LEFT);
        // The drawer width equals the width given to each menu row below, so the rows fill it
        // exactly.
        DrawerLayout.LayoutParams layoutParams2 = new DrawerLayout.LayoutParams(
                vpnMainWidth * 221 / 375,
                DrawerLayout.LayoutParams.MATCH_PARENT);
        layoutParams2.gravity = Gravity.LEFT;
        menuLayout.setLayoutParams(layoutParams2);

        vipLimitText = findViewById(
                R.id.vip_limit);
        vipLimitText.setGravity(Gravity.CENTER_HORIZONTAL);
        // The limit warning sits below the top inset plus 5 scaled units, centred, with both sizes
        // taken from wrapSize.
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                wrapSize, wrapSize);
        ((LinearLayout.LayoutParams) params).setMargins(0,
                topInset() + scaleHeight(5), 0, 0);
        ((LinearLayout.LayoutParams) params).gravity = Gravity.CENTER_HORIZONTAL;
        applyLayoutParams(vipLimitText, params);
        // 菜单top
        menuTopLayout = findViewById(R.id.menu_top);
        menuTopLayout.setGravity(Gravity.CENTER_VERTICAL);
        menuTopLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(
                vpnMainWidth * 221 / 375, vpnMainHeight * 60 / 667);
        layoutParams4.gravity = Gravity.CENTER_VERTICAL;
        layoutParams4.gravity = Gravity.CENTER_HORIZONTAL;
        menuTopLayout.setLayoutParams(layoutParams4);
        // The user block is placed right of the menu icon, and the info arrow right of the user
        // block. Moving or renaming menu_icon or user_layout breaks this RIGHT_OF chain.
        LinearLayout userLayout = (LinearLayout) findView(R.id.user_layout);
        ViewGroup.LayoutParams layoutParams671 = new RelativeLayout.LayoutParams(
                layoutSize, layoutSize);
        ((RelativeLayout.LayoutParams) layoutParams671).setMargins(scaleWidth(10), 0, 0,
                0);
        ((RelativeLayout.LayoutParams) layoutParams671).addRule(
                RelativeLayout.RIGHT_OF, R.id.menu_icon);
        ((RelativeLayout.LayoutParams) layoutParams671).addRule(
                RelativeLayout.CENTER_VERTICAL);
        applyLayoutParams(userLayout, layoutParams671);

        userIdText = findViewById(R.id.user_id);
        userIdText.setTextColor(0xff244d69);
        userIdText.getPaint().setFakeBoldText(true);
        LinearLayout.LayoutParams layoutParams672 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);// 菜单
        layoutParams672.gravity = Gravity.CENTER_VERTICAL;
        layoutParams672.setMargins(scaleWidth(5), 0, 0, 0);
        userIdText.setLayoutParams(layoutParams672);

        userEmailText = findViewById(R.id.user_email);
        userEmailText.setSingleLine();
        userEmailText.setTextColor(0xff244d69);
        userEmailText.getPaint().setFakeBoldText(true);
        LinearLayout.LayoutParams layoutParams673 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);// 菜单
        layoutParams673.setMargins(scaleWidth(5), 0, scaleWidth(10), 0);
        userEmailText.setLayoutParams(layoutParams673);
        userEmailText.setTextSize(12);

        userInfoIcon = (ImageView) findView(
                R.id.user_info);
        // The info arrow is 10 by 19 scaled units, vertically centred on the header row.
        RelativeLayout.LayoutParams layoutParams674 = new RelativeLayout.LayoutParams(
                scaleWidth(10), scaleHeight(19));
        layoutParams674.setMargins(scaleWidth(10), 0, 0, 0);
        layoutParams674.addRule(RelativeLayout.RIGHT_OF, R.id.user_layout);
        layoutParams674.addRule(RelativeLayout.CENTER_VERTICAL);
        applyLayoutParams(userInfoIcon, layoutParams674);

        ImageView topLine = (ImageView) findView(R.id.top_line);
        LinearLayout.LayoutParams layoutParams675 = new LinearLayout.LayoutParams(
                lineWidth, scaleHeight(1));
        layoutParams675.setMargins(scaleWidth(11), scaleHeight(10), scaleWidth(11), 0);
        applyLayoutParams(topLine, layoutParams675);
        topLine.setImageDrawable(DrawableLoader.getInstance()
                .load(HomeActivityNoViewStub.this, "assets/res/account_drawable/top_line.png"));

        userSubTimeText = (TextView) findView(
                R.id.user_sub_time);
        userSubTimeText.setGravity(Gravity.CENTER_HORIZONTAL);
        ViewGroup.LayoutParams params2 = new LinearLayout.LayoutParams(
                wrapSize, wrapSize);
        ((LinearLayout.LayoutParams) params2).setMargins(0,
                scaleHeight(15), 0, scaleHeight(15));
        ((LinearLayout.LayoutParams) params2).gravity =
                Gravity.CENTER_HORIZONTAL;
        applyLayoutParams(userSubTimeText, params2);
        userSubTimeText.setTextSize(14);

        // Each menu row follows one pattern: drawer-width row 46 scaled units high, a square icon
        // 26/375 of the width from the left, and a label 11/375 of the width to the right of the
        // icon.
        premiumLayout = findViewById(R.id.layout_go_premium);// 菜单1
        premiumLayout.setClickable(true);
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(
                vpnMainWidth * 221 / 375, scaleHeight(46));
        premiumLayout.setLayoutParams(layoutParams5);
        premiumIcon = findViewById(R.id.go_premium);
        // The icon side uses the height ratio for both dimensions, so the icon stays square
        // whatever the aspect ratio.
        RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(
                vpnMainHeight * 17 / 667, vpnMainHeight * 17 / 667);
        layoutParams6.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams6.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams6
                .setMargins(vpnMainWidth * 26 / 375, 0, 0, 0);
        premiumIcon.setLayoutParams(layoutParams6);
        premiumText = findViewById(R.id.tv_go_premium);
        RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams7.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams7.addRule(RelativeLayout.RIGHT_OF, R.id.go_premium);
        layoutParams7
                .setMargins(vpnMainWidth * 11 / 375, 0, 0, 0);
        premiumText.setLayoutParams(layoutParams7);
        premiumText.setTextSize(14);

        contactLayout = findViewById(R.id.layout_contact_us);// 菜单2
        contactLayout.setClickable(true);// 遮住不可点击
        LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(
                vpnMainWidth * 221 / 375, scaleHeight(46));
        contactLayout.setLayoutParams(layoutParams8);
        contactIcon = findViewById(R.id.contact_us);
        RelativeLayout.LayoutParams layoutParams9 = new RelativeLayout.LayoutParams(
                vpnMainHeight * 17 / 667, vpnMainHeight * 13 / 667);
        layoutParams9.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams9.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams9
                .setMargins(vpnMainWidth * 26 / 375, 0, 0, 0);
        contactIcon.setLayoutParams(layoutParams9);
        contactText = findViewById(R.id.tv_contact_us);
        RelativeLayout.LayoutParams layoutParams10 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams10.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams10.addRule(RelativeLayout.RIGHT_OF, R.id.contact_us);
        layoutParams10
                .setMargins(vpnMainWidth * 11 / 375, 0, 0, 0);
        contactText.setLayoutParams(layoutParams10);
        contactText.setTextSize(14);

        rateLayout = findViewById(R.id.layout_rate_us);// 菜单3
        rateLayout.setClickable(true);// 遮住不可点击
        LinearLayout.LayoutParams layoutParams11 = new LinearLayout.LayoutParams(
                vpnMainWidth * 221 / 375, scaleHeight(46));
        rateLayout.setLayoutParams(layoutParams11);
        rateIcon = findViewById(R.id.rate_us);
        RelativeLayout.LayoutParams layoutParams12 = new RelativeLayout.LayoutParams(
                vpnMainHeight * 17 / 667, vpnMainHeight * 17 / 667);
        layoutParams12.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams12.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams12
                .setMargins(vpnMainWidth * 26 / 375, 0, 0, 0);
        rateIcon.setLayoutParams(layoutParams12);
        rateText = findViewById(R.id.tv_rate_us);
        RelativeLayout.LayoutParams layoutParams13 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams13.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams13.addRule(RelativeLayout.RIGHT_OF, R.id.rate_us);
        layoutParams13
                .setMargins(vpnMainWidth * 11 / 375, 0, 0, 0);
        rateText.setLayoutParams(layoutParams13);
        rateText.setTextSize(14);

        helpLayout = findViewById(R.id.layout_help);// 菜单4
        helpLayout.setClickable(true);// 遮住不可点击
        LinearLayout.LayoutParams layoutParams14 = new LinearLayout.LayoutParams(
                vpnMainWidth * 221 / 375, scaleHeight(46));
        helpLayout.setLayoutParams(layoutParams14);
        helpIcon = findViewById(R.id.help);
        RelativeLayout.LayoutParams layoutParams15 = new RelativeLayout.LayoutParams(
                vpnMainHeight * 17 / 667, vpnMainHeight * 17 / 667);
        layoutParams15
                .setMargins(vpnMainWidth * 26 / 375, 0, 0, 0);
        layoutParams15.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams15.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        helpIcon.setLayoutParams(layoutParams15);
        helpText = findViewById(R.id.tv_help);
        RelativeLayout.LayoutParams layoutParams16 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams16.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams16.addRule(RelativeLayout.RIGHT_OF, R.id.help);
        layoutParams16
                .setMargins(vpnMainWidth * 11 / 375, 0, 0, 0);
        helpText.setLayoutParams(layoutParams16);
        helpText.setTextSize(14);

        upgradeLayout = findViewById(R.id.layout_upgrade_app);// 菜单5
        upgradeLayout.setClickable(true);// 遮住不可点击
        LinearLayout.LayoutParams layoutParams17 = new LinearLayout.LayoutParams(
                vpnMainWidth * 221 / 375, scaleHeight(46));
        upgradeLayout.setLayoutParams(layoutParams17);

        upgradeIcon = findViewById(R.id.upgrade_app);
        RelativeLayout.LayoutParams layoutParams18 = new RelativeLayout.LayoutParams(
                vpnMainHeight * 17 / 667, vpnMainHeight * 17 / 667);
        layoutParams18
                .setMargins(vpnMainWidth * 26 / 375, 0, 0, 0);
        layoutParams18.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams18.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        upgradeIcon.setLayoutParams(layoutParams18);
        upgradeText = findViewById(R.id.tv_upgrade_app);
        RelativeLayout.LayoutParams layoutParams19 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams19.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams19.addRule(RelativeLayout.RIGHT_OF, R.id.upgrade_app);
        layoutParams19
                .setMargins(vpnMainWidth * 11 / 375, 0, 0, 0);
        upgradeText.setLayoutParams(layoutParams19);
        upgradeText.setTextSize(15);

        // The app proxy row starts hidden, but setListeners still wires it and selectMenuItem
        // still resets it.
        appProxyLayout = findViewById(R.id.layout_app_proxy);// 菜单6
        appProxyLayout.setVisibility(View.GONE);
        appProxyLayout.setClickable(true);// 遮住不可点击
        LinearLayout.LayoutParams layoutParams20 = new LinearLayout.LayoutParams(
                vpnMainWidth * 221 / 375, scaleHeight(46));
        appProxyLayout.setLayoutParams(layoutParams20);

        appProxyIcon = findViewById(R.id.app_proxy);
        RelativeLayout.LayoutParams layoutParams21 = new RelativeLayout.LayoutParams(
                vpnMainHeight * 17 / 667, vpnMainHeight * 17 / 667);
        layoutParams21
                .setMargins(vpnMainWidth * 26 / 375, 0, 0, 0);
        layoutParams21.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams21.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        appProxyIcon.setLayoutParams(layoutParams21);
        appProxyText = findViewById(R.id.tv_app_proxy);
        RelativeLayout.LayoutParams layoutParams22 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams22.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams22.addRule(RelativeLayout.RIGHT_OF, R.id.app_proxy);
        layoutParams22
                .setMargins(vpnMainWidth * 11 / 375, 0, 0, 0);
        appProxyText.setLayoutParams(layoutParams22);
        appProxyText.setTextSize(14);
    }

    /**
     * Finds and sizes the home views that the other methods rely on, including openClickButton,
     * connectAnimView, freeTimeText and getVipLayout. Any method that reads them must run after
     * this one.
     */
    private void layoutMainViews() {
        openClickButton = findViewById(R.id.open_click);
        openClickButton.setBackground(DrawableLoader.getInstance()
                .load(HomeActivityNoViewStub.this, "assets/res/home_drawable/connect.png"));
        connectAnimView = findViewById(R.id.connect_anim);
        connectAnimView.setBackground(DrawableLoader.getInstance()
                .load(HomeActivityNoViewStub.this, "assets/res/home_drawable/connecting.png"));
        drawerLayout = findViewById(R.id.drawer_layout);
        freeTimeText = (TextView) findView(R.id.user_free_time);
        connectRelative = findViewById(R.id.connect_relative);
        // The connect circle is a square of 160/375 of the width. On a 1080-pixel width that is
        // 1080 × 160 / 375 = 460 pixels.
        LinearLayout.LayoutParams layoutConnectRelativeParams = new LinearLayout.LayoutParams(
                vpnMainWidth * 160 / 375, vpnMainWidth * 160 / 375);
        layoutConnectRelativeParams.setMargins(0,
                vpnMainHeight * 30 / 667, 0, 0);
        layoutConnectRelativeParams.gravity = Gravity.CENTER_HORIZONTAL;
        connectRelative.setLayoutParams(layoutConnectRelativeParams);
        emailSuggestView = findViewById(R.id.email_suggest);
        RelativeLayout.LayoutParams layoutSuggestionParams = new RelativeLayout.LayoutParams(
                vpnMainWidth * 26 / 375, vpnMainWidth * 26 / 375);
        layoutSuggestionParams.setMargins(
                vpnMainWidth * 30 / 375, 0, 0, 0);
        layoutSuggestionParams
                .addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        emailSuggestView.setLayoutParams(layoutSuggestionParams);
        emailSuggestView.setBackground(DrawableLoader.getInstance().load(this, "assets/res/home_drawable/open_left.png"));


        // Header icons are chained left to right with RIGHT_OF: email_suggest, then feed_back,
        // then gift_image. vip_click is pinned right, with vip_sale_layout to its left.
        feedbackView = findViewById(R.id.feed_back);
        RelativeLayout.LayoutParams layoutFeedbackParams = new RelativeLayout.LayoutParams(
                vpnMainWidth * 26 / 375, vpnMainWidth * 20 / 375);
        layoutFeedbackParams.setMargins(
                vpnMainWidth * 10 / 375, 0, 0, 0);
        layoutFeedbackParams.addRule(
                RelativeLayout.RIGHT_OF, R.id.email_suggest);
        layoutFeedbackParams
                .addRule(RelativeLayout.CENTER_VERTICAL);
        feedbackView.setLayoutParams(layoutFeedbackParams);
        feedbackView.setBackground(DrawableLoader.getInstance().load(this, "assets/res/home_drawable/contact_us.png"));

        // gift image
        giftView = findViewById(R.id.gift_image);
        RelativeLayout.LayoutParams layoutGiftParams = new RelativeLayout.LayoutParams(
                vpnMainWidth * 25 / 375, vpnMainWidth * 25 / 375);
        layoutGiftParams.setMargins(vpnMainWidth * 15 / 375, 0, 0, 0);
        layoutGiftParams.addRule(RelativeLayout.RIGHT_OF, R.id.feed_back);
        layoutGiftParams.addRule(RelativeLayout.CENTER_VERTICAL);
        giftView.setLayoutParams(layoutGiftParams);
        giftView.setBackground(DrawableLoader.getInstance().load(this, "assets/res/home_drawable/gift_image.png"));

        vipClickView = findViewById(R.id.vip_click);
        RelativeLayout.LayoutParams layoutVipClickParams = new RelativeLayout.LayoutParams(
                vpnMainWidth * 24 / 375, vpnMainWidth * 20 / 375);
        layoutVipClickParams.setMargins(0, 0, vpnMainWidth * 10 / 375, 0);
        layoutVipClickParams.addRule(
                RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutVipClickParams
                .addRule(RelativeLayout.CENTER_VERTICAL);
        vipClickView.setLayoutParams(layoutVipClickParams);
        vipClickView.setBackground(DrawableLoader.getInstance().load(this, "assets/res/home_drawable/home_vip.png"));

        // The sale badge is layoutSize wide and 30 scaled units high, placed left of vip_click.
        vipSaleLayout = (RelativeLayout) findView(R.id.vip_sale_layout);
        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(
                layoutSize, scaleWidth(30));
        ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.LEFT_OF,
                R.id.vip_click);
        ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_VERTICAL);
        applyLayoutParams(vipSaleLayout, params);
        vipSaleLayout.setBackground(DrawableLoader.getInstance().load(this, "assets/res/home_drawable/vip_sale.png"));

        TextView txtVipSale = (TextView) findView(R.id.vip_sale_txt);
        ViewGroup.LayoutParams params3 = new RelativeLayout.LayoutParams(
                wrapSize, wrapSize);
        ((RelativeLayout.LayoutParams) params3).setMargins(scaleWidth(15), 0, scaleWidth(20), 0);
        ((RelativeLayout.LayoutParams) params3).addRule(RelativeLayout.CENTER_IN_PARENT);
        applyLayoutParams(txtVipSale, params3);
        txtVipSale.setText(getString(R.string.vip_sale));
        txtVipSale.setTextColor(Color.WHITE);
        txtVipSale.setTextSize(14);
        txtVipSale.getPaint().setFakeBoldText(true);

        // choose server layout
        channelChoseLayout = findViewById(R.id.channel_chose);
        // The server chooser and the get-free-time row share one 303 by 52 scaled-unit size, so
        // the two bars line up.
        LinearLayout.LayoutParams layoutChannelParams = new LinearLayout.LayoutParams(
                scaleWidth(303), scaleHeight(52));
        layoutChannelParams.setMargins(0,
                vpnMainHeight * 50 / 667, 0, 0);
        channelChoseLayout.setLayoutParams(layoutChannelParams);
        channelChoseLayout.setBackgroundResource(R.drawable.home_country_bg);

        ImageView homeMore = findViewById(R.id.home_more);
        RelativeLayout.LayoutParams layoutMoreParams = new RelativeLayout.LayoutParams(
                vpnMainWidth * 11 / 375, vpnMainHeight * 19 / 667);
        layoutMoreParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutMoreParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutMoreParams.setMargins(0, 0, vpnMainWidth * 18 / 375, 0);
        homeMore.setImageDrawable(DrawableLoader.getInstance().load(this, "assets/res/home_drawable/app_proxy_more.png"));
        homeMore.setLayoutParams(layoutMoreParams);

        // get vip layout
        getVipLayout = findViewById(R.id.get_vip_layout);
        LinearLayout.LayoutParams layoutGetVipParams = new LinearLayout.LayoutParams(
                scaleWidth(303), scaleHeight(52));
        layoutGetVipParams.setMargins(0,
                vpnMainHeight * 17 / 667, 0, 0);
        getVipLayout.setLayoutParams(layoutGetVipParams);
        getVipLayout.setBackgroundResource(R.drawable.home_get_vip_bg);

        ImageView getVipImg = findViewById(R.id.get_vip_img);
        RelativeLayout.LayoutParams layoutGetParams = new RelativeLayout.LayoutParams(
                vpnMainWidth * 26 / 375, vpnMainWidth * 26 / 375);
        layoutGetParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutGetParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutGetParams.setMargins(scaleWidth(18), 0, 0, 0);
        getVipImg.setLayoutParams(layoutGetParams);
        getVipImg.setImageDrawable(DrawableLoader.getInstance().load(this, "assets/res/home_drawable/time_icon.png"));

        TextView getVipText = findViewById(R.id.get_vip_text);
        RelativeLayout.LayoutParams layoutTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutTextParams.setMargins(0, 0, 0, 0);
        getVipText.setText(getString(R.string.get_free_time));
        getVipText.setLayoutParams(layoutTextParams);
        getVipText.setTextColor(Color.WHITE);

        connectStateText = findViewById(R.id.connect_state);
        LinearLayout.LayoutParams layoutStateParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutStateParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutStateParams.setMargins(0,
                vpnMainHeight * 20 / 667, 0, 0);
        connectStateText.setTextSize(20);
        connectStateText.setTextColor(0xff3d4e84);
        connectStateText.getPaint().setFakeBoldText(true);
        connectStateText.setLayoutParams(layoutStateParams);

        // Message 8 decides whether the gift icon shows. The 300 ms delay lets the first layout
        // pass finish.
        uiHandler.sendEmptyMessageDelayed(8, 300);
    }

    /**
     * Index 0, used only from onCreate, loads the default icons and text colours. Every call
     * clears all row highlights. Indexes 1 to 6 then highlight one row and open its target, and
     * any other index just clears the highlights.
     */
    private void selectMenuItem(int index) {
        // -----------背景颜色--------------
        try {
            // Each icon path is decoded at run time. The app proxy icon depends on isAppProxyNew.
            if (index == 0) {
                premiumIcon.setBackground(DrawableLoader.getInstance().load(
                        HomeActivityNoViewStub.this,
                        ByteStringDecoder.decode(new byte[]{}, new byte[]{})));
                contactIcon.setBackground(DrawableLoader.getInstance().load(
                        HomeActivityNoViewStub.this,
                        ByteStringDecoder.decode(new byte[]{}, new byte[]{})));
                rateIcon.setBackground(DrawableLoader.getInstance().load(
                        HomeActivityNoViewStub.this,
                        ByteStringDecoder.decode(new byte[]{}, new byte[]{})));
                upgradeIcon.setBackground(DrawableLoader.getInstance().load(
                        HomeActivityNoViewStub.this,
                        ByteStringDecoder.decode(new byte[]{}, new byte[]{})));
                helpIcon.setBackground(DrawableLoader.getInstance().load(
                        HomeActivityNoViewStub.this,
                        ByteStringDecoder.decode(new byte[]{}, new byte[]{})));
                if (VpnController.getInstance().isAppProxyNew(this)) {
                    appProxyIcon.setBackground(DrawableLoader.getInstance()
                            .load(HomeActivityNoViewStub.this,
                                    ByteStringDecoder.decode(new byte[]{}, new byte[]{})));
                } else {
                    appProxyIcon.setBackground(DrawableLoader.getInstance()
                            .load(HomeActivityNoViewStub.this,
                                    ByteStringDecoder.decode(new byte[]{}, new byte[]{})));
                }
                premiumText.setTextColor(0xff3d4e84);
                contactText.setTextColor(0xff3d4e84);
                rateText.setTextColor(0xff3d4e84);
                upgradeText.setTextColor(0xff3d4e84);
                helpText.setTextColor(0xff3d4e84);
                appProxyText.setTextColor(0xff3d4e84);
            }
            // Clearing all six row backgrounds first means only the row just chosen stays
            // highlighted.
            premiumLayout.setBackground(null);
            contactLayout.setBackground(null);
            rateLayout.setBackground(null);
            helpLayout.setBackground(null);
            upgradeLayout.setBackground(null);
            appProxyLayout.setBackground(null);
            if (index == 1) {
                premiumLayout.setBackgroundColor(0xffcad4df);
                // Set before starting the screen so that a connect failure reported while leaving
                // is ignored once. Indexes 3 and 5 open dialogs instead and leave the flag alone.
                navigatingAway = true;
                Intent cgoogleAct = new Intent(HomeActivityNoViewStub.this,
                        SupperActivity.class);
                cgoogleAct.putExtra(
                        ByteStringDecoder.decode(new byte[]{}, new byte[]{}),
                        ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                startActivity(cgoogleAct);
                Analytics2
                        .logEvent(this,
                                ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            } else if (index == 2) {
                contactLayout.setBackgroundColor(0xffcad4df);
                navigatingAway = true;
                Intent cgoogleAct = new Intent(HomeActivityNoViewStub.this,
                        FeedbackActivity.class);
                startActivity(cgoogleAct);
            } else if (index == 3) {
                rateLayout.setBackgroundColor(0xffcad4df);
                // Rate and upgrade stay on this screen, so navigatingAway is not set for them.
                DialogUtil.openRating(HomeActivityNoViewStub.this);
            } else if (index == 4) {
                helpLayout.setBackgroundColor(0xffcad4df);
                navigatingAway = true;
                Intent cgoogleAct = new Intent(HomeActivityNoViewStub.this,
                        FAQActivity.class);
                startActivity(cgoogleAct);
            } else if (index == 5) {
                upgradeLayout.setBackgroundColor(0xffcad4df);
                DialogUtil.openUpgrade(HomeActivityNoViewStub.this);
            } else if (index == 6) {
                appProxyLayout.setBackgroundColor(0xffcad4df);
                navigatingAway = true;
                Intent appListIntent = new Intent(
                        HomeActivityNoViewStub.this, AppListActivity.class);
                startActivity(appListIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the text in the stateText field and displays it with a decoded suffix appended.
     * setConnectState, by contrast, shows its text without updating this field.
     */
    private void setStateText(String content) {
        try {
            stateText = content;
            connectStateText.setText(stateText
                    + ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread so it is safe to call from dialog callbacks. It switches the label to
     * smart connect, so the next tap takes the automatic branch, and shows a placeholder server
     * with the default_country code.
     */
    private void chooseSmartConnect() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                selectedLabel = getString(R.string.smart_connect);
                ServerInfo server = new ServerInfo();
                server.setName(getString(R.string.smart_connect));
                server.setCountryCode("default_country");
                VpnController.getInstance().showServer(server);
            }
        });
    }

    /**
     * Must run after both layout methods, because every view it wires is looked up there.
     */
    private void setListeners() {
        openClickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Nothing happens unless VpnController allows the tap. A tap during an attempt
                // asks whether to stop it. A tap while the tunnel is already up goes through
                // attachToRunningVpn, which stops the tunnel. Otherwise a new connection starts.
                if (VpnController.getInstance()
                        .canClickConnect()) {
                    PageTracker.getInstance().track(HomeActivityNoViewStub.this,
                            "connect");
                    if (connecting) {
                        showConfirmSwitch();
                        return;
                    } else {
                        connecting = true;
                        // The live tunnel state is checked here rather than the connected field,
                        // which may lag behind the actual connection.
                        boolean connected2 = ConnectionState.isConnected();
                        if (connected2) {
                            connecting = false;
                            attachToRunningVpn();
                        } else {
                            connected = false;
                            startConnect();
                            return;
                        }
                    }
                }
            }
        });

        // Closes the drawer, then starts a purchase of the quark003 product.
        userSubTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VpnController.getInstance().closeMenu(
                        drawerLayout);
                Analytics2.logEvent(HomeActivityNoViewStub.this, "click_left_pay");
                PurchaseManager.getInstance().purchase(HomeActivityNoViewStub.this, "quark003", false);
            }
        });

        vipLimitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VpnController.getInstance().closeMenu(
                        drawerLayout);
                startActivity(new Intent(HomeActivityNoViewStub.this, DeviceListActivity.class));
            }
        });

        // The first callback logs, tracks the page, refreshes the user block, notifies the
        // controller, and reloads the email_suggest background. The second only tracks the home
        // page. The other two do nothing.
        drawerLayout
                .a(new DrawerLayout.d_2() {

                    @Override
                    public void a(View drawerView) {
                        // 打开菜单
                        try {
                            Analytics2
                                    .logEvent(HomeActivityNoViewStub.this,
                                            ByteStringDecoder.decode(
                                                    new byte[]{}, new byte[]{}));
                            PageTracker.getInstance().track(
                                    HomeActivityNoViewStub.this,
                                    ByteStringDecoder.decode(new byte[]{}, new byte[]{}));// 页面跟踪
                            refreshUserInfo();
                            VpnController.getInstance().onMenuOpened(
                                    HomeActivityNoViewStub.this);
                            emailSuggestView
                                    .setBackground(DrawableLoader
                                            .getInstance()
                                            .load(HomeActivityNoViewStub.this,
                                                    ByteStringDecoder.decode(
                                                            new byte[]{}, new byte[]{})));
                        } catch (Exception e) {
                            e.printStackTrace();
                            Analytics
                                    .getInstance()
                                    .logError(HomeActivityNoViewStub.this,
                                            "onCaughtCrash",
                                            e.getMessage() + "\n" + SpeedyApplication.stackTraceOf(e));
                        }

                    }

                    @Override
                    public void b(View drawerView) {
                        PageTracker.getInstance().track(HomeActivityNoViewStub.this, "home");
                    }

                    @Override
                    public void c(int newState) {
                    }

                    @Override
                    public void d(View drawerView, float slideOffset) {
                    }
                });

        menuTopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signed-in users, found through AppState.currentUser, go to the account screen.
                // Everyone else goes to login. Both paths set navigatingAway first.
                if (VpnController.getInstance().canClick()) {
                    VpnController.getInstance().closeMenu(
                            drawerLayout);
                    Analytics2.logEvent(HomeActivityNoViewStub.this, "click_user_button");
                    if (AppState.currentUser != null) {
                        navigatingAway = true;
                        startActivity(new Intent(HomeActivityNoViewStub.this, UserActivity.class));
                    } else {
                        navigatingAway = true;
                        startActivity(new Intent(HomeActivityNoViewStub.this, LoginActivity.class));
                    }
                }
            }
        });

        getVipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Analytics.getInstance().logEvent(HomeActivityNoViewStub.this, "click_get_free_time_button");
                PageTracker.getInstance().track(HomeActivityNoViewStub.this, "get");
                // A ready ad is shown at once. Otherwise a blocking loading dialog gives the ad
                // three seconds, and message 7 then decides what happens.
                boolean ready = AdManager.getInstance()
                        .isAdReady(HomeActivityNoViewStub.this);
                if (ready) {
                    AdManager.getInstance().showAd(HomeActivityNoViewStub.this, null);
                } else {
                    // The dialog is built once and reused on later taps. It cannot be cancelled by
                    // touch or back, so the message 7 path is the only way it closes.
                    if (progressDialog == null) {
                        progressDialog = new LoadingDialog(HomeActivityNoViewStub.this, R.style.progressDialog);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setCancelable(false);
                    }
                    progressDialog.show();
                    // Message 7 dismisses the dialog and either shows the ad or grants time.
                    uiHandler.sendEmptyMessageDelayed(7, 3000L);
                }
            }
        });

        emailSuggestView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VpnController.getInstance()
                        .canClick()) {
                    try {
                        // drawerLayout is assigned in layoutMainViews. The null check only matters
                        // if that method failed part way through.
                        if (drawerLayout != null) {
                            drawerLayout.H(Gravity.LEFT,
                                    true);
                        }
                        Analytics2
                                .logEvent(HomeActivityNoViewStub.this,
                                        ByteStringDecoder
                                                .decode(new byte[]{}, new byte[]{}));

                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        feedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (VpnController.getInstance().canClick()) {
                    navigatingAway = true;
                    startActivity(new Intent(HomeActivityNoViewStub.this, FeedBackUI.class));
                }
            }
        });

        // The static instance is used for the gift screen, so this relies on initVpn having run.
        giftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (VpnController.getInstance().canClick()) {
                    navigatingAway = true;
                    Analytics.getInstance().logEvent(HomeActivityNoViewStub.instance,
                            "click_gift_page_show");
                    GiftManager.getInstance().showGift(HomeActivityNoViewStub.instance);
                }
            }
        });

        vipClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VpnController.getInstance().canClick()) {
                    navigatingAway = true;
                    Intent superActivity = new Intent(HomeActivityNoViewStub.this, SupperActivity.class);
                    superActivity.putExtra("page_from", "home");
                    startActivity(superActivity);
                    Analytics2.logEvent(HomeActivityNoViewStub.this,
                            "home_page_click_vip_button");
                }
            }
        });

        // The sale badge does exactly what vipClickView does, including the same page_from extra
        // and event name.
        vipSaleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VpnController.getInstance().canClick()) {
                    navigatingAway = true;
                    Intent superActivity = new Intent(HomeActivityNoViewStub.this, SupperActivity.class);
                    superActivity.putExtra("page_from", "home");
                    startActivity(superActivity);
                    Analytics2.logEvent(HomeActivityNoViewStub.this,
                            "home_page_click_vip_button");
                }
            }
        });

        // server layout
        channelChoseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the server list sets navigatingAway, so a failure reported while the
                // list is open is ignored.
                if (VpnController.getInstance().canClick()) {
                    navigatingAway = true;
                    Analytics.getInstance().logEvent(HomeActivityNoViewStub.this, "click_select_server_button");
                    VpnController.getInstance().openServerList(0);
                }
            }
        });

        premiumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (VpnController.getInstance()
                        .canClick()) {
                    VpnController.getInstance().closeMenu(
                            drawerLayout);
                    PageTracker.getInstance().track(HomeActivityNoViewStub.this,
                            "premium");// 页面跟踪

                    Analytics2.logEvent(HomeActivityNoViewStub.this, "click_get_premium_button");

                    selectMenuItem(1);
                }
            }
        });

        contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (VpnController.getInstance()
                        .canClick()) {
                    VpnController.getInstance().closeMenu(
                            drawerLayout);
                    PageTracker.getInstance().track(HomeActivityNoViewStub.this,
                            "feedback");// 页面跟踪

                    Analytics2.logEvent(HomeActivityNoViewStub.this, "click_contact_us_button");

                    selectMenuItem(2);
                }
            }
        });

        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (VpnController.getInstance()
                        .canClick()) {
                    VpnController.getInstance().closeMenu(
                            drawerLayout);
                    PageTracker.getInstance().track(HomeActivityNoViewStub.this,
                            "rate");// 页面跟踪

                    Analytics2.logEvent(HomeActivityNoViewStub.this, "click_rate_us_button");

                    selectMenuItem(3);
                }
            }
        });

        upgradeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (VpnController.getInstance()
                        .canClick()) {
                    VpnController.getInstance().closeMenu(
                            drawerLayout);
                    PageTracker.getInstance().track(HomeActivityNoViewStub.this,
                            "upgrade");// 页面跟踪
                    // Same gate as startConnect: the flow continues only when check returns true.
                    boolean needUpdate = UpgradeChecker
                            .getInstance().check(HomeActivityNoViewStub.this);
                    // When check returns false, neither the click event nor the menu action is
                    // sent.
                    if (!needUpdate)
                        return;

                    Analytics2.logEvent(HomeActivityNoViewStub.this, "click_upgrade_app_button");

                    selectMenuItem(5);
                }
            }
        });

        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (VpnController.getInstance()
                        .canClick()) {
                    VpnController.getInstance().closeMenu(
                            drawerLayout);
                    PageTracker.getInstance().track(HomeActivityNoViewStub.this,
                            "");// 页面跟踪

                    Analytics2.logEvent(HomeActivityNoViewStub.this, "click_faq_button");

                    selectMenuItem(4);
                }
            }
        });

        appProxyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (VpnController.getInstance()
                        .canClick()) {
                    VpnController.getInstance().closeMenu(
                            drawerLayout);
                    PageTracker.getInstance().track(HomeActivityNoViewStub.this,
                            "proxy");// 页面跟踪

                    Analytics2.logEvent(HomeActivityNoViewStub.this, "click_app_proxy_button");

                    selectMenuItem(6);
                    // After opening the app list, the row is marked seen and its icon is replaced
                    // with the plain app_proxy image.
                    VpnController.getInstance().markAppProxySeen(HomeActivityNoViewStub.this);
                    appProxyIcon.setBackground(DrawableLoader.getInstance()
                            .load(HomeActivityNoViewStub.this,
                                    "assets/res/home_drawable/app_proxy.png"));
                }
            }
        });
    }

    /**
     * Offers the same choice as message 2 (server list with request code 1, or smart connect) but
     * loads no ad. Building the dialog runs on the UI thread, while the analytics event is logged
     * from the caller's thread.
     */
    private void showConnectFailDialog() {
        Analytics.getInstance().logEvent(this,
                "show_connect_fail_user");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new ConfirmDialog(HomeActivityNoViewStub.this,
                        5, new ActionCallback() {
                    @Override
                    public void onConfirm() {
                        HomeActivityNoViewStub.this.stopService(new Intent(
                                HomeActivityNoViewStub.this,
                                PingService.class));
                        startActivityForResult(new Intent(
                                        HomeActivityNoViewStub.this,
                                        ServerListActivity.class),
                                1);
                    }

                    @Override
                    public void onCancel() {
                        chooseSmartConnect();
                    }
                }).show();
            }
        });
    }

    /**
     * Dialog type 7. Confirm clears connecting, stops the controller's VPN and the tunnel, and
     * does not load an ad. Cancel leaves the attempt and the connecting flag as they were.
     */
    private void showConfirmSwitch() {
        new ConfirmDialog(HomeActivityNoViewStub.this,
                7, new ActionCallback() {
            @Override
            public void onConfirm() {
                // Clearing the flag first means a failure callback raised by the stop is ignored.
                connecting = false;
                VpnController.getInstance()
                        .stopVpn();
                stopConnection(false);
            }

            @Override
            public void onCancel() {
            }
        }).show();
    }

    /**
     * The TimerTask runs on the Timer's own thread, so it only posts message 9, and the handler
     * performs the animation on the main thread.
     */
    private void startGiftTimer() {
        freeTimeTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 9;
                uiHandler.sendMessage(message);
            }
        };
        // The first pulse fires immediately, then one every 2200 ms until message 8 or 12 cancels
        // the timer.
        freeTimeTimer.schedule(timerTask, 0, 2200L);
    }

    /**
     * Fills the drawer's user block. Any exception is printed and swallowed, so a half-filled menu
     * does not stop the drawer from opening.
     */
    private void refreshUserInfo() {
        try {
            // AppState.currentUser comes first. The stored UserSession user is used only when it
            // is null.
            if (AppState.currentUser != null) {
                bindUserInfo(AppState.currentUser);
            } else {
                UserInfo userInfo = UserSession.getInstance()
                        .getUser();
                if (userInfo != null) {
                    bindUserInfo(userInfo);
                } else {
                    // With no user at all, the id, email and arrow are hidden and the menu icon is
                    // enlarged to 60 scaled units and centred. bindUserInfo sets it back to 40,
                    // left-aligned.
                    userIdText.setVisibility(View.GONE);
                    userEmailText.setVisibility(View.GONE);
                    userInfoIcon.setVisibility(View.GONE);
                    menuIcon = findViewById(R.id.menu_icon);
                    RelativeLayout.LayoutParams layoutMenuParams5 = new RelativeLayout.LayoutParams(
                            scaleWidth(60), scaleWidth(60));
                    layoutMenuParams5
                            .addRule(RelativeLayout.CENTER_IN_PARENT);
                    menuIcon.setLayoutParams(layoutMenuParams5);
                    menuIcon.setBackground(DrawableLoader
                            .getInstance()
                            .load(HomeActivityNoViewStub.this,
                                    ByteStringDecoder.decode(new byte[]{}, new byte[]{})));
                }
            }
            // When service is limited, a red underlined warning is shown. Otherwise the warning is
            // made INVISIBLE, not GONE, so the layout keeps its space.
            if (AppState.serviceLimited) {
                vipLimitText.setVisibility(View.VISIBLE);
                vipLimitText.setTextSize(11);
                vipLimitText.setTextColor(Color.RED);
                vipLimitText.setText(getString(R.string.service_is_limited));
                // setFlags replaces the paint's whole flag set with the underline flag alone,
                // rather than adding underline to the existing flags.
                vipLimitText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            } else {
                vipLimitText.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dialog type 17. Both buttons only log which was pressed, and neither changes connection
     * state.
     */
    private void showServerBusyDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Analytics2.logEvent(HomeActivityNoViewStub.this, "enter_server_busy_page");
                new ConfirmDialog(HomeActivityNoViewStub.this, 17, new ActionCallback() {
                    @Override
                    public void onConfirm() {
                        Analytics2
                                .logEvent(HomeActivityNoViewStub.this,
                                        "server_busy_click_vip_button");
                    }

                    @Override
                    public void onCancel() {
                        Analytics2
                                .logEvent(HomeActivityNoViewStub.this,
                                        "server_busy_click_cancel_button");
                    }
                }).show();
            }
        });
    }

    /**
     * Shows the id, email and arrow, and sets the menu icon to 40 scaled units on the left. This
     * undoes the centred 60-unit layout used when there is no user.
     */
    private void bindUserInfo(UserInfo userInfo) {
        userIdText.setVisibility(View.VISIBLE);
        userEmailText.setVisibility(View.VISIBLE);
        userInfoIcon.setVisibility(View.VISIBLE);
        menuIcon = findViewById(R.id.menu_icon);
        RelativeLayout.LayoutParams layoutMenuParams5 = new RelativeLayout.LayoutParams(
                scaleWidth(40), scaleWidth(40));
        layoutMenuParams5
                .addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutMenuParams5
                .addRule(RelativeLayout.CENTER_VERTICAL);
        menuIcon.setLayoutParams(layoutMenuParams5);
        menuIcon.setBackground(DrawableLoader
                .getInstance()
                .load(HomeActivityNoViewStub.this,
                        "assets/res/home_drawable/menu_icon.png"));
        userInfoIcon.setImageDrawable(DrawableLoader
                .getInstance()
                .load(HomeActivityNoViewStub.this,
                        "assets/res/home_drawable/app_proxy_more.png"));
        userIdText.setText("Uid:" + userInfo.getUid());
        // Null and empty emails both count as unbound and get the blue underlined prompt. A bound
        // email is shown in green.
        if (userInfo.getEmail() != null && !"".equals(userInfo.getEmail())) {

            userEmailText.setText(userInfo.getEmail());
            userEmailText.setTextColor(0xff11a202);
        } else {
            userEmailText.setText(getString(R.string.unbound));
            userEmailText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            userEmailText.setTextColor(Color.BLUE);
        }

        // The upgrade prompt appears only for non-VIP users when service is not limited. In every
        // other case the line is hidden, and no path in this method makes it visible again.
        if (!userInfo.isVip() && !AppState.serviceLimited) {
            userSubTimeText.setTextColor(0xff3d4e84);
            userSubTimeText.setText(getString(R.string.upgrade_to_vip));
            userSubTimeText.getPaint()
                    .setFlags(Paint.UNDERLINE_TEXT_FLAG);
        } else {
            userSubTimeText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Always creates a fresh Timer, so callers must cancel any previous one first, as onConnected
     * does.
     */
    private void startBalanceTimer() {
        balanceTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 4;
                uiHandler.sendMessage(message);
            }
        };
        // Starts with no delay, so the first tick and label refresh happen at once, then once
        // every 1000 ms.
        balanceTimer.schedule(timerTask, 0, 1000);

    }

    /**
     * Stops the balance timer, resets the button icon and spinner, and stops the tunnel. Every
     * call in this class passes false, so no ad is loaded from here.
     */
    private void stopConnection(boolean showAd) {
        if (balanceTimer != null) {
            balanceTimer.cancel();
            balanceTimer = null;
        }
        // 控件停止转动
        setConnectedIcon(false);

        VpnController.getInstance().stopConnectAnim(connectAnimView);
        ConnectionState.stop();
        // Slot 4 matches the ad loaded in attachToRunningVpn.
        if (showAd)
            AdManager.getInstance().loadAd(HomeActivityNoViewStub.this,
                    4);
    }

    /**
     * The parameter hides the stateText field, so the field keeps whatever setStateText last
     * stored. The UI-thread hop makes this safe to call from tunnel callbacks.
     */
    private void setConnectState(final String stateText) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                connectStateText.setText(stateText);
                if (stateCountDown != null) {
                    stateCountDown.cancel();
                    stateCountDown = null;
                }
            }
        });
    }

    /**
     * Reached when the connect button is tapped while the tunnel is up. It stops the tunnel,
     * resets ServiceTracker, restarts it if it is not alive, and loads ad slot 4.
     */
    private void attachToRunningVpn() {
        VpnController.getInstance().stopVpn();
        stopConnection(false);
        ServiceTracker.getInstance()
                .reset(HomeActivityNoViewStub.this);

        // The tracker is reset before the liveness check, so an unchanged running tracker is kept
        // and only a dead one is started and scheduled.
        boolean alive = ServiceTracker.getInstance().isAlive(
                HomeActivityNoViewStub.this);
        if (!alive) {
            ServiceTracker.getInstance().start(
                    HomeActivityNoViewStub.this);
            ServiceTracker.getInstance().schedule(
                    HomeActivityNoViewStub.this);
        }
        AdManager.getInstance().loadAd(HomeActivityNoViewStub.this,
                4);

        // After a smart connect, the remembered server is dropped and the screen is refreshed so
        // it shows the generic entry again.
        if (getString(R.string.smart_connect).equals(selectedLabel)) {
            selectedServer = null;
            refreshConnectionState();
        }

    }

    /**
     * Checks three gates in order: the upgrade check, remaining free time for users below level
     * 100, and VIP-only servers for those same users. A gate that fails clears connecting and
     * returns before the spinner starts.
     */
    private void startConnect() {
        boolean needUpdate = UpgradeChecker
                .getInstance().check(HomeActivityNoViewStub.this);
        if (!needUpdate) {
            connecting = false;
            return;
        }

        // Level 100 users skip the free-time check. For everyone else a remaining value of 0 or
        // below shows tip 2.
        if (PingReporter.getInstance().getUserLevel() != 100 && UserRecord
                .getInstance().getRemaining() <= 0L) {
            connecting = false;
            VpnController.getInstance().showTipDialog(
                    2);
            return;
        }

        connecting = true;
        setConnectedIcon(false);
        VpnController.getInstance().prepareConnect();
        VpnController.getInstance().startConnectAnim(connectAnimView);

        ConnectionReporter.getInstance().onConnectStart(
                HomeActivityNoViewStub.instance);
        // Either the localized smart-connect label or its literal key means automatic. Any other
        // label is treated as a manual server choice.
        if (!getString(R.string.smart_connect).equals(selectedLabel)
                && !"smart_connect".equals(selectedLabel)) {
            ConnectionReporter.getInstance().setConnectType("select_connect");
            autoConnectMode = false;
            // The manual path reads ServerManager's current server, but message 3 connects to
            // serverAddress as refreshConnectionState last stored it.
            selectedServer = ServerManager.getInstance().currentServer;

            // A VIP-only server chosen by a lower-level user undoes the attempt and opens the
            // server-busy dialog.
            if (PingReporter.getInstance().getUserLevel() != 100 && selectedServer.isVipOnly()) {
                resetConnectState();
                showServerBusyDialog();
                return;
            }

            setStateText(getString(R.string.start_connecting));
            Analytics.getInstance().logEvent(HomeActivityNoViewStub.this, "click_manual_connect");
            if (PingReporter.getInstance().getUserLevel() == 100) {
                Analytics2.logEvent(HomeActivityNoViewStub.this,
                        "vip_click_manual_connect");
            }
            // Stamped one second before message 3 actually starts the tunnel.
            connectStartTime = System.currentTimeMillis();
            // 进行连接
            uiHandler.sendEmptyMessageDelayed(3, 1000);
        } else {// 智能连接
            ConnectionReporter.getInstance()
                    .setConnectType("auto_connect");
            serverIndex = 0;
            autoConnectMode = true;
            Analytics.getInstance().logEvent(HomeActivityNoViewStub.this, "click_auto_connect");
            if (PingReporter.getInstance().getUserLevel() == 100) {
                Analytics2.logEvent(HomeActivityNoViewStub.this,
                        "vip_click_auto_connect");
            }
            setStateText(getString(R.string.start_connecting));
            // The first automatic connect after start-up waits 2000 ms, and later ones wait 1000
            // ms. The flag is static state in AppState.
            if (!AppState.autoConnectStarted) {
                AppState.autoConnectStarted = true;
                uiHandler.sendEmptyMessageDelayed(1, 2000);
            } else {
                uiHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    }

    private void connectNextServer() {
        try {
            // Whether a cached server list exists is logged only once, guarded by
            // AppState.serverCacheReported.
            if (!AppState.serverCacheReported) {
                AppState.serverCacheReported = true;
                boolean cached = ConnectManager.getInstance()
                        .hasCachedServers(HomeActivityNoViewStub.this);
                if (cached) {
                    Analytics.getInstance().logEvent(
                            HomeActivityNoViewStub.this,
                            ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                } else {
                    Analytics.getInstance().logEvent(
                            HomeActivityNoViewStub.this,
                            ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }

            // ConnectManager returns the server at serverIndex. null ends the walk: the attempt is
            // undone and the failure dialog is shown.
            ServerInfo server = ConnectManager.getInstance()
                    .getServer(HomeActivityNoViewStub.this, serverIndex);
            // For example, at index 3 with only three cached servers, a null result here resets
            // the button and asks the user to pick a server or use smart connect.
            if (server == null) {
                resetConnectState();
                showConnectFailDialog();
            } else {// 连接
                // The index moves forward before message 3 is sent, so a later message 1 tries the
                // next server. Starting at 0, this attempt uses server 0 and leaves the index at
                // 1.
                selectedServer = server;
                serverAddress = server.getAddress();
                server.getNumber();
                serverIndex++;
                connectStartTime = System.currentTimeMillis();
                uiHandler.sendEmptyMessage(3);
            }
        } catch (Exception e) {
            AppLog.error(e);
            e.printStackTrace();
        }
    }

    private void setConnectedIcon(final boolean state) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (state) {
                    openClickButton.setBackground(DrawableLoader.getInstance()
                            .load(HomeActivityNoViewStub.this,
                                    "assets/res/home_drawable/connected.png"));
                } else {
                    openClickButton.setBackground(DrawableLoader.getInstance()
                            .load(HomeActivityNoViewStub.this,
                                    "assets/res/home_drawable/connect.png"));
                }
            }
        });
    }

    /**
     * Returns the screen to idle: clears both flags and ConnectionState.connectPending, shows
     * tap-to-connect, stops the spinner and restores the connect icon.
     */
    private void resetConnectState() {
        connecting = false;
        connected = false;
        // Clearing the static pending flag too keeps ConnectionState from treating the abandoned
        // attempt as still in progress.
        ConnectionState.connectPending = false;
        setConnectState(getString(R.string.tap_to_connect));
        // 停止动画
        VpnController.getInstance().stopConnectAnim(connectAnimView);
        setConnectedIcon(false);
    }

    /**
     * Configures the tunnel for serverAddress and starts it. The analytics events are sent before
     * the address is checked, so they are recorded even when the attempt fails at once.
     */
    private void startVpn() {

        VpnController.getInstance().beginConnect(this, autoConnectMode);
        Analytics.getInstance().logEvent(HomeActivityNoViewStub.this, "click_connect_button");
        if (PingReporter.getInstance().getUserLevel() == 100) {
            Analytics2.logEvent(HomeActivityNoViewStub.this, "vip_click_connect_button");
        }

        try {
            AppLog.debug(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + serverAddress);

            // An empty address undoes the attempt and shows the failure dialog. Nothing reaches
            // ConnectionState.
            if (serverAddress == null || "".equals(serverAddress)) {
                VpnController.getInstance()
                        .stopConnectAnim(connectAnimView);
                resetConnectState();
                showConnectFailDialog();
                return;
            }
            // Looks up the address among ConnectManager's servers to see whether it carries its
            // own host, port and password.
            ServerInfo info = ConnectManager.getInstance()
                    .findServer(serverAddress);
            // True only for a known server with its own configuration. Unknown addresses use the
            // AppState defaults.
            boolean smartConnect = info != null && info.hasCustomConfig();
            if (!smartConnect) {
                ConnectionState.configure(this, serverAddress,
                        Integer.valueOf(AppState.defaultPort),
                        AppState.defaultPassword,
                        AppState.cipherMethod);
            } else {
                // Any empty host, password or port makes the whole set fall back to the defaults,
                // so values from the two sources are never mixed. A non-numeric port throws in
                // Integer.valueOf and lands in the catch below.
                if ("".equals(info.getHost()) || "".equals(info.getPassword())
                        || "".equals(info.getPort())) {
                    ConnectionState.configure(this, serverAddress,
                            Integer.valueOf(AppState.defaultPort),
                            AppState.defaultPassword,
                            AppState.cipherMethod);
                } else {
                    ConnectionState.configure(this, info.getHost(),
                            Integer.valueOf(info
                                    .getPort()),
                            info.getPassword(),
                            AppState.cipherMethod);
                }
            }
            // The attempt is recorded with the default port even when a server-specific port was
            // configured.
            VpnController.getInstance().recordConnection(serverAddress,
                    AppState.defaultPort,
                    1, 0L);
            ConnectionState.start(this);
        } catch (Exception e) {
            e.printStackTrace();
            Analytics.getInstance().logError(HomeActivityNoViewStub.this, "onCaughtCrash",
                    e.getMessage() + "\n" + SpeedyApplication.stackTraceOf(e));
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新链接状态
     */
    private void refreshConnectionState() {
        // Runs on every resume and after attachToRunningVpn. It chooses which server the chooser
        // shows, syncs the button with the live tunnel state, and stops the tunnel when
        // pendingAddress has moved. All exceptions are logged and swallowed.
        try {
            AppLog.debug(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + serverCheckPending);
            // When the flag is false, the whole refresh is skipped once and the flag is re-armed
            // at the end.
            if (serverCheckPending) {
                ServerInfo info = null;
                // With no current server, the screen shows smart connect, using the remembered
                // server if there is one or a placeholder otherwise.
                if (ServerManager.getInstance().currentServer == null) {
                    selectedLabel = getString(R.string.smart_connect);
                    info = selectedServer;
                    if (info == null) {
                        info = new ServerInfo();
                        info.setName(getString(R.string.smart_connect));
                        info.setCountryCode(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                } else if (ServerManager.getInstance().serverSelected) {
                    // A server picked from the list replaces the label and serverAddress, which
                    // the manual path later connects to.
                    info = ServerManager.getInstance().currentServer;
                    selectedLabel = info.getName();
                    serverAddress = info.getAddress();// 填入新的地址
                    info.getNumber();
                } else if (ServerManager.getInstance().smartSelected) {
                    // A smart-connect pick always shows a placeholder, whatever server was
                    // remembered.
                    selectedLabel = getString(R.string.smart_connect);
                    info = new ServerInfo();
                    info.setName(getString(R.string.smart_connect));
                    info.setCountryCode(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                } else {
                    info = selectedServer;
                    if (info == null) {
                        info = new ServerInfo();
                        info.setName(getString(R.string.smart_connect));
                        info.setCountryCode(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                }
                // The user block and free-time label are refreshed alongside the server display,
                // since the screen may have been away for a while.
                refreshUserInfo();
                VpnController.getInstance().showServer(info);
                freeTimeText.setText(UserRecord.getInstance().getFreeTimeText(HomeActivityNoViewStub.this));
                // During an attempt the button and label are left alone, so the spinner state is
                // not overwritten.
                if (!connecting) {
                    // This local hides the field, which is why this.connected is used below.
                    boolean connected = ConnectionState.isConnected();
                    if (connected) {
                        setConnectedIcon(true);
                        setConnectState(getString(R.string.connected));
                    } else {
                        setConnectedIcon(false);
                        setConnectState(getString(R.string.tap_to_connect));
                    }
                    // If nothing was connected yet and a pending address exists, it is adopted. If
                    // it differs from the last address, it replaces it. In both cases a running
                    // tunnel is stopped. For example, last "A" and pending "B" stops the tunnel
                    // and stores "B", while pending "A" changes nothing.
                    if ("".equals(lastConnectedAddress)) {
                        if (!"".equals(pendingAddress)) {
                            lastConnectedAddress = pendingAddress;
                            boolean connected2 = ConnectionState.isConnected();
                            if (connected2) {
                                VpnController.getInstance().stopVpn();
                                ConnectionState.stop();
                                if (balanceTimer != null) {
                                    balanceTimer.cancel();
                                    balanceTimer = null;
                                }
                                connecting = false;
                                this.connected = false;
                                setConnectedIcon(false);
                                setConnectState(getString(R.string.tap_to_connect));
                                VpnController.getInstance().stopConnectAnim(
                                        connectAnimView);
                            }
                        }
                    } else if (!"".equals(pendingAddress) && !lastConnectedAddress.equals(pendingAddress)) {
                        // Same teardown as the branch above: stop the controller and tunnel,
                        // cancel the balance timer, and reset the flags and button.
                        lastConnectedAddress = pendingAddress;
                        boolean connected3 = ConnectionState.isConnected();
                        if (connected3) {
                            VpnController.getInstance().stopVpn();
                            ConnectionState.stop();
                            if (balanceTimer != null) {
                                balanceTimer.cancel();
                                balanceTimer = null;
                            }
                            connecting = false;
                            this.connected = false;
                            setConnectedIcon(false);
                            setConnectState(getString(R.string.tap_to_connect));
                            VpnController.getInstance().stopConnectAnim(
                                    connectAnimView);
                        }
                    }
                }
            } else {
                // Re-arms the check, so only the one refresh right after a failure or VPN
                // permission result is skipped.
                serverCheckPending = true;
            }
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    /**
     * Public entry to start the balance timer. It does not cancel an existing one, so a caller
     * that may already have one running must cancel it first.
     */
    public void resumeBalanceTimer() {
        startBalanceTimer();
    }

    /**
     * Only request code 2 is handled, and it is forwarded to ConnectionState. The server list,
     * opened with code 1, is not handled here. onResume's refresh reads the pick from
     * ServerManager instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.debug("requestCode =" + requestCode + " resultCode= " + resultCode);
        // RESULT_OK clears serverCheckPending, so the refresh on the following resume is skipped
        // and the new connection state is left alone.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                serverCheckPending = false;
            }
            ConnectionState.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Setup runs in one try block. An exception skips every later step and is logged, which can
     * leave views unwired or the callback unregistered.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Tracks the home page before the layout is inflated.
            PageTracker.getInstance()
                    .track(HomeActivityNoViewStub.this,
                            ByteStringDecoder.decode(new byte[]{},
                                    "STRING_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8)));
            // 主页
            setContentView(R.layout.activity_main_no_stub);

            VpnController.getInstance().setupWindow(this);

            layoutMainViews();// 主页
            layoutMenu();// 菜单
            selectMenuItem(0);// 菜单选择
            initVpn();// 初始化服务
            setListeners();// 监听器

            // The payment callback is registered after initVpn, because its VIP branch reads views
            // and the static instance.
            PurchaseManager.getInstance()
                    .setCallback(this.paymentCallback);
            hideVipExpired();

            // The remove-VIP screen opens once if AppState asks for it. instance is already set at
            // this point.
            if (AppState.vipRemoved) {
                showRemoveVip();
            }
            // Posting to the view delays the server-layout attachment until the view is attached
            // and the current message finishes.
            channelChoseLayout.post(new Runnable() {
                @Override
                public void run() {
                    VpnController.getInstance().attachServerLayout(
                            HomeActivityNoViewStub.this.channelChoseLayout);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Analytics.getInstance().logError(
                    HomeActivityNoViewStub.this, "onCaughtCrash",
                    e.getMessage() + "\n" + SpeedyApplication.stackTraceOf(e));
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels both timers so their threads stop posting to the handler, releases the controller,
     * stops the tunnel and unregisters the callback. Destroying this screen therefore ends the
     * connection.
     */
    @Override
    protected void onDestroy() {
        try {
            // super.onDestroy runs inside the try, so an exception from it skips all of the
            // cleanup below.
            super.onDestroy();
            if (freeTimeTimer != null) {
                freeTimeTimer.cancel();
                freeTimeTimer = null;
            }
            if (balanceTimer != null) {
                balanceTimer.cancel();
                balanceTimer = null;
            }
            AppLog.debug(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            // Released before the tunnel stops, so callbacks raised by the stop reach a released
            // controller.
            VpnController.getInstance().release();
            ConnectionState.stop();
            ConnectionState.unregister(
                    HomeActivityNoViewStub.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back sends the task to the background instead of finishing, so onDestroy does not run and
     * the tunnel and balance timer keep going.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLog.debug("SurplusTime onPause");
    }

    /**
     * Forwards resume to ConnectionState, clears the navigation flag, and refreshes the screen.
     * Each part has its own try, so a failure in one does not skip the others.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Failures are reported under the onCaughtCrash tag, but execution continues to the
        // refresh.
        try {
            ConnectionState.onResume();
        } catch (Exception e) {
            e.printStackTrace();
            Analytics.getInstance().logError(HomeActivityNoViewStub.this, "onCaughtCrash",
                    e.getMessage() + "\n" + SpeedyApplication.stackTraceOf(e));
        }
        // 手动设置跳转标识位为false
        navigatingAway = false;
        // The refresh catches its own exceptions. This outer catch covers anything that escapes
        // it.
        try {
            refreshConnectionState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards start to ConnectionState, then has the controller redraw the connect button, even
     * if forwarding threw.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            ConnectionState.onStart();
        } catch (Exception e) {
            e.printStackTrace();
            Analytics.getInstance().logError(HomeActivityNoViewStub.this, "onCaughtCrash",
                    e.getMessage() + "\n" + SpeedyApplication.stackTraceOf(e));
        }
        // openClickButton is static and assigned in layoutMainViews, so this works once onCreate
        // has reached that call.
        VpnController.getInstance().refreshConnectButton(openClickButton);
    }

    /**
     * Forwards stop to ConnectionState. Any exception is reported, and nothing else happens here.
     */
    @Override
    protected void onStop() {
        super.onStop();
        try {
            AppLog.debug(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            ConnectionState.onStop();
        } catch (Exception e) {
            e.printStackTrace();
            Analytics.getInstance().logError(HomeActivityNoViewStub.this, "onCaughtCrash",
                    e.getMessage() + "\n" + SpeedyApplication.stackTraceOf(e));
        }
    }

    /**
     * Runs on the UI thread so it can be called from any thread. For level 100 users it hides the
     * free-time label and the get-free-time row. For others it changes nothing and does not
     * re-show them.
     */
    public void hideVipExpired() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The free-time label becomes INVISIBLE, keeping its space, while the
                // get-free-time row becomes GONE and collapses.
                if (PingReporter.getInstance().getUserLevel() == 100) {
                    freeTimeText.setVisibility(View.INVISIBLE);
                    getVipLayout.setVisibility(View.GONE);
                }
            }
        });
    }
}
