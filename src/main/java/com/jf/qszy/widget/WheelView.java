package com.jf.qszy.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.jf.qszy.wheelview.WheelAdapter;

import java.util.ArrayList;

/**
 * 文字滚轮：显示一组文字，拖动中当前文字改变时回调onSelecting，停下时回调onSelected
 */
public class WheelView extends com.jf.qszy.wheelview.WheelView {
    private ArrayList<String> data = new ArrayList<String>();
    private OnSelectListener onSelectListener;

    public interface OnSelectListener {
        void onSelected(int id, String text);

        void onSelecting(int id, String text);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addChangingListener(new com.jf.qszy.wheelview.OnWheelChangedListener() {
            @Override
            public void onChanged(com.jf.qszy.wheelview.WheelView wheel, int oldValue, int newValue) {
                if (onSelectListener != null) {
                    onSelectListener.onSelecting(newValue, data.get(newValue));
                }
            }
        });
    }

    public void setData(ArrayList<String> list) {
        data = list == null ? new ArrayList<String>() : list;
        setAdapter(new WheelAdapter() {
            @Override
            public int getItemsCount() {
                return data.size();
            }

            @Override
            public String getItem(int index) {
                return data.get(index);
            }

            @Override
            public int getMaximumLength() {
                int max = 0;
                for (String s : data) {
                    max = Math.max(max, s.length());
                }
                return max;
            }
        });
    }

    public void setDefault(int index) {
        setCurrentItem(index);
    }

    /** @return 当前选中的文字，没有数据时为"" */
    public String getSelectedText() {
        return currentItem < data.size() ? data.get(currentItem) : "";
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    @Override
    protected void onScrollingFinished() {
        if (onSelectListener != null && currentItem < data.size()) {
            onSelectListener.onSelected(currentItem, data.get(currentItem));
        }
    }
}
