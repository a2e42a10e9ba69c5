/*
 * Feeds a list of TranslateBean results into a RecyclerView, one row per bean, with a speaker
 * button in each row. A row shows the source text, the target language label and the translated
 * text. The adapter reads the list it was given directly, so changes to that list appear after the
 * usual notify calls. Tapping the speaker passes the row position to the registered TransCallback
 * and marks the bean as speaking. Each bind draws the button orange and disabled while isSpeaking
 * is true, and grey and clickable otherwise.
 */
package com.jf.qszy.ui.translate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jf.qszy.R;
import com.jf.qszy.apimodel.TranslateBean;

import java.util.List;

public class TranslateAdapter extends RecyclerView.Adapter {
    private TransCallback callback;

    public void setCallback(TransCallback callback){
        this.callback = callback;
    }

    /**
     * Receives the adapter position of the row whose speaker was tapped; the adapter itself plays
     * nothing.
     */
    public interface TransCallback{
        void onSpeak(int position);
    }
    private Context context;
    private List<TranslateBean> items;
    private LayoutInflater inflater;

    public TranslateAdapter(Context context, List<TranslateBean> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createTranslateViewHolder(viewGroup, i);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever creates TranslateViewHolder.
        bindTranslateViewHolder((TranslateViewHolder)viewHolder, i);
    }

    public TranslateViewHolder createTranslateViewHolder(ViewGroup viewGroup, int i) {
        final View item = inflater.inflate(R.layout.translate_item, null);
        return new TranslateViewHolder(item);
    }

    public void bindTranslateViewHolder(TranslateViewHolder holder, final int position) {
        final TranslateBean bean = items.get(position);
        holder.fromText.setText(bean.getFromText());
        holder.toLabel.setText(bean.getTo() + ":");
        holder.toText.setText(bean.getToText());
        holder.toLabel.setTextColor(context.getResources().getColor(R.color.colorAccent));
        holder.toText.setTextColor(context.getResources().getColor(R.color.colorAccent));
        // The listener keeps the position and bean from this bind; a later bind of the same holder
        // replaces it.
        holder.loudButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback !=null) {
                    callback.onSpeak(position);
                    // With no callback set, the tap changes nothing. The flag only shows as the
                    // orange, disabled icon the next time this row is bound, for example after
                    // notifyItemChanged.
                    bean.isSpeaking = true;
                }
            }
        });
        // Both branches are needed because holders are recycled: a holder last bound to a speaking
        // row must be reset to grey and enabled.
        if (bean.isSpeaking) {
            holder.loudButton.setImageResource(R.mipmap.tran_loud_orange);
            holder.loudButton.setEnabled(false);
        }else{
            holder.loudButton.setImageResource(R.mipmap.tran_loud_grey);
            holder.loudButton.setEnabled(true);
        }
    }

    @Override public int getItemCount() {
        return items.size();
    }

    class TranslateViewHolder extends RecyclerView.ViewHolder {
        private final TextView fromLabel;
        private final TextView fromText;
        private final TextView toLabel;
        private final TextView toText;
        private final ImageView loudButton;

        public TranslateViewHolder(View itemView) {
            super(itemView);
            fromLabel = (TextView) itemView.findViewById(R.id.item_from);
            fromText = (TextView) itemView.findViewById(R.id.item_from_content);
            toLabel = (TextView) itemView.findViewById(R.id.item_to);
            toText = (TextView) itemView.findViewById(R.id.item_to_content);
            loudButton = (ImageView) itemView.findViewById(R.id.loud);
        }
    }
}
