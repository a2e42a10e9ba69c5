package com.jf.qszy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 专题页用的WebView（布局中声明）。
 */
public class QSZYWebView extends WebView {

    /**
     * Only the layout-inflation constructor exists, so the view is created from XML.
     */
    public QSZYWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
