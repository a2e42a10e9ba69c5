/*
 * RecyclerView adapter over a list of ContactBean. Each row is built in code as a letter header
 * above a name, and the header shows only on the first row of its letter, found by
 * getPositionForSection, so grouping relies on the list being ordered by sort letter, as
 * PinyinComparator orders it. Tapping a name passes it to the LanguageCallback if one is set.
 */
package com.jf.qszy.iflytek.translate;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 按字母分组的语言列表：每组第一项上方显示组字母，点击一项回调所选语言。
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ViewHolder> {

    public interface LanguageCallback {
        void onLanguageSelected(String language);
    }

    private final List<ContactBean> list;
    private LanguageCallback languageCallback;

    public ContactAdapter(List<ContactBean> list) {
        this.list = list;
    }

    public void setLanguageCallback(LanguageCallback languageCallback) {
        this.languageCallback = languageCallback;
    }

    /** 分组字母第一次出现的位置，没有时为-1 */
    public int getPositionForSection(char section) {
        // Linear scan on the first char of each sort letter; every entry needs a non-empty
        // sortLetters, or charAt(0) throws.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSortLetters().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView letter = new TextView(parent.getContext());
        letter.setBackgroundColor(Color.parseColor("#f0f0f0"));
        letter.setTextColor(Color.parseColor("#8b8b8b"));
        // Padding values are raw pixels, not dp.
        letter.setPadding(30, 6, 30, 6);
        TextView name = new TextView(parent.getContext());
        name.setTextColor(Color.BLACK);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        name.setPadding(30, 24, 30, 24);
        row.addView(letter);
        row.addView(name);
        return new ViewHolder(row, letter, name);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ContactBean bean = list.get(position);
        // e.g. letters A, A, B: positions 0 and 2 show a header and position 1 does not; rows are
        // recycled, so visibility is set in both cases.
        boolean first = position == getPositionForSection(bean.getSortLetters().charAt(0));
        holder.letterText.setVisibility(first ? View.VISIBLE : View.GONE);
        holder.letterText.setText(bean.getSortLetters());
        holder.nameText.setText(bean.getName());
        // Only the name text is clickable; the listener is replaced on every bind, so it reports
        // the bean currently shown.
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click before setLanguageCallback is ignored.
                if (languageCallback != null) {
                    languageCallback.onLanguageSelected(bean.getName());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView letterText;
        final TextView nameText;

        ViewHolder(View itemView, TextView letterText, TextView nameText) {
            super(itemView);
            this.letterText = letterText;
            this.nameText = nameText;
        }
    }
}
