/*
 * Shows the app's free and VIP servers in two ListViews, switched by two tabs, and lets the user
 * pick a server, trigger smart connect, or reconnect and reload the lists. onCreate sizes the
 * views against the screen, then initData binds listeners and posts message 10003. That message
 * starts a worker thread running loadServers, which reads both lists from ServerManager and posts
 * 10004 so the adapters are built on the main looper. The ping button runs a reconnect sequence:
 * message 10001 connects, and 8 seconds later 10002 dismisses the progress dialog and reloads.
 * Picking a server writes the shared static HomeActivity.selectedServer and sets the connected
 * flag, which onDestroy reads to decide whether to clear that selection.
 */
package bai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bai.AppState;
import bai.account.AccountManager;
import bai.ad.AdManager;
import bai.adapter.ServerAdapter2;
import bai.analytics.Analytics2;
import bai.callback.ActionCallback;
import bai.manager.ConnectManager;
import bai.manager.NetworkUtils;
import bai.manager.PageTracker;
import bai.manager.PingReporter;
import bai.manager.ServerManager;
import bai.manager.VpnController;
import bai.model.ServerInfo;
import bai.ui.dialog.ConfirmDialog;
import bai.ui.dialog.ConnectingDialog;
import bai.ui.home.HomeActivity;
import bai.util.DrawableLoader;
import app.dialog.LoadingDialog;

import com.speedy.vpn.R;

import connection.ConnectionState;
import app.res.ByteStringDecoder;

import java.util.ArrayList;

import org.json.JSONObject;

public class ServerListActivityWithListView extends BaseActivity {

    /**
     * Tapping this area finishes the activity; its listener is attached in bindListeners.
     */
    private RelativeLayout backLayout;

    /**
     * Starts the reconnect-and-reload sequence handled by uiHandler messages 10001 and 10002.
     */
    private ImageView pingButton;

    /**
     * Tab containers whose background and text colours are swapped by switchTab; both are null
     * until initViews runs.
     */
    private RelativeLayout freeTab = null;
    private RelativeLayout vipTab = null;

    private TextView freeText;

    private TextView vipText;

    private ListView freeList;

    private ServerAdapter2 freeAdapter;

    private ServerAdapter2 vipAdapter;

    private ListView vipList;

    /**
     * Filled by loadServers, possibly on the worker thread, and indexed by click position, so it
     * must be the same list the free adapter was built from in message 10004.
     */
    private ArrayList<ServerInfo> freeServers;

    private ArrayList<ServerInfo> vipServers;

    /**
     * Dismissed in message 10004 only when it is non-null and showing.
     */
    private LoadingDialog loadingDialog;
    /**
     * Created by the ping flow and dismissed by message 10002 if it is still showing.
     */
    private ConnectingDialog connectingDialog = null;

    /**
     * Smart-connect row; it is also the view the guide is anchored to when guideMode is 1.
     */
    private RelativeLayout fastServersLayout = null;
    private RelativeLayout historyLayout = null;

    private ImageView fastServerImage = null;
    private ImageView historyImage = null;

    /**
     * Set to true once a free or VIP server is chosen, so that onDestroy keeps
     * HomeActivity.selectedServer instead of clearing it.
     */
    boolean connected = false;

    /**
     * Read from the "showGuide" intent extra, default 0; a value of 1 skips the ad in initData and
     * shows the guide after the lists are bound.
     */
    private int guideMode = 0;

    /**
     * Touches no views itself, so it can run on the worker thread started by 10003. The views
     * change only when message 10004 reaches the main looper 100 ms later and builds the adapters
     * from the freshly read lists.
     */
    private void loadServers(Boolean show) {
        ServerManager.getInstance().prepare(this);
        freeServers = ServerManager.getInstance().getFreeServers();
        vipServers = ServerManager.getInstance().getVipServers();
        uiHandler.sendEmptyMessageDelayed(10004, 100);
    }


    private void initViews() {

        setContentView(R.layout.app_server_list);



        // Pushes the header below the status bar by adding the status bar height plus 10 px to its
        // top margin.
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.list_layout);
        LinearLayout.LayoutParams lp_rl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp_rl.setMargins(0, getStatusBarHeight() + 10, 0, 0);
        rl.setLayoutParams(lp_rl);
        backLayout = (RelativeLayout) findViewById(R.id.back_listview_layout);
        // Sizes are scaled against a 375-unit-wide reference using integer division; for example,
        // on a 1080 px screen the left margin 17 * 1080 / 375 comes to 48 px.
        RelativeLayout.LayoutParams lp_backLayout = new RelativeLayout.LayoutParams(scaleX(30), scaleX(30));
        lp_backLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp_backLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        lp_backLayout.setMargins(17 * screenWidth / 375, 0, 0, 0);
        backLayout.setLayoutParams(lp_backLayout);
        ImageView iv_back = (ImageView) findViewById(R.id.back_listview);
        // On a 1080 px wide screen this gives a 46 x 77 px back icon, since 16 * 1080 / 375 = 46
        // and 27 * 1080 / 375 = 77 after truncation.
        RelativeLayout.LayoutParams lp_back = new RelativeLayout.LayoutParams(16 * screenWidth / 375, 27 * screenWidth / 375);
        lp_back.addRule(RelativeLayout.CENTER_IN_PARENT);
        iv_back.setLayoutParams(lp_back);
        // Drawables are loaded from asset paths through DrawableLoader rather than from resource
        // IDs.
        iv_back.setImageDrawable(DrawableLoader.getInstance().load(this, "assets/res/common_drawable/common_back.png"));

        pingButton = (ImageView) findViewById(R.id.start_ping);
        RelativeLayout.LayoutParams lp_ping = new RelativeLayout.LayoutParams(scaleWidth(8), scaleHeight(8));
        lp_ping.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp_ping.addRule(RelativeLayout.CENTER_VERTICAL);
        lp_ping.setMargins(0, 0, scaleWidth(5), 0);
        pingButton.setLayoutParams(lp_ping);

        pingButton.setImageDrawable(DrawableLoader.getInstance().load(this, "assets/res/server_drawable/refresh_ping.png"));

        TextView titleText = (TextView) findViewById(R.id.title);
        RelativeLayout.LayoutParams lp_title = new RelativeLayout.LayoutParams(scaleWidth(60), scaleHeight(6));
        lp_title.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp_title.addRule(RelativeLayout.CENTER_VERTICAL);
        titleText.setLayoutParams(lp_title);

        titleText.setTextSize(20);
        titleText.setTextColor(0xff1b3a59);
        titleText.setGravity(Gravity.CENTER);

        LinearLayout ll_title = (LinearLayout) findView(R.id.server_title);
        RelativeLayout.LayoutParams lp_title2 = new RelativeLayout.LayoutParams(scaleX(332), scaleY(48));
        lp_title2.setMargins(0, scaleY(5), 0, 0);
        lp_title2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ll_title.setBackgroundResource(R.drawable.faq_top_button_selector);
        setLayout(ll_title, lp_title2);

        freeTab = (RelativeLayout) findViewById(R.id.rl_left);
        // Each tab is 161 scaled units wide, so the two tabs fill most of the 332-unit title bar
        // set above.
        LinearLayout.LayoutParams lp_tab = new LinearLayout.LayoutParams(scaleX(161), scaleY(41));
        lp_tab.setMargins(scaleX(5), 0, 0, 0);
        freeTab.setLayoutParams(lp_tab);

        freeText = (TextView) findViewById(R.id.server_list_free_text);
        freeText.getPaint().setFakeBoldText(true);

        LinearLayout.LayoutParams lp_free = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp_free.setMargins(5 * screenWidth / 375, 0, 0, 0);
        freeText.setLayoutParams(lp_free);

        vipTab = (RelativeLayout) findViewById(R.id.rl_right);
        LinearLayout.LayoutParams lp_vip_rl = new LinearLayout.LayoutParams(scaleX(161), scaleY(41));
        lp_vip_rl.setMargins(0, 0, scaleX(5), 0);
        vipTab.setLayoutParams(lp_vip_rl);

        vipText = (TextView) findViewById(R.id.server_list_vip_text);
        vipText.getPaint().setFakeBoldText(true);

        LinearLayout.LayoutParams lp_vip = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp_vip.setMargins(5 * screenWidth / 375, 0, 0, 0);
        vipText.setLayoutParams(lp_vip);



        // Both lists share the listWidth x listHeight size. Only one of them is visible at a time,
        // as switchTab decides.
        freeList = (ListView) findViewById(R.id.free_list);
        LinearLayout.LayoutParams lp_freeList = new LinearLayout.LayoutParams(listWidth, listHeight);
        lp_freeList.setMargins(0, scaleY(10), 0, 0);
        lp_freeList.gravity = Gravity.CENTER_HORIZONTAL;
        setLayout(freeList, lp_freeList);

        vipList = (ListView) findViewById(R.id.vip_list);
        LinearLayout.LayoutParams lp_vipList = new LinearLayout.LayoutParams(listWidth, listHeight);
        lp_vipList.setMargins(0, scaleY(10), 0, 0);
        lp_vipList.gravity = Gravity.CENTER_HORIZONTAL;
        setLayout(vipList, lp_vipList);

        LinearLayout listLayout = (LinearLayout) findViewById(R.id.list_layout_bg);
        LinearLayout.LayoutParams lp_layout = new LinearLayout.LayoutParams(351 * screenWidth / 375, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp_layout.setMargins(0, 0, 0, 14 * screenWidth / 375);
        listLayout.setBackgroundColor(0xffffffff);


        fastServersLayout = (RelativeLayout) findViewById(R.id.fast_servers);
        fastServersLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // Row height is scaled against a 667-unit-tall reference; for example, a 1920 px screen
        // gives 1920 * 55 / 667 = 158 px.
        LinearLayout.LayoutParams lp_fastLayout = new LinearLayout.LayoutParams(listWidth, screenHeight * 55 / 667);
        lp_fastLayout.gravity = Gravity.CENTER_HORIZONTAL;
        lp_fastLayout.setMargins(scaleX(20), scaleY(7), scaleX(20), 0);
        fastServersLayout.setLayoutParams(lp_fastLayout);

        final TextView fastText = (TextView) findViewById(R.id.fast_server_text);
        fastText.setTextSize(16);

        final ImageView fastIcon = (ImageView) findViewById(R.id.iv_fast);
        fastIcon.setImageDrawable(DrawableLoader.getInstance().load(this,"assets/res/country_drawable/default_country.png"));

        final ImageView fastImg = (ImageView) findViewById(R.id.fast_server_img);
        fastServerImage = fastImg;
        // The shared AppState.connectionActive flag chooses the "clicked" or "not clicked" artwork
        // for the smart-connect row.
        if(AppState.connectionActive){
            fastImg.setImageDrawable(DrawableLoader.getInstance().load(this,"assets/res/server_drawable/server_clicked.png"));
        }else {
            fastImg.setBackground(DrawableLoader.getInstance().load(this,"assets/res/server_drawable/server_not_clicked.png"));
        }


        historyLayout = (RelativeLayout) findViewById(R.id.history_list_rl);
        historyLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams lp_HistoryList = new LinearLayout.LayoutParams(listWidth, screenHeight * 55 / 667);
        lp_HistoryList.gravity = Gravity.CENTER_HORIZONTAL;
        lp_HistoryList.setMargins(scaleX(20), scaleY(7), scaleX(20), 0);
        historyLayout.setLayoutParams(lp_fastLayout);

        final ImageView historyIcon = (ImageView) findViewById(R.id.iv_history_list);
        historyIcon.setImageDrawable(DrawableLoader.getInstance().load(this,"assets/res/server_drawable/history_list.png"));

        final TextView historyText = (TextView) findViewById(R.id.history_list_text);
        historyText.setTextSize(16);

        historyImage = (ImageView) findViewById(R.id.history_list_img);
        historyImage.setImageResource(R.drawable.icon_list_right);

    }

    /**
     * Logs and tracks the page for the chosen tab, then highlights that tab and its text. The
     * other list is set to GONE rather than INVISIBLE, so the hidden list takes no space in its
     * LinearLayout parent.
     */
    private void switchTab(boolean vip) {
        if (vip) {
            Analytics2.logEvent(this, "enter_vip_server_list_page");
            PageTracker.getInstance().trackPage(this, "vip");
            vipTab.setBackgroundResource(R.drawable.server_item_bg);
            freeTab.setBackground(null);
            freeText.setTextColor(0xff3d4e84);
            vipText.setTextColor(0xff0079fc);
            vipList.setVisibility(View.VISIBLE);
            freeList.setVisibility(View.GONE);
        }else{
            Analytics2.logEvent(this, "enter_free_server_list_page");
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
     * Must run after initViews, because every listener here is attached to a view that initViews
     * looks up.
     */
    private void bindListeners() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Selecting a free server records the choice, reports its name, address and ping with the
        // user id, and closes the screen. A thrown Exception only logs and leaves the screen open,
        // while an Error also finishes it.
        freeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    Analytics2.logEvent(ServerListActivityWithListView.this, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                    connected = true;
                    // The position indexes freeServers directly; this holds because the free
                    // adapter was built from this same list in message 10004.
                    HomeActivity.selectedServer = freeServers.get(position).getAddress();
                    ServerManager.getInstance().selectServer(freeServers, position);
                    ServerManager.getInstance().saveServers(vipServers);
                    JSONObject jo = new JSONObject();
                    jo.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), freeServers.get(position).getName());
                    jo.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), freeServers.get(position).getAddress());
                    jo.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), freeServers.get(position).getPing());
                    PingReporter.getInstance().report(AccountManager.getInstance().getUserId(), jo, ServerListActivityWithListView.this);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                    finish();
                }
            }
        });
        // A VIP tap always reports the server's details first, and only then decides whether to
        // select it.
        vipList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Analytics2.logEvent(ServerListActivityWithListView.this, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                    JSONObject jo = new JSONObject();
                    jo.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), vipServers.get(position).getName());
                    jo.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), vipServers.get(position).getAddress());
                    jo.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), vipServers.get(position).getPing());
                    PingReporter.getInstance().report(AccountManager.getInstance().getUserId(), jo, ServerListActivityWithListView.this);
                    // The server is selected and the screen closed only if PingReporter's status
                    // is 100 or the server's ping is 0; for example, status 100 with ping 85
                    // selects it, while any other status with ping 85 leads to the else branch.
                    if (PingReporter.getInstance().getStatus() == 100 || vipServers.get(position).getPing() == 0) {
                        HomeActivity.selectedServer = vipServers.get(position).getAddress();
                        connected = true;
                        ServerManager.getInstance().selectServer(vipServers, position);
                        ServerManager.getInstance().saveServers(freeServers);
                        finish();
                    } else {
                        // In the else branch no selection is made and connected stays false;
                        // another activity is opened on top while this one stays open.
                        Intent intent = new Intent(ServerListActivityWithListView.this, SupperActivity.class);
                        intent.putExtra(ByteStringDecoder.decode(new byte[]{}, new byte[]{}),ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // With no network, a type-8 dialog is shown and nothing else happens. While connected, a
        // type-1 confirmation must be accepted before the VPN is stopped. When not connected, the
        // reconnect starts at once.
        pingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics2.logEvent(ServerListActivityWithListView.this, "server_list_lick_ping");
                if (!NetworkUtils.isNetworkAvailable(ServerListActivityWithListView.this)) {
                    ConfirmDialog exitDialog = new ConfirmDialog(ServerListActivityWithListView.this, 8, new ActionCallback() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    exitDialog.show();
                    return;
                }
                if (ConnectionState.isConnected()) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(ServerListActivityWithListView.this, 1, new ActionCallback() {
                        @Override
                        public void onConfirm() {
                            // Marks a connection attempt in the shared AppState before the current
                            // connection state is reset and the VPN is stopped.
                            AppState.connecting = true;
                            ConnectionState.reset();
                            VpnController.getInstance().stop();
                            // Cancels and clears the shared connect timer owned by HomeActivity so
                            // it cannot fire during the new attempt; the null check covers the
                            // case where no timer is running.
                            if (HomeActivity.connectTimer != null) {
                                HomeActivity.connectTimer.cancel();
                                HomeActivity.connectTimer = null;
                            }
                            connectingDialog = new ConnectingDialog(ServerListActivityWithListView.this);
                            connectingDialog.show();
                            // Waits one second after the VPN stop before message 10001 starts the
                            // new connection.
                            uiHandler.sendEmptyMessageDelayed(10001, 1000);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    confirmDialog.show();
                } else {
                    AppState.connecting = true;
                    connectingDialog = new ConnectingDialog(ServerListActivityWithListView.this);
                    connectingDialog.show();
                    uiHandler.sendEmptyMessageDelayed(10001, 1000);
                }

            }
        });
        // Smart connect stores the literal "Smart Connect" as the selection, hands off to
        // ServerManager.connectSmart, and closes the screen without touching the connected flag.
        fastServersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics2.logEvent(ServerListActivityWithListView.this, "server_list_lick_smart_connect");
                HomeActivity.selectedServer = "Smart Connect";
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
     * Bound to the main looper, so messages posted from the loading worker thread, such as 10004,
     * are handled on the UI thread where the adapters and dialogs can be changed.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 10001: reconnect, 10002: reload after reconnect, 10003: load in background, 10004: bind lists
            switch (msg.what) {

                case 10001:
                    // Starts the connection, then reloads after a fixed 8000 ms wait rather than
                    // on any completion signal from ConnectManager.
                    ConnectManager.getInstance().connect(ServerListActivityWithListView.this, true);
                    uiHandler.sendEmptyMessageDelayed(10002, 8000);
                    break;
                case 10002:
                    if (connectingDialog != null && connectingDialog.isShowing()) {
                        connectingDialog.dismiss();
                    }
                    // Clears the shared loading flag before reloading. Here loadServers runs
                    // directly on the main thread, unlike in 10003.
                    AppState.serversLoading = false;
                    loadServers(true);
                    break;
                case 10003:
                    // Moves ServerManager.prepare and the list reads off the UI thread; the thread
                    // then posts 10004 back to this handler.
                    new Thread(new Runnable(){
                        @Override
                        public void run() {
                            loadServers(true);
                        }
                    }).start();
                    break;
                case 10004:
                    // New adapters are built on every load, so a reload after 10002 replaces the
                    // old adapters and rebinds both lists to the lists just read.
                    freeAdapter = new ServerAdapter2(ServerListActivityWithListView.this, freeServers);
                    freeList.setAdapter(freeAdapter);
                    vipAdapter = new ServerAdapter2(ServerListActivityWithListView.this, vipServers);
                    vipList.setAdapter(vipAdapter);
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (guideMode == 1) {
                        // Posting to the view delays the guide until fastServersLayout has been
                        // laid out, so the guide has a measured anchor.
                        fastServersLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                ServerManager.getInstance().showGuide(fastServersLayout, ServerListActivityWithListView.this);
                            }
                        });
                    }
                    break;
            }
        }
    };


    /**
     * Order matters: guideMode is read before it decides whether the ad is shown, and listeners
     * are bound before the load message is sent.
     */
    private void initData() {
        guideMode = getIntent().getIntExtra("showGuide", 0);
        switchTab(false);
        if (guideMode != 1) {
            AdManager.getInstance().showAd(this, 5);
        }
        bindListeners();
        // Sent with no delay; the actual loading then runs on the worker thread started by message
        // 10003.
        uiHandler.sendEmptyMessage(10003);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any Exception or Error during setup is logged and the activity finishes, so a half-built
        // screen is never left open.
        try {
            // The shared connecting flag is false while this list is open; onDestroy sets it back
            // to true.
            AppState.connecting = false;

            Analytics2.logEvent(this, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            PageTracker.getInstance().trackPage(this, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            initViews();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        } catch (Error error) {
            error.printStackTrace();
            finish();
        }
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unless a free or VIP server was chosen, the shared selection is reset to an empty string
        // when the screen goes away, whether through back, a smart connect or a failed setup.
        if (!connected) {
            HomeActivity.selectedServer = "";
        }
        // On every exit this screen sets the shared connecting flag to true, logs the back event,
        // and records the home page with the page tracker.
        AppState.connecting = true;
        Analytics2.logEvent(this, "server_list_click_back");
        PageTracker.getInstance().trackPage(this, "home");
    }
}
