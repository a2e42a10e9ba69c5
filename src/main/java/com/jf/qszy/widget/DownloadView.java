/*
 * Renders one download entry as a list row: setData fills the titles, fee and image, then sends
 * item.downloadState through setDownloadState, which toggles the progress ring and the action,
 * pause, resume and go buttons. updateControls and setCheckShow switch the row between a selection
 * mode with a check box and a plain download mode. setCheckState and applyCheckState keep
 * item.checkState and the box in step. Clicks on the five interactive children all go through one
 * shared listener to the DownloadViewClick callbacks. setData must run before any state setter,
 * since those read and write the held item.
 */
package com.jf.qszy.widget;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jf.qszy.R;
import com.jf.qszy.adapters.DownloadItem;

/**
 * List-row view for one DownloadItem. The item passed to setData is held and mutated in place
 * (downloadState, checkState), so the caller's object always reflects what this view last showed.
 */
public class DownloadView extends LinearLayout {
    /**
     * Must be set through setListener before the user can tap a child, because onClickListener
     * calls it with no null check.
     */
    private DownloadViewClick clickListener;

    public void setListener(DownloadViewClick listener) {
        this.clickListener = listener;
    }

    private Context context;
    private DownloadItem item;
    private DownloadView itemView;
    private SimpleDraweeView image;
    private RoundProgressBar progressBar;
    private CheckBox checkBox;
    private TextView mainTitle;
    private TextView subTitle;
    private TextView stateText;// 状态提示
    private ImageView actionButton;
    private ImageView resumeButton;// 继续
    private TextView feeText;
    private ImageView pauseButton;// 暂停
    private ImageView goButton;
    private TextView downloadStateText;
    private View downloadIcon;


    public DownloadView(Context context) {
        super(context);
        initView(context);
    }
    public DownloadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public DownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // View.inflate with a non-null root attaches the layout to this view and returns that
        // root, so the cast succeeds and itemView is this same object.
        itemView = (DownloadView) View.inflate(context, R.layout.item_download, this);
        checkBox = (CheckBox) itemView.findViewById(R.id.item_dl_ivCheck);
        // The box starts disabled; only updateControls with flag true and state 0 enables it
        // again.
        checkBox.setEnabled(false);
        image = (SimpleDraweeView) itemView.findViewById(R.id.item_dl_image);
        mainTitle = (TextView) itemView.findViewById(R.id.item_dl_txtmainTitle);
        subTitle = (TextView) itemView.findViewById(R.id.item_dl_txtSubTitle);
        actionButton = (ImageView) itemView.findViewById(R.id.item_dl_imbtnAction);
        stateText = (TextView) itemView.findViewById(R.id.item_dl_txtState);
        feeText = (TextView) itemView.findViewById(R.id.item_dl_txtFee);
        progressBar = (RoundProgressBar) itemView.findViewById(R.id.item_dl_progressBar);
        progressBar.setMax(100);
        pauseButton = (ImageView) itemView.findViewById(R.id.item_dl_imPause);
        resumeButton = (ImageView) itemView.findViewById(R.id.item_dl_resume);
        goButton = (ImageView) itemView.findViewById(R.id.item_dl_go);
        downloadStateText = (TextView) itemView.findViewById(R.id.item_dl_dlstate);
        downloadIcon = itemView.findViewById(R.id.icon_download);
        // onClickListener is a field initializer, which runs before the constructor body, so it is
        // already set when bindListeners attaches it.
        bindListeners();
    }

    private void bindListeners() {
        actionButton.setOnClickListener(onClickListener);
        pauseButton.setOnClickListener(onClickListener);
        resumeButton.setOnClickListener(onClickListener);
        checkBox.setOnClickListener(onClickListener);
        goButton.setOnClickListener(onClickListener);
    }

    /**
     * Takes a percentage in the 0 to 100 range set by setMax, feeds it to the ring and prints the
     * same number, e.g. 45 shows "45%".
     */
    public void setDownloadProgress(int progress) {
        progressBar.setProgress(progress);
        stateText.setText(progress + "%");
    }

    public void setData(DownloadItem item){
        this.item = item;
        mainTitle.setText(item.name);
        subTitle.setText(item.description);
        // A fee of 0 hides the label; any other value is shown with a yuan sign, e.g. 12 gives
        // "￥12".
        if (item.fee == 0) {
            feeText.setVisibility(GONE);
        } else {
            feeText.setVisibility(VISIBLE);
            feeText.setText("￥"+item.fee);
        }
        // item.picture must be non-null, since setHeadUrl calls isEmpty on it.
        setHeadUrl(item.picture);
        // Reapplies the stored state, so a reused row is brought in line with the new item's
        // buttons.
        setDownloadState(item.downloadState);
    }

    // flag 为真时显示选择框和下载状态文字，否则显示下载图标
    public void updateControls(int state, boolean flag) {
        // For every state only the check box, downloadStateText and downloadIcon are always set;
        // states 3 and 5, and state 4 outside selection mode, touch nothing else, so other widgets
        // keep what setDownloadState last gave them.
        if (flag) {
            downloadIcon.setVisibility(INVISIBLE);
            downloadStateText.setVisibility(VISIBLE);
            checkBox.setVisibility(VISIBLE);
            if (state == 0) {
                downloadStateText.setText("未下载");
                checkBox.setEnabled(true);
            } else if (1 == state) {
                downloadStateText.setText("正在下载");
                checkBox.setEnabled(false);
            } else if (2 == state) {
                downloadStateText.setText("");
                checkBox.setEnabled(false);

                // goButton is shown here and in setDownloadState and hidden only by state 0 there,
                // so a recycled row keeps it visible after moving to another nonzero state.
                goButton.setVisibility(VISIBLE);
            } else if (4 == state) {
                // State 4 gets the same label as state 1, and the box stays disabled.
                downloadStateText.setText("正在下载");
                checkBox.setEnabled(false);
            }
        } else {
            checkBox.setVisibility(GONE);
            downloadStateText.setVisibility(INVISIBLE);
            downloadIcon.setVisibility(VISIBLE);
            // Outside selection mode, state 0 brings back the action button and size text, while
            // states 1 and 2 change only stateText.
            if (state == 0) {
                actionButton.setVisibility(VISIBLE);
                stateText.setVisibility(VISIBLE);
            } else if (1 == state) {
                stateText.setVisibility(VISIBLE);
            } else if (2 == state) {
                stateText.setVisibility(INVISIBLE);
            }
        }
    }


    /**
     * showCheck other than 0 shows the box, and checkState is derived from item.downloadState, not from
     * showCheck: only a not-downloaded item (state 0) becomes selectable (1); any other state
     * becomes 3.
     */
    public void setCheckShow(int showCheck) {
//        0隐藏    1显示未选    2选中    3不能选中
        if (showCheck == 0) {
            checkBox.setVisibility(GONE);
            item.checkState = 0 ;
        } else {
            checkBox.setVisibility(VISIBLE);
            if (item.downloadState == 0) {
                item.checkState = 1 ;
            }else {
                item.checkState = 3 ;
            }
        }
        applyCheckState(item.checkState);
    }
    /**
     * States 0 and 1 both just uncheck; state 3 only disables the box and leaves its checked mark
     * as it was; no state re-enables it, and other values change nothing.
     */
    private void applyCheckState(int state) {
        if (state == 0) {
            checkBox.setChecked(false);
        } else if (state == 1) {
            checkBox.setChecked(false);
        } else if (state == 2) {
            checkBox.setChecked(true);
        } else if (state == 3) {
            checkBox.setEnabled(false);
        }
    }

    /**
     * Any int is stored in the item; values outside 0 to 3 leave the box untouched.
     */
    public void setCheckState(int state){
        item.checkState = state;
        applyCheckState(item.checkState);
    }

    public void setHeadUrl(String uri) {
        // An empty uri leaves the image currently in the view.
        if (!uri.isEmpty()) {
            String url = "";
            if (!uri.startsWith("http")) {
                url = "file://" + uri;
            } else {
                // Any uri starting with http, https included, gets a server-side resize query
                // bounded at 240 by 240 appended.
                url = uri+"?x-oss-process=image/resize,m_lfit,h_240,w_240";
            }
            Uri fresco_uri = Uri.parse(url);
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(fresco_uri).build();
            // Passing the old controller lets Fresco reuse it when the row is rebound instead of
            // building everything anew.
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder().setOldController(image.getController()).setImageRequest(request).build();
            image.setController(controller);
        }
    }

    public void setDownloadState(int state) {
        // The item is updated first so the held object matches the controls shown below.
        item.downloadState = state;
        if (state == 0) {
            stateText.setTextColor(Color.GRAY);
            // item.packetSize is shown as megabytes, e.g. 35 shows "35M".
            stateText.setText(item.packetSize + "M");
            actionButton.setImageResource(R.mipmap.icon_xz);
            actionButton.setVisibility(VISIBLE);
            stateText.setVisibility(VISIBLE);
            goButton.setVisibility(INVISIBLE);
            progressBar.setVisibility(INVISIBLE);
            pauseButton.setVisibility(INVISIBLE);
            resumeButton.setVisibility(INVISIBLE);
        } else if (state == 2) {
            progressBar.setVisibility(INVISIBLE);
            pauseButton.setVisibility(INVISIBLE);
            // A free item shows the go button; a paid one keeps the visibility the previous state
            // gave stateText and actionButton and turns them into a pay prompt.
            if (item.fee == 0) {
                stateText.setVisibility(INVISIBLE);
                actionButton.setVisibility(INVISIBLE);
                goButton.setVisibility(VISIBLE);
            } else {
                stateText.setTextColor(context.getResources().getColor(R.color.colorAccent));
                stateText.setText("支付");
                actionButton.setImageResource(R.mipmap.icon_zf);
            }
        } else if (state == 3) {
            progressBar.setVisibility(INVISIBLE);
            pauseButton.setVisibility(INVISIBLE);
            stateText.setTextColor(ContextCompat.getColor(context, R.color.gray));
            stateText.setVisibility(INVISIBLE);
            actionButton.setVisibility(INVISIBLE);

        } else if (state == 1) {
            // The guards mean a button or ring set to GONE elsewhere stays GONE; only INVISIBLE
            // and VISIBLE are swapped.
            if (actionButton.getVisibility() == VISIBLE) {
                actionButton.setVisibility(INVISIBLE);
            }
            if (progressBar.getVisibility() == INVISIBLE) {
                progressBar.setVisibility(VISIBLE);
            }
            pauseButton.setVisibility(VISIBLE);
            // Only the text shows item.progress here; the ring keeps the value it last got from
            // setDownloadProgress or state 5.
            stateText.setText(item.progress + "%");
            resumeButton.setVisibility(INVISIBLE);

        } else if (state == 4) {
            // State 4 only swaps pause for resume; the ring and text stay as they were.
            resumeButton.setVisibility(VISIBLE);
            pauseButton.setVisibility(INVISIBLE);
        } else if (state == 5) {
            actionButton.setVisibility(INVISIBLE);
            progressBar.setVisibility(INVISIBLE);
            pauseButton.setVisibility(VISIBLE);
            progressBar.setProgress(item.progress);
        }
    }



    /**
     * Returns the item from the last setData call, or null before the first one.
     */
    public DownloadItem getDownloadItem() {
        return item;
    }


    OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Dispatches on the child's id and passes this row, the tapped child and the current
            // item to the matching callback; ids not listed are ignored.
            switch (view.getId()) {
                case R.id.item_dl_ivCheck:
                    clickListener.onCheckClick(itemView, view, item);
                    break;
                case R.id.item_dl_imPause:
                    clickListener.onPauseClick(itemView, view, item);
                    break;
                case R.id.item_dl_resume:
                    clickListener.onResumeClick(itemView, view, item);
                    break;
                case R.id.item_dl_imbtnAction:
                    clickListener.onActionClick(itemView, view, item);
                    break;
                case R.id.item_dl_go:
                    clickListener.onGoClick(itemView, view, item);
                    break;

            }
        }
    };

    /**
     * Callbacks for the row's five tappable children; each receives the row, the tapped child and
     * the bound item.
     */
    public interface DownloadViewClick {

        void onActionClick(DownloadView itemView, View view, DownloadItem item);

        void onGoClick(DownloadView itemView, View view, DownloadItem item);

        void onPauseClick(DownloadView itemView, View view, DownloadItem item);

        void onResumeClick(DownloadView itemView, View view, DownloadItem item);

        void onCheckClick(DownloadView itemView, View view, DownloadItem item);
    }
}
