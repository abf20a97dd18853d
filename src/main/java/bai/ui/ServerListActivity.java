/*
 * Screen for choosing a VPN server from a free list and a VIP list, each an expandable list of
 * groups. onCreate builds the views, then initialize selects the free tab, binds the click
 * handlers and posts LOAD_SERVERS; loadServers pulls both group lists from ServerListBiz and posts
 * UPDATE_VIEW, which the handler turns into adapters. A picked server's link is stored in
 * HomeActivity.pendingServerHost before the screen finishes with RESULT_OK, and onDestroy empties
 * that field unless serverChosen was set. The ping button routes through the handler's START_SLOW
 * and CLEAR_DIALOG steps.
 */
package bai.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app2.AppConfig;
import app2.SpeedyApplication;
import bai.guideview.DensityUtil;

import app.biz.AdConfig2;
import app.biz.ConfigManager;
import app.biz.DeviceUtils;
import app.biz.ServerListBiz;
import app.config2.ConfigBean;
import app.config2.Registry;
import app.dialog.StatusDialog;
import app.dialog.WaitingDialog;
import app.res.ByteStringDecoder;
import app.res.DrawableRes;
import app.res.IdRes;
import app.res.LayoutIds;
import app.util.ImageLoader;

import bai.ui.home.HomeActivity;

import billing.PaymentManager;

import belnovia.VpnManager;

import java.util.ArrayList;

public class ServerListActivity extends BaseActivity {
    ExpandableListView freeListView;
    ExpandableListView vipListView;
    /**
     * Lists of Registry groups, each holding ConfigBean entries; the click handlers index them by
     * group and child position, so they must stay the lists the current adapters were built from.
     */
    ArrayList freeServers;
    ArrayList vipServers;
    private RelativeLayout freeTab = null;
    private RelativeLayout vipTab = null;
    /**
     * Set by the ping button or StartPingCallback and dismissed by the handler's CLEAR_DIALOG
     * step.
     */
    WaitingDialog pingDialog = null;
    RelativeLayout fastServersLayout = null;
    /**
     * Set only by the free and VIP child click handlers; onDestroy reads it to decide whether to
     * clear the pending host.
     */
    boolean serverChosen = false;
    /**
     * Int extra read in initialize; value 1 skips the full-screen ad and makes UPDATE_VIEW show
     * the guide.
     */
    int launchMode = 0;
    /**
     * Blocks the locked-VIP flow from starting twice; cleared in onStart and right after the
     * direct payment call.
     */
    private boolean connecting = false;
    private TextView freeText;
    private TextView vipText;
    private ImageView backButton;
    private ImageView startPingButton;

    /**
     * Passes the launching intent back unchanged, so every exit path in this class, including back
     * and setup failures, reports RESULT_OK.
     */
    private void finishWithResult() {
        setResult(RESULT_OK, getIntent());
        finish();
    }

    /**
     * Runs on a worker thread for LOAD_SERVERS and on the main thread for CLEAR_DIALOG; it only
     * swaps the list fields and leaves adapter creation to UPDATE_VIEW, which the main-looper
     * handler runs 50 ms later.
     */
    final void loadServers() {
        // Called before the two reads below, so they take whatever groups ServerListBiz holds
        // after this refresh.
        ServerListBiz.getInstance().refresh(this);
        freeServers = ServerListBiz.getInstance().getEnabledGroups();
        vipServers = ServerListBiz.getInstance().getGroups();
        handler.sendEmptyMessageDelayed(ServerListActivity$PingHandler.UPDATE_VIEW, 50L);
    }

    /**
     * Inflates the layout and sizes each widget in code, converting dp to pixels through
     * DensityUtil so sizes follow screen density. The tab, text and list fields assigned here are
     * used by switchTab and bindListeners, which run afterwards.
     */
    private void initViews() {
        setContentView(LayoutIds.app_server_list);
        RelativeLayout listLayout = findViewById(IdRes.list_layout);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The top margin is the status bar height plus 10 dp, which places the list content below
        // the status bar.
        params.setMargins(0, getStatusBarHeight() + DensityUtil.dpToPx(SpeedyApplication.instance, 10), 0, 0);
        listLayout.setLayoutParams(params);

        backButton = findViewById(IdRes.back_listview);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
                DensityUtil.dpToPx(SpeedyApplication.instance, 30),
                DensityUtil.dpToPx(SpeedyApplication.instance, 30)
        );
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backParams.setMargins(DensityUtil.dpToPx(SpeedyApplication.instance, 15), 0, 0, 0);
        backButton.setLayoutParams(backParams);
        ImageLoader.getInstance().loadIntoImageView(
                this, backButton, ByteStringDecoder.decode(new byte[]{}, new byte[]{})
        );

        startPingButton = findViewById(IdRes.start_ping);
        RelativeLayout.LayoutParams startPingParams = new RelativeLayout.LayoutParams(
                DensityUtil.dpToPx(SpeedyApplication.instance, 27),
                DensityUtil.dpToPx(SpeedyApplication.instance, 27)
        );
        startPingParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        startPingParams.addRule(RelativeLayout.CENTER_VERTICAL);
        startPingParams.setMargins(0, 0, DensityUtil.dpToPx(SpeedyApplication.instance, 20), 0);
        startPingButton.setLayoutParams(startPingParams);
        ImageLoader.getInstance().loadIntoImageView(
                this, startPingButton, ByteStringDecoder.decode(new byte[]{}, new byte[]{})
        );

        TextView titleView = findViewById(IdRes.title);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                toScaledDp(220),
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleView.setLayoutParams(titleParams);
        titleView.setTextSize(20);
        // Negative ints passed as colors here and in switchTab are opaque ARGB values written in
        // decimal.
        titleView.setTextColor(-14992807);
        titleView.setGravity(Gravity.CENTER);

        LinearLayout serverTitleView = findView(IdRes.server_title);
        RelativeLayout.LayoutParams serverTitleParams = new RelativeLayout.LayoutParams(
                DensityUtil.dpToPx(SpeedyApplication.instance, 332),
                DensityUtil.dpToPx(SpeedyApplication.instance, 48)
        );
        serverTitleParams.setMargins(0, DensityUtil.dpToPx(SpeedyApplication.instance, 5), 0, 0);
        serverTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        serverTitleView.setBackgroundResource(DrawableRes.faq_top_button_selector);
        setViewLayoutParams(serverTitleView, serverTitleParams);

        // Free tab
        freeTab = findViewById(IdRes.rl_left);
        // Each tab is 161 dp wide with a 5 dp outer margin, so both tabs together take 161 + 161 +
        // 5 + 5 = 332 dp, the width of the title bar above.
        LinearLayout.LayoutParams freeTabParams = new LinearLayout.LayoutParams(
                DensityUtil.dpToPx(SpeedyApplication.instance, 161),
                DensityUtil.dpToPx(SpeedyApplication.instance, 40)
        );
        freeTabParams.setMargins(DensityUtil.dpToPx(SpeedyApplication.instance, 5), 0, 0, 0);
        freeTab.setLayoutParams(freeTabParams);

        freeText = findViewById(IdRes.server_list_free_text);
        freeText.getPaint().setFakeBoldText(true);
        LinearLayout.LayoutParams freeTextParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        freeTextParams.setMargins(DensityUtil.dpToPx(SpeedyApplication.instance, 5), 0, 0, 0);
        freeText.setLayoutParams(freeTextParams);

        // VIP tab
        vipTab = findViewById(IdRes.rl_right);
        LinearLayout.LayoutParams vipTabParams = new LinearLayout.LayoutParams(
                DensityUtil.dpToPx(SpeedyApplication.instance, 161),
                DensityUtil.dpToPx(SpeedyApplication.instance, 40)
        );
        vipTabParams.setMargins(0, 0, DensityUtil.dpToPx(SpeedyApplication.instance, 5), 0);
        vipTab.setLayoutParams(vipTabParams);

        vipText = findViewById(IdRes.server_list_vip_text);
        vipText.getPaint().setFakeBoldText(true);
        LinearLayout.LayoutParams vipTextParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        vipTextParams.setMargins(DensityUtil.dpToPx(SpeedyApplication.instance, 5), 0, 0, 0);
        vipText.setLayoutParams(vipTextParams);

        freeListView = findViewById(IdRes.free_list);
        vipListView = findViewById(IdRes.vip_list);

        fastServersLayout = findViewById(IdRes.fast_servers);
        fastServersLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams fastParams = new LinearLayout.LayoutParams(
                matchParent,
                DensityUtil.dpToPx(SpeedyApplication.instance, 55)
        );
        // This gravity centers the strip inside its LinearLayout parent, while setGravity above
        // centers the strip's own children.
        fastParams.gravity = Gravity.CENTER_HORIZONTAL;
        fastParams.setMargins(
                DensityUtil.dpToPx(SpeedyApplication.instance, 20),
                DensityUtil.dpToPx(SpeedyApplication.instance, 7),
                DensityUtil.dpToPx(SpeedyApplication.instance, 20), 0
        );
        fastServersLayout.setLayoutParams(fastParams);

        TextView fastText = findViewById(IdRes.fast_server_text);
        fastText.setTextSize(16.0f);

        ImageView ivFast = findViewById(IdRes.iv_fast);
        ImageLoader.getInstance().loadIntoImageView(
                this, ivFast, ByteStringDecoder.decode(new byte[]{}, new byte[]{})
        );

        ImageView fastServerImg = findViewById(IdRes.fast_server_img);
        if (AppConfig.analyticsEnabled) {
            ImageLoader.getInstance().loadIntoImageView(
                    this, fastServerImg, ByteStringDecoder.decode(new byte[]{}, new byte[]{})
            );
        } else {
            ImageLoader.getInstance().loadIntoImageView(
                    this, fastServerImg, ByteStringDecoder.decode(new byte[]{}, new byte[]{})
            );
        }

        // Passing null removes the default expand and collapse arrow from group rows.
        vipListView.setGroupIndicator(null);
        freeListView.setGroupIndicator(null);
    }

    /**
     * Shows one list and hides the other. The selected tab gets the server_item_bg drawable and
     * the highlight text color, and the other tab loses its background. Each call first sends a
     * prompt to AdConfig2.
     */
    private void switchTab(boolean vip) {
        if (vip) {
            AdConfig2.getInstance().prompt(this, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            vipTab.setBackgroundResource(DrawableRes.server_item_bg);
            freeTab.setBackground(null);
            freeText.setTextColor(-12759420);
            vipText.setTextColor(-16745988);
            vipListView.setVisibility(View.VISIBLE);
            // GONE rather than INVISIBLE, so the hidden list takes no layout space.
            freeListView.setVisibility(View.GONE);
        } else {
            AdConfig2.getInstance().prompt(this, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            freeTab.setBackgroundResource(DrawableRes.server_item_bg);
            vipTab.setBackground(null);
            vipText.setTextColor(-12759420);
            freeText.setTextColor(-16745988);
            vipListView.setVisibility(View.GONE);
            freeListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs after initViews, so every view referenced by these handlers has already been looked up.
     */
    private void bindListeners() {
        backButton.setOnClickListener(v -> finishWithResult());

        // There are three cases. With no network, StatusDialog type 8 is shown with a listener
        // that only forwards dismissal. With the VPN running, type 1 is shown, and its error
        // callback stops the VPN before pinging. Otherwise the ping starts directly.
        startPingButton.setOnClickListener(v -> {
            if (!DeviceUtils.isNetworkAvailable(this)) {
                new StatusDialog(this, 8, new ServerListActivity$NoOpDismissCallback(this)).show();
            } else if (VpnManager.getInstance().isVpnRunning()) {
                new StatusDialog(this, 1, new ServerListActivity$StartPingCallback(this)).show();
            } else {
                AppConfig.adsEnabled = true;
                pingDialog = new WaitingDialog(this);
                pingDialog.show();
                // This is the same sequence as StartPingCallback.onError without the VPN shutdown:
                // show the dialog, then START_SLOW after 1000 ms.
                handler.sendEmptyMessageDelayed(ServerListActivity$PingHandler.START_SLOW, 1000L);
            }
        });

        // Stores a fixed decoded value as the pending host and starts the ServerListBiz guide
        // before closing.
        fastServersLayout.setOnClickListener(v -> {
            HomeActivity.pendingServerHost = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
            ServerListBiz.getInstance().startGuide();
            finishWithResult();
        });

        freeTab.setOnClickListener(v -> switchTab(false));
        vipTab.setOnClickListener(v -> switchTab(true));

        // Records the pick and hands the group's entries and the child index to
        // ServerListBiz.select. It then clears the selection in the VIP groups and finishes. An
        // Exception is only logged and the screen stays open; an Error is logged and the screen
        // still closes.
        freeListView.setOnChildClickListener((parent, view, groupPos, childPos, id) -> {
            try {
                serverChosen = true;
                HomeActivity.pendingServerHost = ((ConfigBean) ((Registry) freeServers.get(groupPos)).getEntries().get(childPos)).getLink();
                ServerListBiz.getInstance().select((ArrayList) ((Registry) freeServers.get(groupPos)).getEntries(), childPos);
                ServerListBiz.getInstance().resetSelection(vipServers);
                finishWithResult();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
                finishWithResult();
            }
            // Returning false reports the click as not consumed to ExpandableListView.
            return false;
        });

        vipListView.setOnChildClickListener((parent, view, groupPos, childPos, id) -> {
            try {
                // A VIP entry is taken directly when its mode is 0, or when the token equals a
                // decoded value and retryCount is 1. Because && binds tighter than ||, the mode
                // check alone is enough.
                if (ConfigManager.getInstance().getToken().equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{})) && AppConfig.retryCount == 1 || ((ConfigBean) ((Registry) vipServers.get(groupPos)).getEntries().get(childPos)).getMode() == 0) {
                    HomeActivity.pendingServerHost = ((ConfigBean) ((Registry) vipServers.get(groupPos)).getEntries().get(childPos)).getLink();
                    serverChosen = true;
                    ServerListBiz.getInstance().select((ArrayList) ((Registry) vipServers.get(groupPos)).getEntries(), childPos);
                    ServerListBiz.getInstance().resetSelection(freeServers);
                    finishWithResult();
                } else if (!connecting) {
                    connecting = true;
                    if (ConfigManager.getInstance().getConfig().isGuideEnabled()) {
                        Intent intent = new Intent(this, SupperActivity.class);
                        intent.putExtra(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                        startActivity(intent);
                    } else {
                        PaymentManager.getInstance().payWithMode(this, ByteStringDecoder.decode(new byte[]{}, new byte[]{}), false, 2);
                        // On this path the flag is cleared at once; on the SupperActivity path it
                        // stays set until onStart runs again.
                        connecting = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        });
    }

    /**
     * The free tab is selected and the handlers are bound before LOAD_SERVERS is queued, so
     * loading starts only after everything is wired.
     */
    private void initialize() {
        // launchMode stays 0 when the extra is absent.
        launchMode = getIntent().getIntExtra(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 0);
        switchTab(false);
        if (launchMode != 1) {
            // Any launch mode other than 1 shows the full-screen ad.
            app.config.AdSdk.showFullScreenAd(this, 5);
        }
        bindListeners();
        handler.sendEmptyMessage(ServerListActivity$PingHandler.LOAD_SERVERS);
    }

    @Override
    public void onBackPressed() {
        // Back also goes through finishWithResult, so the caller still receives RESULT_OK.
        finishWithResult();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any Exception or Error during setup closes the screen with RESULT_OK instead of leaving
        // a half-built screen.
        try {
            AdConfig2.getInstance().prompt(this, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            initViews();
            initialize();
        } catch (Exception | Error e) {
            e.printStackTrace();
            finishWithResult();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pick made in this screen survives destroy; otherwise any host left in
        // HomeActivity.pendingServerHost is reset to an empty string.
        if (!serverChosen) {
            HomeActivity.pendingServerHost = "";
        }
        // adsEnabled is set true on every destroy, as both ping paths also do.
        AppConfig.adsEnabled = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resetting here each time the screen starts allows the locked-VIP flow again after
        // returning from SupperActivity.
        connecting = false;
    }

    /**
     * The handler is created during field initialization, before onCreate, and bound to the main
     * looper. Every message, including those sent from the LOAD_SERVERS worker thread, is
     * therefore handled on the UI thread.
     */
    public Handler handler = new ServerListActivity$PingHandler(this, Looper.getMainLooper());
}
