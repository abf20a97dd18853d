/*
 * Renders each ConfigBean as one multi-line TextView entry: the configuration's fields come first,
 * then one line per option. Per-option counts come from the region cache held by ConfigManager.
 * Each count is looked up by a key built from the bean's link, a decoded fragment and the option
 * id. The same key is checked against a copy of the VPN black host list, which is taken once in
 * the constructor.
 */
package app.vpn.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.biz.ConfigManager;

import app.res.ByteStringDecoder;

import app.res.LayoutIds;

import app.vpn.VpnHostManager;

import app.config2.ConfigBean;

import app.config2.ProxyStat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 配置列表，每项显示配置信息及其选项的统计
 */
public class ServerInfoAdapter extends RecyclerView.Adapter<ServerInfoAdapter.InfoViewHolder> {


    private List<ConfigBean> items;

    /**
     * Map from ConfigManager.getRegionCache(), keyed by link, a decoded fragment and option id,
     * giving one ProxyStat per option.
     */
    private ConcurrentHashMap<String, ProxyStat> cache;
    /**
     * Black host names are copied in reverse order. Only membership is tested, so the order does
     * not change the output, and later changes to the source array are not seen.
     */
    private List<String> blackHostKeys;

    public ServerInfoAdapter(List<ConfigBean> items) {
        this.items = items;
        this.cache = ConfigManager.getInstance().getRegionCache();
        String[] blackHosts = VpnHostManager.INSTANCE.getBlackHosts();
        blackHostKeys = new ArrayList<>();
        for (int i = blackHosts.length - 1; i >= 0; i--) {
            blackHostKeys.add(blackHosts[i]);
        }
    }



    public class InfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView textView;

        public InfoViewHolder(View itemView) {
            super(itemView);
            // The inflated recycle_item root must itself be a TextView, otherwise this cast throws
            // ClassCastException.
            textView = (TextView) itemView;
            textView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }

    @NonNull
    @Override
    public InfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.recycle_item, parent, false);
        return new InfoViewHolder(v);
    }



    /**
     * Builds the entry's whole text by concatenation and sets it once at the end, so a recycled
     * holder keeps no text from an earlier item; items must not be null.
     */
    public void bindItem(@NonNull InfoViewHolder holder, int position) {
        ConfigBean configBean = items.get(position);
        List<ConfigBean.Option> options = configBean.getItems();
        String text = " " + position + ByteStringDecoder.decode(new byte[]{},new byte[]{});
        text +=configBean.getUrl()+"\n\t";
        text +=configBean.getLink()+ ByteStringDecoder.decode(new byte[]{}, new byte[]{})+configBean.getDesc() + ByteStringDecoder.decode(new byte[]{},new byte[]{});
        // The extra fragment is appended only when timeout is at least 10000: 12000 gets it, 9999
        // does not.
        text+=configBean.getTimeout()+(configBean.getTimeout()>=10000?ByteStringDecoder.decode(new byte[]{},new byte[]{}):"");
        StringBuilder tags = new StringBuilder();
        int retryCount = configBean.getRetryCount();
        // retryCount acts as two flags: 1 adds the first tag, 2 the second, 3 both, and any other
        // value neither.
        if (retryCount == 1 || retryCount == 3)
            tags.append(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        if (retryCount == 2 || retryCount == 3)
            tags.append(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        if (!TextUtils.isEmpty(configBean.getCaption()))
            tags.append(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));

        // Drops the last character of the collected tags; when no tag was appended, a separate
        // decoded fragment is used instead.
        String tagsStr = tags.length() > 0 ? tags.substring(0, tags.length() - 1) : ByteStringDecoder.decode(new byte[]{}, new byte[]{});
        text+="\n\t";
        text+=(configBean.getMode()==0?ByteStringDecoder.decode(new byte[]{}, new byte[]{}):ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        text+=(configBean.getChecked()?ByteStringDecoder.decode(new byte[]{}, new byte[]{}):"");
        text+=ByteStringDecoder.decode(new byte[]{}, new byte[]{});
        text+=tagsStr;
        text+=ByteStringDecoder.decode(new byte[]{}, new byte[]{});

        for (int i = 0; i < options.size(); i++) {
            ConfigBean.Option option = options.get(i);

            // ConcurrentHashMap holds no null values, so the null check below fails only if the
            // entry is removed between containsKey and get. In that case the id line is skipped,
            // but the trailing fragments are still appended.
            if (cache.containsKey(configBean.getLink()+ByteStringDecoder.decode(new byte[]{}, new byte[]{})+option.getId())){
                ProxyStat proxyStat = cache.get(configBean.getLink()+ByteStringDecoder.decode(new byte[]{}, new byte[]{})+option.getId());
                if (proxyStat !=null){
                    text+="\n\t"+option.getId()+ByteStringDecoder.decode(new byte[]{}, new byte[]{})+proxyStat.getCount();
                }
            }else {
                text+="\n\t"+option.getId()+ByteStringDecoder.decode(new byte[]{}, new byte[]{});
            }
            text+=ByteStringDecoder.decode(new byte[]{}, new byte[]{});
            // The same link-plus-id key, looked up in the black host copy, picks which of two
            // fragments follows the option.
            text+=(blackHostKeys.contains(configBean.getLink()+ByteStringDecoder.decode(new byte[]{}, new byte[]{})+option.getId())?ByteStringDecoder.decode(new byte[]{}, new byte[]{}):ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            text+=(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));

        }
        text+="\n";
        holder.textView.setText(text);


    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull InfoViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public interface Callback{

    }
}
