/*
 * Shows a block of text cut to a fixed number of lines, with an arrow that appears when the text
 * is longer. The constructor inflates the views, then reads colour, line limit and text from XML,
 * then installs the click handler; readAttributes needs the views from initViews. Clicking
 * animates the text height between its collapsed and full sizes and turns the arrow half a turn.
 */
package com.jf.qszy.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jf.qszy.R;

/**
 * 带更多内容回收功能的通用textview 类封装
 */

public class MoreTextView extends LinearLayout {
    /**默认色值*/
    public int defaultColor = 0xFF414141;
    /**默认最大行数*/
    public int defaultMaxLines = 3;

    /**需要展示的文本控件*/
    protected TextView textView;
    /**展开折叠控制用的箭头控件*/
    protected ImageView arrowView;
    /**文字行间距*/
    protected float lineSpacing;
    /**最大行数*/
    protected int maxLines;
    protected int extraHeight;
    /**文本内容*/
    protected String text;

    /**
     * The defaults are read inside this constructor, so changing defaultColor or defaultMaxLines
     * afterward has no effect on this view.
     */
    public MoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();

        readAttributes(context, attrs);

        initClick();

    }

//=======================以下为初始化方法，供构造方法调用============================================

    /**
     * 读取初始值、属性配置等
     * @param context 上下文
     * @param attrs 配置参数
     */
    protected void readAttributes(Context context, AttributeSet attrs) {
        // Index 0 is the colour, 2 the line limit and 3 the text; a missing text comes back null.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MoreTextStyle);
        int color = array.getColor(0, defaultColor);
        maxLines = array.getInt(2,defaultMaxLines);
        text = array.getString(3);

        setContent(color, lineSpacing, maxLines, text);

        array.recycle();
    }

    /**
     * 加载布局并初始化相关视图控件
     */
    protected void initViews() {
        setOrientation(HORIZONTAL);

        // Inflated without a parent and then added as one child, so the root's own layout
        // parameters from the layout file are not applied.
        View viewGroup = LayoutInflater.from(getContext()).inflate(R.layout.moretextview_layout, null);
        textView = (TextView) viewGroup.findViewById(R.id.tv);
        arrowView = (ImageView) viewGroup.findViewById(R.id.iv);

        addView(viewGroup);
    }

    /**
     * 设置内容显示
     * @param color 字体颜色
     * @param lineSpacing 文字行间距
     * @param maxLines 最大显示行数
     * @param text 要显示的内容
     */
    protected void setContent(int color, float lineSpacing, final int maxLines, String text) {
        textView.setTextColor(color);
        textView.setText(text);
        // Fixes the collapsed height at maxLines lines; a line height of 40 and 3 lines give 120
        // px.
        textView.setHeight(textView.getLineHeight() * maxLines);

        //这里需要延迟 调用，否则取不到行数
        post(new Runnable() {
            @Override
            public void run() {
                // The arrow shows only when there are more than maxLines lines, the same test as
                // the click handler's lineCount > maxLines.
                arrowView.setVisibility(textView.getLineCount() > maxLines ? VISIBLE : GONE);
            }
        });

    }

    /**
     * 增加单击事件的响应
     */
    protected void initClick() {
        setOnClickListener(new OnClickListener() {
            // Per-listener state that starts collapsed; it is flipped before each animation, so it
            // names the state being entered.
            boolean expanded;
            @Override
            public void onClick(View v) {
                // Text within the limit ignores clicks, matching the hidden arrow.
                if(textView.getLineCount() > maxLines){//带更多的内容才需要执行
                    if(textView != null){
                        expanded = !expanded;
                        // Stops a running height animation so startHeight is taken from the height
                        // it had reached.
                        textView.clearAnimation();
                        final int startHeight = textView.getHeight();
                        final int delta;
                        if(expanded){//展开
                            // Grows to the full text: with line height 40, 5 lines and a height of
                            // 120, delta is 200-120 = 80.
                            delta = textView.getLineHeight() * textView.getLineCount() - startHeight;
                            RotateAnimation rotateAnimation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                            rotateAnimation.setDuration(300);
                            // fillAfter keeps the arrow turned after the animation, so the next
                            // rotation starts from 180.
                            rotateAnimation.setFillAfter(true);
                            arrowView.startAnimation(rotateAnimation);
                        }else{//折叠
                            // Shrinks back to the collapsed size less 7 px; from 200 that is
                            // 120-200-7 = -87, ending at 113.
                            delta = textView.getLineHeight() * maxLines - startHeight - 7;
                            RotateAnimation rotateAnimation = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                            rotateAnimation.setDuration(300);
                            rotateAnimation.setFillAfter(true);
                            arrowView.startAnimation(rotateAnimation);
                        }
                        Animation animation = new Animation() {
                            @Override
                            protected void applyTransformation(float interpolatedTime, Transformation t) {
                                // Sets the real height on each frame rather than transforming the
                                // drawing, so the layout around the text moves too.
                                textView.setHeight((int) (startHeight + delta * interpolatedTime));
                            }
                        };
                        animation.setDuration(300);
                        textView.startAnimation(animation);
                    }
                }
            }
        });
    }

    /**
     * 控制显示内容的视图对象
     * @return 返回内容显示用的TextView
     */
    public TextView getTextView(){
        return textView;
    }

    /**
     * 设置文件内容
     * @param content 文字内容
     */
    public void setText(CharSequence content){
        // Only replaces the text; the arrow's visibility is decided by the check posted in
        // setContent.
        textView.setText(content);
    }

    /**
     * dp 转 px
     * @param context 上下文
     * @param dp 原值
     * @return 转换后的值
     */
    public static int dpToPx(Context context, float dp)
    {
        // Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 + 0.5, giving 5.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

}
