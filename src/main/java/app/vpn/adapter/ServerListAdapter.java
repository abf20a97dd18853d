package app.vpn.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ads.AdSdk;

import app2.DebugLog;
import app.biz.ConfigManager;
import app.biz.ServerListBiz;
import app.util.ImageLoader;

import app.config2.ConfigBean;
import app.config2.Registry;

import app.res.ByteStringDecoder;
import app.res.DrawableRes;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.StringIds;

import java.util.ArrayList;
import java.util.List;

public class ServerListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List groups;

    public ServerListAdapter(Context context, ArrayList groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public Object getChild(int i, int i2) {
        return ((Registry) groups.get(i)).getEntries().get(i2);
    }

    @Override
    public long getChildId(int i, int i2) {
        return (long) i2;
    }

    @Override
    public View getChildView(int i, int i2, boolean z, View view, ViewGroup viewGroup) {
        ChildHolder childHolder;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.server_list_child, viewGroup, false);
            childHolder = new ChildHolder();
            childHolder.channelIcon = view.findViewById(IdRes.chann_id_img);
            childHolder.countryText = view.findViewById(IdRes.chann_contry_text);
            childHolder.stateIcon = view.findViewById(IdRes.server_state);
            childHolder.vipIcon = view.findViewById(IdRes.img_vip);
            childHolder.pingText = view.findViewById(IdRes.ping_text);
            childHolder.moreIcon = view.findViewById(IdRes.item_more);
            view.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) view.getTag();
        }

        ConfigBean entry = (ConfigBean) ((Registry) groups.get(i)).getEntries().get(i2);
        ImageLoader.getInstance().loadIntoImageView(context, childHolder.channelIcon,
                ByteStringDecoder.decode(new byte[]{},
                new byte[]{})
                + entry.getTitle().toLowerCase() + ByteStringDecoder.decode(new byte[]{},
                new byte[]{}));

        if (entry.getMode() == 1) {
            childHolder.vipIcon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadIntoImageView(context, childHolder.vipIcon,
                    ByteStringDecoder.decode(new byte[]{},
                    new byte[]{}));
        } else {
            childHolder.vipIcon.setVisibility(View.GONE);
        }

        if (entry.getEnabled()) {
            childHolder.stateIcon.setImageResource(DrawableRes.server_clicked);
        } else {
            childHolder.stateIcon.setImageResource(DrawableRes.server_not_clicked);
        }
        childHolder.countryText.setTextColor(Color.BLACK);
        String url = entry.getUrl();
        childHolder.countryText.setTextSize(16.0f);

        if ((AdSdk.isGdprApplicable() && ConfigManager.getInstance().getMode2() == 2)
                || ConfigManager.getInstance().getMode2() == 3) {
            childHolder.countryText.setText(url + ByteStringDecoder.decode(new byte[]{},
                    new byte[]{}));
        } else if (DebugLog.readDebugPreference() && entry.getPinned()) {
            childHolder.countryText.setText(url + ByteStringDecoder.decode(new byte[]{},
                    new byte[]{}));
        } else {
            childHolder.countryText.setText(url);
        }

        try {
            if (TextUtils.isEmpty(entry.getDesc())) {
                childHolder.pingText.setText(ByteStringDecoder.decode(new byte[]{},
                        new byte[]{}));
            } else {
                int parseInt = (int) (entry.getScale() * Integer.parseInt(entry.getDesc()));
                childHolder.pingText.setTextColor(ServerListBiz.getInstance().getLatencyColor(parseInt));
                if (parseInt >= 1000) {
                    childHolder.pingText.setText(ByteStringDecoder.decode(new byte[]{},
                            new byte[]{}));
                } else {
                    childHolder.pingText.setText(parseInt + ByteStringDecoder.decode(new byte[]{},
                            new byte[]{}));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            childHolder.pingText.setText(ByteStringDecoder.decode(new byte[]{},
                    new byte[]{}));
        }

        return view;
    }

    @Override
    public int getChildrenCount(int i) {
        return ((Registry) groups.get(i)).getEntries().size();
    }

    @Override
    public Object getGroup(int i) {
        return groups.get(i);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int i) {
        return (long) i;
    }

    @Override
    public View getGroupView(int i, boolean z, View view, ViewGroup viewGroup) {
        GroupHolder groupHolder;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.server_list_group, viewGroup, false);
            groupHolder = new GroupHolder();
            groupHolder.channelIcon = view.findViewById(IdRes.chann_id_img);
            groupHolder.stateIcon = view.findViewById(IdRes.server_state);
            groupHolder.countryText = view.findViewById(IdRes.chann_contry_text);
            view.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) view.getTag();
        }

        Registry registry = (Registry) groups.get(i);
        if (z) {
            groupHolder.stateIcon.setImageResource(DrawableRes.icon_list_down);
        } else {
            groupHolder.stateIcon.setImageResource(DrawableRes.icon_list_right);
        }

        String at = registry.getName();
        groupHolder.countryText.setText(registry.canonicalize(at));

        if (registry.getCount() == 0) {
            if (at.equals(context.getString(StringIds.history_list))) {
                ImageLoader.getInstance().loadIntoImageView(context, groupHolder.channelIcon,
                        ByteStringDecoder.decode(new byte[]{},
                        new byte[]{}));
            } else {
                ImageLoader.getInstance().loadIntoImageView(context, groupHolder.channelIcon,
                        ByteStringDecoder.decode(new byte[]{},
                        new byte[]{}) + at.toLowerCase() + ByteStringDecoder.decode(new byte[]{},
                        new byte[]{}));
            }
        } else {
            ImageLoader.getInstance().loadIntoImageView(context, groupHolder.channelIcon,
                    ByteStringDecoder.decode(new byte[]{},
                    new byte[]{})
                    + at + ByteStringDecoder.decode(new byte[]{},
                    new byte[]{}));
        }

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int i, int i2) {
        return true;
    }

    static class ChildHolder {
        public ImageView channelIcon;
        public TextView countryText;
        public ImageView stateIcon;
        public ImageView vipIcon;
        public TextView pingText;
        public ImageView moreIcon;
    }

    static class GroupHolder {
        public ImageView channelIcon;
        public ImageView stateIcon;
        public TextView countryText;
    }
}
