/*
 * Feeds an ExpandableListView from a list of ProvinceGroup objects: group rows show province names
 * and child rows show the city strings in each group's cities list. Rows are plain TextViews built
 * in code with no layout file, and group and child rows differ only in left padding and colour.
 * Group and child ids are simply their list positions.
 */
package com.jf.qszy.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.jf.qszy.ui.my.BirthActivity;

import java.util.ArrayList;

/**
 * 省份（组）与其城市（子项）的两级列表，次序同所给的列表。
 */
public class CityExpandableAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final ArrayList<BirthActivity.ProvinceGroup> groups;

    public CityExpandableAdapter(Context context, ArrayList<BirthActivity.ProvinceGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getCities().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getCities().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Stable ids are claimed while ids are plain positions, so they stay valid only as long as
        // the groups list is not reordered or changed after it is given to the adapter.
        return true;
    }

    private TextView row(View view, String text, int paddingLeft, int color) {
        // A recycled view is reused only if it is a TextView; anything else is replaced by a new
        // TextView, so no cast can fail.
        TextView textView = view instanceof TextView ? (TextView) view : new TextView(context);
        // Every attribute is set again on each call, because a recycled view may come from the
        // other row kind, for example a province row reused as a city row.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // setPadding takes pixels, not dp: the left padding is 32 for provinces and 80 for cities,
        // with 24 on the other three sides.
        textView.setPadding(paddingLeft, 24, 24, 24);
        textView.setTextColor(color);
        textView.setText(text);
        return textView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        return row(view, groups.get(groupPosition).getProvinceName(), 32, Color.BLACK);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        return row(view, groups.get(groupPosition).getCities().get(childPosition), 80, Color.DKGRAY);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
