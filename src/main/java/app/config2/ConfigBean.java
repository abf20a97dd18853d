package app.config2;

import android.content.Context;
import android.text.TextUtils;

import app.biz.ServerListBiz;
import app.biz.ConfigManager;
import app.util.JsonUtils;

import app.res.ByteStringDecoder;

import app2.AppInfo;
import app2.DebugLog;

import belnovia.BaseVpn;
import belnovia.VpnManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigBean implements Cloneable {

    private int type;

    private int extra;

    private String title, url, link, tag;
    private String desc;

    private boolean enabled;

    private int mode, index, position;
    private String raw = "";

    private String caption = "";
    private boolean pinned;
    private String label;

    private String keyword = "";

    private boolean gated = false;
    private int priority;
    private int limit;
    private int count;

    private String actionUrl = "";
    private String actionIcon = "";
    private String actionName = "";

    private boolean visible = false;
    private boolean checked = false;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setGated(boolean gated) {
        this.gated = gated;
    }

    public void setActionUrl(String url) {
        this.actionUrl = url;
    }

    public void setActionName(String name) {
        this.actionName = name;
    }

    public void setActionIcon(String url) {
        this.actionIcon = url;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    private int rank;

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }

    private ArrayList items = new ArrayList();

    public void setCaption(String caption) {
        this.caption = caption;
    }

    private float scale;

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private int retryCount = 3;

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    private String extraUrl = "";

    public void setExtraUrl(String extraUrl) {
        this.extraUrl = extraUrl;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void parse(JSONObject data, Context activity, boolean isEnabled) {
        try {
            if (data.has(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))) {
                setType(JsonUtils.getInt(data, ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 0));
            } else {
                setType(JsonUtils.getInt(data, ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 0));
            }
            setTitle(JsonUtils.getString(data, ByteStringDecoder.decode(new byte[]{}, new byte[]{}), ""));
            setLink(JsonUtils.getString(data, ByteStringDecoder.decode(new byte[]{}, new byte[]{}), ""));
            setMode(JsonUtils.getInt(data, ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 0));
            setUrl(JsonUtils.getString(data, ByteStringDecoder.decode(new byte[]{}, new byte[]{}), ""));
            String scale = JsonUtils.getString(data, ByteStringDecoder.decode(new byte[]{}, new byte[]{}), "");
            setCount(JsonUtils.getInt(data, ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 0));
            setRank(JsonUtils.getInt(data, ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 1));
            setPriority(JsonUtils.getInt(data, ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 0));
            setRetryCount(JsonUtils.getInt(data, ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 3));
            setKeyword(JsonUtils.getString(data, ByteStringDecoder.decode(new byte[]{}, new byte[]{}), ""));
            setExtraUrl(JsonUtils.getString(data, ByteStringDecoder.decode(new byte[]{}, new byte[]{}), ""));

            // Missing or unparsable scale falls back to a mode-dependent default
            if ("".equals(scale)) {
                if (getMode() == 1) {
                    setScale(0.3F);
                } else {
                    setScale(0.6F);
                }
            } else {
                try {
                    setScale(Float.parseFloat(scale));
                } catch (Exception e) {
                    if (getMode() == 1) {
                        setScale(0.3F);
                    } else {
                        setScale(0.6F);
                    }
                }
            }
            setPosition(JsonUtils.getInt(data, ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 0));
            setLabel(JsonUtils.getString(data, ByteStringDecoder.decode(new byte[]{}, new byte[]{}), ""));
            setCaption(JsonUtils.getString(data, ByteStringDecoder.decode(new byte[]{}, new byte[]{}), ""));
            String rawNames = JsonUtils.getString(data, ByteStringDecoder.decode(new byte[]{}, new byte[]{}), "");
            String[] split = rawNames.split(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));

            String cname;
            for (int i = 0; i < split.length; i++) {
                cname = split[i];
                if (!ServerListBiz.getInstance().getPreferredNames().contains(cname) && !TextUtils.isEmpty(cname)) {
                    ServerListBiz.getInstance().getPreferredNames().add(cname);
                }
            }
            setRaw(rawNames);
            int gated = JsonUtils.getInt(data, ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 0);
            setGated(gated == 1);
            if (gated == 1) {
                setActionUrl(JsonUtils.getString(data, ByteStringDecoder.decode(new byte[]{}, new byte[]{}), ""));
                setActionName(JsonUtils.getString(data, ByteStringDecoder.decode(new byte[]{}, new byte[]{}), ""));
                setActionIcon(JsonUtils.getString(data, ByteStringDecoder.decode(new byte[]{}, new byte[]{}), ""));
            }
            setVisible(JsonUtils.getInt(data, ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 0) == 1);
            setChecked(JsonUtils.getInt(data, ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 0) == 1);

            JSONArray options = data.optJSONArray(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            ArrayList<Option> ops = new ArrayList<>();
            if (null != options) {
                JSONObject option;
                int size = options.length();
                for (int i = 0; i < size; i++) {
                    option = options.optJSONObject(i);
                    int id = option.optInt(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 0);
                    String s = option.optString(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                    ops.add(new Option(id, s));
                }
                setItems(ops);
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    public boolean loadFromPairs(String keyPairs, String values) {
        try {
            String[] keys = keyPairs.split(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), -1);
            String[] vals = values.split(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), -1);
            if (keys.length != vals.length) {
                return false;
            }
            JSONObject obj = new JSONObject();
            String key, va;
            for (int i = 0; i < vals.length; i++) {
                key = keys[i];
                va = vals[i];
                if (key.equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    JSONArray options = new JSONArray();
                    String[] ops = va.split(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                    for (int j = 0; j < ops.length; j++) {
                        String op = ops[j];
                        JSONObject option = new JSONObject();
                        String[] idNameArray = op.split(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (idNameArray.length == 2) {
                            option.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), idNameArray[0]);
                            option.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), idNameArray[1]);
                            options.put(option);
                        }
                    }
                    obj.put(key, options);
                } else {
                    obj.put(key, vals[i]);
                }
            }
            parse(obj, null, false);
            return true;
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return false;
    }

    public void parseSimple(JSONObject data) {
        try {
            setLink(JsonUtils.getString(data, ByteStringDecoder.decode(new byte[]{}, new byte[]{}), ""));
            setDesc(JsonUtils.getString(data, ByteStringDecoder.decode(new byte[]{}, new byte[]{}), ""));
            setUrl(JsonUtils.getString(data, ByteStringDecoder.decode(new byte[]{}, new byte[]{}), ""));
            setCount(JsonUtils.getInt(data, ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 0));
            setRank(JsonUtils.getInt(data, ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 1));
            setPriority(JsonUtils.getInt(data, ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 0));
            setLimit(JsonUtils.getInt(data, ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 0));
            setRetryCount(JsonUtils.getInt(data, ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 3));

            JSONArray options = data.optJSONArray(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            ArrayList<Option> ops = new ArrayList<>();
            if (null != options) {
                JSONObject option;
                int size = options.length();
                for (int i = 0; i < size; i++) {
                    option = options.optJSONObject(i);
                    int id = option.optInt(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 0);
                    String s = option.optString(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                    ops.add(new Option(id, s));
                }
                setItems(ops);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public int getCount() {
        return this.count;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getLink() {
        return this.link;
    }

    public int getType() {
        return this.type;
    }

    public int getMode() {
        return this.mode;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public int getPriority() {
        return this.priority;
    }

    public int getLimit() {
        return this.limit;
    }

    public int getRank() {
        return this.rank;
    }

    public ArrayList getItems() {
        return this.items;
    }

    private List displayList = new ArrayList();
    private int timeout = 10 * 1000;

    public JSONObject toJson() {
        JSONObject server = new JSONObject();
        try {
            BaseVpn vpn = VpnManager.getInstance().getVpn();
            if (vpn.useCustomNode) {
                server.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), vpn.nodeName);
            } else {
                server.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), this.getLink());
            }
            server.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), this.getCount());
            server.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), this.getRank());
            server.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), this.getLimit());
            server.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), this.getPriority());
            server.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), this.getDesc());
            server.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), this.getRetryCount());
            server.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), this.getUrl());

            JSONArray channels = new JSONArray();
            Option option;
            displayList.clear();
            // Order the options by the carrier channel mode: 1 append, 2 prepend, 3 random position
            for (int i = 0; i < items.size(); i++) {
                option = (Option) items.get(i);
                if (ConfigManager.getInstance().getMode() == 1) {
                    displayList.add(option);
                } else if (ConfigManager.getInstance().getMode() == 2) {
                    displayList.add(0, option);
                } else if (ConfigManager.getInstance().getMode() == 3) {
                    int pos = AppInfo.getRandom().nextInt(displayList.size() + 1);
                    displayList.add(pos, option);
                } else {
                    displayList.add(option);
                }
            }
            for (int i = 0; i < displayList.size(); i++) {
                option = (Option) displayList.get(i);
                JSONObject channel = new JSONObject();
                if (vpn.useCustomNode) {
                    channel.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), vpn.timeoutMillis);
                    channel.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), vpn.remark);
                } else {
                    channel.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), option.getId());
                    channel.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), option.getText());
                }
                channels.put(channel);
            }

            server.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), channels);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return server;
    }

    public String getCaption() {
        return caption;
    }

    public float getScale() {
        return scale;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public static class Option {
        int id;
        String text;

        public Option(int id, String text) {
            this.id = id;
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public int getId() {
            return id;
        }
    }

    @Override
    public String toString() {
        return ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + type
                + ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + mode
                + ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + extra
                + ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + title + "'"
                + ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + url + "'"
                + ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + link + "'"
                + ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + tag + "'"
                + ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + index
                + ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + desc + "'}";
    }

    public String getRaw() {
        return raw;
    }

    public boolean getChecked() {
        return checked;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public boolean getPinned() {
        return pinned;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
