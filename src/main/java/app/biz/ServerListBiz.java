/*
 * Builds and holds the server lists shown to the user, grouped into registries, from the nodes
 * ConfigManager returns. refresh() filters valid nodes by channel keyword and sorts them by ping.
 * It then groups them by title and by preferred name, and puts a history group of up to five
 * recently used nodes in front. Two parallel lists come out of it: groups with every kept node,
 * and enabledGroups with only mode-0 nodes. One lazily created instance keeps the current
 * selection and the auto/manual flags, which select() and startGuide() switch. saveHistory()
 * writes the recent-use order that the next refresh() reads back.
 */
package app.biz;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import app.util.NavigationHelper;

import app.res.ByteStringDecoder;
import app.res.StringIds;

import app.analytics.EventReporter;
import app.config2.ConfigBean;
import app.config2.Registry;
import app2.AppConfig;
import app2.DebugLog;
import bai.guideview.GuideViewBuilder;
import overlay.OverlayStyle;
import app.prefs.PrefsStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ServerListBiz {
    /**
     * Created on the first getInstance() call; release() nulls it, so the next call builds a fresh
     * object with empty lists and no selection.
     */
    private static ServerListBiz instance;
    /**
     * Both lists stay null until the first refresh(); after that, refresh() clears and refills the
     * same instances, so held references see the new contents.
     */
    private ArrayList enabledGroups;
    private ArrayList groups;
    /**
     * select() and startGuide() always set these two flags to opposite values.
     */
    public boolean autoMode = false;
    public boolean manualMode = false;

    public ArrayList getEnabledGroups() {
        return enabledGroups;
    }

    public ArrayList getHistory() {
        // Created on demand because refresh() fills this list through the field directly, after
        // calling getHistory().clear() to guarantee it exists.
        if (historyNodes == null) {
            historyNodes = new ArrayList();
        }
        return historyNodes;
    }

    /**
     * Reads the stored history string (defaulting to empty) and splits it on a decoded separator;
     * saveHistory() writes the matching format, with the newest entry first.
     */
    public String[] loadHistory() {
        String stored = PrefsStore.getStringOrDefault(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), "");
        DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + stored);
        String[] split = stored.split(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        return split;
    }

    public ArrayList getPreferredNames() {
        if (preferredNames == null) {
            preferredNames = new ArrayList();
        }
        return preferredNames;
    }

    public ArrayList getGroups() {
        return groups;
    }

    /**
     * Rebuilds groups and enabledGroups from scratch. The order of steps sets the final group
     * order: title groups first, then preferred-name groups pushed in front, then the history
     * group at index 0.
     */
    public void refresh(final Activity activity) {
        ArrayList<ConfigBean> queryItems = ConfigManager.getInstance().queryItems(activity, true, 3);
        NavigationHelper.getCountry(activity);
        ArrayList titles = new ArrayList();
        ArrayList nodes = new ArrayList();
        String country = "";
        for (ConfigBean item : queryItems) {
            if (item != null && !TextUtils.isEmpty(item.getKeyword())) {
                // Joins every non-empty keyword into one string, so the channel check below can
                // test all nodes with a single contains().
                country = country + item.getKeyword() + ByteStringDecoder.decode(new byte[]{}, new byte[]{});
            }
        }
        // If no channel id is set yet, it falls back to NavigationHelper.getCountry(), so the
        // channel check never runs against an empty id.
        if (TextUtils.isEmpty(AppConfig.channelId)) {
            AppConfig.channelId = NavigationHelper.getCountry(activity);
        }
        // Filter by channel only when some node carries the channel keyword
        boolean z = country.toLowerCase().contains(AppConfig.channelId.toLowerCase()) && AppConfig.retryCount != 1;
        for (ConfigBean item2 : queryItems) {
            if (item2 != null) {
                if (ConfigManager.getInstance().isValidNode(item2)) {
                    // A node without a description gets the default ping text from SpeedTestPanel.
                    if (item2.getDesc() == null) {
                        item2.setDesc(SpeedTestPanel.getInstance().parsePing(null));
                    }
                    // When filtering, a node stays if its keyword contains the channel id or its
                    // mode is 1. Titles are collected only from kept nodes, once each, in
                    // first-seen order.
                    if (z) {
                        if (!TextUtils.isEmpty(item2.getKeyword()) && item2.getKeyword().toLowerCase().contains(AppConfig.channelId.toLowerCase())) {
                            nodes.add(item2);
                            if (!titles.contains(item2.getTitle())) {
                                titles.add(item2.getTitle());
                            }
                        } else if (item2.getMode() == 1) {
                            nodes.add(item2);
                            if (!titles.contains(item2.getTitle())) {
                                titles.add(item2.getTitle());
                            }
                        }
                    } else {
                        nodes.add(item2);
                        if (!titles.contains(item2.getTitle())) {
                            titles.add(item2.getTitle());
                        }
                    }
                    // Only the node whose link equals the current selection's link is marked
                    // enabled; with no selection every valid node is disabled, including ones the
                    // filter dropped.
                    if (selected == null || !item2.getLink().equals(selected.getLink())) {
                        item2.setEnabled(false);
                    } else {
                        item2.setEnabled(true);
                    }
                }
            }
        }
        // Ascending ping, so every group built below lists its fastest nodes first.
        Collections.sort(nodes, new ByScoreComparator());
        String localeTag = NavigationHelper.getLocaleTag(activity);
        DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + localeTag);
        // For one particular locale tag, a fixed title is moved, or added if absent, to the front
        // of the title order. It only becomes a group if some node carries that title.
        if (ByteStringDecoder.decode(new byte[]{}, new byte[]{}).equals(localeTag)) {
            titles.remove(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            titles.add(0, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        if (groups == null) {
            groups = new ArrayList();
        } else {
            groups.clear();
        }
        if (enabledGroups == null) {
            enabledGroups = new ArrayList();
        } else {
            enabledGroups.clear();
        }
        // For each title, one registry gets every kept node with that title and a parallel one
        // gets only the mode-0 ones. Empty registries are skipped, so a title can appear in groups
        // but not in enabledGroups.
        Iterator it = titles.iterator();
        while (it.hasNext()) {
            String str = (String) it.next();
            Registry bean = new Registry();
            bean.setName(str);
            bean.setEnabled(false);
            Registry bean2 = new Registry();
            bean2.setName(str);
            bean2.setEnabled(false);
            ArrayList arrayList3 = new ArrayList();
            ArrayList arrayList4 = new ArrayList();
            Iterator it2 = nodes.iterator();
            while (it2.hasNext()) {
                ConfigBean configBean = (ConfigBean) it2.next();
                if (str.equals(configBean.getTitle())) {
                    arrayList3.add(configBean);
                    if (configBean.getMode() == 0) {
                        arrayList4.add(configBean);
                    }
                }
            }
            bean.setEntries(arrayList3);
            bean2.setEntries(arrayList4);
            if (arrayList3.size() > 0) {
                groups.add(bean);
            }
            if (arrayList4.size() > 0) {
                enabledGroups.add(bean2);
            }
        }
        // Preferred names match on a substring of the node's raw text, so one node can appear both
        // here and in its title group.
        ArrayList preferredNames = getPreferredNames();
        for (int i = 0; i < preferredNames.size(); i++) {
            String str2 = (String) preferredNames.get(i);
            Registry bean3 = new Registry();
            bean3.setName(str2);
            bean3.setCount(1);
            bean3.setEnabled(false);
            Registry bean4 = new Registry();
            bean4.setName(str2);
            bean4.setCount(1);
            bean4.setEnabled(false);
            ArrayList arrayList5 = new ArrayList();
            ArrayList arrayList6 = new ArrayList();
            Iterator it3 = nodes.iterator();
            while (it3.hasNext()) {
                ConfigBean configBean2 = (ConfigBean) it3.next();
                if (configBean2.getRaw().contains(str2)) {
                    arrayList5.add(configBean2);
                    if (configBean2.getMode() == 0) {
                        arrayList6.add(configBean2);
                    }
                }
            }
            bean3.setEntries(arrayList5);
            bean4.setEntries(arrayList6);
            if (arrayList5.size() > 0) {
                // Inserting at index 0 reverses the preferred order: with names [A, B] both
                // matching, groups starts [B, A, ...] before the history group is added.
                groups.add(0, bean3);
            }
            if (arrayList6.size() > 0) {
                enabledGroups.add(0, bean4);
            }
        }
        // The history group is always added, even when empty, and the same registry object is
        // placed in both lists.
        Registry bean5 = new Registry();
        bean5.setName(activity.getString(StringIds.history_list));
        bean5.setEnabled(false);
        ArrayList arrayList7 = new ArrayList();
        getHistory().clear();
        String[] history = loadHistory();
        if (history != null && history.length > 0) {
            // Walks stored entries newest first and stops once five nodes are collected.
            for (int i2 = 0; i2 < history.length && arrayList7.size() < 5; i2++) {
                String str3 = history[i2];
                DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + str3);
                Iterator it4 = nodes.iterator();
                while (it4.hasNext()) {
                    ConfigBean configBean3 = (ConfigBean) it4.next();
                    // An entry matches a node when it equals the node's type as a string. Only the
                    // first unused node per entry is taken, so repeated types do not yield
                    // duplicate nodes.
                    if (str3.equals("" + configBean3.getType()) && !arrayList7.contains(configBean3)) {
                        arrayList7.add(configBean3);
                        historyNodes.add(configBean3);
                        break;
                    }
                }
            }
        }
        bean5.setEntries(arrayList7);
        groups.add(0, bean5);
        enabledGroups.add(0, bean5);
    }

    /**
     * Moves str to the front of the stored history. For example, stored [b, a] saved with a
     * becomes [a, b]. Each entry is followed by the decoded separator.
     */
    public void saveHistory(String str) {
        String keyword;
        String str2 = "";
        try {
            // Both branches copy the loaded entries into a list; the stream form is used only on
            // API level N and later.
            List list = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Stream.of(loadHistory()).collect(Collectors.toList()) : new ArrayList(Arrays.asList(loadHistory()));
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    String str3 = (String) list.get(i);
                    if (str3.equals(str)) {
                        list.remove(str3);
                    }
                }
                list.add(0, str);
                for (int i2 = 0; i2 < list.size(); i2++) {
                    str2 = str2 + ((String) list.get(i2)) + ByteStringDecoder.decode(new byte[]{}, new byte[]{});
                }
            }
        } catch (Exception e) {
        } finally {
            // Runs even after an exception, so whatever was built so far is written, including an
            // empty string if the failure came before the join.
            keyword = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
            PrefsStore.putString(keyword, str2);
        }
    }

    /**
     * Shows an overlay highlighting the given view, and closes the activity once the user
     * dismisses it.
     */
    public void showGuide(View view, final Activity activity) {
        GuideViewBuilder guideViewBuilder = new GuideViewBuilder();
        guideViewBuilder.setTargetView(view).setDirection(3).setRadius(180).setPadding(25).setMargin(20);
        guideViewBuilder.setListener(new GuideViewBuilder.GuideListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                // Reports a dismiss event before finishing the captured activity.
                EventReporter.getInstance().sendTyped(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), eventlog.EventReporter.SendMode.SEND_EVENT_SERVER_AND_THIRD, 2, null);
                activity.finish();
            }
        });
        guideViewBuilder.addOverlay(new OverlayStyle());
        guideViewBuilder.build().show(activity);
    }

    private ArrayList historyNodes;
    private ArrayList preferredNames;
    public ConfigBean selected = null;

    private ServerListBiz() {
    }

    public static ServerListBiz getInstance() {
        if (instance == null) {
            instance = new ServerListBiz();
        }
        return instance;
    }

    /**
     * Clears the enabled flag on every entry of every registry in the given list; the registries
     * themselves are left in place.
     */
    public void resetSelection(ArrayList arrayList) {
        for (int i = 0; i < arrayList.size(); i++) {
            List entries = ((Registry) arrayList.get(i)).getEntries();
            for (int i2 = 0; i2 < entries.size(); i2++) {
                ((ConfigBean) entries.get(i2)).setEnabled(false);
            }
        }
    }

    public void clearStoredNodes() {
        PrefsStore.putString(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), "");
    }

    /**
     * Only the static reference is dropped; callers still holding the old instance keep using its
     * state.
     */
    public void release() {
        instance = null;
    }

    /**
     * Switches to manual mode, turns analytics off and enables only the node at index.
     */
    public void select(ArrayList nodes, int index) {
        AppConfig.analyticsEnabled = false;
        manualMode = true;
        autoMode = false;
        for (int i2 = 0; i2 < nodes.size(); i2++) {
            if (index == i2) {
                ((ConfigBean) nodes.get(i2)).setEnabled(true);
            } else {
                ((ConfigBean) nodes.get(i2)).setEnabled(false);
            }
        }
        // An index outside the list enables nothing in the loop and then throws here, so the
        // selection stays unchanged.
        selected = (ConfigBean) nodes.get(index);
    }

    /**
     * Switches to automatic mode: the selection becomes a new bean with decoded url and title, and
     * every node in both group lists is disabled.
     */
    public void startGuide() {
        AppConfig.analyticsEnabled = true;
        autoMode = true;
        manualMode = false;
        selected = new ConfigBean();
        selected.setUrl(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        selected.setTitle(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        if (enabledGroups != null) {
            resetSelection(enabledGroups);
        }
        if (groups != null) {
            resetSelection(groups);
        }
    }

    // Color for a latency value, from good to bad
    public int getLatencyColor(int latency) {
        // Maps latency to one of four colors: at most 180, 181 to 600, 601 to 999, and 1000 or
        // more. For example, 700 fails the first check, passes the >600 test, and is below 1000,
        // so it returns -2555856.
        if (latency <= 180) {
            return -16531690;
        }
        if (latency <= 180 || latency > 600) {
            return (latency <= 600 || latency >= 1000) ? -5454626 : -2555856;
        }
        return -681437;
    }

    /**
     * Orders nodes by SpeedTestPanel's ping value, lowest first, using Double.compare.
     */
    static class ByScoreComparator implements Comparator {
        @Override
        public int compare(Object obj, Object obj2) {
            return Double.compare(SpeedTestPanel.getInstance().getPingValue((ConfigBean) obj), SpeedTestPanel.getInstance().getPingValue((ConfigBean) obj2));
        }
    }
}
