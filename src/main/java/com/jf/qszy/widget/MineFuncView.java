/*
 * Builds a settings-style row from an inflated layout with a left icon, a title, an optional label
 * and a right arrow. The XML attributes are read once in init and applied through the same public
 * setters that callers use later.
 */
package com.jf.qszy.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jf.qszy.R;

public class MineFuncView extends LinearLayout implements View.OnClickListener{

    private ImageView iconImg;//左侧图标
    private TextView titleTxt;//标题
    private TextView identTxt;//数据标识下
    private ImageView rightIcon;//右侧箭头图标

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);

    }

    /**
     * This constructor runs init with no attributes, so the default values are applied.
     */
    public MineFuncView(Context context) {
        super(context);
        init(context,null);
    }

    public MineFuncView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    public MineFuncView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        View root = inflate(context, R.layout.yk_widget_mine_function_view,this);

        // Index 0 of the styleable is the icon, 1 the title and 2 the label; a missing icon falls
        // back to R.mipmap.my_smrz, and missing strings come back null.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.MineFuncView);
        int icon_id = t.getResourceId(0,R.mipmap.my_smrz);
        String title_str = t.getString(1);
        String ident_str = t.getString(2);

        iconImg = (ImageView) root.findViewById(R.id.icon);
        titleTxt = (TextView) root.findViewById(R.id.title);
        identTxt = (TextView) root.findViewById(R.id.ident_txt);
        rightIcon = (ImageView) root.findViewById(R.id.right_icon);

        // Recycled once all values are read; the setters below don't need it.
        t.recycle();

        setIcon(icon_id);
        setTitle(title_str);
        // A null label from XML hides the label view.
        setIdentTxt(ident_str);



    }

    /**
     * 设置左侧图标
     */
    public void setIcon(int id){
        // The icon is set as the view's background, not its image source.
        iconImg.setBackgroundResource(id);
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        titleTxt.setText(title);
    }

    /**
     * 设置右侧提醒标识
     * 有标识即显示标识，隐藏右侧箭头
     * 没有标识即隐藏标识
     */
    public void setIdentTxt(String label) {

        // Hiding the label leaves the arrow as it was, so after a non-empty label has hidden it,
        // clearing the label does not bring it back.
        if (TextUtils.isEmpty(label)) {
            identTxt.setVisibility(GONE);
        } else {
            identTxt.setVisibility(VISIBLE);
            identTxt.setText(label);
            rightIcon.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
