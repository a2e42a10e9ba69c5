/*
 * Inflates an item layout into this LinearLayout, shows the bound IndoorBean's name, and reports
 * clicks on the whole item, together with that bean, to a ClickListener.
 */
package com.jf.qszy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jf.qszy.R;
import com.jf.qszy.apimodel.guide.IndoorBean;

public class IndoorView extends LinearLayout {

    private View viewRoot;
    private TextView textViewName;
    private Context context;
    private IndoorBean data;
    /**
     * Called on every click; setClick must run before the view is clicked, since onClick calls it
     * directly.
     */
    private ClickListener futureListener;

    public void setClick(ClickListener clickListenersC) {
        this.futureListener = clickListenersC;
    }

    public IndoorView(Context context) {
        super(context);
        this.context = context;
        init();

    }

    private void init() {
        // With a parent given, inflate attaches the layout and returns that parent, so viewRoot is
        // this view.
        viewRoot = inflate(context, R.layout.indooritem, this);
        textViewName = (TextView) viewRoot.findViewById(R.id.indoor_textview);
        viewRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the bean from the latest setData, or null if none was set.
                futureListener.onItemClick(v, data);
            }
        });
    }

    /**
     * The XML constructors also run init(), so views built from XML inflate their child
     * and setData can set textViewName.
     */
    public IndoorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();

    }

    public IndoorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public void setData(IndoorBean indoor) {
        this.data = indoor;
        textViewName.setText(indoor.getName());
    }

    public interface ClickListener {
        void onItemClick(View v, IndoorBean data);
    }
}
