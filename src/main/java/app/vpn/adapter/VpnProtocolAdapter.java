/*
 * Shows a list of ProtocolInfo entries, giving the active one a highlight color and stroked
 * background and dimming disabled ones. Tapping an enabled, inactive row clears the first active
 * entry and rebinds it via notifyItemChanged. It then marks the tapped entry active, restyles its
 * holder in place and reports it to the optional listener. Selection state is kept in the
 * ProtocolInfo objects of the list passed to the constructor, so the caller's items are changed.
 */
package app.vpn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.biz.VpnProtocolBiz.ProtocolInfo;

import com.speedy.vpn.R;

import app.res.DrawableRes;

import app.res.IdRes;

import app.res.LayoutIds;

import java.util.ArrayList;

/**
 * VPN协议选择Adapter
 */
public class VpnProtocolAdapter extends RecyclerView.Adapter<VpnProtocolAdapter.ProtocolViewHolder> {

    private final Context context;

    /**
     * May be null; binding then does nothing and getItemCount reports zero.
     */
    private ArrayList<ProtocolInfo> protocols;

    /**
     * Optional; a null listener just means selections are not reported.
     */
    private final OnProtocolSelectedListener listener;

    public VpnProtocolAdapter(Context context, ArrayList<ProtocolInfo> protocols, OnProtocolSelectedListener listener) {
        this.context = context;
        this.protocols = protocols;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ProtocolViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.adapter_vpn_protocol, parent, false);
        return new ProtocolViewHolder(v);
    }

    /**
     * Every bind sets color, background, alpha and enabled state in both branches, so a recycled
     * holder keeps no styling from another entry; it also replaces the click listener.
     */
    public void bindProtocol(@NonNull ProtocolViewHolder holder, int position) {
        if (protocols == null) {
            return;
        }

        final ProtocolInfo info = protocols.get(position);
        holder.descText.setText(info.getLabel());
        holder.nameText.setText(info.getKey());

        if (info.isActive()) {
            int selectColor = ResourcesCompat.getColor(context.getResources(), R.color.highlight_blue, context.getTheme());
            holder.nameText.setTextColor(selectColor);
            holder.rootLayout.setBackground(ResourcesCompat.getDrawable(context.getResources(), DrawableRes.bg_round_with_stroke_h, context.getTheme()));
        } else {
            int normalColor = ResourcesCompat.getColor(context.getResources(), R.color.black50, context.getTheme());
            holder.nameText.setTextColor(normalColor);
            holder.rootLayout.setBackground(ResourcesCompat.getDrawable(context.getResources(), DrawableRes.bg_round_with_stroke_nor, context.getTheme()));
        }

        if (info.isEnabled()) {
            holder.rootLayout.setAlpha(1.0f);
            holder.rootLayout.setEnabled(true);
        } else {
            // A disabled row is drawn at 40% opacity and gets setEnabled(false); the click handler
            // also checks isEnabled itself.
            holder.rootLayout.setAlpha(0.4f);
            holder.rootLayout.setEnabled(false);
        }

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a disabled or already active entry changes nothing and does not notify
                // the listener.
                if (!info.isEnabled() || info.isActive()) {
                    return;
                }

                // 设置上一个选中状态为false
                int lastActiveIndex = -1;
                // Only the first active entry is found and cleared, so at most one entry loses its
                // active state per tap.
                for (int i = 0; i < protocols.size(); i++) {
                    if (protocols.get(i).isActive()) {
                        lastActiveIndex = i;
                        break;
                    }
                }

                if (position == lastActiveIndex) {
                    return;
                }

                if (lastActiveIndex >= 0) {
                    protocols.get(lastActiveIndex).setActive(false);
                    // The previous row is rebound through notifyItemChanged, so its normal styling
                    // is reapplied from its updated ProtocolInfo.
                    notifyItemChanged(lastActiveIndex);
                }

                // 设置当前选中状态为true并更新background样式
                if (position >= 0) {
                    // The tapped row is restyled directly on its holder rather than rebound.
                    // Example: with A active and B, C inactive, tapping C clears A, rebinds row 0,
                    // highlights C and reports (C, 2).
                    info.setActive(true);
                    int selectColor = ResourcesCompat.getColor(context.getResources(), R.color.highlight_blue, context.getTheme());
                    holder.nameText.setTextColor(selectColor);
                    holder.rootLayout.setBackground(ResourcesCompat.getDrawable(context.getResources(), DrawableRes.bg_round_with_stroke_h, context.getTheme()));
                }

                if (listener != null) {
                    listener.onProtocolSelected(info, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return protocols == null ? 0 : protocols.size();
    }

    @Override
    public void onBindViewHolder(@NonNull VpnProtocolAdapter.ProtocolViewHolder holder, int position) {
        bindProtocol(holder, position);
    }

    public static class ProtocolViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameText;
        private final TextView descText;
        /**
         * Found by id in the inflated layout, which must contain tv_protocol_name,
         * tv_protocol_desc and cl_root.
         */
        private final ConstraintLayout rootLayout;

        public ProtocolViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(IdRes.tv_protocol_name);
            descText = itemView.findViewById(IdRes.tv_protocol_desc);
            rootLayout = itemView.findViewById(IdRes.cl_root);
        }
    }

    public interface OnProtocolSelectedListener {
        void onProtocolSelected(ProtocolInfo info, int index);
    }
}
