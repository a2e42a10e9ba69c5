/*
 * Reports scroll offset and whether scrolling sits at or past either edge.
 */
package com.jf.qszy.widget;

public interface OverScrollCheckListener {

    int getScrollOffset();
    boolean isOverScrollTop();
    boolean isOverScrollBottom();
    boolean isScrollAtTop();
    boolean isScrollAtBottom();

}
