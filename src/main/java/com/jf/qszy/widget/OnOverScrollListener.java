/*
 * Callbacks fired when over-scrolling starts, ends, or reaches top or bottom.
 */
package com.jf.qszy.widget;

public interface OnOverScrollListener {
    void onOverScrollStart();
    void onOverScrollEnd();
    void onOverScrollTop();
    void onOverScrollBottom();
}
