/*
 * Shows the list of VPN protocols and, when the user picks one, records the choice, stops any
 * running VPN and closes with a result for the caller. The selection listener stores the index and
 * protocol in VpnProtocolBiz and calls startConnect. startConnect shows a LoadingDialog and posts
 * messages to stateHandler on the main looper. The steps run in order: 10002 waits for the VPN to
 * stop, with up to three retries; 10001 restarts server pinging in auto mode only; 10003 dismisses
 * the dialog, sets RESULT_OK with the protocol and index, and finishes. The autoConnect and
 * retryCount fields carry state between these steps.
 */
package bai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app2.AppConfig;
import app2.SpeedyApplication;
import app.analytics.EventReporter;
import app.biz.ConfigManager;
import app.biz.ServerListBiz;
import app.biz.SpeedTestPanel;
import app.biz.VpnProtocolBiz;
import app.dialog.LoadingDialog;
import app.res.ByteStringDecoder;
import app.res.IdRes;
import app.res.LayoutIds;
import app.util.ImageLoader;
import app.vpn.adapter.VpnProtocolAdapter;
import app.config2.ConfigBean;
import bai.guideview.DensityUtil;
import bai.ui.home.HomeActivity;
import net.galtator.PingScheduler;
import bai.util.SpacingDecoration;
import belnovia.VpnManager;

import com.belvetec.ang.util.VLogger;

import java.util.ArrayList;
import java.util.Objects;

public class VpnProtocolChoseActivity extends BaseActivity {
    public static final String EXTRA_PROTOCOL_RESULT = ByteStringDecoder.decode(new byte[]{},
            new byte[]{});
    public static final String EXTRA_PROTOCOL_INDEX = ByteStringDecoder.decode(new byte[]{},
            new byte[]{});
    /**
     * Holds the protocols shown by the adapter; loadProtocolList fills it once from a local copy
     * whose entries already have their enabled flag set.
     */
    ArrayList protocolList;
    /**
     * Index passed in by the caller under EXTRA_PROTOCOL_INDEX, or -1 when absent; the result
     * intent returns it unchanged, not the position just tapped.
     */
    private int selectedIndex;
    public static final String LOG_TAG = ByteStringDecoder.decode(new byte[]{},
            new byte[]{});
    /**
     * Created lazily and reused when the VPN was running, but replaced by a fresh dialog when it
     * was not; while it shows, back presses are ignored.
     */
    private LoadingDialog progressDialog;
    /**
     * 重试计数器
     */
    private int retryCount = 0;
    /**
     * 自动连接
     */
    private boolean autoConnect = true;
    /**
     * 协议选择回调
     */
    private final VpnProtocolAdapter.OnProtocolSelectedListener protocolSelectListener = (protocol, position) -> {
        //记录选择的模式索引
        VpnProtocolBiz.getInstance().setSelectedIndex(position);
        // 获取之前保存的选集
        VpnProtocolBiz.ProtocolInfo currentProto = VpnProtocolBiz.getInstance().getSelectedProtocol();

        // This local shadows the autoConnect field, which only startConnect updates; type 1 is
        // treated here as the automatic protocol.
        boolean  autoConnect = protocol.getType() == 1;
        if (autoConnect) {
            // 这是自动模式
            log(ByteStringDecoder.decode(new byte[]{},
                    new byte[]{}));
        }
        // startConnect only posts delayed messages, so the save below happens before any handler
        // step runs.
        startConnect(autoConnect);
        //如果当前模式和之前的模式不一致，则更新模式
        if(currentProto==null||!Objects.equals(protocol.getKey(), currentProto.getKey())) {
            //更新成选中Vpn模式
            VpnProtocolBiz.getInstance().setSelectedProtocol(protocol);
        }
    };

    private void noop() {
    }

    /**
     * Every progress message goes to VLogger at error level, with no throwable.
     */
    private void log(String msg) {
       VLogger.INSTANCE.e(LOG_TAG, msg, null);
    }

    /**
     * 处理消息
     */
    public Handler stateHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Each step reads the autoConnect field, not the Boolean passed as msg.obj.
            switch (msg.what) {
                //连接节点
                case 10001:
                    if (autoConnect) {
                        //自动模式
                        log( ByteStringDecoder.decode(new byte[]{},
                                new byte[]{}));
                        ConfigManager.getInstance().getRegionCache().clear();
                        //重新取消 并再次开始ping所有服务器
                        PingScheduler.getInstance().cancelPending();
                        PingScheduler.getInstance().initialize(SpeedyApplication.instance);
                        // Auto mode moves on to the finishing step after 10 seconds, manual mode
                        // after 1 second.
                        stateHandler.sendEmptyMessageDelayed(10003, 10000);

                    } else {
                        //手动模式
                        log( ByteStringDecoder.decode(new byte[]{},
                                new byte[]{}));
                        // Manual mode resets the counter here; on the auto path, 10002 already
                        // reset it before posting 10001.
                        retryCount = 0;
                        stateHandler.sendEmptyMessageDelayed(10003, 1000);
                    }
                    break;
                case 10002:
                    if (VpnManager.getInstance().isVpnRunning()) {
                        // While the VPN still reports running, this step re-checks up to three
                        // times, 2 seconds apart. Posted 2 s after startConnect, it raises
                        // retryCount to 1, 2 and 3 at 2, 4 and 6 s. At 8 s it falls through to
                        // 10001 even if the VPN is still running.
                        if (retryCount < 3) {
                            retryCount = retryCount + 1;
                            log( ByteStringDecoder.decode(new byte[]{},
                                    new byte[]{}) + retryCount + ByteStringDecoder.decode(new byte[]{},
                                    new byte[]{}));
                            Message messageRetry = stateHandler.obtainMessage(10002, autoConnect);
                            stateHandler.sendMessageDelayed(messageRetry, 2000);//延时尝试
                            return;
                        }
                    }
                    // Logs whether the sequence moved on because the VPN stopped or because the
                    // retries ran out.
                    if (VpnManager.getInstance().isVpnRunning()) {
                        log(retryCount + ByteStringDecoder.decode(new byte[]{},
                                new byte[]{}));
                    } else {
                        log( ByteStringDecoder.decode(new byte[]{},
                                new byte[]{}));
                    }
                    retryCount = 0;
                    // Sent with no delay, so 10001 runs on the next pass of the loop.
                    Message message = stateHandler.obtainMessage(10001, autoConnect);
                    stateHandler.sendMessage(message);
                    break;
                //连接完毕
                case 10003:
                    //连接完毕 关闭进度
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // These are static fields in AppConfig and HomeActivity, so the reset affects
                    // the whole process, not only this screen.
                    AppConfig.featureA = false;
                    HomeActivity.pendingServerHost = "";
                    ServerListBiz.getInstance().startGuide();
                    Intent intent = new Intent();
                    intent.putExtra(ByteStringDecoder.decode(new byte[]{},
                            new byte[]{}), VpnProtocolBiz.getInstance().getSelected(VpnProtocolChoseActivity.this));
                    intent.putExtra(ByteStringDecoder.decode(new byte[]{},
                            new byte[]{}), selectedIndex);
                    // Only this path sets RESULT_OK; leaving through the back button or the back
                    // view finishes without setting a result.
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    };

    /**
     * 初始化加载模式列表信息
     */
    private void loadProtocolList() {

        // This local list shadows the field; its items are flagged and then copied into the field.
        ArrayList protocolList = VpnProtocolBiz.getInstance().getProtocols(this);

        //模式列表
        RecyclerView rvModeList = findViewById(IdRes.rv_protocol_list);
        rvModeList.setLayoutManager(new LinearLayoutManager(this));
        //设置6dp的间距
        int spacing = DensityUtil.toPixels(this, 6f);
        rvModeList.addItemDecoration(new SpacingDecoration(spacing, spacing, 0, 0, spacing, spacing));
        //获取选中的地区线路类型
        ConfigBean configBean = null;
        ServerListBiz serverListBiz = ServerListBiz.getInstance();
        // A region narrows the choice only when the server list is in manual mode and has a
        // selection; otherwise finalConfigBean stays null and matchesMode receives null.
        if(serverListBiz.manualMode && serverListBiz.selected!=null) {
            configBean = serverListBiz.selected;
        }
        //如果是手动模式则获取要选的地区
        ConfigBean finalConfigBean = configBean;
        // A protocol stays enabled if it is automatic or matchesMode accepts its type for the
        // region, so automatic entries are never disabled here.
        protocolList.forEach(p -> {
            ((VpnProtocolBiz.ProtocolInfo) p).setEnabled(((VpnProtocolBiz.ProtocolInfo) p).isAutomatic() || ConfigManager.getInstance().matchesMode(finalConfigBean, ((VpnProtocolBiz.ProtocolInfo) p).getType()));
        });
        // addAll appends to the field list, which the constructor creates empty.
        this.protocolList.addAll(protocolList);
        //模式列表适配器
        VpnProtocolAdapter adapter = new VpnProtocolAdapter(this, this.protocolList, protocolSelectListener);
        rvModeList.setAdapter(adapter);
    }

    /**
     * 设置子视图
     */
    private void setupViews() {
        //Root容器
        RelativeLayout rlRootLayout = findViewById(IdRes.list_layout);
        LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // The top margin places the header below the status bar, plus 10dp.
        rootLayoutParams.setMargins(0, this.getStatusBarHeight() + DensityUtil.toPixels(SpeedyApplication.instance, 10), 0, 0);
        rlRootLayout.setLayoutParams(rootLayoutParams);
        //取消按钮
        ImageView backView = findViewById(IdRes.back_listview);
        RelativeLayout.LayoutParams backViewParams = new RelativeLayout.LayoutParams(DensityUtil.toPixels(SpeedyApplication.instance, 30), DensityUtil.toPixels(SpeedyApplication.instance, 30));
        backViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backViewParams.setMargins(DensityUtil.toPixels(SpeedyApplication.instance, 15), 0, 0, 0);
        backView.setLayoutParams(backViewParams);
        ImageLoader.getInstance().loadIntoImageView(this, backView, ByteStringDecoder.decode(new byte[]{},
                new byte[]{}));
        backView.setOnClickListener((v) -> {
            //关闭界面
            finish();
        });
    }

    /**
     * 初始化视图
     */
    private void initUi() {
        setupViews();
        loadProtocolList();
    }

    /**
     * 启动连接
     */
    private void startConnect(boolean autoModel) {
        this.autoConnect = autoModel;
        // A running VPN is destroyed first and checked again by 10002 after 2 seconds; otherwise
        // the sequence goes straight to 10001 after 1 second.
        if (VpnManager.getInstance().isVpnRunning()) {
            log( ByteStringDecoder.decode(new byte[]{},
                    new byte[]{}));
            AppConfig.adsEnabled = autoModel;
            //销毁VPN连接
            VpnManager.getInstance().destroy();
            SpeedTestPanel.getInstance().setStateOff();
            //停止流量统计
            HomeActivity.instance.stopStatsTimer();
            //实例化进度条
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(VpnProtocolChoseActivity.this);
            }
            progressDialog.show();
            Message message = stateHandler.obtainMessage(10002, autoModel);
            stateHandler.sendMessageDelayed(message, 2000);
        } else {
            log(ByteStringDecoder.decode(new byte[]{},
                    new byte[]{}));
            AppConfig.adsEnabled = autoModel;
            //实例化进度条
            progressDialog = new LoadingDialog(VpnProtocolChoseActivity.this);
            progressDialog.show();
            Message msg = stateHandler.obtainMessage(10001, autoModel);
            stateHandler.sendMessageDelayed(msg, 1000);
        }
    }

    @Override
    public void onBackPressed() {
        // While the loading dialog is up, back is ignored so the reconnect sequence is not cut off
        // midway.
        if (progressDialog != null && progressDialog.isShowing()) {
            //控制加载框
            log(ByteStringDecoder.decode(new byte[]{},
                    new byte[]{}));
            return;
        }
        log(ByteStringDecoder.decode(new byte[]{},
                new byte[]{}));
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Dropping pending messages keeps a delayed 10003 from calling setResult and finish on a
        // destroyed activity.
        super.onDestroy();
        // 移除所有等待的Handler消息
        stateHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_vpn_protocol_chose);
        initUi();
        noop();
        Intent resultIntent = this.getIntent();
        if (resultIntent != null) {
            //选中的模式索引
            selectedIndex = resultIntent.getIntExtra(EXTRA_PROTOCOL_INDEX, -1);
            // Only positive indices are reported, so neither -1 nor index 0 is sent.
            if (selectedIndex > 0) {
                EventReporter.getInstance().sendIntValuesToServer(ByteStringDecoder.decode(new byte[]{},
                        new byte[]{}), selectedIndex);
            }

        }
    }

    /**
     * The list starts empty and selectedIndex starts at -1, meaning no index until onCreate reads
     * the intent.
     */
    public VpnProtocolChoseActivity() {
        this.protocolList = new ArrayList();
        this.selectedIndex = -1;
    }

}
