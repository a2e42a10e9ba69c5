package com.jf.qszy.wheelview;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {

    /**
     * 得到此段Item项数
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Gets a wheel item by index
     * @return the wheel item text
     */
    String getItem(int index);

    /**
     * Get maximum length of text items
     * @return the maximum length of text items
     */
    int getMaximumLength();
}
