/*
 * Renders a list of QuestionOption answers in a RecyclerView, marking each with a state icon whose
 * source differs for selected and unselected options. The list comes in through the constructor.
 * An optional ClickListener set through setListener receives the tapped row's position. Selection
 * state lives in the QuestionOption objects themselves; this adapter only reads it when a row is
 * bound.
 */
package app.vpn.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.ImageLoader;

import app.callbacks.ClickListener;

import model.QuestionOption;

import app.res.ByteStringDecoder;
import app.res.IdRes;
import app.res.LayoutIds;

import java.util.ArrayList;

public class QuestionAnswerAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList items;
    private ClickListener listener;

    class QuestionViewHolder extends RecyclerView.ViewHolder {
        public TextView contentText;
        public RelativeLayout itemLayout;
        public ImageView stateIcon;

        public QuestionViewHolder(View view) {
            super(view);
            this.stateIcon = view.findViewById(IdRes.server_state);
            this.contentText = view.findViewById(IdRes.content);
            this.itemLayout = view.findViewById(IdRes.item_layout);
        }
    }

    public QuestionAnswerAdapter(Context context, ArrayList items) {
        this.items = items;
        this.context = context;
    }

    public void bindItem(QuestionViewHolder questionViewHolder, final int position) {
        QuestionOption questionOption = (QuestionOption) items.get(position);
        // An option with empty or null content only hides the state icon and returns. Its text and
        // click handler stay as the recycled holder last had them.
        if (TextUtils.isEmpty(questionOption.getContent())) {
            questionViewHolder.stateIcon.setVisibility(View.GONE);
            return;
        }
        questionViewHolder.stateIcon.setVisibility(View.VISIBLE);
        questionViewHolder.contentText.setText(questionOption.getContent());
        if (questionOption.isSelected()) {
            ImageLoader.getInstance().loadIntoView(context, questionViewHolder.stateIcon,
                    ByteStringDecoder.decode(new byte[]{},
                    new byte[]{}));
        } else {
            ImageLoader.getInstance().loadIntoView(context, questionViewHolder.stateIcon,
                    ByteStringDecoder.decode(new byte[]{},
                    new byte[]{}));
        }
        // The click handler is attached only if a listener exists at bind time, so setListener
        // must come before rows are bound for taps to register. The position reported is the one
        // passed in at bind.
        if (listener != null) {
            questionViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onSelected(position);
                }
            });
        }
    }

    @Override
    public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with no parent, so the item layout's root layout parameters are not resolved
        // against the RecyclerView.
        return new QuestionViewHolder(View.inflate(context, LayoutIds.question_answer_list_item, null));
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids shift whenever items are inserted or removed
        // ahead of a row.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((QuestionViewHolder) viewHolder, i);
    }
}
