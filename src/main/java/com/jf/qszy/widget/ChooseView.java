/*
 * One row of the city choice list: it inflates a layout with a name label, shows the bound city's
 * name, and passes a tap on the row to the ClickListener together with that city object.
 * setClickListener must be called before any tap, because the click handler calls the listener
 * without a null check.
 */
package com.jf.qszy.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jf.qszy.R;
import com.jf.qszy.apimodel.ChooseCityInfo;

/**
 * 城市选择列表的条目
 */
public class ChooseView extends LinearLayout {

    private View itemView;
    private TextView nameView;

    private ChooseCityInfo.DataBean.Data2BeanX.Data2Bean cityInfo;

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private ClickListener clickListener;

    public ChooseView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        itemView = View.inflate(context, R.layout.item_chooseitem, this);
        nameView = (TextView) itemView.findViewById(R.id.city_item_name);

        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports whichever city setData bound last, so a reused row reports its current
                // data.
                clickListener.onItemClick(v,cityInfo);
            }
        });

    }

    public void setData(ChooseCityInfo.DataBean.Data2BeanX.Data2Bean cityInfo) {
        this.cityInfo = cityInfo;
        nameView.setText(cityInfo.getName());
    }

    public interface ClickListener{
        void onItemClick(View view,ChooseCityInfo.DataBean.Data2BeanX.Data2Bean cityName);
    }
}
