/*
 * Feeds an ExpandableListView of server groups: each group is a Registry, and its children are the
 * ConfigBean entries returned by getEntries. Both row kinds inflate once and cache their widget
 * references in the view's tag for reuse. A child row shows an icon, a VIP badge for mode 1, an
 * enabled-state icon, the entry URL with an optional suffix, and a latency computed from scale and
 * desc. A group row shows an expand arrow, a canonicalized name, and an icon chosen by the group's
 * count and name.
 */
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
    /**
     * The casts in the group and child accessors assume this list holds only Registry objects.
     */
    private List groups;

    public ServerListAdapter(Context context, ArrayList groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Looks up the child by index inside the group's entry list, the same lookup that
        // getChildView and getChildrenCount use.
        return ((Registry) groups.get(groupPosition)).getEntries().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        ChildHolder childHolder;
        // A null view means there is nothing to recycle, so the row is inflated and its holder
        // built once. Otherwise the holder stored in the tag is reused.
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

        ConfigBean entry = (ConfigBean) ((Registry) groups.get(groupPosition)).getEntries().get(childPosition);
        // The icon source is the entry title, lower-cased, placed between two decoded strings.
        ImageLoader.getInstance().loadIntoImageView(context, childHolder.channelIcon,
                ByteStringDecoder.decode(new byte[]{},
                new byte[]{})
                + entry.getTitle().toLowerCase() + ByteStringDecoder.decode(new byte[]{},
                new byte[]{}));

        // Mode 1 shows and loads the VIP badge. Any other mode hides it, which also clears the
        // badge from a recycled row that showed one.
        if (entry.getMode() == 1) {
            childHolder.vipIcon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadIntoImageView(context, childHolder.vipIcon,
                    ByteStringDecoder.decode(new byte[]{},
                    new byte[]{}));
        } else {
            childHolder.vipIcon.setVisibility(View.GONE);
        }

        // Enabled entries get the clicked-state drawable and the rest get the not-clicked one.
        // Both branches set an image, so recycled rows never keep a stale state.
        if (entry.getEnabled()) {
            childHolder.stateIcon.setImageResource(DrawableRes.server_clicked);
        } else {
            childHolder.stateIcon.setImageResource(DrawableRes.server_not_clicked);
        }
        childHolder.countryText.setTextColor(Color.BLACK);
        String url = entry.getUrl();
        childHolder.countryText.setTextSize(16.0f);

        // Choosing the suffix works in order. Mode2 equal to 3, or mode2 equal to 2 in a test
        // environment, appends one decoded suffix. Failing that, the debug preference being on
        // with a pinned entry appends another. Otherwise the bare URL is shown.
        if ((AdSdk.isTestEnvironment() && ConfigManager.getInstance().getMode2() == 2)
                || ConfigManager.getInstance().getMode2() == 3) {
            childHolder.countryText.setText(url + ByteStringDecoder.decode(new byte[]{},
                    new byte[]{}));
        } else if (DebugLog.readDebugPreference() && entry.getPinned()) {
            childHolder.countryText.setText(url + ByteStringDecoder.decode(new byte[]{},
                    new byte[]{}));
        } else {
            childHolder.countryText.setText(url);
        }

        // Latency is the scale times the integer parsed from desc, cast to int. For example, scale
        // 2 and desc "120" give 240, shown with a suffix. Values of 1000 or more show a fixed
        // decoded text instead. An empty desc shows a placeholder, and a desc that is not an
        // integer reaches the catch and shows a fallback text.
        try {
            if (TextUtils.isEmpty(entry.getDesc())) {
                childHolder.pingText.setText(ByteStringDecoder.decode(new byte[]{},
                        new byte[]{}));
            } else {
                int latency = (int) (entry.getScale() * Integer.parseInt(entry.getDesc()));
                // The text colour is set only on this path. The empty-desc and exception cases
                // keep whatever colour the recycled row last had.
                childHolder.pingText.setTextColor(ServerListBiz.getInstance().getLatencyColor(latency));
                if (latency >= 1000) {
                    childHolder.pingText.setText(ByteStringDecoder.decode(new byte[]{},
                            new byte[]{}));
                } else {
                    childHolder.pingText.setText(latency + ByteStringDecoder.decode(new byte[]{},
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
    public int getChildrenCount(int groupPosition) {
        return ((Registry) groups.get(groupPosition)).getEntries().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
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

        Registry registry = (Registry) groups.get(groupPosition);
        // The arrow icon follows the expansion state and is reset on every bind.
        if (isExpanded) {
            groupHolder.stateIcon.setImageResource(DrawableRes.icon_list_down);
        } else {
            groupHolder.stateIcon.setImageResource(DrawableRes.icon_list_right);
        }

        String groupName = registry.getName();
        // The canonicalized form is only displayed. The raw name is what the code below compares
        // and builds icon paths from.
        groupHolder.countryText.setText(registry.canonicalize(groupName));

        // With a count of 0, a group whose raw name equals the history_list string gets a fixed
        // icon, and every other group builds a path from its lower-cased name. With a nonzero
        // count, the name goes into the path without lower-casing.
        if (registry.getCount() == 0) {
            if (groupName.equals(context.getString(StringIds.history_list))) {
                ImageLoader.getInstance().loadIntoImageView(context, groupHolder.channelIcon,
                        ByteStringDecoder.decode(new byte[]{},
                        new byte[]{}));
            } else {
                ImageLoader.getInstance().loadIntoImageView(context, groupHolder.channelIcon,
                        ByteStringDecoder.decode(new byte[]{},
                        new byte[]{}) + groupName.toLowerCase() + ByteStringDecoder.decode(new byte[]{},
                        new byte[]{}));
            }
        } else {
            ImageLoader.getInstance().loadIntoImageView(context, groupHolder.channelIcon,
                    ByteStringDecoder.decode(new byte[]{},
                    new byte[]{})
                    + groupName + ByteStringDecoder.decode(new byte[]{},
                    new byte[]{}));
        }

        return view;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are reported as stable, while both group and child ids here are simply their
        // positions.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Widget references for one child row, kept in the row's tag so findViewById runs only on
     * first inflation.
     */
    static class ChildHolder {
        public ImageView channelIcon;
        public TextView countryText;
        public ImageView stateIcon;
        public ImageView vipIcon;
        public TextView pingText;
        public ImageView moreIcon;
    }

    /**
     * Widget references for one group row, cached in the tag the same way as ChildHolder.
     */
    static class GroupHolder {
        public ImageView channelIcon;
        public ImageView stateIcon;
        public TextView countryText;
    }
}
