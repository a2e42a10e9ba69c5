/*
 * Builds a dropdown under an anchor view each time show is called, with one title and one row of
 * tappable labels for each filter group. Tapping a label closes the dropdown and hands its group
 * index, item index and label text to the listener, so callers can match on the indexes rather
 * than the text. The label at (filterIndex, tabIndex) is highlighted, and the second group's
 * labels change when the context is a CollectionActivity.
 */
package com.jf.qszy.Util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jf.qszy.api.FilterListener;
import com.jf.qszy.ui.my.CollectionActivity;

/**
 * 向导列表的筛选弹窗：向导类型（0全部，1华人留学生，2导游，3外籍中文通）和出行时间，
 * 点一项即把（第几组，第几项，名字）告诉监听者并关闭。出行时间的名字照各页列出的人：
 * 向导列表（TripInfoActivity）1列出半天向导、2列出全天向导；收藏（CollectionActivity）1全天游，2其他。
 */
public class FilterPopupWindow {

    /**
     * ITEMS[i] holds the labels shown under TITLES[i], and the position in TITLES is the group
     * index reported on a click.
     */
    private static final String[] TITLES = {"向导类型", "出行时间"};
    private static final String[][] ITEMS = {{"全部", "华人留学生", "导游", "外籍中文通"}, {"全部", "半天游", "全天游"}};
    /**
     * Used in place of ITEMS[1] on the collection page. It has the same length, so item indexes 0
     * to 2 are reported either way.
     */
    private static final String[] COLLECTION_TRIP_TIMES = {"全部", "全天游", "其他"};

    private final Context context;
    /**
     * Replaced on every show call. Click handlers read this field when tapped, so they close
     * whichever popup was built last.
     */
    private PopupWindow popup;

    public FilterPopupWindow(Context context) {
        this.context = context;
    }

    public void show(View anchor) {
        // With no listener and selection 0,0, the first label of the first group is highlighted
        // and a tap only closes the popup.
        show(anchor, 0, 0, null);
    }

    public void show(View anchor, int filterIndex, int tabIndex, final FilterListener listener) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // 12 dp in pixels, e.g. 24 px at density 2.0. Items use the full value at the sides and
        // half of it above and below.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        for (int i = 0; i < TITLES.length; i++) {
            TextView title = new TextView(context);
            title.setText(TITLES[i]);
            title.setTextColor(Color.DKGRAY);
            content.addView(title);
            LinearLayout row = new LinearLayout(context);
            final String[] items = i == 1 && context instanceof CollectionActivity ? COLLECTION_TRIP_TIMES : ITEMS[i];
            for (int j = 0; j < items.length; j++) {
                // The loop counters are copied into finals so that each click handler keeps its
                // own group and index.
                final int group = i, index = j;
                TextView item = new TextView(context);
                item.setText(items[j]);
                item.setPadding(pad, pad / 2, pad, pad / 2);
                // An item is highlighted only when both group and item match, so a filterIndex
                // that is out of range highlights nothing.
                item.setTextColor(i == filterIndex && j == tabIndex ? Color.rgb(0xff, 0x80, 0x00) : Color.BLACK);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup closes even when there is no listener to tell.
                        popup.dismiss();
                        if (listener != null) {
                            listener.onFilterChanged(group, index, items[index]);
                        }
                    }
                });
                row.addView(item);
            }
            content.addView(row);
        }
        // Focusable true gives the popup touch and key focus while it is open. Together with the
        // background and the outside-touchable setting, a touch outside the popup closes it.
        popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor, 0, 0, Gravity.NO_GRAVITY);
    }
}
