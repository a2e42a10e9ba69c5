package com.jf.qszy.api;

/**
 * Callback fired when a list filter button is clicked. It reports which filter, which tab and the
 * chosen item name.
 */
public interface FilterListener {

    /**
     * 列表的筛选按钮点击时
     * @param filterIndex 第几个
     * @param tabIndex tab 第几个
     * @param itemName 名字
     */
    void onFilterChanged(int filterIndex, int tabIndex, String itemName);

}
