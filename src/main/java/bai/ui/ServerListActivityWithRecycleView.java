/*
 * Shows a server picker: free and VIP lists under two tabs, a history list that folds open and
 * shut, a smart-connect row and a refresh control that re-pings servers. onCreate sizes the views,
 * then initPage selects the free tab, binds click listeners and sends 10003 to uiHandler. That
 * message loads the lists on a worker thread, which posts 10004 so adapters and item listeners are
 * attached on the main thread. Refresh runs 10001 and then 10002 through the same handler and ends
 * by reloading the lists. Picking a row records it through ServerManager and closes the screen.
 */
package bai.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bai.AppState;
import bai.adapter.ServerAdapter;
import bai.manager.ConnectManager;
import bai.manager.PageTracker;
import bai.manager.PingReporter;
import bai.manager.ServerManager;
import bai.manager.VpnController;
import bai.manager.NetworkUtils;
import app.dialog.LoadingDialog;
import bai.callback.ActionCallback;
import bai.analytics.Analytics;
import bai.model.ServerInfo;
import bai.account.AccountManager;
import bai.ads.AdManager;
import bai.ui.dialog.ConfirmDialog;
import bai.ui.dialog.ConnectingDialog;
import bai.ui.home.HomeActivity;
import bai.util.DrawableLoader;
import bai.util.SpacingDecoration;
import app.res.ByteStringDecoder;
import connection.ConnectionState;

import com.speedy.vpn.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Extends BaseActivity, which supplies the scaling helpers (scaleWidth, scaleUnitWidth and the
 * like), the screen size fields, fullWidth, wrapHeight and applyLayoutParams used throughout,
 * since none are declared here.
 */
public class ServerListActivityWithRecycleView extends BaseActivity {
    /**
     * Set to true by each row-click path that commits a server choice; onDestroy reads it to
     * decide whether HomeActivity.selectedServerName is reset.
     */
    boolean serverSelected = false;
    private RecyclerView freeList;
    private RecyclerView vipList;
    private RecyclerView historyList;
    private TextView freeText;
    private TextView vipText;
    private RelativeLayout backLayout;
    private ImageView pingButton;
    /**
     * These three list references are replaced on every loadServerLists call; adapters built in
     * 10004 wrap whichever lists are current at that moment, and click listeners index into the
     * same fields.
     */
    private ArrayList<ServerInfo> freeServers;

    private ArrayList<ServerInfo> vipServers;
    private ArrayList<ServerInfo> historyServers;

    private RelativeLayout freeTab = null;
    private RelativeLayout vipTab = null;
    private LoadingDialog waitDialog;
    private ServerAdapter freeAdapter;
    private ServerAdapter vipAdapter;
    private ServerAdapter historyAdapter;
    /**
     * Created by the refresh control and dismissed when message 10002 arrives, if it is still
     * showing.
     */
    private ConnectingDialog connectingDialog = null;
    private RelativeLayout fastServersLayout = null;
    private RelativeLayout historyToggleLayout = null;
    private ImageView fastServerImage = null;
    private ImageView historyArrowImage = null;
    /**
     * Read from the "showGuide" intent extra, default 0; the value 1 suppresses the ad in initPage
     * and makes 10004 show the guide on the smart-connect row.
     */
    private int guideMode = 0;
    /**
     * Flipped on each tap of the history header; updateHistoryVisibility turns it into the arrow
     * icon and the history list's visibility.
     */
    private boolean historyExpanded = false;

    /**
     * Reloads through ServerManager, copies out the three list references, then hands off to
     * message 10004 instead of touching views. It runs both on the worker thread from 10003 and on
     * the main thread from 10002, so the hand-off keeps adapter work on the main looper either
     * way.
     */
    private void loadServerLists(Boolean isPing) {
        ServerManager.getInstance().loadServers(this);
        freeServers = ServerManager.getInstance().getFreeServers();
        vipServers = ServerManager.getInstance().getVipServers();
        historyServers = ServerManager.getInstance().getHistoryServers();

        // uiHandler is bound to the main looper, so this delayed message is delivered on the UI
        // thread even when sent from the worker.
        uiHandler.sendEmptyMessageDelayed(10004, 90);
    }

    /**
     * Inflates the layout, then overrides layout params view by view. Most sizes scale against a
     * 375-wide, 667-high reference. For example, 17 * screenWidth / 375 on a 750 px wide screen
     * gives a 34 px left margin for the back button.
     */
    private void initViews() {
        setContentView(R.layout.app_server_list_with_recycleview);

        RelativeLayout listLayout = findViewById(R.id.list_layout);
        LinearLayout.LayoutParams relativeLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Adds the status bar height to a 10 px gap so the header sits below the status bar.
        relativeLayoutParams.setMargins(0, 10 + getStatusBarHeight(), 0, 0);
        listLayout.setLayoutParams(relativeLayoutParams);

        backLayout = findViewById(R.id.back_listview_layout);
        // The back button's tap area is a 30-unit square; the arrow icon inside it is 16 by 27
        // reference units and centred.
        RelativeLayout.LayoutParams backLayoutParams = new RelativeLayout.LayoutParams(scaleWidth(30), scaleWidth(30));
        backLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backLayoutParams.setMargins(17 * screenWidth / 375, 0, 0, 0);
        backLayout.setLayoutParams(backLayoutParams);

        ImageView backlistView = findViewById(R.id.back_listview);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(16 * screenWidth / 375, 27 * screenWidth / 375);
        backParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        backlistView.setLayoutParams(backParams);
        // Images come from asset paths through DrawableLoader rather than from R.drawable
        // resources.
        backlistView.setImageDrawable(DrawableLoader.instance().load(this, "assets/res/common_drawable/common_back.png"));

        pingButton = findViewById(R.id.start_ping);
        RelativeLayout.LayoutParams pingimgParams = new RelativeLayout.LayoutParams(scaleUnitWidth(8), scaleUnitHeight(8));
        pingimgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        pingimgParams.addRule(RelativeLayout.CENTER_VERTICAL);
        pingimgParams.setMargins(0, 0, scaleUnitWidth(5), 0);
        pingButton.setLayoutParams(pingimgParams);
        pingButton.setImageDrawable(DrawableLoader.instance().load(this, "assets/res/server_drawable/refresh_ping.png"));

        TextView title = findViewById(R.id.title);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(scaleUnitWidth(60), scaleUnitHeight(6));
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        title.setLayoutParams(titleParams);
        title.setTextSize(20);
        // The colour is a full ARGB int with alpha 0xff, so the text is opaque.
        title.setTextColor(0xff1b3a59);
        title.setGravity(Gravity.CENTER);

        LinearLayout serverTitleLayout = (LinearLayout) findLinearLayout(R.id.server_title);
        RelativeLayout.LayoutParams serverTitleLayoutParams = new RelativeLayout.LayoutParams(scaleWidth(332), scaleHeight(48));
        serverTitleLayoutParams.setMargins(0, scaleHeight(5), 0, 0);
        serverTitleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        serverTitleLayout.setBackgroundResource(R.drawable.faq_top_button_selector);
        applyLayoutParams(serverTitleLayout, serverTitleLayoutParams);

        freeTab = findViewById(R.id.rl_left);
        // Each tab is 161 units wide with a 5-unit outer margin, so both together take 161 * 2 + 5
        // * 2 = 332, the width given to serverTitleLayout.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(scaleWidth(161), scaleHeight(41));
        param.setMargins(scaleWidth(5), 0, 0, 0);
        freeTab.setLayoutParams(param);

        freeText = findViewById(R.id.server_list_free_text);
        // Fake bold makes the paint thicken the glyphs, so no bold typeface is needed.
        freeText.getPaint().setFakeBoldText(true);
        LinearLayout.LayoutParams freeTextParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        freeTextParam.setMargins(5 * screenWidth / 375, 0, 0, 0);
        freeText.setLayoutParams(freeTextParam);

        vipTab = findViewById(R.id.rl_right);
        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(scaleWidth(161), scaleHeight(41));
        param1.setMargins(0, 0, scaleWidth(5), 0);
        vipTab.setLayoutParams(param1);

        vipText = findViewById(R.id.server_list_vip_text);
        vipText.getPaint().setFakeBoldText(true);
        LinearLayout.LayoutParams vipTextParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        vipTextParam.setMargins(5 * screenWidth / 375, 0, 0, 0);
        vipText.setLayoutParams(vipTextParam);

        historyList = findViewById(R.id.history_list);
        LinearLayout.LayoutParams listParam = new LinearLayout.LayoutParams(fullWidth, wrapHeight);
        // Only the history list gets a 20-unit left indent; the free and VIP lists span the full
        // width.
        listParam.setMargins(scaleWidth(20), 0, 0, 0);
        listParam.gravity = Gravity.CENTER_HORIZONTAL;
        applyLayoutParams(historyList, listParam);

        freeList = findViewById(R.id.free_list);
        LinearLayout.LayoutParams freeListParam = new LinearLayout.LayoutParams(fullWidth, wrapHeight);
        freeListParam.gravity = Gravity.CENTER_HORIZONTAL;
        applyLayoutParams(freeList, freeListParam);

        vipList = findViewById(R.id.vip_list);
        LinearLayout.LayoutParams vipListParam = new LinearLayout.LayoutParams(fullWidth, wrapHeight);
        vipListParam.gravity = Gravity.CENTER_HORIZONTAL;
        applyLayoutParams(vipList, vipListParam);

        LinearLayout listLayout1 = findViewById(R.id.list_layout_bg);
        LinearLayout.LayoutParams list_bg_param = new LinearLayout.LayoutParams(351 * screenWidth / 375, ViewGroup.LayoutParams.WRAP_CONTENT);
        list_bg_param.setMargins(0, 0, 0, 14 * screenWidth / 375);
        listLayout1.setBackgroundColor(Color.WHITE);

        fastServersLayout = findViewById(R.id.fast_servers);
        fastServersLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // The row height scales with screen height: 55 * 1334 / 667 gives 110 px on a 1334 px tall
        // screen.
        LinearLayout.LayoutParams fastServersParam = new LinearLayout.LayoutParams(fullWidth, 55 * screenHeight / 667);
        fastServersParam.gravity = Gravity.CENTER_HORIZONTAL;
        fastServersParam.setMargins(scaleWidth(20), scaleHeight(7), scaleWidth(20), 0);
        fastServersLayout.setLayoutParams(fastServersParam);

        TextView fastServerText = findViewById(R.id.fast_server_text);
        fastServerText.setTextSize(16);
        ImageView ivFast = findViewById(R.id.iv_fast);
        ivFast.setImageDrawable(DrawableLoader.instance().load(this, "assets/res/country_drawable/default_country.png"));
        fastServerImage = findViewById(R.id.fast_server_img);
        // The shared AppState.serverClicked flag chooses which of the two smart-connect icons is
        // shown.
        if (AppState.serverClicked) {
            fastServerImage.setImageDrawable(DrawableLoader.instance().load(this, "assets/res/server_drawable/server_clicked.png"));
        } else {
            fastServerImage.setBackground(DrawableLoader.instance().load(this, "assets/res/server_drawable/server_not_clicked.png"));
        }

        historyToggleLayout = findViewById(R.id.history_list_rl);
        historyToggleLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams historyToggleParam = new LinearLayout.LayoutParams(fullWidth, 50 * screenHeight / 667);
        historyToggleParam.gravity = Gravity.CENTER_HORIZONTAL;
        historyToggleParam.setMargins(scaleWidth(20), scaleHeight(5), scaleWidth(20), 0);
        historyToggleLayout.setLayoutParams(historyToggleParam);

        ImageView ivHistory = findViewById(R.id.iv_history_list);
        ivHistory.setImageDrawable(DrawableLoader.instance().load(this, "assets/res/server_drawable/history_list.png"));

        TextView historyToggleText = findViewById(R.id.history_list_text);
        historyToggleText.setTextSize(16);

        historyArrowImage = findViewById(R.id.history_list_img);
        // The right-pointing arrow matches historyExpanded starting as false.
        historyArrowImage.setImageResource(R.drawable.icon_list_right);

        // The spacing decoration is added to the free and VIP lists only.
        freeList.addItemDecoration(new SpacingDecoration(this));
        vipList.addItemDecoration(new SpacingDecoration(this));
    }

    /**
     * Highlights the chosen tab, colours both labels, shows that tab's list and hides the other.
     * Each call also logs an event and tracks a page, including the first call from initPage.
     */
    private void switchTab(boolean isProServer) {
        if (isProServer) {
            Analytics.getInstance().logEvent("enter_vip_server_list_page");
            PageTracker.getInstance().trackPage(this, "vip");
            vipTab.setBackgroundResource(R.drawable.server_item_bg);
            freeTab.setBackground(null);
            freeText.setTextColor(0xff3d4e84);
            vipText.setTextColor(0xff0079fc);
            vipList.setVisibility(View.VISIBLE);
            freeList.setVisibility(View.GONE);
        } else {
            Analytics.getInstance().logEvent("enter_free_server_list_page");
            PageTracker.getInstance().trackPage(this, "free");
            freeTab.setBackgroundResource(R.drawable.server_item_bg);
            vipTab.setBackground(null);
            vipText.setTextColor(0xff3d4e84);
            freeText.setTextColor(0xff0079fc);
            vipList.setVisibility(View.GONE);
            freeList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every view it touches is assigned in initViews, so this must run after initViews, as
     * initPage does.
     */
    private void bindListeners() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pingButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Analytics.getInstance().logEvent("server_list_lick_ping");
                boolean isNetwok = NetworkUtils.isNetworkAvailable(ServerListActivityWithRecycleView.this);
                // Without a network it shows ConfirmDialog type 8, whose callbacks do nothing, and
                // returns before any ping state changes.
                if (!isNetwok) {
                    new ConfirmDialog(ServerListActivityWithRecycleView.this, 8, new ActionCallback() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
                    return;
                }

                // If connected, the user must confirm first; the confirmation tears down the
                // connection before pinging. If not connected, the ping starts at once. Both paths
                // set AppState.connecting, show the connecting dialog and send 10001 one second
                // later.
                if (ConnectionState.isConnected()) {
                    new ConfirmDialog(ServerListActivityWithRecycleView.this, 1, new ActionCallback() {
                        @Override
                        public void onConfirm() {
                            AppState.connecting = true;
                            ConnectionState.disconnect();
                            VpnController.getInstance().stop();
                            // connectionTimer is a static shared with HomeActivity; it is nulled
                            // after cancel so later null checks see no running timer.
                            if (HomeActivity.connectionTimer != null) {
                                HomeActivity.connectionTimer.cancel();
                                HomeActivity.connectionTimer = null;
                            }

                            connectingDialog = new ConnectingDialog(ServerListActivityWithRecycleView.this);
                            connectingDialog.show();
                            uiHandler.sendEmptyMessageDelayed(10001, 1000);
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
                } else {
                    AppState.connecting = true;
                    connectingDialog = new ConnectingDialog(ServerListActivityWithRecycleView.this);
                    connectingDialog.show();
                    uiHandler.sendEmptyMessageDelayed(10001, 1000);
                }
            }
        });

        historyToggleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                historyExpanded = !historyExpanded;
                updateHistoryVisibility();
            }
        });

        fastServersLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Analytics.getInstance().logEvent("server_list_lick_smart_connect");
                HomeActivity.selectedServerName = "Smart Connect";
                // Smart connect hands server choice to ServerManager and closes the screen without
                // using any list row.
                ServerManager.getInstance().connectSmart();
                finish();
            }
        });

        freeTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switchTab(false);
            }
        });

        vipTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switchTab(true);
            }
        });
    }

    /**
     * Expanded shows the down arrow and the history list; collapsed shows the right arrow and
     * removes the list from layout with GONE.
     */
    private void updateHistoryVisibility() {
        if (historyExpanded) {
            historyArrowImage.setImageResource(R.drawable.icon_list_down);
            historyList.setVisibility(View.VISIBLE);
        } else {
            historyArrowImage.setImageResource(R.drawable.icon_list_right);
            historyList.setVisibility(View.GONE);
        }
    }

    /**
     * guideMode is read before 10003 is sent, so 10004 sees the final value. The free tab is
     * selected before listeners are bound.
     */
    private void initPage() {
        guideMode = getIntent().getIntExtra("showGuide", 0);

        switchTab(false);
        if (guideMode != 1) {
            // The ad is requested on every entry except guide mode 1.
            AdManager.getInstance().showAd(this, 5);
        }
        bindListeners();
        // Loading goes through 10003 so that the ServerManager load runs off the main thread.
        uiHandler.sendEmptyMessage(10003);

    }

    // 10001: start pinging, 10002: pinging finished, 10003: load lists off the main thread, 10004: bind lists to adapters
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message codes not handled below are ignored.
            switch (msg.what) {
                case 10001: {
                    ConnectManager.getInstance().connect(ServerListActivityWithRecycleView.this, true);
                    // After connect is called, the finish step is scheduled 8 s later. A refresh
                    // from the ping control therefore takes about 1 s plus 8 s before the lists
                    // reload.
                    uiHandler.sendEmptyMessageDelayed(10002, 8000);
                }
                break;

                case 10002: {
                    if (connectingDialog != null && connectingDialog.isShowing()) {
                        connectingDialog.dismiss();
                    }

                    Analytics.getInstance().logEvent("server_list_lick_ping_complete");
                    // Clears AppState.pinging, then reloads. The reload posts 10004, which
                    // rebuilds all three adapters with the new lists.
                    AppState.pinging = false;
                    loadServerLists(true);
                }
                break;

                case 10003: {
                    // Each 10003 message starts a new plain thread; nothing here keeps or joins
                    // it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            loadServerLists(true);
                        }
                    }).start();
                }
                break;
                case 10004: {
                    // Each 10004 builds new adapters that replace the old ones, so the item click
                    // listeners below are attached again every time.
                    freeAdapter = new ServerAdapter(ServerListActivityWithRecycleView.this, freeServers);
                    freeList.setAdapter(freeAdapter);

                    vipAdapter = new ServerAdapter(ServerListActivityWithRecycleView.this, vipServers);
                    vipList.setAdapter(vipAdapter);

                    historyAdapter = new ServerAdapter(ServerListActivityWithRecycleView.this, historyServers);
                    historyList.setAdapter(historyAdapter);

                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }

                    if (guideMode == 1) {
                        // The guide runs in a later main-thread pass, after this message returns,
                        // rather than during adapter setup.
                        fastServersLayout.post(new Runnable() {

                            @Override
                            public void run() {
                                ServerManager.getInstance().showGuide(fastServersLayout, ServerListActivityWithRecycleView.this);
                            }
                        });
                    }

                    // A free row is always selectable. The listener marks the selection, stores it
                    // via setSelected on the free list, saves the VIP list, reports the row's id,
                    // name and tier with the account id, and closes. An Exception is logged and
                    // the screen stays open; an Error is logged and the screen closes.
                    freeAdapter.setItemClickListener(new ServerAdapter.ItemClickListener() {
                        @Override
                        public void onItemClick(ServerInfo bean, int position) {
                            try {
                                Analytics.getInstance().logEvent(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                                serverSelected = true;
                                HomeActivity.selectedServerName = bean.getServerName();
                                // position indexes freeServers, the list this adapter was built
                                // with. Rows and indexes stay aligned until the next reload
                                // replaces both.
                                ServerManager.getInstance().setSelected(freeServers, position);
                                ServerManager.getInstance().saveList(vipServers);
                                JSONObject json = new JSONObject();
                                json.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), freeServers.get(position).getId());
                                json.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), freeServers.get(position).getServerName());
                                json.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), freeServers.get(position).getTier());
                                PingReporter.getInstance().report(AccountManager.getInstance().getAccountId(), json, ServerListActivityWithRecycleView.this);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();

                            } catch (Error e) {
                                e.printStackTrace();
                                finish();
                            }
                        }
                    });

                    // A VIP row is reported first and then gated. If PingReporter's status is not
                    // 100 and the row's tier is not 0, SupperActivity opens and this screen stays.
                    // Otherwise the row is selected and the screen closes. For example, a tier 0
                    // row is always selected, and a tier 2 row is selected only when the status is
                    // 100.
                    vipAdapter.setItemClickListener(new ServerAdapter.ItemClickListener() {
                        @Override
                        public void onItemClick(ServerInfo bean, int position) {
                            try {
                                Analytics.getInstance().logEvent(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                                JSONObject json = new JSONObject();
                                json.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), vipServers.get(position).getId());
                                json.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), vipServers.get(position).getServerName());
                                json.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), vipServers.get(position).getTier());
                                PingReporter.getInstance().report(AccountManager.getInstance().getAccountId(), json, ServerListActivityWithRecycleView.this);

                                if (PingReporter.getInstance().getStatus() != 100 && vipServers.get(position).getTier() != 0) {
                                    Intent intent = new Intent(ServerListActivityWithRecycleView.this, SupperActivity.class);
                                    intent.putExtra(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                                    startActivity(intent);
                                } else {
                                    HomeActivity.selectedServerName = vipServers.get(position).getServerName();
                                    serverSelected = true;
                                    ServerManager.getInstance().setSelected(vipServers, position);
                                    // Mirrors the free path: the list that was not picked from,
                                    // here the free list, is saved after setSelected.
                                    ServerManager.getInstance().saveList(freeServers);
                                    finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });

                    // History rows use the same report-then-gate rule as VIP rows. On selection,
                    // both the free and the VIP lists are saved, since the pick came from neither.
                    historyAdapter.setItemClickListener(new ServerAdapter.ItemClickListener() {
                        @Override
                        public void onItemClick(ServerInfo bean, int position) {
                            try {
                                Analytics.getInstance().logEvent(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                                JSONObject json = new JSONObject();
                                json.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), historyServers.get(position).getId());
                                json.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), historyServers.get(position).getServerName());
                                json.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), historyServers.get(position).getTier());
                                PingReporter.getInstance().report(AccountManager.getInstance().getAccountId(), json, ServerListActivityWithRecycleView.this);

                                if (PingReporter.getInstance().getStatus() != 100 && historyServers.get(position).getTier() != 0) {
                                    Intent intent = new Intent(ServerListActivityWithRecycleView.this, SupperActivity.class);
                                    intent.putExtra(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                                    startActivity(intent);
                                } else {
                                    HomeActivity.selectedServerName = historyServers.get(position).getServerName();
                                    serverSelected = true;
                                    ServerManager.getInstance().setSelected(historyServers, position);
                                    ServerManager.getInstance().saveList(freeServers);
                                    ServerManager.getInstance().saveList(vipServers);
                                    finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
                break;
            }
        }
    };

    /**
     * Any Exception or Error during setup is logged and the screen closes, so a half-built page is
     * never left open.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Cleared on entry; onDestroy sets it back to true on every exit.
            AppState.connecting = false;
            Analytics.getInstance().init(this, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            PageTracker.getInstance().trackPage(this, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            initViews();
            initPage();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        } catch (Error e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only exits without a committed row choice reset the shared server name to an empty
        // string.
        if (!serverSelected) {
            HomeActivity.selectedServerName = "";
        }

        // Runs on every destroy, whether the user picked a server, used smart connect or pressed
        // back.
        AppState.connecting = true;
        Analytics.getInstance().logEvent("server_list_click_back");
        PageTracker.getInstance().trackPage(this, "home");
    }
}
