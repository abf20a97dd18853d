/*
 * Shows a report screen after a connection event: report type 1 shows a live duration that counts
 * up each second while the VPN runs, and any other type shows a fixed stay duration from a stored
 * start time plus a stored download value. start stores the config in a static field and launches
 * the screen. onCreate then reads the type from the intent or the saved state and calls initViews,
 * populateReport and bindListeners in that order, because the later two use views that initViews
 * looks up. A banner ad and a broadcast receiver for download updates start 100 ms later.
 * onDestroy clears the static config, cancels the shared timer and unregisters the receiver.
 */
package bai.ui;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import app2.SpeedyApplication;
import app2.DebugLog;
import app.biz.DailyGate;
import bai.biz.UserRecord;
import app.biz.SpeedTestPanel;
import app.biz.ConfigManager;
import bai.ui.home.HomeActivity;
import app.util.NavigationHelper;
import app.util.ImageLoader;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.ByteStringDecoder;
import app.config2.ConfigBean;
import app.analytics.EventReporter;
import ads2.AdManager;
import reporting.PrefsHelper;
import belnovia.VpnManager;
import bai.guideview.DensityUtil;

import com.willy.ratingbar.BaseRatingBar;
import com.willy.ratingbar.ScaleRatingBar;

import java.util.Timer;
import java.util.TimerTask;

public class ConnectReportActivity extends BaseActivity {
    /**
     * Set by start before the launch intent is sent and read by populateReport; onDestroy sets it
     * back to null, so an instance recreated later sees null and fills the host views from saved
     * state only.
     */
    private static ConfigBean reportConfig;

    /**
     * The only message code timerHandler acts on; each such message advances the shown duration by
     * one second.
     */
    private static final int MSG_UI = 4;
    /**
     * A value of 1 takes the live-timer path; any other value, including the intent default 0,
     * takes the fixed-duration path.
     */
    private int reportType;
    private ImageView countryImage;
    private TextView hostNameView;
    private TextView durationView;
    private TextView dataDownloadView;
    private String host;
    private LinearLayout starView;
    private RelativeLayout backButtonLayout;
    private FrameLayout adContainer;

    private int pollResult;
    /**
     * Epoch time in whole seconds, from millis divided by 1000.
     */
    private long startTime = 0;
    /**
     * Static and shared; it is cleared either by its own task once the VPN stops or by onDestroy.
     */
    public static Timer reportTimer;
    private ScaleRatingBar ratingBar;
    /**
     * Holds an ad type; the observer in initViews shows a full-screen ad for values above -1, and
     * populateReport posts 7 on the type 1 path.
     */
    private MutableLiveData resultLiveData = new MutableLiveData();
    private ConnectReportReceiver reportReceiver;

    /**
     * True when recreated from saved state; it stops populateReport from sending the same event
     * report again.
     */
    private boolean restored = false;
    /**
     * Seconds shown by the live timer; on restore it is seeded as now minus startTime, so a
     * startTime of 1000 and a current time of 1065 gives 65.
     */
    private long elapsedSeconds = 0;

    private void initViews() {
        setContentView(LayoutIds.activity_connect_report);
        RelativeLayout listLayout = findViewById(IdRes.list_layout);
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The list starts below the status bar plus 10 dp.
        int topMargin = getStatusBarHeight() + DensityUtil.dipToPx(SpeedyApplication.instance, 10.0f);
        listParams.setMargins(0, topMargin, 0, 0);
        listLayout.setLayoutParams(listParams);
        backButtonLayout = findViewById(IdRes.back_listview_layout);
        // The back control gets a 30 by 30 dp touch area with a 16 by 27 dp icon centred inside
        // it.
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(DensityUtil.dipToPx(SpeedyApplication.instance, 30.0f), DensityUtil.dipToPx(SpeedyApplication.instance, 30.0f));
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backParams.setMargins(DensityUtil.dipToPx(SpeedyApplication.instance, 17.0f), 0, 0, 0);
        backButtonLayout.setLayoutParams(backParams);
        ImageView backIcon = findViewById(IdRes.back_listview);
        RelativeLayout.LayoutParams backIconParams = new RelativeLayout.LayoutParams(DensityUtil.dipToPx(SpeedyApplication.instance, 16.0f), DensityUtil.dipToPx(SpeedyApplication.instance, 27.0f));
        backIconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        backIcon.setLayoutParams(backIconParams);
        ImageLoader.getInstance().loadIntoImageView(this, backIcon, ByteStringDecoder.decode(new byte[] {}, new byte[] {}));
        TextView title = findViewById(IdRes.title);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(toScaledDp(220), RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        title.setLayoutParams(titleParams);
        title.setTextSize(20.0f);
        title.setTextColor(-14992807);
        title.setGravity(Gravity.CENTER);
        ratingBar = findView(IdRes.simpleRatingBar);
        adContainer = findViewById(IdRes.fl_adplaceholder);
        countryImage = findViewById(IdRes.svn_country_img);
        hostNameView = findViewById(IdRes.host_name);
        durationView = findViewById(IdRes.duration);
        dataDownloadView = findViewById(IdRes.data_download);
        starView = findViewById(IdRes.star_view);
        // Both calls run 100 ms later on the main looper, after onCreate has returned, so download
        // broadcasts are only received from then on.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                app.config.AdSdk.showBannerAd(ConnectReportActivity.this, "11", ConnectReportActivity.this.adContainer, true);
                ConnectReportActivity.this.registerStatusReceiver();
            }
        }, 100);
        // The observer is tied to this activity's lifecycle; null and negative values show
        // nothing.
        this.resultLiveData.observe(this, result -> {
            Integer res = (Integer) result;
            if (res != null) {
                if (res.intValue() > -1) {
                    app.config.AdSdk.showFullScreenAd(this, res);
                }
            }
        });
    }

    private void populateReport() {
        SpeedTestPanel.getInstance().setReady(false);
        // The config can be null here, for example after a restore; host and the URL text then
        // stay as onCreate left them.
        if (reportConfig != null) {
            host = reportConfig.getTitle();
            hostNameView.setText(reportConfig.getUrl());
            // The flag image path is the config title placed between a fixed prefix and suffix,
            // the same shape onCreate builds from the saved host.
            ImageLoader.getInstance().loadIntoImageView(this, countryImage, ByteStringDecoder.decode(new byte[] {}, new byte[] {}) + reportConfig.getTitle() + ByteStringDecoder.decode(new byte[] {}, new byte[] {}));
        }
        if (this.reportType == 1) {
            startTimer();
            this.resultLiveData.setValue(Integer.valueOf(7));
            if (!restored) {
                EventReporter.getInstance().sendIntValuesToServer(ByteStringDecoder.decode(new byte[] {}, new byte[] {}), 1);
            }
        } else {
            // The duration is frozen at display time: a startTime of 1000 and a current time of
            // 1300 shows 300 seconds, formatted by UserRecord.
            long stayTime = (System.currentTimeMillis() / 1000) - this.startTime;
            String timeString = UserRecord.getInstance().formatDuration("", stayTime);
            durationView.setText(timeString);
            dataDownloadView.setText(DailyGate.getInstance().getStoredValue());
            if (!restored) {
                EventReporter.getInstance().sendIntValuesToServer(ByteStringDecoder.decode(new byte[] {}, new byte[] {}), 2);
            }
        }
        // The rating section appears only when DailyGate allows it for this context.
        if (DailyGate.getInstance().shouldShowDaily(this)) {
            starView.setVisibility(View.VISIBLE);
        } else {
            starView.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        ratingBar.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser) {
                DebugLog.logWarn(ByteStringDecoder.decode(new byte[] {}, new byte[] {}) + rating + fromUser + ByteStringDecoder.decode(new byte[] {}, new byte[] {}) + ConfigManager.getInstance().getConfigOrLoad(ConnectReportActivity.this).getStoreUrl());
                // Rating changes made in code are only logged; only changes made by the user lead
                // to navigation.
                if (fromUser) {
                    // Four stars or more opens the store URL through an intent limited to one
                    // package; lower ratings open FeedBackUI instead.
                    if (rating >= 4.0f) {
                        try {
                            Uri uri = Uri.parse(ConfigManager.getInstance().getConfigOrLoad(ConnectReportActivity.this).getStoreUrl());
                            Intent intent = new Intent(ByteStringDecoder.decode(new byte[] {}, new byte[] {}), uri);
                            intent.setPackage(ByteStringDecoder.decode(new byte[] {}, new byte[] {}));
                            ConnectReportActivity.this.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            NavigationHelper.openGrade(ConnectReportActivity.this);
                        }
                    } else {
                        ConnectReportActivity.this.startActivity(new Intent(ConnectReportActivity.this, FeedBackUI.class));
                    }
                }
            }
        });
        backButtonLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ConnectReportActivity.this.finish();
            }
        });
    }

    /**
     * The body runs on the main thread; if the context is not a HomeActivity, nothing is stored
     * and nothing is launched.
     */
    public static void start(final Context context, final int type, final ConfigBean config) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (context instanceof HomeActivity) {
                    ConnectReportActivity.reportConfig = config;
                    Intent intent = new Intent(context, ConnectReportActivity.class);
                    intent.putExtra(ByteStringDecoder.decode(new byte[] {}, new byte[] {}), type);
                    context.startActivity(intent);
                }
            }
        });
    }

    private void startTimer() {
        // Shows the current count at once, before the first tick arrives.
        durationView.setText(UserRecord.getInstance().formatDuration("", Long.valueOf(this.elapsedSeconds)));
        reportTimer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                // Runs on the Timer's own thread, so UI changes go through timerHandler rather
                // than touching views here.
                pollResult = PrefsHelper.getInt(ByteStringDecoder.decode(new byte[] {}, new byte[] {}), 4);
                // The first run happens with no delay, so a fresh report goes from 0 to 1 second
                // almost at once and then rises by one each second.
                if (VpnManager.getInstance().isVpnRunning()) {
                    timerHandler.sendEmptyMessage(MSG_UI);
                    return;
                }
                // Once the VPN is no longer running, the timer cancels itself and clears the
                // shared field, so the label keeps its last value.
                Timer timer = ConnectReportActivity.reportTimer;
                if (timer != null) {
                    timer.cancel();
                    reportTimer = null;
                }
            }
        };
        reportTimer.schedule(task, 0, 1000);
    }

    /**
     * Bound to the main looper, so handleMessage already runs on the UI thread where the label is
     * updated.
     */
    public Handler timerHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (msg.what == ConnectReportActivity.MSG_UI) {
                // The count is incremented per message, not recomputed from startTime, so the
                // label depends on ticks actually delivered.
                ConnectReportActivity.this.elapsedSeconds++;
                final String timeString = UserRecord.getInstance().formatDuration("", ConnectReportActivity.this.elapsedSeconds);
                ConnectReportActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        ConnectReportActivity.this.durationView.setText(timeString);
                    }
                });
            }
        }
    };

    private class ConnectReportReceiver extends BroadcastReceiver {
        private ConnectReportReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            // The action must match and both extras must be present; only then is the download
            // label replaced with a prefix plus the string value.
            if (ByteStringDecoder.decode(new byte[] {}, new byte[] {}).equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    if (bundle.containsKey(ByteStringDecoder.decode(new byte[] {}, new byte[] {})) && bundle.containsKey(ByteStringDecoder.decode(new byte[] {}, new byte[] {}))) {
                        String dataDownload = bundle.getString(ByteStringDecoder.decode(new byte[] {}, new byte[] {}));
                        ConnectReportActivity.this.dataDownloadView.setText(ByteStringDecoder.decode(new byte[] {}, new byte[] {}) + dataDownload);
                    }
                }
            }
        }
    }

    /**
     * Any exception during registration is ignored, leaving the screen without live download
     * updates.
     */
    public void registerStatusReceiver() {
        try {
            IntentFilter statusIntentFilter = new IntentFilter();
            statusIntentFilter.addAction(ByteStringDecoder.decode(new byte[] {}, new byte[] {}));
            this.reportReceiver = new ConnectReportReceiver();
            // Android 14 and later require an explicit export flag; RECEIVER_EXPORTED lets
            // broadcasts from other apps reach this receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                registerReceiver(this.reportReceiver, statusIntentFilter, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(this.reportReceiver, statusIntentFilter);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            initViews();
            // These are the same keys onSaveInstanceState writes; elapsedSeconds is rebuilt from
            // the saved startTime so the live count carries on from where it would be.
            if (savedInstanceState != null) {
                this.restored = true;
                String savedHostName = savedInstanceState.getString(ByteStringDecoder.decode(new byte[] {}, new byte[] {}));
                this.host = savedInstanceState.getString(ByteStringDecoder.decode(new byte[] {}, new byte[] {}));
                this.startTime = savedInstanceState.getLong(ByteStringDecoder.decode(new byte[] {}, new byte[] {}), 0);
                this.reportType = savedInstanceState.getInt(ByteStringDecoder.decode(new byte[] {}, new byte[] {}));
                this.elapsedSeconds = (System.currentTimeMillis() / 1000) - this.startTime;
                String savedDataDownload = savedInstanceState.getString(ByteStringDecoder.decode(new byte[] {}, new byte[] {}));
                // Saved texts are applied only when non-empty, so blank saved values leave the
                // layout defaults.
                if (!TextUtils.isEmpty(savedHostName)) {
                    hostNameView.setText(savedHostName);
                }
                if (!TextUtils.isEmpty(this.host)) {
                    ImageLoader.getInstance().loadIntoImageView(this, countryImage, ByteStringDecoder.decode(new byte[] {}, new byte[] {}) + this.host + ByteStringDecoder.decode(new byte[] {}, new byte[] {}));
                }
                if (!TextUtils.isEmpty(savedDataDownload)) {
                    dataDownloadView.setText(savedDataDownload);
                }
            } else {
                this.reportType = getIntent().getIntExtra(ByteStringDecoder.decode(new byte[] {}, new byte[] {}), 0);
                // A live report records now as the start and stores it through DailyGate; any
                // other type reads that stored time back, so its duration spans from the recorded
                // start to now.
                if (this.reportType == 1) {
                    this.startTime = System.currentTimeMillis() / 1000;
                    DailyGate.getInstance().setLastShownTime(this.startTime);
                } else {
                    this.startTime = DailyGate.getInstance().getLastShownTime();
                }
            }
            populateReport();
            bindListeners();
        } catch (Exception e) {
            e.printStackTrace();
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        } catch (Error e2) {
            e2.printStackTrace();
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Banner id 11 matches the "11" placement used in initViews; exceptions are ignored so
            // super.onDestroy always runs.
            reportConfig = null;
            AdManager.getInstance().removeBanner(11);
            if (reportTimer != null) {
                reportTimer.cancel();
                reportTimer = null;
            }
            if (this.reportReceiver != null) {
                unregisterReceiver(this.reportReceiver);
                this.reportReceiver = null;
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The host label and download label are saved from the views' current text, not from
        // fields, so live updates are kept.
        outState.putString(ByteStringDecoder.decode(new byte[] {}, new byte[] {}), this.hostNameView.getText().toString());
        outState.putString(ByteStringDecoder.decode(new byte[] {}, new byte[] {}), this.host);
        outState.putLong(ByteStringDecoder.decode(new byte[] {}, new byte[] {}), this.startTime);
        outState.putInt(ByteStringDecoder.decode(new byte[] {}, new byte[] {}), this.reportType);
        outState.putString(ByteStringDecoder.decode(new byte[] {}, new byte[] {}), this.dataDownloadView.getText().toString());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reads the same preference with the same default 4 as the timer task.
        this.pollResult = PrefsHelper.getInt(ByteStringDecoder.decode(new byte[] {}, new byte[] {}), 4);
    }
}
