/*
 * Runs the VPN server selection page, where the user picks a free server, a VIP server or smart
 * connect, and the page then closes so the home screen can act on the choice. onCreate sizes the
 * views in initViews, and setupPage selects the free tab, binds the listeners, shows a loading
 * dialog the user cannot dismiss and posts message 10003. The main-thread handler then runs a
 * message chain: 10003 loads server data on a worker thread, which queues 10004 to rebuild the
 * list adapters and close the loading dialog. The ping button posts 10001, which pings and later
 * queues 10002 to reload. Listeners and handler share freeServers, vipServers and showFreeServers,
 * and a pick is written to HomeActivity.selectedServer and ServerManager.
 */
package bai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import bai.AppState;
import bai.account.AccountManager;
import bai.adapter.ServerAdapter2;
import bai.ads.AdManager;
import bai.analytics.Analytics2;
import bai.callback.ActionCallback;
import bai.core.ConnectManager;
import bai.core.NetworkUtils;
import bai.core.PageTracker;
import bai.core.PingReporter;
import bai.core.ServerManager;
import bai.core.VpnController;
import bai.model.ServerInfo;
import bai.ui.dialog.ConfirmDialog;
import bai.ui.dialog.ConnectingDialog;
import bai.ui.home.HomeActivity;
import bai.util.DrawableLoader;
import app.dialog.LoadingDialog;

import com.speedy.vpn.R;

import app.res.ByteStringDecoder;
import vpn.ConnectionState;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Server selection page controller
 *
 */
public class ServerListActivityWithMore extends BaseActivity {

    /**
     * Tab containers whose selected background switchTab moves between them; each also has a click
     * listener that calls switchTab.
     */
    private RelativeLayout freeTab = null;
    private RelativeLayout vipTab = null;

    /**
     * Tab labels whose colours switchTab swaps, 0xff0079fc for the active tab and 0xff3d4e84 for
     * the other.
     */
    private TextView freeText, vipText;

    /**
     * freeList sits inside the freeListLayout scroll view, so switchTab shows or hides the
     * container rather than this list, while vipList is shown or hidden directly.
     */
    private ListView freeList;
    private ListView vipList;

    /**
     * Filled by loadServerData from ServerManager and null until the first load. Item clicks index
     * straight into these lists by position, so every adapter must show them in the same order;
     * the four-item free adapter keeps positions 0 to 3, so those still map correctly.
     */
    private ArrayList<ServerInfo> freeServers;
    private ArrayList<ServerInfo> vipServers;

    /**
     * Free server selection interface display
     */
    private ServerAdapter2 freeServerAdapter;

    /**
     * VIP Server Selection Page Display
     */
    private ServerAdapter2 vipServerAdapter;

    /**
     * Ping button
     */
    private ImageView pingButton = null;

    /**
     * Connecting dialog
     */
    private ConnectingDialog connectingDialog = null;

    /**
     * Loading dialog
     */
    private LoadingDialog loadingDialog;

    /**
     * Smart connection
     */
    private RelativeLayout fastServersLayout = null;
    /**
     * Shows the smart connect selection mark, set once in initViews from
     * AppState.smartConnectSelected and not updated afterwards in this class.
     */
    private ImageView fastServerImage = null;

    /**
     * Free server list container
     */
    private ScrollView freeListLayout = null;

    /**
     * Set to true by every free or VIP pick that completes; onDestroy clears
     * HomeActivity.selectedServer when it is still false.
     */
    boolean serverSelected = false;

    /**
     * Back button
     */
    private RelativeLayout backButtonLayout;

    /**
     * When true the free adapter gets the whole free list, when false only its first four entries;
     * read by message 10004 and flipped by the serverSwitchLayout click.
     */
    private boolean showFreeServers = true;

    /**
     * Alternate VIP list that initViews leaves GONE; its click handler requires VIP state 100 for
     * every tier, unlike vipList.
     */
    private ListView hiddenVipList;

    /**
     * Show or hide control for the extra free servers; initViews sets it to GONE, and its click
     * toggles showFreeServers.
     */
    private RelativeLayout serverSwitchLayout = null;
    private ImageView freeServerSwitch = null;

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread even when the message is
     * sent from the worker thread started for 10003, which makes it safe to touch adapters and
     * dialogs here.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Starts the ping and then waits a fixed 8000 ms before moving on to 10002,
                // whether or not the ping has finished by then.
                case 10001:
                    ConnectManager.getInstance().pingServers(ServerListActivityWithMore.this, true);
                    handler.sendEmptyMessageDelayed(10002, 8000);
                    break;
                // Closes the connecting dialog, clears the global pinging flag and reloads the
                // lists on the UI thread; loadServerData queues the 10004 that rebinds the
                // adapters.
                case 10002:
                    if (connectingDialog != null && connectingDialog.isShowing()) {
                        connectingDialog.dismiss();
                    }
                    AppState.pinging = false;
                    loadServerData(true);
                    break;
                // Loads on a worker thread. loadServerData already queues 10004 at 500 ms and this
                // run queues another at 200 ms, so 10004 arrives twice; each run rebuilds the
                // adapters from the current fields.
                case 10003:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            loadServerData(true);
                            handler.sendEmptyMessageDelayed(10004, 200);
                        }
                    }).start();
                    break;
                // Runs on the UI thread and rebuilds both adapters from the freeServers and
                // vipServers fields as they stand when the message is handled.
                case 10004:
                    // Bind free and VIP server lists
                    if (showFreeServers) {
                        freeServerAdapter = new ServerAdapter2(ServerListActivityWithMore.this, freeServers);
                        freeList.setAdapter(freeServerAdapter);
                    } else {
                        try {
                            // Example: with six free servers the adapter gets entries 0 to 3; with
                            // three, or with a null list, the whole field is passed on. The try
                            // block keeps a failure here from skipping the VIP binding and the
                            // dialog dismissal below.
                            if (freeServers != null && freeServers.size() >= 4) {
                                ArrayList<ServerInfo> subFreeServers = new ArrayList<>();
                                subFreeServers.add(freeServers.get(0));
                                subFreeServers.add(freeServers.get(1));
                                subFreeServers.add(freeServers.get(2));
                                subFreeServers.add(freeServers.get(3));
                                freeServerAdapter = new ServerAdapter2(ServerListActivityWithMore.this, subFreeServers);
                            } else {
                                freeServerAdapter = new ServerAdapter2(ServerListActivityWithMore.this, freeServers);
                            }
                            freeList.setAdapter(freeServerAdapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The VIP list always gets the full list; showFreeServers only limits the free
                    // list.
                    vipServerAdapter = new ServerAdapter2(ServerListActivityWithMore.this, vipServers);
                    vipList.setAdapter(vipServerAdapter);

                    // Only the first 10004 finds the loading dialog showing; later ones, and those
                    // queued after a ping, skip the dismissal.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * Asks ServerManager to load, then replaces both list fields with its free and VIP lists. It
     * may run on the worker thread (10003) or the UI thread (10002), so it does no view work
     * itself and defers adapter binding to 10004 with a 500 ms delay.
     */
    private void loadServerData(Boolean isRefresh) {
        ServerManager.getInstance().loadServers(ServerListActivityWithMore.this);
        freeServers = ServerManager.getInstance().getFreeServers();
        vipServers = ServerManager.getInstance().getVipServers();
        handler.sendEmptyMessageDelayed(10004, 500);
    }

    /**
     * Initialize the interface elements
     */
    private void initViews() {
        // The layout has to be set before any findViewById below, or those lookups return null.
        setContentView(R.layout.app_server_list_with_more);
        // List view layout
        RelativeLayout listLayout = (RelativeLayout) findViewById(R.id.list_layout);
        LinearLayout.LayoutParams rr = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Pushes the page down by the status bar height plus 10 pixels.
        rr.setMargins(0, getStatusBarHeight() + 10, 0, 0);
        listLayout.setLayoutParams(rr);

        // Back button layout
        backButtonLayout = (RelativeLayout) findViewById(R.id.back_listview_layout);
        RelativeLayout.LayoutParams backButtonLayoutParams = new RelativeLayout.LayoutParams(scaleWidth(30), scaleWidth(30));
        backButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Sizes here scale a 375-unit design width to the real screen with integer arithmetic.
        // Example: on a 1080-pixel screen the left margin is 17 * 1080 / 375 = 48 pixels,
        // truncated from 48.96.
        backButtonLayoutParams.setMargins(this.screenWidth * 17 / 375, 0, 0, 0);
        backButtonLayout.setLayoutParams(backButtonLayoutParams);

        // return arrow
        ImageView back = (ImageView) findViewById(R.id.back_listview);
        // On a 1080-pixel screen the arrow is 16 * 1080 / 375 = 46 by 27 * 1080 / 375 = 77 pixels.
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(this.screenWidth * 16 / 375, this.screenWidth * 27 / 375);
        backParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        back.setLayoutParams(backParams);
        back.setImageDrawable(DrawableLoader.getInstance().loadDrawable(this, "assets/res/common_drawable/common_back.png"));

        // Ping button
        pingButton = (ImageView) findViewById(R.id.start_ping);
        RelativeLayout.LayoutParams ping_Params = new RelativeLayout.LayoutParams(percentWidth(8), percentHeight(8));
        ping_Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ping_Params.addRule(RelativeLayout.CENTER_VERTICAL);
        ping_Params.setMargins(0, 0, percentWidth(5), 0);
        pingButton.setLayoutParams(ping_Params);
        pingButton.setImageDrawable(DrawableLoader.getInstance().loadDrawable(this, "assets/res/server_drawable/refresh_ping.png"));

        // title
        TextView title = (TextView) findViewById(R.id.title);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(percentWidth(60), percentHeight(6));
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        title.setLayoutParams(titleParams);
        title.setTextSize(20);
        title.setTextColor(0xff1b3a59);
        title.setGravity(Gravity.CENTER);


        // Tab bar holding the free and VIP tabs, 332 by 48 scaled units, centred horizontally.
        LinearLayout mTabLayout = findView(R.id.server_title);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                scaleWidth(332),
                scaleHeight(48));
        layoutParams.setMargins(0, scaleHeight(5), 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mTabLayout.setBackgroundResource(R.drawable.faq_top_button_selector);
        setViewParams(mTabLayout, layoutParams);

        // Free Tab
        freeTab = (RelativeLayout) findViewById(R.id.rl_left);
        // Each tab is 161 units wide with a 5-unit outer margin, so the two tabs and their margins
        // fill 332 units, the width of the tab bar above.
        LinearLayout.LayoutParams re = new LinearLayout.LayoutParams(
                scaleWidth(161),
                scaleHeight(41));
        re.setMargins(scaleWidth(5), 0, 0, 0);
        freeTab.setLayoutParams(re);

        freeText = (TextView) findViewById(R.id.server_list_free_text);
        freeText.getPaint().setFakeBoldText(true);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.setMargins(5 * this.screenWidth / 375, 0, 0, 0);
        freeText.setLayoutParams(layoutParams1);


        // VIP Tab
        vipTab = (RelativeLayout) findViewById(R.id.rl_right);


        LinearLayout.LayoutParams re1 = new LinearLayout.LayoutParams(
                scaleWidth(161),
                scaleHeight(41));
        re1.setMargins(0, 0, scaleWidth(5), 0);
        vipTab.setLayoutParams(re1);

        vipText = (TextView) findViewById(R.id.server_list_vip_text);
        vipText.getPaint().setFakeBoldText(true);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.setMargins(5 * this.screenWidth / 375, 0, 0, 0);
        vipText.setLayoutParams(layoutParams2);

        // free server list
        freeList = (ListView) findViewById(R.id.free_list);
        // Both lists use the shared content size from the base class; only one is visible at a
        // time, because switchTab sets the other's visibility to GONE.
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(contentWidth, contentHeight);
        layoutParams3.setMargins(0, scaleHeight(10), 0, 0);
        layoutParams3.gravity = Gravity.CENTER_HORIZONTAL;
        setViewParams(freeList, layoutParams3);

        // VIP server list
        vipList = (ListView) findViewById(R.id.vip_list);
        LinearLayout.LayoutParams layoutParams31 = new LinearLayout.LayoutParams(contentWidth, contentHeight);
        layoutParams31.setMargins(0, scaleHeight(10), 0, 0);
        layoutParams31.gravity = Gravity.CENTER_HORIZONTAL;
        setViewParams(vipList, layoutParams31);

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.list_layout_bg);
        LinearLayout.LayoutParams layoutParams21 = new LinearLayout.LayoutParams(351 * this.screenWidth / 375, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams21.setMargins(0, 0, 0, 14 * this.screenWidth / 375);
        linearLayout.setBackgroundColor(0xffffffff);


        fastServersLayout = (RelativeLayout) findViewById(R.id.fast_servers);
        fastServersLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // The smart connect row height also scales from the 375-unit width: 50 * 1080 / 375 = 144
        // pixels on a 1080-pixel screen.
        LinearLayout.LayoutParams ffast_lp = new LinearLayout.LayoutParams(contentWidth, 50 * this.screenWidth / 375);
        ffast_lp.gravity = Gravity.CENTER_HORIZONTAL;
        ffast_lp.setMargins(scaleWidth(20), scaleHeight(12), scaleWidth(20), 0);
        fastServersLayout.setLayoutParams(ffast_lp);

            /* Smart connection label */
        TextView fastServerText = (TextView) findViewById(R.id.fast_server_text);
        fastServerText.setTextSize(16);


            /* Default flag */
        ImageView fastImg = (ImageView) findViewById(R.id.iv_fast);
        fastImg.setImageDrawable(DrawableLoader.getInstance().loadDrawable(ServerListActivityWithMore.this, "assets/res/country_drawable/default_country.png"));
        fastServerImage = (ImageView) findViewById(R.id.fast_server_img);
            /* Select smart connection */
        if (AppState.smartConnectSelected) {
            fastServerImage.setImageDrawable(DrawableLoader.getInstance().loadDrawable(ServerListActivityWithMore.this, "assets/res/server_drawable/server_clicked.png"));
        } else {
            fastServerImage.setBackground(DrawableLoader.getInstance().loadDrawable(ServerListActivityWithMore.this, "assets/res/server_drawable/server_not_clicked.png"));
        }


        serverSwitchLayout = findView(R.id.server_switch_layout);
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(contentWidth, scaleHeight(24));
        layoutParams4.setMargins(0, scaleHeight(15), 0, scaleHeight(15));
        setViewParams(serverSwitchLayout, layoutParams4);
        // Hidden from the start, so its toggle can only be reached once it is made visible.
        serverSwitchLayout.setVisibility(View.GONE);

        freeServerSwitch = findView(R.id.free_server_switch);
        RelativeLayout.LayoutParams freeServerSwitchLayoutParams = new RelativeLayout.LayoutParams(scaleWidth(123), scaleHeight(24));
        freeServerSwitchLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        setViewParams(freeServerSwitch, freeServerSwitchLayoutParams);
        freeServerSwitch.setBackground(DrawableLoader.getInstance().loadDrawable(this, "assets/res/server_drawable/show_server.png"));

        // Two divider lines placed left and right of the switch image through LEFT_OF and
        // RIGHT_OF, so the switch must keep the id free_server_switch.
        TextView serverLine1 = findView(R.id.server_line_1);
        RelativeLayout.LayoutParams serverLine1Params = new RelativeLayout.LayoutParams(scaleWidth(100), scaleHeight(2));
        serverLine1Params.addRule(RelativeLayout.LEFT_OF, R.id.free_server_switch);
        serverLine1Params.addRule(RelativeLayout.CENTER_VERTICAL);
        serverLine1Params.setMargins(0, 0, scaleWidth(15), 0);
        setViewParams(serverLine1, serverLine1Params);
        serverLine1.setBackgroundColor(0xffeaebf0);

        TextView serverLine2 = findView(R.id.server_line_2);
        RelativeLayout.LayoutParams serverLine2Params = new RelativeLayout.LayoutParams(scaleWidth(100), scaleHeight(2));
        serverLine2Params.addRule(RelativeLayout.RIGHT_OF, R.id.free_server_switch);
        serverLine2Params.addRule(RelativeLayout.CENTER_VERTICAL);
        serverLine2Params.setMargins(scaleWidth(15), 0, 0, 0);
        setViewParams(serverLine2, serverLine2Params);
        serverLine2.setBackgroundColor(0xffeaebf0);

        /* Hidden VIP server list */
        hiddenVipList = (ListView) findViewById(R.id.vip_list_1);
        LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(contentWidth, contentHeight);
        layoutParams6.setMargins(0, scaleHeight(10), 0, 0);
        layoutParams6.gravity = Gravity.CENTER_HORIZONTAL;
        hiddenVipList.setVisibility(View.VISIBLE);
        setViewParams(hiddenVipList, layoutParams6);
        hiddenVipList.setVisibility(View.GONE);

        freeListLayout = findView(R.id.free_list_layout);
    }

    /**
     * Logs an analytics event and page name for the chosen tab, moves the highlight background and
     * active colour, and shows exactly one of vipList and freeListLayout while hiding the other.
     */
    private void switchTab(boolean toVip) {
        if (toVip) {
            Analytics2.logEvent(this, "enter_vip_server_list_page");
            PageTracker.getInstance().trackPage(this, "vip");
            vipTab.setBackgroundResource(R.drawable.server_item_bg);
            freeTab.setBackground(null);
            freeText.setTextColor(0xff3d4e84);
            vipText.setTextColor(0xff0079fc);
            vipList.setVisibility(View.VISIBLE);
            freeListLayout.setVisibility(View.GONE);
        } else {
            Analytics2.logEvent(this, "enter_free_server_list_page");
            PageTracker.getInstance().trackPage(this, "free");
            freeTab.setBackgroundResource(R.drawable.server_item_bg);
            vipTab.setBackground(null);
            vipText.setTextColor(0xff3d4e84);
            freeText.setTextColor(0xff0079fc);
            vipList.setVisibility(View.GONE);
            freeListLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run after initViews, because it uses view fields that are null until initViews has
     * found them.
     */
    private void bindListeners() {
        serverSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding the extra free servers: the scroll view is moved to the top first so that
                // the shorter list starts in view, then the adapter is rebuilt with only the first
                // four entries.
                if (showFreeServers) {
                    Analytics2.logEvent(ServerListActivityWithMore.this, "hidden_free_server");
                    showFreeServers = false;
                    freeListLayout.fullScroll(ScrollView.FOCUS_UP);
                    freeServerSwitch.setBackground(DrawableLoader.getInstance().loadDrawable(ServerListActivityWithMore.this, "assets/res/server_drawable/show_server.png"));
                    try {
                        // Unlike message 10004 this branch has no null check; the catch below
                        // absorbs the failure if the lists have not loaded yet.
                        if (freeServers.size() >= 4) {
                            ArrayList<ServerInfo> subFreeServers = new ArrayList<>();
                            subFreeServers.add(freeServers.get(0));
                            subFreeServers.add(freeServers.get(1));
                            subFreeServers.add(freeServers.get(2));
                            subFreeServers.add(freeServers.get(3));
                            freeServerAdapter = new ServerAdapter2(ServerListActivityWithMore.this, subFreeServers);
                        } else {
                            freeServerAdapter = new ServerAdapter2(ServerListActivityWithMore.this, freeServers);
                        }
                        freeList.setAdapter(freeServerAdapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Showing all free servers again rebinds the adapter to the full free list.
                    Analytics2.logEvent(ServerListActivityWithMore.this, "show_free_server");
                    showFreeServers = true;
                    freeServerSwitch.setBackground(DrawableLoader.getInstance().loadDrawable(ServerListActivityWithMore.this, "assets/res/server_drawable/hidden_server.png"));
                    freeServerAdapter = new ServerAdapter2(ServerListActivityWithMore.this, freeServers);
                    freeList.setAdapter(freeServerAdapter);
                }
            }
        });

        backButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The user clicks on a free server item
        freeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Analytics2.logEvent(ServerListActivityWithMore.this, ByteStringDecoder.decode(new byte[]{},
                            new byte[]{}));
                    serverSelected = true;
                    // position indexes freeServers directly; this stays correct with the four-item
                    // adapter because that adapter holds indices 0 to 3 in order.
                    HomeActivity.selectedServer = freeServers.get(position).getName();
                    ServerManager.getInstance().selectServer(freeServers, position);
                    ServerManager.getInstance().clearSelection(vipServers);
                    // Log the selected server and feed back to the server
                    JSONObject info1 = new JSONObject();
                    info1.put(ByteStringDecoder.decode(new byte[]{},
                            new byte[]{}), freeServers.get(position).getIp());
                    info1.put(ByteStringDecoder.decode(new byte[]{},
                            new byte[]{}), freeServers.get(position).getName());
                    info1.put(ByteStringDecoder.decode(new byte[]{},
                            new byte[]{}), freeServers.get(position).getTier());
                    // The report runs before finish so it is sent with this activity as context.
                    PingReporter.getInstance().report(AccountManager.getInstance().getReportUrl(), info1, ServerListActivityWithMore.this);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (java.lang.Error e) {
                    e.printStackTrace();
                    finish();
                }
            }

        });

        // The user clicks on a hidden VIP server
        hiddenVipList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Analytics2.logEvent(ServerListActivityWithMore.this, ByteStringDecoder.decode(new byte[]{},
                            new byte[]{}));
                    JSONObject info2 = new JSONObject();
                    info2.put(ByteStringDecoder.decode(new byte[]{},
                            new byte[]{}), vipServers.get(position).getIp());
                    info2.put(ByteStringDecoder.decode(new byte[]{},
                            new byte[]{}), vipServers.get(position).getName());
                    info2.put(ByteStringDecoder.decode(new byte[]{},
                            new byte[]{}), vipServers.get(position).getTier());
                    PingReporter.getInstance().report(AccountManager.getInstance().getReportUrl(), info2, ServerListActivityWithMore.this);
                    // Only a VIP state of exactly 100 lets this list select a server, whatever its
                    // tier.
                    if (PingReporter.getInstance().getVipState() == 100) {
                        HomeActivity.selectedServer = vipServers.get(position).getName();
                        serverSelected = true;
                        ServerManager.getInstance().selectServer(vipServers, position);
                        ServerManager.getInstance().clearSelection(freeServers);
                        finish();
                    } else {
                        // Otherwise SupperActivity opens on top without finishing this page, so
                        // the user comes back to the list and nothing is selected.
                        Intent intent = new Intent();
                        intent.setClass(ServerListActivityWithMore.this, SupperActivity.class);
                        intent.putExtra(ByteStringDecoder.decode(new byte[]{},
                                new byte[]{}),
                                ByteStringDecoder.decode(new byte[]{},
                                new byte[]{}));
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The user clicks an unhidden VIP server
        vipList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Analytics2.logEvent(ServerListActivityWithMore.this, ByteStringDecoder.decode(new byte[]{},
                            new byte[]{}));
                    JSONObject info3 = new JSONObject();
                    info3.put(ByteStringDecoder.decode(new byte[]{},
                            new byte[]{}), vipServers.get(position).getIp());
                    info3.put(ByteStringDecoder.decode(new byte[]{},
                            new byte[]{}), vipServers.get(position).getName());
                    info3.put(ByteStringDecoder.decode(new byte[]{},
                            new byte[]{}), vipServers.get(position).getTier());
                    PingReporter.getInstance().report(AccountManager.getInstance().getReportUrl(), info3, ServerListActivityWithMore.this);
                    // Users without state 100 who pick a non-free tier go to the upgrade page
                    if (PingReporter.getInstance().getVipState() != 100 && vipServers.get(position).getTier() != 0) {
                        Intent intent = new Intent();
                        intent.setClass(ServerListActivityWithMore.this, SupperActivity.class);
                        intent.putExtra(ByteStringDecoder.decode(new byte[]{},
                                new byte[]{}),
                                ByteStringDecoder.decode(new byte[]{},
                                new byte[]{}));
                        startActivity(intent);
                    } else {
                        // Same selection steps as a free pick, with the roles swapped: the VIP
                        // index is selected and any free selection is cleared.
                        HomeActivity.selectedServer = vipServers.get(position).getName();
                        serverSelected = true;
                        ServerManager.getInstance().selectServer(vipServers, position);
                        ServerManager.getInstance().clearSelection(freeServers);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The ping button follows one of three paths: with no network it only shows confirm dialog
        // type 8, whose callbacks do nothing. When a VPN connection is up it asks for confirmation
        // (type 1) before tearing the connection down. Otherwise it pings straight away.
        pingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics2.logEvent(ServerListActivityWithMore.this, "server_list_lick_ping");
                // network error
                if (!NetworkUtils.isNetworkAvailable(ServerListActivityWithMore.this)) {
                    ConfirmDialog dialog = new ConfirmDialog(ServerListActivityWithMore.this, 8, new ActionCallback() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {

                        }
                    });
                    dialog.show();
                } else {
                    if (ConnectionState.isConnected()) {
                        ConfirmDialog dialog = new ConfirmDialog(ServerListActivityWithMore.this, 1, new ActionCallback() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onConfirm() {
                                // Confirming disconnects, stops the VPN controller and cancels the
                                // home screen's shared connect timer, then shows the connecting
                                // dialog and queues 10001 after 1500 ms.
                                AppState.refreshNeeded = true;
                                ConnectionState.disconnect();
                                VpnController.getInstance().stop();
                                // The static field is set to null after cancel, so other code that
                                // checks for null sees no timer running.
                                if (HomeActivity.connectTimer != null) {
                                    HomeActivity.connectTimer.cancel();
                                    HomeActivity.connectTimer = null;
                                }
                                connectingDialog = new ConnectingDialog(ServerListActivityWithMore.this);
                                connectingDialog.show();
                                handler.sendEmptyMessageDelayed(10001, 1500);
                            }
                        });
                        dialog.show();
                    } else {
                        // Same start as the confirmed path, minus the teardown, because there is
                        // no live connection to stop.
                        AppState.refreshNeeded = true;
                        connectingDialog = new ConnectingDialog(ServerListActivityWithMore.this);
                        connectingDialog.show();
                        handler.sendEmptyMessageDelayed(10001, 1500);
                    }
                }
            }
        });

        // Smart connect writes a fixed name to HomeActivity and asks ServerManager to select smart
        // connect, then closes the page without reporting to the server.
        fastServersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics2.logEvent(ServerListActivityWithMore.this, "server_list_lick_smart_connect");
                HomeActivity.selectedServer = "Smart Connect";
                ServerManager.getInstance().selectSmartConnect();
                finish();
            }
        });

        freeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchTab(false);
            }
        });

        vipTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                switchTab(true);
            }
        });
    }

    /**
     * Order matters: the free tab is shown first, listeners are bound, and then a loading dialog
     * that cannot be cancelled blocks input until the first 10004 dismisses it. 10003 is queued
     * 200 ms later to start the load.
     */
    private void setupPage() {
        switchTab(false);
        AdManager.getInstance().loadAd(this, 5);
        bindListeners();

        loadingDialog = new LoadingDialog(ServerListActivityWithMore.this, R.style.progressDialog);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        handler.sendEmptyMessageDelayed(10003, 200);
    }

    /**
     * initViews and setupPage run inside one try, so any Exception or Error during setup closes
     * the page rather than leaving it half built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Analytics2.logEvent(this, ByteStringDecoder.decode(new byte[]{},
                    new byte[]{}));
            PageTracker.getInstance().trackPage(this, ByteStringDecoder.decode(new byte[]{},
                    new byte[]{}));
            initViews();
            setupPage();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        } catch (java.lang.Error e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Runs however the page closes. It clears the home screen's selected name when serverSelected
     * is still false, always sets AppState.refreshNeeded, and logs the return to the home page.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!serverSelected) {
            HomeActivity.selectedServer = "";
        }
        AppState.refreshNeeded = true;
        Analytics2.logEvent(this, "server_list_click_back");
        PageTracker.getInstance().trackPage(this, "home");
    }
}
