/*
 * A three-choice rating block with a subtitle and a comment box. Checking one of the radio buttons
 * tells the CommentListener whether comments apply: true for the first two, false for the third.
 * It also sends a rating index of 0, 1 or 2 to the CommentCanSubmit callback. getJson reads the
 * checked button, turns it into tag "1", "2" or "3", and packs it with the typed comment and an
 * empty photos field; getFace then returns that tag.
 */
package com.jf.qszy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jf.qszy.R;
import com.jf.qszy.apimodel.CommentDatas;
import com.jf.qszy.ui.comment.FirstJudgeActivity;

/**
 * 评价页面的好中差评的布局
 */

public class CommentFaceView extends LinearLayout {
    private Context context;

    private View rootView;
    private TextView subTitleView;
    private RadioGroup radioGroup;
    private View commentLayout;
    private EditText commentInput;

    private String face;

    private CommentDatas commentDatas;

    /**
     * Optional; every use checks it for null.
     */
    FirstJudgeActivity.CommentListener commentListener ;

    FirstJudgeActivity.CommentCanSubmit commentCanSubmit;

    public void setCommentCanSubmit(FirstJudgeActivity.CommentCanSubmit commentCanSubmit) {
        this.commentCanSubmit = commentCanSubmit;
    }

    public CommentFaceView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public void setCommentListener(FirstJudgeActivity.CommentListener commentListener) {
        this.commentListener = commentListener;
    }

    public CommentFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public CommentFaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        rootView = View.inflate(context, R.layout.yk_commentfaceview, this);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        findViews();
        bindListeners();
    }

    private void bindListeners() {

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Buttons h, g and b map to rating indexes 0, 1 and 2; any other id sends nothing.
                switch (checkedId){
                    case R.id.h:
                        if (commentListener!=null){
                            commentListener.onCommentToggled(true);
                        }
                        if (commentCanSubmit!=null){
                            commentCanSubmit.onRatingChanged(0);
                        }
                        break;
                    case R.id.g:
                        if (commentListener!=null){
                            commentListener.onCommentToggled(true);
                        }
                        if (commentCanSubmit!=null){
                            commentCanSubmit.onRatingChanged(1);
                        }
                        break;
                    case R.id.b:
                        if (commentListener!=null){
                            commentListener.onCommentToggled(false);
                        }
                        if (commentCanSubmit!=null){
                            commentCanSubmit.onRatingChanged(2);
                        }
                        break;

                }
                // The submit callback is cleared after the first change, so later changes reach it
                // only if setCommentCanSubmit is called again. The comment listener stays set.
                setCommentCanSubmit(null);
            }
        });

    }

    private void findViews() {

        subTitleView = (TextView) rootView.findViewById(R.id.sub_title);
        radioGroup = (RadioGroup) rootView.findViewById(R.id.rg);
        // Looked up on this view rather than rootView. View.inflate with this as root returns this
        // view, so both lookups search the same tree.
        commentLayout = findViewById(R.id.comment_layout);
        commentInput = (EditText) findViewById(R.id.comment_in);

    }

    public void setSubTitle(String subTitle) {
        subTitleView.setText(subTitle);
    }

    /**
     * 设置文本框是否可见
     */
    public void setCommentVisible(boolean visible) {
        // GONE takes the box out of the layout rather than only hiding it.
        int visibility = GONE;
        if (visible) {
            visibility = VISIBLE;
        }
        commentLayout.setVisibility(visibility);
        commentInput.setVisibility(visibility);
    }

    public void setCommentDatas(CommentDatas commentDatas) {
        this.commentDatas = commentDatas;
    }

    /**
     * 收集数据准备上传
     */
    public JsonObject getJson() {

        // With no button checked, face keeps its last value (null at first), and Gson stores a
        // null tag as JSON null.
        switch (radioGroup.getCheckedRadioButtonId()){
            case R.id.h:
                face = "1";
                break;
            case R.id.g:
                face = "2";
                break;
            case R.id.b:
                face = "3";
                break;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("tag",face);
        jsonObject.addProperty("content", commentInput.getText().toString());
        jsonObject.addProperty("photos", "");

        return jsonObject;
    }

    /**
     * Set only by getJson, so it stays null until getJson has run with a button checked.
     */
    public String getFace() {
        return face;
    }

}
