/*
 * Android screen for rating a finished order, optionally tipping the companion, and then sending
 * the evaluation to the server. onCreate reads the order data from the Intent, builds the star or
 * face rating widgets, and fetches the city's five tip amounts. Rating changes reach
 * submitCallback, which shows or hides the tip and comment areas. selectedTip and tipLevel are
 * shared by the click handler, the rating callback, the pay dialog and submitComment. Commit
 * either submits at once or opens payment, and a payment-success EventBus message then triggers
 * the same submit, which on success records an order message and finishes with result 100.
 */
package com.jf.qszy.ui.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jf.qszy.R;
import com.jf.qszy.Util.ApiClient;
import com.jf.qszy.Util.LoadingDialog;
import com.jf.qszy.Util.SpUtil;
import com.jf.qszy.Util.event.MessageEvent;
import com.jf.qszy.Util.pay.PayUtil;
import com.jf.qszy.api.ApiSigner;
import com.jf.qszy.apimodel.Code;
import com.jf.qszy.apimodel.CommentDatas;
import com.jf.qszy.apimodel.TipInfoCode;
import com.jf.qszy.openimui.helper.OrderMessageSender;
import com.jf.qszy.ui.neworder.ChatHelper;
import com.jf.qszy.widget.CommentFaceView;
import com.jf.qszy.widget.CommentPhotoView;
import com.jf.qszy.widget.CommentStarView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FirstJudgeActivity extends AppCompatActivity {

    private final int layoutResId = R.layout.activity_first_judge;
    private EditText contentInput;
    private View commitButton;

    private RadioButton tip1Radio;
    private RadioButton tip2Radio;
    private RadioButton tip3Radio;
    private RadioButton tip4Radio;
    private RadioButton tip5Radio;
    private View tipLine;

    private CommentPhotoView photoView;
    private RadioGroup tipGroup;

    private ArrayList<CommentDatas> comments;
    private View judgePeiyouLayout;
    private CommentStarView starView;
    private Context context;
    private List<CommentFaceView> allCommentCategories = new ArrayList<>();

    /**
     * The string "0" means no tip. The commit button compares against it exactly to skip payment,
     * and any other value, even one copied from tipInfo, routes through the pay dialog.
     */
    private String selectedTip = "0";
    private String companionId;
    private String orderId;
    /**
     * Built in readIntentExtras as "T" plus orderId, e.g. orderId "123" gives "T123". It is the
     * order number handed to PayUtil for the tip payment.
     */
    private String paymentOrderNo;
    private String cityId;
    private ChatHelper payPopupHelper;
    private LoadingDialog loadingDialog;
    private TipInfoCode.TipInfo tipInfo;
    /**
     * Level "1" to "5" matches the tip radio last clicked and is sent as tipLvl. It stays "1" when
     * the rating callback resets the tip to tips_1, since that path never changes it.
     */
    private String tipLevel = "1";
    /**
     * Overwritten in submitComment with the face of the last face view in allCommentCategories. It
     * is sent as the sixth order-message value for non-star comments.
     */
    private String lastFaceId = "1";
    private OrderMessageSender submitRecorder;
    private int starCommentCount = 0;
    private int faceCommentCount = 0;
    private View commentInLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResId);
        // Registration lets onMessageEvent receive payment results, and it is undone in onDestroy.
        EventBus.getDefault().register(this);

        loadingDialog = new LoadingDialog(this);

        // context must be set before OrderMessageSender and the other setup steps use it.
        context = this;
        submitRecorder = new OrderMessageSender(context);
        // Extras must be read before setupComments, which depends on comments, and findViews must
        // run first because setupComments touches starView, faceContainer and commentInLayout.
        readIntentExtras();
        findViews();
        setupComments();
        initPayPopup();
        bindClickListeners();
        // tipInfo stays null until this request succeeds, and the tip handlers read it.
        loadTipInfo();
    }

    /**
     * The request parameters go into a TreeMap so keys keep sorted order. The signature is
     * computed over the map before "sign" itself is added, and the same token is sent as the
     * "basic " header.
     */
    private void loadTipInfo() {
        loadingDialog.show("获取小费的信息");
        TreeMap<String, String> jsonObject = new TreeMap<>();
        String token = SpUtil.getString("auth_token");
        String authToken = "basic " + token;
        jsonObject.put("cityId", cityId);
        jsonObject.put("sign", ApiSigner.sign(jsonObject, token));
        Call<TipInfoCode> tipsCall = ApiClient.getInstance(context).getService().getTipsByCity(authToken, jsonObject);
        tipsCall.enqueue(new Callback<TipInfoCode>() {
            @Override
            public void onResponse(Call<TipInfoCode> call, Response<TipInfoCode> response) {
                loadingDialog.dismiss();
                TipInfoCode body = response.body();
                // Without a valid tip list the screen cannot offer tips, so a null body, any code
                // other than "A00000", or a network failure closes the activity.
                if (body != null && "A00000".equals(body.getCode())) {
                    tipInfo = body.getData();
                    showTipPrices();
                } else {
                    Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onFailure(Call<TipInfoCode> call, Throwable t) {
                t.printStackTrace();
                loadingDialog.dismiss();
                Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    private void showTipPrices() {
        // Each radio shows its amount followed by the currency unit, e.g. tips_1 "5" displays as
        // "5元".
        tip1Radio.setText(tipInfo.getTips_1() + "元");
        tip2Radio.setText(tipInfo.getTips_2() + "元");
        tip3Radio.setText(tipInfo.getTips_3() + "元");
        tip4Radio.setText(tipInfo.getTips_4() + "元");
        tip5Radio.setText(tipInfo.getTips_5() + "元");
    }

    /**
     * Entries with type 1 count as star comments, and all other types count as face comments. For
     * example, types [1, 2] give one star and one face, so the star view is shown and one face
     * view is added. That face view is always filled from comments.get(0), whatever its type.
     */
    private void setupComments() {
        // With no comments, the screen only shows a toast. No rating widget is shown or given
        // submitCallback, so the commit button's enabled state is never changed here.
        if (comments == null || comments.size() == 0) {
            Toast.makeText(context, "暂未评价信息", Toast.LENGTH_SHORT).show();
            return;
        }

        starCommentCount = 0;
        faceCommentCount = 0;
        for (int i = 0; i < comments.size(); i++) {
            if (comments.get(i).getType() == 1) {
                starCommentCount++;
            } else {
                faceCommentCount++;
            }
        }
        if (starCommentCount >= 1) {
            starView.setVisibility(View.VISIBLE);
            starView.setCommentCanSubmit(submitCallback);
        }
        if (faceCommentCount >= 1) {
            CommentFaceView commentFaceView = new CommentFaceView(context);
            commentFaceView.setCommentCanSubmit(submitCallback);
            // Only a single-entry list lets the face view show its own comment input. The separate
            // commentInLayout is hidden then, and the listener ties the tip area's visibility to
            // that input.
            if (comments.size() == 1) {
                commentFaceView.setCommentVisible(true);
                commentInLayout.setVisibility(View.GONE);
                commentFaceView.setCommentListener(new CommentListener() {
                    @Override
                    public void onCommentToggled(boolean commentVisible) {
                        Log.e("-----", "commentListener: ");
                        payTipLayout.setVisibility(commentVisible ? View.VISIBLE : View.GONE);
                        if (!commentVisible) {
                            // Hiding the comment input resets the tip to the first amount and
                            // checks its radio, so a later commit goes to payment unless tips_1 is
                            // "0".
                            selectedTip = tipInfo.getTips_1();
                            tip1Radio.setChecked(true);
                        }

                        positionTipLine();
                    }
                });
            }
            CommentDatas data = comments.get(0);
            commentFaceView.setCommentDatas(data);
            commentFaceView.setSubTitle(data.getTitle());
            allCommentCategories.add(commentFaceView);
            faceContainer.addView(commentFaceView);
        }
    }

    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        // The keys "lists", "companionid", "orderId" and "cityId" must be supplied by the caller,
        // since every later step reads these fields.
        comments = extras.getParcelableArrayList("lists");
        companionId = extras.getString("companionid");
        orderId = extras.getString("orderId");
        paymentOrderNo = "T" + orderId;
        cityId = extras.getString("cityId");
    }

    private void bindClickListeners() {
        commitButton.setOnClickListener(clickListener);
        backView.setOnClickListener(clickListener);
        tip1Radio.setOnClickListener(clickListener);
        tip2Radio.setOnClickListener(clickListener);
        tip3Radio.setOnClickListener(clickListener);
        tip4Radio.setOnClickListener(clickListener);
        tip5Radio.setOnClickListener(clickListener);
    }

    /**
     * Aligns tipLine under the first tip radio after the next layout pass, when its screen
     * position and width are known. The listener removes itself first so it runs once per call.
     * Example: x = 40 and width = 120 give center = 80; bitmap height 60 and line height 20 give
     * marginTop = 20, so margins become left 60, top 20, right 80.
     */
    private void positionTipLine() {
        tip1Radio.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tip1Radio.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int[] location = new int[2];
                tip1Radio.getLocationOnScreen(location);

                int center = (location[0] + tip1Radio.getWidth()) / 2;
                //ImageView控件的布局
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tipLine.getLayoutParams();

                //获取控制点图片对象
                Bitmap bitmap = BitmapFactory.decodeResource(
                        FirstJudgeActivity.this.getResources(), R.mipmap.tip_click);

                //在ImageView的布局中设置相对于中心的margin，
                // 这样就可以覆盖掉xml文件里设置的
                int marginTop = (bitmap.getHeight() - tipLine.getHeight()) / 2;
                params.setMargins(center - marginTop, marginTop, center, 0);

                //重新设置ImageView的布局
                tipLine.setLayoutParams(params);
            }
        });
    }

    /**
     * Called by the star or face view when the rating changes. For star-type orders, 0 hides every
     * optional area and disables commit. 1 or 2 shows the text comment area and forces the first
     * tip. Any higher value, e.g. 3, shows the tip area instead and realigns tipLine. For other
     * order types, any rating enables commit.
     */
    CommentCanSubmit submitCallback = new CommentCanSubmit() {
        @Override
        public void onRatingChanged(float raighter) {
            if (comments.get(0).getType() == 1) {
                if (raighter == 0) {
                    // A low or empty rating hides the tip area but still sets selectedTip to
                    // tips_1, so commit may open payment unless that amount is "0".
                    tip1Radio.setChecked(true);
                    selectedTip = tipInfo.getTips_1();
                    dividerLine.setVisibility(View.GONE);
                    payTipLayout.setVisibility(View.GONE);
                    commentInLayout.setVisibility(View.GONE);
                } else if (raighter <= 2) {
                    tip1Radio.setChecked(true);
                    selectedTip = tipInfo.getTips_1();
                    dividerLine.setVisibility(View.VISIBLE);
                    payTipLayout.setVisibility(View.GONE);
                    commentInLayout.setVisibility(View.VISIBLE);
                } else {
                    dividerLine.setVisibility(View.VISIBLE);
                    payTipLayout.setVisibility(View.VISIBLE);
                    commentInLayout.setVisibility(View.GONE);
                    positionTipLine();
                }
                if (raighter != 0) {
                    commitButton.setEnabled(true);
                } else {
                    commitButton.setEnabled(false);
                }
            } else {
                commitButton.setEnabled(true);
            }
        }
    };
    private View backView;
    private LinearLayout faceContainer;
    private View payTipLayout;
    private View dividerLine;


    private void onEmptyHook() {
    }

    private void initPayPopup() {
        payPopupHelper = new ChatHelper(context);
    }

    private void findViews() {
        tipGroup = (RadioGroup) findViewById(R.id.rg);
        photoView = (CommentPhotoView) findViewById(R.id.photo_view);
        contentInput = (EditText) findViewById(R.id.peiyou_comment_input);
        commentInLayout = findViewById(R.id.comment_in_layout);
        payTipLayout = findViewById(R.id.pay_tip_layout);
        tipLine = findViewById(R.id.tip_line);

        tip1Radio = (RadioButton) findViewById(R.id.tip_1);
        tip5Radio = (RadioButton) findViewById(R.id.tip_5);
        tip4Radio = (RadioButton) findViewById(R.id.tip_4);
        tip3Radio = (RadioButton) findViewById(R.id.tip_3);
        tip2Radio = (RadioButton) findViewById(R.id.tip_2);
        backView = findViewById(R.id.back);
        commitButton = findViewById(R.id.commit);
        faceContainer = (LinearLayout) findViewById(R.id.comment_face_layout);
        starView = (CommentStarView) findViewById(R.id.comment_star);
        judgePeiyouLayout = findViewById(R.id.judge_peiyou_layout);
        dividerLine = findViewById(R.id.line);
    }

    /**
     * Shared by the back, commit and five tip views. Commit branches on selectedTip, and each tip
     * radio copies its amount from tipInfo together with its level.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.commit:
                    if (!"0".equals(selectedTip)) {
                        showPayPopup(v);
                    } else {
                        submitComment();
                    }
                    break;
                case R.id.tip_1:
                    selectedTip = tipInfo.getTips_1();
                    tipLevel = "1";
                    break;
                case R.id.tip_2:
                    selectedTip = tipInfo.getTips_2();
                    tipLevel = "2";
                    break;
                case R.id.tip_3:
                    selectedTip = tipInfo.getTips_3();
                    tipLevel = "3";
                    break;
                case R.id.tip_4:
                    selectedTip = tipInfo.getTips_4();
                    tipLevel = "4";
                    break;
                case R.id.tip_5:
                    selectedTip = tipInfo.getTips_5();
                    tipLevel = "5";
                    break;
            }
        }
    };

    private void showPayPopup(View v) {
        // The dialog comes from ChatHelper anchored to the tapped view. The price label shows
        // selectedTip as read when the dialog opens.
        final ChatHelper.OrderPayDialog dialog = payPopupHelper.createPayDialog(v);
        dialog.priceText.setText("￥" + selectedTip);
        dialog.payButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any state other than the Alipay radio being checked pays by WeChat.
                String type = dialog.alipayRadio.isChecked() ? "ali" : "wechat";
                Toast.makeText(context, "去支付小费", Toast.LENGTH_SHORT).show();
                // The payment outcome does not return here. It arrives later as a MessageEvent
                // handled by onMessageEvent.
                PayUtil.getInstance(context).payWithType(type, paymentOrderNo, "", selectedTip, "3","");
            }
        });
    }


    /**
     * Runs on the main thread so it can show toasts and start submitComment. Type 0 is payment
     * success and submits the evaluation, type 1 shows the event's message, and other types are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        int msgType = event.getType();
        if (msgType == 0)//支付成功
        {
            Toast.makeText(context, "小费支付成功", Toast.LENGTH_SHORT).show();
            submitComment();
        } else if (msgType == 1) {
            Toast.makeText(context, event.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends orderNo, companionId, tip and tipLvl, plus either a toCompanion JSON object (star,
     * tags, content) or a toService JSON array. The branch depends on the first comment's type
     * name matching the literal below. Star and tags are read from starView in both branches, and
     * star is reused in the success callback.
     */
    private void submitComment() {
        loadingDialog.showText("正在提交评论的内容");
        String token = SpUtil.getString("auth_token");
        TreeMap<String, String> datas = new TreeMap<>();
        datas.put("orderNo", orderId);
        datas.put("companionId", companionId);
        datas.put("tip", selectedTip);
        datas.put("tipLvl", tipLevel);

        String tags = starView.getTags();
        int star = starView.getStar();

        if ("向导服务".equals(comments.get(0).getTypeName())) {
            JsonObject json = new JsonObject();
            json.addProperty("star", star);
            json.addProperty("tags", tags);
            json.addProperty("content", contentInput.getText().toString());
            datas.put("toCompanion", json.toString());

        } else {
            // This local array shadows the comments field, so the field is reached through
            // this.comments below.
            JsonArray comments = new JsonArray();
            for (int i = 0; i < allCommentCategories.size(); i++) {
                CommentFaceView view = allCommentCategories.get(i);
                Log.e("-------", "submitData: " + lastFaceId);
                JsonObject toService = view.getJson();
                lastFaceId = view.getFace();
                // Every face entry gets the first comment's child order number as srvId.
                toService.addProperty("srvId", this.comments.get(0).getChildOrderNo());
                comments.add(toService);
            }
            datas.put("toService", comments.toString());
        }
        // The signature is added last so it is computed over every other parameter.
        datas.put("sign", ApiSigner.sign(datas, token));
        Call<Code> evaluateCall = ApiClient.getInstance(context).getService().submitEvaluate(
                "basic " + token, datas);
        evaluateCall.enqueue(new Callback<Code>() {
            @Override
            public void onResponse(Call<Code> call, Response<Code> response) {
                loadingDialog.dismiss();
                Code body = response.body();
                if (body == null) {
                    Toast.makeText(context, "服务器异常，提交失败", Toast.LENGTH_SHORT).show();
                } else {
                    if ("A00000".equals(body.getCode())) {
                        // Six values go to the order message: companion, order, a "rated" title,
                        // tip, star and a face id. The face id is "0" for star-type orders and
                        // lastFaceId otherwise.
                        String s[] = null;
                        if (comments.get(0).getType() == 1) {
                            String ts = comments.get(0).getTitle() + "已评价";
                            s = new String[]{companionId, orderId, ts, selectedTip, String.valueOf(star), "0"};
                        } else {
                            String ts = comments.get(0).getTitle() + "已评价";
                            s = new String[]{companionId, orderId, ts, selectedTip, String.valueOf(star), lastFaceId};
                        }
                        String ts = comments.get(0).getTitle() + "已评价";
                        Log.e("---------", "onResponse: " + companionId + orderId + ts + selectedTip + String.valueOf(star) + " " + lastFaceId);
                        // The message is sent before the activity finishes, while the captured
                        // values are still current.
                        submitRecorder.send(s);
                        finishWithResult();
                        Toast.makeText(context, "评价成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, body.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<Code> call, Throwable t) {
                loadingDialog.dismiss();
                Toast.makeText(context, "服务器异常，提交失败", Toast.LENGTH_SHORT).show();
                t.printStackTrace();
            }
        });
    }

    private void finishWithResult() {
        // Result code 100 tells the calling screen the evaluation was accepted.
        setResult(100);
        finish();
    }

    /**
     * 是否可提交回调
     */
    public interface CommentCanSubmit {
        /**
         * raighter is the new rating, and 0 is treated as no rating by submitCallback.
         */
        void onRatingChanged(float raighter);
    }

    /**
     * 是否显示评论按钮
     */
    public interface CommentListener {
        /**
         * commentVisible reports whether the face view's comment input is now shown.
         */
        void onCommentToggled(boolean commentVisible);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so a destroyed activity no longer receives
        // payment events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // An image picked for request 161 is added to the photo view only when the result is
            // RESULT_OK. data.getData() supplies the Uri.
            case 161:
                if (resultCode == Activity.RESULT_OK) {
                    photoView.addPhoto(data.getData());
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPause so the analytics session covers only the time this screen is in
        // front.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
