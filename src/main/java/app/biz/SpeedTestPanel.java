/*
 * Binds the home screen's selected-server views (flag image, title, ping) and refreshes them. It
 * also drives guide overlays, opens follow-up activities (server list, video confirmation, review,
 * questionnaire), and runs small animations and click throttles. init must be called with the
 * hosting activity first, because many methods use the static currentActivity and the views it
 * looks up. loadResults starts one socket probe per configured server, and each status callback
 * feeds the synchronized addResult. addResult reports the collected array once its length equals
 * the number of servers queried. Several toggles write static fields on AppConfig and persist them
 * through ConfigManager or PrefsStore.
 */
package app.biz;

import bai.biz.UserRecord;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import ads.AdSdk;
import app.analytics.EventReporter;
import app2.AppConfig;
import app2.DebugLog;
import app2.SpeedyApplication;
import bai.guideview.DensityUtil;
import bai.guideview.GuideViewBuilder;
import bai.receiver.DataReceiver;
import bai.ui.QuestionnaireActivity;
import bai.ui.ReviewActivity;
import bai.ui.ServerListActivity;
import bai.ui.VideoConfirmActivity;
import bai.ui.home.HomeActivity;
import app.util.ImageLoader;
import app.util.NavigationHelper;
import app.util.RotateAnimator;
import app.util.SocketClient;
import callback.ShowCallback;
import guide.Guide;
import guidecomponent.GuideComponent;
import guidecontrol.GuideController;
import guidelistener.StepListener;
import app.animation.TransitionListener;
import app.animation.ViewTransitionListener;
import guidepage.GuidePage;
import guidepage.HighlightArea;
import guidepage.HighlightStyle;
import app.config2.ConfigBean;
import app.prefs.PrefsStore;
import app.report.PayOrderCache;
import app.report.WeeklyGate;
import app.res.ByteStringDecoder;
import app.res.IdRes;
import app.res.LayoutIds;
import belnovia.VpnManager;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All mutable state lives in one lazily created instance, plus a few static fields that callers
 * can read or write directly.
 */
public class SpeedTestPanel {
    /**
     * Set by init and used as the context for intents, receiver registration and UI-thread posts.
     * Until init runs it is null: openServerList then falls back to HomeActivity.instance, and
     * showChannelGuide returns early.
     */
    private static Activity currentActivity;
    /**
     * checkNavigation posts the value 1 here from a delayed runnable. postValue delivers to
     * observers on the main thread, so the post may come from any thread.
     */
    public androidx.lifecycle.MutableLiveData dialogHelper = new androidx.lifecycle.MutableLiveData();
    private static SpeedTestPanel instance;
    private ImageView countryImage;
    private TextView countryInfo, pingText;

    /**
     * ready, busy and mode are plain flags written only through their setters; mode is read back
     * by getSelectedIndex.
     */
    private boolean ready = false;
    private boolean busy = false;
    private int mode = 0;

    // Countdown lock flags.
    private boolean throttleShort = false;
    /**
     * throttleLong belongs to throttle(int) and throttleShort to isClickAllowed. Each is set on a
     * successful acquire and cleared by a background thread after its wait, so the two windows
     * never block each other.
     */
    private boolean throttleLong = false;

    /**
     * Set by loadResults to the number of servers queried. addResult reports only when the result
     * count equals it exactly, so an empty server list never produces a report.
     */
    private int expectedCount = 0;
    /**
     * Replaced with a new array at the start of each loadResults round. Appends happen only inside
     * the synchronized addResult.
     */
    private volatile JSONArray results;
    /**
     * Set by setLogView and used for the delayed posts in appendLog and checkNavigation.
     * checkNavigation dereferences it without a null check, so setLogView must have run before
     * that branch is reached.
     */
    private Handler logHandler;
    /**
     * Holds the receiver from the latest registerReceiver call; release unregisters it only when
     * it is non-null.
     */
    private DataReceiver receiver = null;
    /**
     * flagA arms showChannelGuide. It is set just before that guide is wanted (directly, or when
     * the first guide is dismissed) and cleared once the channel guide is shown, so each arming
     * yields at most one showing.
     */
    private boolean flagA = false;
    private boolean flagB = false;
    /**
     * Enabled through setGuideShown. showGuide requires it and clears it after either guide path
     * runs, and checkNavigation holds back its dialog signal while it is set.
     */
    private boolean isShowGuide = false;
    private TextView logView;

    /**
     * Used only inside runnables posted to logHandler, so all timestamp formatting happens on that
     * handler's thread.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat(ByteStringDecoder.decode(new byte[]{},
            new byte[]{}));
    /**
     * Holds a debug message logged while no log view was attached. Only the latest such message is
     * kept, because each one overwrites the last; the next posted append writes it out and empties
     * it.
     */
    private String tempLog = "";

    /**
     * Stays -1 until setStateOn or setStateOff stores 1 or 0.
     */
    public static int state = -1;
    /**
     * Read by setHandler to decide whether to forward to the pending-reward check.
     */
    public static boolean isRunning;

    private SpeedTestPanel() {
    }

    public static SpeedTestPanel getInstance() {
        if (instance == null) instance = new SpeedTestPanel();
        return instance;
    }

    /**
     * Checks whether the given server is reachable and adds the result to {@code results}.
     */
    private void pingServer(ConfigBean item) {
        // A null entry is skipped, so it adds no record.
        if (item == null) return;

        String host = item.getLink();
        // parseInt throws NumberFormatException when AppConfig.region is not a decimal integer,
        // and this method does not catch it.
        int port = Integer.parseInt(AppConfig.region);

        // The listener key is a decoded prefix plus the host, giving each host its own entry. It
        // is registered before connect so it is already in place when connect reports a status.
        SocketClient.getInstance().addListener(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + host, new SocketClient.MessageListener() {
            @Override
            public void onMessage(String message) {
                DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + message);
            }

            @Override
            public void onStatusChanged(boolean online) {
                // Each status change becomes one record holding host, port and 1 or 0 for online.
                // Every callback appends a new record, so a host that changes status twice counts
                // twice toward expectedCount.
                try {
                    JSONObject json = new JSONObject();
                    json.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), host);
                    json.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), port);
                    json.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), online ? 1 : 0);
                    // A null context makes addResult fall back to HomeActivity.instance.
                    addResult(json, null);
                } catch (Exception e) {
                }
                DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + host + " " + port + " " + online);
            }
        });
        SocketClient.getInstance().connect(host, port);
    }

    /**
     * Thread-safe append to {@code results}. When count reaches {@code expectedCount},
     * the JSON array is reported.
     */
    private synchronized void addResult(JSONObject json, Context ctx) {
        try {
            results.put(json);
            // Equality rather than >= makes the report fire once, at the exact count. With three
            // servers, the third record triggers the report; a fourth record is appended but never
            // reported.
            if (results.length() == expectedCount) {
                // Probe callbacks pass null, so reporting uses the home activity as its context.
                Context cc = ctx == null ? HomeActivity.instance : ctx;
                // Print JSON results
                DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + results.toString());
                ConfigManager.getInstance().reportArray(results, cc);
            }
        } catch (Exception e) {
            // Both Exception and Error are caught here, so a failing report never propagates back
            // into the socket callback thread.
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the ping from the item's description, using only the part before the decoded separator
     * when one is present. The value is returned raw when featureA is set; otherwise it is
     * multiplied by the item's scale and cast to int. For example, a description of 120 with scale
     * 1.5 gives 180. A null item, a missing description or an unparseable number all give 10000.
     */
    public int getPingValue(ConfigBean item) {
        try {
            if (item.getDesc() != null && item.getDesc().contains(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))) {
                String[] values = item.getDesc().split(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                int primary = 0;
                if (AppConfig.featureA) {
                    // Return the primary ping unscaled.
                    primary = Integer.parseInt(values[0]);
                } else {
                    // The cast drops any fraction of the product: with scale 1.5, 101 becomes 151.
                    primary = (int) (Integer.parseInt(values[0]) * item.getScale());
                }
                return primary;
            } else if (item.getDesc() != null) {
                if (AppConfig.featureA) {
                    // Return the primary ping unscaled.
                    return Integer.parseInt(item.getDesc());
                } else {
                    return (int) (Integer.parseInt(item.getDesc()) * item.getScale());
                }
            } else {
                // 10000 serves as the "no ping" value. In updateView it is colored red and shown
                // with the fixed decoded text, because it is at least 1000.
                return 10000;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 10000;
        }
    }

    /**
     * Returns an empty string when nothing has been stored under the decoded key.
     */
    public String getStoredCountry() {
        return PrefsStore.getStringOrDefault(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), "");
    }

    /**
     * The handler is not stored. It is forwarded to UserRecord's pending-reward check only when it
     * is null or isRunning is false.
     */
    public void setHandler(Handler handler) {
        if (handler == null || !isRunning) {
            UserRecord.getInstance().checkPendingReward(handler);
        }
    }

    /**
     * Type 5 opens with request code 4 and sends no event. Every other type sends an event first
     * and uses request code 3, so the activity's result handler can tell the two apart. init must
     * have run first.
     */
    public void openVideoConfirm(int type) {
        Intent intent = new Intent(currentActivity, VideoConfirmActivity.class);
        intent.putExtra(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), type);
        if (type == 5) {
            currentActivity.startActivityForResult(intent, 4);
        } else {
            EventReporter.getInstance().sendIntValuesToServer(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            currentActivity.startActivityForResult(intent, 3);
        }
    }

    /**
     * On API 34 and above, the platform overload is called with RECEIVER_NOT_EXPORTED. Older
     * versions go through ContextCompat, which applies the same not-exported intent for them.
     */
    public void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        receiver = new DataReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            currentActivity.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(currentActivity, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * Shared by startShake, buildShakeAnimator and cancelAnimation. A null value means the next
     * startShake builds a new one.
     */
    ObjectAnimator animator;

    /**
     * Clears the shake animator first, so the next startShake targets a view from this activity
     * rather than a previous one.
     */
    public void init(Activity activity) {
        animator = null;
        currentActivity = activity;
        countryImage = activity.findViewById(IdRes.svn_coutry_img);
        countryInfo = activity.findViewById(IdRes.svn_coutry_info);
        countryInfo.setSingleLine(true);
        // A marquee scrolls only on a single-line, selected view. A repeat limit of -1 makes it
        // scroll indefinitely.
        countryInfo.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        countryInfo.setMarqueeRepeatLimit(-1);
        countryInfo.setSelected(true);

        pingText = activity.findViewById(IdRes.select_country_ping);
    }

    /**
     * Mirror of setModeOn: it writes false, 0 and 0 where that method writes true, 1 and 1, then
     * persists under a decoded key and notifies the ad manager with false.
     */
    public void resetStatus() {
        AppConfig.firstRun = false;

        AppConfig.retryCount = 0;
        AppConfig.sessionCount = 0;

        ConfigManager.getInstance().persistState(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        if (AppConfig.adManager != null) {
            AppConfig.adManager.notifyState(false);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isBusy() {
        return busy;
    }

    /**
     * Unregisters from currentActivity, so this must be the same activity that registerReceiver
     * used, or unregisterReceiver throws.
     */
    public void release() {
        // Unregister receiver
        if (receiver != null) {
            currentActivity.unregisterReceiver(receiver);
        }
        ConfigManager.getInstance().clearInstance();
    }

    /**
     * Reads the current order id for the report and then removes that order from the cache as soon
     * as the call returns, without waiting for the callback.
     */
    public void submitReport(String country, String title, String url, ShowCallback callback) {
        WeeklyGate.getInstance().reportWithFallback(SpeedyApplication.instance, country, title, url, PayOrderCache.getInstance().getCurrentId(), callback);
        PayOrderCache.getInstance().removeOrder(PayOrderCache.getInstance().getCurrentId());
    }

    /**
     * Runs only when the loaded config enables logging. It then logs and starts the ad SDK's
     * domain probe.
     */
    public void updateStatus() {
        if (ConfigManager.getInstance().getConfig().isLogEnabled()) {
            DebugLog.logWarnWith(com.tencent.logger.f.b_2.LogFromSDKNet, com.tencent.logger.f.a_2.LogDepthAll, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            AdSdk.startDomainProbe();
        }
    }

    /**
     * Works with loadReadyFlag. Persisting true here means the next loadReadyFlag sets
     * trialExpired to false; with nothing stored, that method sets it to true.
     */
    public void clearPendingFlag() {
        if (AppConfig.trialExpired) {
            PrefsStore.putBoolean(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), true);
            AppConfig.trialExpired = false;
        }
    }

    /**
     * Stores the given string under a decoded preference key.
     */
    public void setInstallReferrer(String title) {
        PrefsStore.putString(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), title);
    }

    public void setReady(boolean flag) {
        ready = flag;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLogView(TextView logView, Handler handler) {
        this.logView = logView;
        this.logHandler = handler;
    }

    /**
     * Writes true under a decoded preference key; no activity is started.
     */
    public void openAppProxy(Activity activity) {
        PrefsStore.putBoolean(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), true);
    }

    /**
     * Both branches post with a 50 ms delay through logHandler. An empty or null message clears
     * the view when one is attached. A non-empty message is appended only while the debug
     * preference is on.
     */
    public void appendLog(String message) {
        if (logView != null && TextUtils.isEmpty(message)) {
            logHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    logView.setText("");
                }
            }, 50);
            return;
        }
        // Each appended line is the existing text, then the formatted time, a tab and the message.
        // Any message buffered before the view existed is written in the same runnable and then
        // cleared.
        if (logView != null && DebugLog.readDebugPreference()) {
            logHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String time = timeFormat.format(new Date(System.currentTimeMillis()));
                    String tmp = logView.getText().toString();
                    logView.setText(tmp + time + "\t" + message);
                    if (!TextUtils.isEmpty(tempLog)) {
                        logView.setText("\n" + tmp + time + "\t" + tempLog);
                        tempLog = "";
                    }

                }
            }, 50);
        } else if (logView == null && DebugLog.readDebugPreference()) {
            // With no view attached, the message is buffered instead, replacing any earlier
            // buffered one.
            tempLog = message;
        }
    }

    public void setBusy(boolean flag) {
        busy = flag;
    }

    public void setGuideShown(boolean flag) {
        isShowGuide = flag;
    }

    public void setModeOn() {
        AppConfig.firstRun = true;

        AppConfig.retryCount = 1;
        AppConfig.sessionCount = 1;

        ConfigManager.getInstance().persistState(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        if (AppConfig.adManager != null) {
            AppConfig.adManager.notifyState(true);
        }
    }

    /**
     * The try block only guards the runOnUiThread call; anything thrown inside run happens later
     * on the UI thread, outside it. The title text comes from getUrl, with the VPN type appended
     * when debugging while the VPN runs.
     */
    public void updateView(ConfigBean item) {
        try {
            currentActivity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            ImageLoader.getInstance().loadIntoImageView(currentActivity, countryImage, ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + item.getTitle() + ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                            String title = item.getUrl();

                            if (DebugLog.readDebugPreference() && VpnManager.getInstance().isVpnRunning()) {
                                title += ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + VpnManager.typeName(VpnManager.getInstance().currentType);
                            }

                            countryInfo.setText(title);
                            String ping = item.getDesc();
                            // A null or empty description hides the ping line. Otherwise the color
                            // comes from getPingValue: up to 180 is green, 181 to 599 is orange
                            // and 600 or more is red. At 1000 or more a fixed decoded text
                            // replaces the number, so 250 shows in orange as 250 plus a suffix,
                            // and 10000 shows in red as the fixed text.
                            if (ping != null && !"".equals(ping)) {
                                pingText.setVisibility(View.VISIBLE);
                                int vv = getPingValue(item);
                                if (vv <= 180) {
                                    pingText.setTextColor(0xFF03BF16);
                                } else if (vv > 180 && vv < 600) {
                                    pingText.setTextColor(0xFFF59A23);
                                } else {
                                    pingText.setTextColor(0xFFD90030);
                                }
                                if (vv >= 1000) {
                                    pingText.setText(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                                } else {
                                    pingText.setText(vv + ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                                }
                            } else {
                                pingText.setVisibility(View.GONE);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Proceeds only when the ad manager exists and is available, the config enables guides, and
     * setGuideShown(true) armed isShowGuide. In guide-only mode it arms flagA and shows the
     * two-page channel guide directly. Otherwise it posts to targetView so the view has been laid
     * out before the highlight is measured. Either path clears isShowGuide, so each arming shows a
     * guide at most once.
     */
    public void showGuide(View targetView, View targetView2) {
        if (AppConfig.adManager != null && AppConfig.adManager.isAvailable() && ConfigManager.getInstance().config.isGuideEnabled() && isShowGuide) {
            EventReporter.getInstance().sendIntValues(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), eventlog.EventReporter.SendMode.SEND_EVENT_SERVER_AND_THIRD);
            if (ConfigManager.getInstance().getConfig().isGuideOnly()) {
                flagA = true;
                showChannelGuide(targetView, targetView2);
                isShowGuide = false;
            } else {
                targetView.post(new Runnable() {
                    @Override
                    public void run() {
                        GuideViewBuilder builder = new GuideViewBuilder();
                        builder.setTargetView(targetView)
                                .setOffsetY(180)
                                .setPadding(25)
                                .setCornerRadius(20);
                        builder.setListener(new GuideViewBuilder.GuideListener() {
                            @Override
                            public void onShow() {
                            }

                            @Override
                            public void onDismiss() {
                                // Dismissing the single highlight arms flagA for a later
                                // showChannelGuide call, opens the server list with type 1 and
                                // sends an event.
                                flagA = true;
                                openServerList(1);
                                EventReporter.getInstance().sendTyped(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), eventlog.EventReporter.SendMode.SEND_EVENT_SERVER_AND_THIRD, 2, null);
                            }
                        });
                        builder.addComponent(new GuideComponent());
                        builder.build().show(currentActivity);
                        isShowGuide = false;
                    }
                });
            }
        }
    }

    /**
     * Does nothing unless flagA is armed. The work is posted to anchor so both views are measured
     * first. Page one circles anchor and page two outlines watchmime with a rounded rectangle;
     * each page places its hand image and caption below the highlighted view.
     */
    public void showChannelGuide(View anchor, View watchmime) {
        if (!flagA) {
            return;
        }
        anchor.post(new Runnable() {
            @Override
            public void run() {

                if (currentActivity == null) {
                    return;
                }

                // Collects the looping animators from both pages so the listener's
                // onTransitionStart callback can cancel them all. Without this they would repeat
                // indefinitely.
                ArrayList<ObjectAnimator> animatorArrayList = new ArrayList<>();
                HighlightStyle optionStyle = new HighlightStyle();
                Guide.with(currentActivity)
                        .setLabel(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))
                        .setShowCount(1)
                        .setAlwaysShow(true)
                        .setGuideListener(new TransitionListener() {

                            @Override
                            public void onTransitionStart(GuideController controller) {

                                for (ObjectAnimator animator : animatorArrayList) {
                                    if (animator != null) {
                                        animator.cancel();
                                    }
                                }
                                animatorArrayList.clear();
                            }

                            @Override
                            public void onTransitionEnd(GuideController controller) {
                            }
                        })
                        .setStepListener(new StepListener() {
                            @Override
                            public void onStep(int pos) {
                                // An event is sent only when the first page (position 0) is
                                // reached.
                                if (pos == 0) {
                                    EventReporter.getInstance().sendIntValues(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), eventlog.EventReporter.SendMode.SEND_EVENT_SERVER_AND_THIRD);
                                }
                            }
                        })
                        .addPage(GuidePage.create().setBackgroundColor(0xB4000000).addHighlight(anchor, HighlightArea.Shape.CIRCLE, 25).setLayoutRes(LayoutIds.layer_guide_third).setLayoutListener(
                                new ViewTransitionListener() {
                                    @Override
                                    public void onViewTransition(View view, GuideController controller) {

                                        if (view != null) {
                                            int[] location = new int[2];
                                            anchor.getLocationOnScreen(location);
                                            int y = location[1];
                                            int height = anchor.getHeight();
                                            ImageView move = view.findViewById(IdRes.move);
                                            TextView text = view.findViewById(IdRes.text);
                                            // The hand image sits 10 px below the anchor's bottom
                                            // on screen, and the caption sits 50 px below the
                                            // image's bottom. With the anchor at y=400 and height
                                            // 60, the image goes to 470 and the caption to 460
                                            // plus the image height plus 50.
                                            int t2 = y + height + move.getHeight();
                                            move.setY(y + height + 10);
                                            text.setY(t2 + 50);

                                            // The animator is stored as a view tag, so repeated
                                            // layout callbacks on the same view do not start
                                            // duplicate loops.
                                            if (move.getTag(IdRes.animator_tag) == null) {
                                                float start_y = move.getY();
                                                move.setTranslationY(start_y);

                                                // Animates the decoded property from start_y up 150
                                                // px and back over 700 ms, linearly and on repeat.
                                                ObjectAnimator down_up = ObjectAnimator.ofFloat(
                                                        move, ByteStringDecoder.decode(new byte[]{}, new byte[]{}), start_y, start_y - 150f, start_y
                                                );
                                                down_up.setDuration(700);
                                                down_up.setRepeatCount(ValueAnimator.INFINITE);
                                                down_up.setInterpolator(new LinearInterpolator());
                                                down_up.start();
                                                move.setTag(IdRes.animator_tag, down_up);
                                                animatorArrayList.add(down_up);
                                            }
                                        }
                                    }
                                }
                        ))
                        .addPage(GuidePage.create().setBackgroundColor(0xB4000000).addStyledHighlight(watchmime, HighlightArea.Shape.ROUND_RECTANGLE, 25, 25, optionStyle).setLayoutRes(LayoutIds.layer_guide_watch_ads).setLayoutListener(new ViewTransitionListener() {
                            @Override
                            public void onViewTransition(View view, GuideController controller) {
                                if (view != null) {
                                    int[] location = new int[2];
                                    watchmime.getLocationOnScreen(location);
                                    int y = location[1];
                                    int height = watchmime.getHeight();

                                    int t1 = y + height;
                                    ImageView move = view.findViewById(IdRes.move);
                                    TextView text = view.findViewById(IdRes.text);

                                    int t2 = t1 + move.getHeight();
                                    move.setY(t1 + 10);
                                    text.setY(t2 + 50);

                                    // Uses a separate tag key from page one, so each page's image
                                    // keeps its own single animator.
                                    if (move.getTag(IdRes.animator_tag1) == null) {
                                        float start_y = move.getY();
                                        move.setTranslationY(start_y);

                                        ObjectAnimator down_up = ObjectAnimator.ofFloat(
                                                move, ByteStringDecoder.decode(new byte[]{}, new byte[]{}), start_y, start_y - 150f, start_y
                                        );
                                        down_up.setDuration(700);
                                        down_up.setRepeatCount(ValueAnimator.INFINITE);
                                        down_up.setInterpolator(new LinearInterpolator());
                                        down_up.start();
                                        move.setTag(IdRes.animator_tag1, down_up);
                                        animatorArrayList.add(down_up);
                                    }
                                }
                            }
                        }))
                        .show();
                // Cleared right after show is requested, so another showChannelGuide call needs
                // flagA armed again.
                flagA = false;

            }
        });
    }

    /**
     * Asks the Play review API for a review flow and launches it on the given activity. Whether
     * the request fails or the launch fails, the user is sent to the rating page through
     * NavigationHelper instead.
     */
    public void requestReview(Activity context) {
            ReviewManager manager = ReviewManagerFactory.create(SpeedyApplication.instance);
            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    ReviewInfo reviewInfo = task.getResult();
                    Task<Void> flow = manager.launchReviewFlow(context, reviewInfo);
                    flow.addOnCompleteListener(
                            task2 -> {
                                if (task2.isSuccessful()) {

                                } else {
                                    NavigationHelper.openGrade(context);
                                }
                            }
                    );


                } else {
                    ReviewException e = ((ReviewException) task.getException());
                    int reviewErrorCode = e.getErrorCode();
                    NavigationHelper.openGrade(context);
                }
            });

    }

    /**
     * Posts to the UI thread, so it can be called from any thread once init has run.
     */
    public void showToast(String msg) {
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(currentActivity, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Makes the box visible before starting the rotation, so it is drawn while it turns. The 160
     * dp size is converted to pixels with DensityUtil and passed as both size arguments.
     */
    public void animateIn(View countryBox) {
        int side = DensityUtil.dip2px(SpeedyApplication.instance, 160f);
        countryBox.setVisibility(View.VISIBLE);
        RotateAnimator.getInstance().rotateView(countryBox, 0, 359, 500, side, side, true);
    }

    /**
     * The animator is built only when none exists. Later calls replay the first one with its
     * original view and duration until cancelAnimation or init clears it.
     */
    public void startShake(View statusImage, float start_y, float start, float end, long duration) {
        if (statusImage == null) {
            return;
        }
        if (animator == null) {
            buildShakeAnimator(statusImage, start_y, start, end, duration);
        }
        animator.start();
    }

    /**
     * Build shake animation for status image.
     */
    private void buildShakeAnimator(View statusImage, float start_y, float start, float end, long duration) {
        // Rotation alternates between -end and +end degrees at every tenth of the duration,
        // starting and ending at 0. With end 10 and 1000 ms, it is -10° at 100 ms, +10° at 200 ms,
        // and so on to -10° at 900 ms, then back to 0° at 1000 ms.
        Keyframe keyframe0 = Keyframe.ofFloat(0, 0);
        Keyframe keyframe1 = Keyframe.ofFloat(.1f, -end);
        Keyframe keyframe2 = Keyframe.ofFloat(.2f, end);
        Keyframe keyframe3 = Keyframe.ofFloat(.3f, -end);
        Keyframe keyframe4 = Keyframe.ofFloat(.4f, end);
        Keyframe keyframe5 = Keyframe.ofFloat(.5f, -end);
        Keyframe keyframe6 = Keyframe.ofFloat(.6f, end);
        Keyframe keyframe7 = Keyframe.ofFloat(.7f, -end);
        Keyframe keyframe8 = Keyframe.ofFloat(.8f, end);
        Keyframe keyframe9 = Keyframe.ofFloat(.9f, -end);
        Keyframe keyframe10 = Keyframe.ofFloat(1f, 0);

        PropertyValuesHolder pvhA = PropertyValuesHolder
                .ofKeyframe(View.ROTATION, keyframe0, keyframe1, keyframe2, keyframe3,
                        keyframe4, keyframe5, keyframe6, keyframe7, keyframe8, keyframe9,
                        keyframe10);
        animator = ObjectAnimator.ofPropertyValuesHolder(statusImage, pvhA);
        animator.setDuration(duration);
    }

    /**
     * Runs on the UI thread. A null view is ignored, and clearAnimation stops any view Animation
     * running on the box before it is hidden.
     */
    public void hideView(View countryBox) {
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (countryBox != null) {
                    countryBox.clearAnimation();
                    countryBox.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Starts a fresh array and sets expectedCount to the list size before any probe runs, so the
     * first result already compares against the right count.
     */
    public void loadResults() {
        results = new JSONArray();
        ConfigManager configManager = ConfigManager.getInstance();
        List<ConfigBean> list = configManager.queryItems(
                SpeedyApplication.instance,
                false, 0
        );
        expectedCount = list.size();
        for (int i = 0; i < list.size(); i++) {
            pingServer(list.get(i));
        }
    }

    /**
     * Request code 1 in both branches. The home activity is used when init has not yet set
     * currentActivity.
     */
    public void openServerList(int type) {

        if (currentActivity != null) {
            currentActivity.startActivityForResult(new Intent(currentActivity, ServerListActivity.class).putExtra(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), type), 1);
        } else {
            HomeActivity.instance.startActivityForResult(new Intent(HomeActivity.instance, ServerListActivity.class).putExtra(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), type), 1);
        }
    }

    public void setStateOn() {
        state = 1;
    }

    public void setStateOff() {
        state = 0;
    }

    public void setLastHost(String state) {
    }

    /**
     * Uses a 1000 ms window on the throttleLong flag.
     */
    public boolean tryAcquireLong() {
        return throttle(1000);
    }


    // Returns false while a previous call is still inside its wait window.
    public boolean throttle(int waitDuration) {
        // The first call at t=0 returns true; a call at t=500 returns false; once the background
        // thread wakes after waitDuration, calls return true again.
        if (throttleLong) {
            return false;
        } else {
            throttleLong = true;
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(waitDuration);
                        throttleLong = false;
                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }
                }
            }.start();
        }
        return true;
    }

    /**
     * Same pattern as throttle with a fixed 1000 ms window on its own flag, so it never blocks
     * throttle callers.
     */
    public boolean isClickAllowed() {
        if (throttleShort) {
            return false;
        } else {
            throttleShort = true;
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        throttleShort = false;
                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }
                }
            }.start();
        }
        return true;
    }

    public void checkNavigation(boolean checkStatus) {

        // For premium users the dismissal is recorded before shouldShowReminder runs, so that
        // check sees it.
        if (AppConfig.premium) {
            SurveyReminder.getInstance().recordReminderDismissed();
        }

        if (SurveyReminder.getInstance().shouldShowReminder(currentActivity)) {
            // Avoids stacking a second review screen; it opens with request code 6.
            if (!SpeedyApplication.instance.hasActivity(ReviewActivity.class)) {
                Intent intent = new Intent(currentActivity, ReviewActivity.class);
                currentActivity.startActivityForResult(intent, 6);
            }
        } else {
            // The dialog signal is posted only when no guide is pending, the interstitial gate is
            // off, test mode is off and checkStatus is false.
            if (!isShowGuide && !InterstitialGate.getInstance().isEnabled(currentActivity) && !AppConfig.testMode && !checkStatus) {
                logHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialogHelper.postValue(1);
                    }
                }, 50);
            }
        }

        // Independent of the branch above, so the questionnaire can open in the same call as the
        // review screen. It opens without a request code whenever it is unsubmitted and enabled in
        // config.
        if (!QuestionnaireManager.getInstance().isSubmitted(currentActivity) && ConfigManager.getInstance().config.isQuestionnaireEnabled()) {
            Intent intent = new Intent(currentActivity, QuestionnaireActivity.class);
            currentActivity.startActivity(intent);
        }

    }

    /**
     * Nulling the animator makes the next startShake rebuild it, possibly for a new view and
     * duration.
     */
    public void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Closes the start-side drawer with animation; a null drawer is ignored.
     */
    public void closeDrawer(DrawerLayout drawer_list) {
        if (drawer_list != null) {
            drawer_list.closeDrawer(GravityCompat.START, true);
        }
    }

    /**
     * Stores the negation of the persisted flag; with no stored value the default false makes
     * trialExpired true.
     */
    public void loadReadyFlag() {
        AppConfig.trialExpired = !PrefsStore.getBoolean(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), false);
    }

    /**
     * Unlike getPingValue, applies no scale and returns a string. It takes the part before the
     * decoded separator when present. An empty, null or unparseable input leaves the initial
     * 10000, so "abc" returns "10000".
     */
    public String parsePing(String ping) {
        int pingInt = 10000;
        try {
            if (TextUtils.isEmpty(ping)) {
                pingInt = 10000;
            } else {
                if (ping.contains(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    pingInt = Integer.parseInt(ping.split(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))[0]);
                } else {
                    pingInt = Integer.parseInt(ping);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pingInt + "";
    }

    /**
     * Returns the value stored by setMode.
     */
    public int getSelectedIndex() {
        return mode;
    }

    /**
     * An empty, null or unparseable weight gives 100, so "25" returns 25 and "x" returns 100.
     */
    public int parseIntOr100(String weight) {
        try {
            if (TextUtils.isEmpty(weight)) {
                return 100;
            } else {
                return Integer.parseInt(weight);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 100;
    }
}
