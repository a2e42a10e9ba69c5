/*
 * Two linked wheels for picking a province and then a city. setData fills the province wheel and
 * shows the first province's cities. Choosing a province reloads the city wheel from the list at
 * the same index and resets it to its first entry. The chosen names are kept in fields and joined
 * by getCity.
 */
package com.jf.qszy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.jf.qszy.R;

import java.util.ArrayList;

/**
 * 地区选择的布局
 */

public class CityPickerLayout extends LinearLayout {
    private ArrayList<String> provinces;
    private ArrayList<ArrayList<String>> cityLists;

    private String selectedProvince;
    private String selectedCity;
    WheelView.OnSelectListener provinceSelectListener = new WheelView.OnSelectListener() {

        @Override
        public void onSelected(int id, String text) {
            selectedProvince = text;

            // The wheel id indexes cityLists, so cityLists must be in the same order as provinces.
            ArrayList<String> list = cityLists.get(id);
            String proviceText = provinceWheel.getSelectedText();
            // The city wheel is refilled only when the province wheel reports non-empty selected
            // text.
            if (proviceText != null && !proviceText.equals("")) {
                //根据不同的省显示相应的市
                cityWheel.setData(list);
                cityWheel.setDefault(0);
                // Resetting the city keeps getCity from pairing the new province with a city of
                // the old one.
                selectedCity = list.get(0);
            }
        }

        @Override
        public void onSelecting(int id, String text) {
        }
    };
    WheelView.OnSelectListener citySelectListener = new WheelView.OnSelectListener() {

        @Override
        public void onSelected(int id, String text) {
            selectedCity = text;
        }

        @Override
        public void onSelecting(int id, String text) {

        }
    };
    private WheelView provinceWheel;
    private WheelView cityWheel;

    public CityPickerLayout(Context context) {
        super(context);
        initView(context);

    }

    public CityPickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_city_picker, this);
        provinceWheel = (WheelView) findViewById(R.id.one_wv);
        cityWheel = (WheelView) findViewById(R.id.two_wv);
    }

    /**
     * Both lists and every inner city list must be non-empty, since get(0) is read here and again
     * on each province change.
     */
    public void setData(ArrayList<String> provinces, ArrayList<ArrayList<String>> cityLists) {
        this.provinces = provinces;
        this.cityLists = cityLists;

        //初始化省和市
        provinceWheel.setData(provinces);
        provinceWheel.setDefault(0);
        provinceWheel.setOnSelectListener(provinceSelectListener);

        cityWheel.setData(cityLists.get(0));
        cityWheel.setDefault(0);
        cityWheel.setOnSelectListener(citySelectListener);

        selectedProvince = provinces.get(0);
        selectedCity = cityLists.get(0).get(0);
    }

    public String getCity() {
        // Joined with no separator, e.g. province "A" and city "B" give "AB".
        return selectedProvince + selectedCity;
    }
}
