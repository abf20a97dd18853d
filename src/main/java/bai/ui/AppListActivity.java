/*
 * Shows the installed apps the user can mark for proxying, with a search box and a switch that
 * turns proxying on or off, and stores both through the AppStore singleton. onCreate runs
 * loadApps, initViews and bindListeners in that order. loadApps fills apps and proxyEnabled, which
 * initViews reads to build the list adapter and choose the switch icon, and bindListeners attaches
 * handlers to the views that initViews looked up. Typing in the search box replaces the adapter
 * with one backed by AppStore's search results. From then on, item clicks toggle and save entries
 * in that filtered list instead of the full one.
 */
package bai.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bai.adapter.AppListAdapter;
import bai.callback.DialogCallback;
import bai.manager.AppStore;
import bai.model.AppInfo;
import bai.ui.dialog.ConfirmDialog;
import app.util.ImageLoader;

import com.speedy.vpn.R;

import app.res.ByteStringDecoder;

import java.util.ArrayList;

public class AppListActivity extends BaseActivity {
    private ListView listView;
    private RelativeLayout backLayout;
    /**
     * Full app list from AppStore; it backs the list view and the click handler until the first
     * search text change.
     */
    private ArrayList<AppInfo> apps = null;
    /**
     * Stays null until the search box first changes; onItemClick checks for null to decide which
     * list a clicked position indexes.
     */
    private ArrayList<AppInfo> filteredApps = null;
    private ImageView proxyIcon = null;
    /**
     * Current list adapter; each search replaces it, so the click handler's notifyDataSetChanged
     * always reaches the adapter being shown.
     */
    private AppListAdapter appAdapter = null;
    /**
     * In-memory copy of the stored proxy flag, read in loadApps and written back to AppStore each
     * time the switch changes it.
     */
    private boolean proxyEnabled = false;
    private RelativeLayout proxyLayout = null;
    private EditText searchEdit = null;

    /**
     * Reads the app list, then marks every app whose package name is in the stored proxy list as
     * selected. On the first open it first enables proxying, selects all apps and saves them, so
     * that state is already stored when the dialog appears.
     */
    private void loadApps() {
        //load app list
        this.apps = AppStore.getInstance().getApps();

        //first open: select all apps and show the confirm dialog
        if (AppStore.getInstance().isFirstOpen(this)) {
            //enable proxy
            AppStore.getInstance().setProxyEnabled(this, true);
            //mark as selected for all app
            for (AppInfo app : this.apps) {
                app.setSelected(true);
            }
            //store result
            AppStore.getInstance().saveApps(this, this.apps);

            //to show confirm dialog
            ConfirmDialog dialog = new ConfirmDialog(AppListActivity.this, 15, new DialogCallback() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {

                }
            });
            // Both dialog callbacks are empty, so whichever button is pressed, the enabled flag
            // and full selection saved above stay as stored.
            dialog.show();


        }

        //check whether proxy enabled
        this.proxyEnabled = AppStore.getInstance().isProxyEnabled(this);
        //check whether need to be proxied (checked)
        ArrayList<String> proxyList = AppStore.getInstance().getProxyPackages(this);
        // Selection is only ever set to true here, so an app missing from the stored list keeps
        // the flag AppStore returned. A duplicate package name in the list just sets true again.
        for (String s : proxyList) {
            for (AppInfo app : this.apps) {
                if (app.getPackageName().equals(s)) {
                    app.setSelected(true);
                }
            }
        }
    }

    /**
     * Sizes views from the screen dimensions in BaseActivity. It must run after loadApps because
     * it reads apps and proxyEnabled.
     */
    private void initViews() {
        setContentView(R.layout.activity_app_list);

        RelativeLayout listLayout = findViewById(R.id.list_layout);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top margin is the status bar height plus 10 px, so the header starts below the
        // status bar.
        layoutParams.setMargins(0, this.getStatusBarHeight() + 10, 0, 0);
        listLayout.setLayoutParams(layoutParams);

        //back button
        this.backLayout = this.findViewById(R.id.back_listview_layout);
        RelativeLayout.LayoutParams lPr = new RelativeLayout.LayoutParams(this.scaleWidth(30),this.scaleWidth(30));
        lPr.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lPr.addRule(RelativeLayout.CENTER_VERTICAL);
        lPr.setMargins(this.percentWidth(5),this.percentHeight(1),0,0);
        this.backLayout.setLayoutParams(lPr);

        //background
        LinearLayout bgLayout = this.findViewById(R.id.app_list_layout_bg);
        LinearLayout.LayoutParams bgParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins scale from a 375-unit-wide design. On a 1080 px wide screen the side margin is
        // 1080 * 23 / 375 = 24840 / 375 = 66 px after integer division.
        bgParam.setMargins(this.screenWidth * 23 / 375, this.screenWidth * 14 / 375, this.screenWidth * 23 / 375, this.screenWidth * 13 / 375);
        bgLayout.setLayoutParams(bgParam);

        ImageView backIcon = this.findViewById(R.id.back_listview);
        RelativeLayout.LayoutParams lParam = new RelativeLayout.LayoutParams(screenWidth * 16 / 375,screenWidth * 27 / 375);
        lParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        backIcon.setLayoutParams(lParam);
        backIcon.setImageDrawable(ImageLoader.getInstance().loadDrawable(this, ByteStringDecoder.decode(new byte[]{}, new byte[]{})));

        //title
        TextView titleView = findViewById(R.id.title);
        RelativeLayout.LayoutParams lParam1 = new RelativeLayout.LayoutParams(this.percentWidth(60),this.percentHeight(6));
        lParam1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lParam1.addRule(RelativeLayout.CENTER_VERTICAL);
        titleView.setLayoutParams(lParam1);
        titleView.setTextSize(20);
        titleView.setTextColor(0xFF1B3A59);
        titleView.setGravity(Gravity.CENTER);

        //proxy switch
        proxyLayout = findViewById(R.id.app_list_proxy_layout);
        LinearLayout.LayoutParams proxyLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        proxyLayoutParams.setMargins(this.screenWidth * 0 / 375, 0, this.screenWidth * 10 / 375, 0);
        proxyLayout.setLayoutParams(proxyLayoutParams);

        TextView proxyTv = findViewById(R.id.app_list_proxy_tv);
        proxyTv.setTextColor(0xFF4B607B);
        proxyTv.setTextSize(18);
        proxyTv.getPaint().setFakeBoldText(true);
        RelativeLayout.LayoutParams lParam2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        lParam2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lParam2.addRule(RelativeLayout.CENTER_VERTICAL);
        proxyTv.setLayoutParams(lParam2);

        proxyIcon = findViewById(R.id.app_list_proxy);
        // Height scales from a 667-unit-tall design. On a 1920 px tall screen it is 1920 * 20 /
        // 667 = 57 px, with the fraction dropped.
        RelativeLayout.LayoutParams lParam3 = new RelativeLayout.LayoutParams(screenWidth * 39 / 375, screenHeight * 20 / 667);
        lParam3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        proxyIcon.setLayoutParams(lParam3);
        // The icon reflects the proxyEnabled value that loadApps read from AppStore.
        if (this.proxyEnabled) {
            proxyIcon.setImageDrawable(ImageLoader.getInstance().loadDrawable(this, ByteStringDecoder.decode(new byte[]{}, new byte[]{})));
        } else {
            proxyIcon.setImageDrawable(ImageLoader.getInstance().loadDrawable(this, ByteStringDecoder.decode(new byte[]{}, new byte[]{})));
        }

        //search layout
        LinearLayout searchLayout = findViewById(R.id.app_list_search_layout);
        LinearLayout.LayoutParams searchParam = new LinearLayout.LayoutParams(matchParent, wrapContent);
        searchParam.setMargins(screenWidth * 0 / 375, screenHeight * 10 / 667, screenWidth * 10 / 375, screenHeight * 5 / 667);
        searchLayout.setBackgroundResource(R.drawable.app_list_search_bg);
        this.applyLayoutParams(searchLayout,searchParam);

        //search edit
        searchEdit = findViewById(R.id.app_list_search);
        searchEdit.setPadding(this.scaleWidth(8),0,0,0);
        LinearLayout.LayoutParams editParam = new LinearLayout.LayoutParams(matchParent, this.scaleHeight(34));
        searchEdit.setTextColor(Color.BLACK);
        Drawable drawable= ImageLoader.getInstance().loadDrawable(this, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        // setCompoundDrawables draws with these explicit bounds rather than the drawable's
        // intrinsic size, giving a square icon 19/375 of the screen width.
        drawable.setBounds(0, 0, screenWidth * 19 / 375,screenWidth * 19 / 375);
        searchEdit.setCompoundDrawables(drawable,null,null,null);
        this.applyLayoutParams(searchEdit, editParam);

        //list view
        listView = findViewById(R.id.app_list);
        // With an empty or null app list no adapter is set here, and appAdapter stays null until a
        // search creates one.
        if (this.apps != null && this.apps.size() > 0) {
            appAdapter = new AppListAdapter(AppListActivity.this, apps);
            listView.setAdapter(appAdapter);
        }
    }

    private void bindListeners() {
        //search input change event
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change of the search text queries AppStore.search with the whole current
                // input and installs a fresh adapter over the result. An exception or error is
                // printed and the previous adapter stays.
                try {
                    String input = s.toString();
                    filteredApps = AppStore.getInstance().search(input);
                    appAdapter = new AppListAdapter(AppListActivity.this, filteredApps);
                    listView.setAdapter(appAdapter);
                }catch (Exception ex) {
                    ex.printStackTrace();
                }catch (Error err) {
                    err.printStackTrace();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //back
        this.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppListActivity.this.finish();
            }
        });

        //proxy switch
        proxyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning the switch off applies at once. Turning it on goes through a
                // confirmation dialog, and the flag changes only when a dialog button is pressed.
                try {
                    if (AppListActivity.this.proxyEnabled) {
                        AppListActivity.this.proxyEnabled = false;
                        AppListActivity.this.proxyIcon.setImageDrawable(ImageLoader.getInstance().loadDrawable(AppListActivity.this, ByteStringDecoder.decode(new byte[]{}, new byte[]{})));
                        AppStore.getInstance().setProxyEnabled(AppListActivity.this, AppListActivity.this.proxyEnabled);
                    } else {
                        //ask for confirmation
                        ConfirmDialog dialog = new ConfirmDialog(AppListActivity.this, 12, new DialogCallback() {
                            @Override
                            public void onCancel() {
                                // Cancel writes false to AppStore explicitly, keeping the stored
                                // flag, the field and the icon in step.
                                AppListActivity.this.proxyEnabled = false;
                                AppListActivity.this.proxyIcon.setImageDrawable(ImageLoader.getInstance().loadDrawable(AppListActivity.this, ByteStringDecoder.decode(new byte[]{}, new byte[]{})));
                                AppStore.getInstance().setProxyEnabled(AppListActivity.this, AppListActivity.this.proxyEnabled);
                            }

                            @Override
                            public void onConfirm() {
                                // Confirm is the only path on this screen that stores true for the
                                // proxy flag.
                                AppListActivity.this.proxyEnabled = true;
                                AppListActivity.this.proxyIcon.setImageDrawable(ImageLoader.getInstance().loadDrawable(AppListActivity.this, ByteStringDecoder.decode(new byte[]{}, new byte[]{})));
                                AppStore.getInstance().setProxyEnabled(AppListActivity.this, AppListActivity.this.proxyEnabled);

                            }
                        });
                        dialog.show();
                    }
                }catch (Exception ex) {
                    ex.printStackTrace();
                }catch (Error err) {
                    err.printStackTrace();
                }
            }
        });

        //item click
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // A null filteredApps means no search text has been entered, so position
                    // indexes the full list. After any search, position indexes the filtered
                    // results.
                    if (filteredApps == null) {
                        //toggle selection
                        AppInfo app = apps.get(position);
                        if (!app.isSelected()) {
                            app.setSelected(true);
                        }else {
                            app.setSelected(false);
                        }
                        //store result
                        AppStore.getInstance().saveApps(AppListActivity.this, apps);
                        //refresh view
                        AppListActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Redraws the rows so the toggled selection shows. Item clicks
                                // arrive on the UI thread, where runOnUiThread runs the task
                                // straight away.
                                appAdapter.notifyDataSetChanged();
                            }
                        });
                    }else {
                        //toggle selection
                        AppInfo app = filteredApps.get(position);
                        if (!app.isSelected()) {
                            app.setSelected(true);
                        } else {
                            app.setSelected(false);
                        }
                        //store result
                        AppStore.getInstance().saveApps(AppListActivity.this, filteredApps);
                        //refresh view
                        AppListActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                appAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }catch (Exception ex) {
                    ex.printStackTrace();
                }catch (Error err) {
                    err.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order is required, because initViews uses data from loadApps and bindListeners uses
        // views from initViews. Any exception or error finishes the activity.
        try {
            loadApps();
            initViews();
            bindListeners();
        }catch (Exception ex) {
            ex.printStackTrace();
            finish();
        }catch (Error err) {
            err.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
