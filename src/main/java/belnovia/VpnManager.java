/*
 * Process-wide coordinator that picks the VPN engine and forwards lifecycle calls to it. The
 * chosen engine lives in the static currentVpn, which is TunVpnManager or V2rayVpnManager.
 * selectVpn picks it from the saved preferred type, and init stores the listener and initializes
 * the engine. start may switch a V2Ray engine to tun for a node whose caption is not a non-empty
 * JSON array, and the other methods delegate only when an engine exists. Type 4 is treated as 1
 * wherever a type is saved or read.
 */
package belnovia;

import android.app.Activity;
import android.content.Intent;

import app.analytics.EventReporter;

import app.biz.ConfigManager;

import app.config2.ConfigBean;

import app.prefs.PrefsStore;

import app.tunnel.ConnectionListener;

import app.vpn.service.TunVpnManager;

import app.vpn2.V2rayVpnManager;

import app2.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class VpnManager {
    private static VpnManager instance;
    private static BaseVpn currentVpn;
    /**
     * selectVpn decrements it for free users or unchanged type 2 reselects, never below 0, and
     * init resets it to 0.
     */
    public int fallbackCount = 0;
    private List nodeList = new ArrayList<>();
    /**
     * Type of the engine last chosen by selectVpn; it starts at 1.
     */
    public int currentType = 1;
    public String subTypeName = "";
    public int defaultType = 1;
    public String extraInfo = "";
    private boolean initialized = false;
    private ConnectionListener listener = null;

    /**
     * Types 1 and 3 both map to "tun"; typeName(4) returns "unknown(4)" unless the value was
     * normalized first.
     */
    public static String typeName(int type) {
        switch (type) {
            case 0: return "ss";
            case 1:
            case 3: return "tun";
            case 2: return "v2ray";
            default: return "unknown(" + type + ")";
        }
    }

    public static VpnManager getInstance(){
        if (instance == null) {
            instance = new VpnManager();
        }
        return instance;
    }

    /** 规范化 VPN 类型：4 统一归为 1 */
    public static int normalizeType(int type) {
        return (type == 4) ? 1 : type;
    }

    public void savePreference(int type, String name, boolean isAuto) {
        type = normalizeType(type); // 入参 4 统一归一为 1
        // Stores the sub type name, the normalized type and the auto flag under separate keys,
        // which getPreferSubType, getPreferType and isAutoSelect read back.
        PrefsStore.putString("prefer_vpn_sub_type_key",name);
        PrefsStore.putInt("prefer_vpn_type_key", type);
        PrefsStore.putBoolean("prefer_vpn_is_auto_key", isAuto);
    }

    public int getPreferType() {
        // Returns -1 when nothing was saved, which selectVpn treats as plain tun.
        return normalizeType(PrefsStore.getInt("prefer_vpn_type_key", -1));
    }

    public String getPreferSubType() {
        return PrefsStore.getStringOrDefault("prefer_vpn_sub_type_key", "");
    }

    public List getNodes() {
        return nodeList;
    }

    public void setNodes(List nodes) {
        if (nodeList == null) {
            nodeList = new ArrayList();
        }

        nodeList.clear();
        nodeList.addAll(nodes);
    }

    public int getVpnType() {
        // start_vpn_type_key is separate from the preferred type and defaults to 1.
        return normalizeType(PrefsStore.getInt("start_vpn_type_key", 1));
    }

    public void switchProtocol() {
        int currentVpnType = getVpnType();
        // Toggles 1 to 0 and any other value to 1; the event sends 2 when leaving type 1, and 1
        // otherwise.
        int newVpnType = currentVpnType == 1 ? 0 : 1;
        PrefsStore.putInt("start_vpn_type_key", newVpnType);
        EventReporter.getInstance().sendIntValuesToServer("switch_protocol", currentVpnType == 1 ? 2 : 1);
    }

    public Boolean isAutoSelect() {
        // Defaults to true when no choice has been saved.
        return PrefsStore.getBoolean("prefer_vpn_is_auto_key", true);
    }

    /**
     * 当前节点不支持当前协议时，记录日志并把当前 VPN 实例替换为 {@link TunVpnManager}
     */
    private void switchToTun() {
        DebugLog.logInfo("该节点不支持当前协议，切换到tun协议");
        currentVpn = TunVpnManager.getInstance();
    }

    /**
     * 选择初始化VPN类型
     */
    public BaseVpn selectVpn(Activity activity, boolean isFree) {
        int prefer = getPreferType();
        prefer = normalizeType(prefer); // 4→1
        // There are three cases. With no saved preference, tun is picked without changing
        // currentType or restarting. A preference different from currentType, or no engine yet,
        // switches the engine and calls restart. An unchanged type 2 only uses up one
        // fallbackCount.
        if (prefer == -1) {
            currentVpn  = TunVpnManager.getInstance();
        } else if (prefer != currentType || currentVpn == null) {
            initialized = true;
            currentType = prefer;
            if (isFree && fallbackCount > 0) {
                fallbackCount -= 1;
            }
            if (prefer == 2) {
                currentVpn  = V2rayVpnManager.getInstance();
            } else {
                currentVpn  = TunVpnManager.getInstance();
            }
            // restart returns early without a stored listener. During the first init, which stores
            // the listener only after selectVpn returns, no restart happens.
            restart(activity, isFree);
        } else if (currentType == 2 && fallbackCount > 0) {
            fallbackCount -= 1;
        }
        return currentVpn;
    }


    public void init(Activity activity, ConnectionListener connectionListener, boolean isFree) {
        // The reset runs on every init, including the one that restart posts to the UI thread.
        fallbackCount = 0;
        currentVpn = selectVpn(activity, isFree);
        DebugLog.logWarn("VpnManager init " + currentVpn);
        listener = connectionListener;
        initialized = true;
        // The listener is stored before the engine's init, so a later restart can reuse it.
        currentVpn.init(activity, connectionListener);
    }

    public void start(Activity activity, String node, boolean autoConnect) {
        if (currentVpn != null) {
            // Node checks are skipped only for an auto-connect start with no node.
            if (!autoConnect || node != null) {
                ConfigBean cfg = ConfigManager.getInstance().findEntryFiltered(node, false);
                // Only a V2Ray engine with a found config can be switched; a tun engine or an
                // unknown node starts unchanged.
                if (currentVpn instanceof V2rayVpnManager
                        && cfg!=null) {
                    // caption 为空、不是 JSON 数组或为空数组时切换到 tun
                    String caption = cfg.getCaption();
                    boolean degraded = false;
                    if (caption == null) degraded = true;
                    else {
                        try {
                            // A caption that does not parse as a JSON array throws and is handled
                            // by the catch.
                            if (new JSONArray(caption).length() == 0||caption.isEmpty()) {
                                degraded = true;
                            }
                        } catch (JSONException e) {
                            degraded = true;
                        }
                    }
                    if (degraded) {
                        // switchToTun replaces only currentVpn; currentType and the saved
                        // preference stay unchanged.
                        switchToTun();
                    }
                }
            }
            // The start goes to whichever engine is current after the check, so a switched node
            // starts on tun.
            currentVpn.start(node, activity, autoConnect);
        }
    }


    public boolean isVpnRunning() {
        if (currentVpn != null) {
            return currentVpn.isRunning();
        }
        return false;
    }

    public void stop() {
        if (currentVpn != null) {
            currentVpn.stop();
        }
    }


    public void resume() {
        if (currentVpn != null) {
            currentVpn.resume();
        }
    }


    public void pause() {
        if (currentVpn != null) {
            currentVpn.pause();
        }
    }


    public void destroy() {
        if (currentVpn != null) {
            currentVpn.destroy();
        }
    }


    public void restart(final Activity activity, final boolean isFree) {
        // Needs a prior init that set initialized and a stored listener, plus an activity.
        if (!initialized || activity == null || listener == null) {
            return;
        }
        // The current engine is prepared synchronously; init then runs on the UI thread, which
        // reselects and initializes the engine with the stored listener.
        onPrepare(activity);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                init(activity, listener, isFree);
            }
        });
    }


    public void onPrepare(Activity activity) {
        if (currentVpn != null) {
            currentVpn.onPrepare(activity);
        }
    }


    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (currentVpn != null) {
            currentVpn.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void setVpnRunning(boolean running) {
        if (currentVpn != null) {
            currentVpn.setRunning(running);
        }
    }

    public BaseVpn getVpn() {
        return currentVpn;
    }

}
