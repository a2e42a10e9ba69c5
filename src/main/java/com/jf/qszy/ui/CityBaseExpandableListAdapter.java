/*
 * Feeds a two-level expandable list in which groups are continents (the DataBean entries in
 * cities) and children are regions (each DataBean's getData2 list). Each child row shows the
 * region name and a FlowLayout holding one ChooseView chip per city in the region's own getData2
 * list. Tapping the row's header area collapses or expands that chip area. Tapping a chip forwards
 * the city bean to the Click listener set through setClickListener. setCities swaps the whole list
 * and makes the view rebind, and positions serve as ids.
 */
package com.jf.qszy.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jf.qszy.R;
import com.jf.qszy.apimodel.ChooseCityInfo;
import com.jf.qszy.widget.ChooseView;
import com.jf.qszy.widget.FlowLayout;

import java.util.List;

public class CityBaseExpandableListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<ChooseCityInfo.DataBean> cities;

    private Click clickListener;

    /**
     * Stores the given list reference as is, then notifyDataSetChanged makes the list re-query
     * counts and rebind visible rows.
     */
    public void setCities(List<ChooseCityInfo.DataBean> cities)
    {
        this.cities =cities;
        this.notifyDataSetChanged();
    }
    /**
     * Must be set before any chip is tapped; chip listeners read this field at click time, so a
     * later set also applies to chips already bound.
     */
    public void setClickListener(Click clickListener)
    {
        this.clickListener =clickListener;
    }
    public CityBaseExpandableListAdapter(List<ChooseCityInfo.DataBean> cities, Context context) {
        this.context = context;
        this.cities = cities;
    }

    // 获取大洲Continent组的个数
    @Override
    public int getGroupCount() {
        // cities must be non-null here; the constructor stores whatever list it is given.
        return cities.size();
    }
//获取子部分内容数量
    @Override
    public int getChildrenCount(int groupPosition) {
        // Example: a continent whose getData2 holds 3 regions yields 3 child rows.
        return cities.get(groupPosition).getData2().size();
    }
    //获取父部件Continent内容
    @Override
    public Object getGroup(int groupPosition) {
        return getContinentName(groupPosition);
    }
    //获取父部件Continent内容
    public String getContinentName(int groupPosition) {
        return cities.get(groupPosition).getContinent();
    }


    @Override
    public long getGroupId(int groupPosition) {
        // With hasStableIds false, the list does not rely on these position-based ids staying the
        // same across data changes.
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    //获取子部分内容
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildCities(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }


    //获取父部分视图
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GroupViewHolder holder;
        // Inflates only when no recycled row is supplied; the holder is cached in the view's tag
        // so later binds skip findViewById.
        if(convertView ==null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_city_group, parent, false);
            holder = new GroupViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_group_name);
            convertView.setTag(holder);
        }
        else
        {
            holder = (GroupViewHolder)convertView.getTag();
        }
       String content = cities.get(groupPosition).getContinent();
        holder.titleView.setText(content);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_city_item, parent, false);
            holder = new ChildViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.flowLayout = (FlowLayout) convertView.findViewById(R.id.city_name);
            holder.divider = convertView.findViewById(R.id.city_div);
            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.city_down);
            holder.clickArea = convertView.findViewById(R.id.city_view);
            // Captures the chip area's visibility as inflated from item_city_item, once per new
            // row view, so every bind can start from the layout's initial state.
            holder.defaultVisibility = holder.flowLayout.getVisibility();
            convertView.setTag(holder);
        }
        else
        {
            holder = (ChildViewHolder) convertView.getTag();
        }


        final ChildViewHolder h= holder;

        // The listener is reassigned on every bind, and h is the final copy the anonymous class
        // needs; it toggles divider, chips and arrow together, so visible chips become gone with
        // the delete_down arrow, otherwise all become visible with delete_up.
        holder.clickArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                if (h.flowLayout.getVisibility()==View.VISIBLE)
                {
                    h.divider.setVisibility(View.GONE);
                    h.flowLayout.setVisibility(View.GONE);
                    h.arrowIcon.setImageResource(R.mipmap.delete_down);
                }
                else {
                    h.flowLayout.setVisibility(View.VISIBLE);
                    h.divider.setVisibility(View.VISIBLE);
                    h.arrowIcon.setImageResource(R.mipmap.delete_up);
                }

            }
        });
        // Resets recycled rows to the default, so a row the user collapsed or expanded returns to
        // the layout default whenever it is rebound after scrolling or notifyDataSetChanged.
        holder.flowLayout.setVisibility(holder.defaultVisibility);
        holder.divider.setVisibility(holder.defaultVisibility);
        holder.arrowIcon.setImageResource(holder.defaultVisibility == View.VISIBLE ? R.mipmap.delete_up : R.mipmap.delete_down);
        ChooseCityInfo.DataBean.Data2BeanX subRegion =cities.get(groupPosition).getData2().get(childPosition);
        holder.nameView.setText(subRegion.getName());
        // A recycled row may still hold chips from the region it showed before; clearing them
        // first stops chips from piling up.
        holder.flowLayout.removeAllViews();
        for (int i=0; i< subRegion.getData2().size();i++)
        {
            // Declared final so the chip's click listener can capture this city.
            final ChooseCityInfo.DataBean.Data2BeanX.Data2Bean city = subRegion.getData2().get(i);
            ChooseView chooseView = new ChooseView(convertView.getContext());
            chooseView.setData(city);
            chooseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the tapped ChooseView and its city bean; this throws
                    // NullPointerException if setClickListener was never called.
                    clickListener.onItemClick(v,city);
                }
            });

            holder.flowLayout.addView(chooseView);

        }


        return convertView;

    }

    //子项是否可选中
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows receive selection and click events from the list.
        return true;
    }

    //获取子部分内容
    public List<ChooseCityInfo.DataBean.Data2BeanX> getChildCities (int groupPosition, int childPosition) {
        return cities.get(groupPosition).getData2();
    }

    /**
     * Callback for city chip taps; v is the ChooseView that was tapped.
     */
    public interface Click {
        public void onItemClick(View v,ChooseCityInfo.DataBean.Data2BeanX.Data2Bean data2Bean);
    }
    // 大洲Continent视图组件集
    private static class GroupViewHolder {
        private TextView titleView;
    }
    // 国家Region视图组件集
    private static class ChildViewHolder {
        private TextView nameView;

        private FlowLayout flowLayout;

        private View divider;
        private ImageView arrowIcon;
        private View clickArea;
        private int defaultVisibility;

    }

}
