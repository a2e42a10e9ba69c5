/*
 * A star rating with six toggleable tag labels for a review. Tapping a tag flips its selected
 * state and adds or removes its fixed name in selectedTags, with at most three chosen. getTags
 * joins the choices with commas in the order picked, and getStar returns whole stars. Each rating
 * change is passed to the CommentCanSubmit callback when one is set.
 */
package com.jf.qszy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jf.qszy.R;
import com.jf.qszy.ui.comment.FirstJudgeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价页面的星星横条和标签布局
 */

public class CommentStarView extends LinearLayout {
    private Context context;

    private View rootView;
    private RatingBar ratingBar;
    private TextView tagView1;
    private TextView tagView2;
    private TextView tagView3;
    private TextView tagView4;
    private TextView tagView5;
    private TextView tagView6;

    /**
     * Optional; while it is null, rating changes are not reported.
     */
    private FirstJudgeActivity.CommentCanSubmit commentCanSubmit;

    public void setCommentCanSubmit(FirstJudgeActivity.CommentCanSubmit commentCanSubmit) {
        this.commentCanSubmit = commentCanSubmit;
    }

    //布局的资源 id
    private final int layoutRes = R.layout.yk_starcommentview;
    //已经选择的标记列表
    private List<String> selectedTags = new ArrayList<String>();

    public CommentStarView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public CommentStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);

    }

    public CommentStarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);

    }

    private void initView(Context context) {
        // Inflated into this view, so the rating bar and tag views become its children.
        rootView = View.inflate(context, layoutRes, this);
        findViews(rootView);
        bindListeners();
    }

    /**
     * E.g. picking 住宿 then 美食 gives "住宿,美食"; with no tags chosen, the result is an empty string.
     */
    public String getTags() {
        int tagSize = selectedTags.size();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tagSize; i++) {

            sb.append(selectedTags.get(i));
            if (i != tagSize - 1) {
                sb.append(",");  //这里要记得加上逗号
            }

        }
        return sb.toString();
    }

    public int getStar() {
        // The cast drops any fraction, e.g. 3.5 stars gives 3.
        return (int) ratingBar.getRating();
    }

    private void bindListeners() {

        tagView1.setOnClickListener(tagClickListener);
        tagView2.setOnClickListener(tagClickListener);
        tagView3.setOnClickListener(tagClickListener);
        tagView4.setOnClickListener(tagClickListener);
        tagView5.setOnClickListener(tagClickListener);
        tagView6.setOnClickListener(tagClickListener);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // Fires on every change, whether from the user or from code, and passes the raw
                // float rating.
                if (commentCanSubmit !=null){
                    commentCanSubmit.onRatingChanged(v);
                }
            }
        });
    }

    private void findViews(View rootView) {
        ratingBar = (RatingBar) rootView.findViewById(R.id.ratingBar);
        tagView1 = (TextView) rootView.findViewById(R.id.tag_1);
        tagView2 = (TextView) rootView.findViewById(R.id.tag_2);
        tagView3 = (TextView) rootView.findViewById(R.id.tag_3);
        tagView4 = (TextView) rootView.findViewById(R.id.tag_4);
        tagView5 = (TextView) rootView.findViewById(R.id.tag_5);
        tagView6 = (TextView) rootView.findViewById(R.id.tag_6);
    }

    /**
     * Deselecting is always allowed. Selecting needs fewer than three tags already chosen; e.g.
     * with three chosen, a fourth tap shows a toast and changes nothing. Names are removed by
     * value, so each tag needs a distinct name.
     */
    private void toggleTag(TextView tagView, String tagName, int selectedTagSize) {   //参数一：是哪一个那textView（用来取反），参数二：它的名字，参数三：已经选中的个数size
        if (tagView.isSelected()) {
            tagView.setSelected(false);
            selectedTags.remove(tagName);
        } else {
            if (selectedTagSize < 3) {
                selectedTags.add(tagName);
                tagView.setSelected(true);
            } else {
                Toast.makeText(context, "最多选择3项", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * 点击textview添加或者取消标记
     */
    OnClickListener tagClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Counted once before the toggle, so the limit applies to the selection as it stood
            // before this tap.
            int selectedTagSize = selectedTags.size();
            // Each id maps to its own view and a fixed tag name; clicks from other ids are
            // ignored.
            switch (id) {
                case R.id.tag_1:
                    toggleTag(tagView1, "美食", selectedTagSize);
                    break;
                case R.id.tag_2:
                    toggleTag(tagView2, "住宿", selectedTagSize);

                    break;
                case R.id.tag_3:
                    toggleTag(tagView3, "行程", selectedTagSize);

                    break;
                case R.id.tag_4:
                    toggleTag(tagView4, "娱乐", selectedTagSize);

                    break;
                case R.id.tag_5:
                    toggleTag(tagView5, "购物", selectedTagSize);

                    break;
                case R.id.tag_6:
                    toggleTag(tagView6, "游览", selectedTagSize);

                    break;
            }
        }
    };

}
