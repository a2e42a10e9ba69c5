/*
 * Shows one tourist order's details and runs the actions its current status allows. onCreate reads
 * the order number from the intent, creates the helpers, and binds the views and listeners. Every
 * onResume calls loadOrder, which fetches the order with a signed request, stores it in the order
 * field and hands it to bindOrderData. bindOrderData fills the text and passes the status string
 * to updateActionButtons, which labels the action buttons. Click handlers switch on that same
 * status string to open cancel, comment, tracking or payment flows, or to post start, end or
 * delete requests. Payment results arrive as a MessageEvent on the default EventBus, registered in
 * initServices and unregistered in onDestroy.
 */
package com.jf.qszy.ui.neworder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jf.qszy.OrderFragment;
import com.jf.qszy.R;
import com.jf.qszy.Util.ApiClient;
import com.jf.qszy.Util.AppConfig;
import com.jf.qszy.Util.BitmapDecoder;
import com.jf.qszy.Util.ImageLoader;
import com.jf.qszy.Util.LoadingDialog;
import com.jf.qszy.Util.OrderActionHelper;
import com.jf.qszy.Util.SpUtil;
import com.jf.qszy.Util.event.MessageEvent;
import com.jf.qszy.Util.pay.PayUtil;
import com.jf.qszy.apimodel.Code;
import com.jf.qszy.apimodel.CommentDatas;
import com.jf.qszy.apimodel.neworder.Order;
import com.jf.qszy.apimodel.neworder.OrderCode;
import com.jf.qszy.apimodel.neworder.OrderList;
import com.jf.qszy.api.ApiSigner;
import com.jf.qszy.openimui.helper.OrderMessageSender;
import com.jf.qszy.ui.WebUtilsActivity;
import com.jf.qszy.ui.comment.FirstJudgeActivity;
import com.jf.qszy.ui.my.AutonymActivity;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderDetailActivity extends AppCompatActivity {

    private View backView;
    private TextView orderIdView;
    private TextView nameView;
    private TextView typeView;
    private TextView statusView;
    /**
     * The order currently on screen. Only loadOrder sets it, from the server response, so it stays
     * null until the first successful load. Every click handler and the payment event handler read
     * it, so those paths depend on a completed load.
     */
    private OrderList order;

    private TextView subTitleView;
    private TextView discountPriceView;
    private TextView realPriceView;
    private TextView cityView;
    private TextView remarksView;
    private TextView otherPrice1View;
    private TextView otherRemarksView;

    private TextView startDateView;
    private TextView planTimeView;
    private TextView manNumberView;
    private TextView otherPrice2View;
    private TextView price2View;
    private TextView orderDiscountView;

    private TextView needPayView;
    private TextView orderTimeView;
    private SimpleDraweeView orderIconView;

    /**
     * Holds the status-driven controls (action buttons, status icon, rating row), so
     * updateActionButtons can restyle them as a group on every reload.
     */
    private OrderActionViews actionViews;
    private LoadingDialog loadingDialog;
    private Context context;
    /**
     * Order number read from the intent extras. It is the only key loadOrder sends to find the
     * order.
     */
    private String orderId;
    private OrderMessageSender messageSender;
    private ChatHelper popupHelper;
    private TextView unsubscribeRuleView;
    private TextView chosenDiscountView;
    /**
     * Read from the intent's "show" extra (false when absent) and passed unchanged to
     * showUserPopup when the name is tapped.
     */
    private boolean showFlag;
    private View costContentView;
    private TextView needPayContentView;
    private OrderActionHelper orderActionHelper;

    /**
     * Launches this screen. readIntent expects the bundle to carry an "orderId" string and,
     * optionally, a "show" boolean.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null) intent.putExtras(bundle);
        intent.setClass(context, OrderDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The call order matters. Views exist only after setContentView. readIntent must run first
        // because loadOrder, triggered later from onResume, needs orderId. bindViews must come
        // before bindClickListeners because the listeners attach to the views it looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        context = this;
        readIntent();
        initServices();
        bindViews();
        bindClickListeners();
    }

    /**
     * The four static views share clickListener, which dispatches on view id. The two action
     * buttons get their own handlers, which decide what to do from the order's current status
     * string rather than from their label text.
     */
    private void bindClickListeners() {
        unsubscribeRuleView.setOnClickListener(clickListener);
        orderIdView.setOnClickListener(clickListener);
        backView.setOnClickListener(clickListener);
        costContentView.setOnClickListener(clickListener);
        actionViews.fun1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel routing uses the statu argument for CancelOrderActivity: "10" and "19"
                // (awaiting payment, paying) pass 10, while "30" and "33" pass 30. Cancelled
                // orders "500"–"503" get deleted. "34" and the completed "50"–"52" open tracking
                // with mode 3. Any other status, such as "31" or "38", does nothing here, and
                // updateActionButtons hides the button for those anyway.
                switch (order.getOrder_statu()) {
                    case "19":
                    case "10":
                        openCancelPage(order, 10);
                        break;
                    case "30":
                        openCancelPage(order, 30);
                        break;
                    case "33":
                        openCancelPage(order, 30);
                        break;
                    case "500":
                    case "501":
                    case "502":
                    case "503":
                        deleteOrder(order.getOrderId());
                        break;
                    case "34":
                    case "50":
                    case "51":
                    case "52":
                        orderActionHelper.track(order.getOrderId(), order.getCompanionId(), 3);
                        break;

                }

            }
        });
        actionViews.fun2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For "10" the payment notice is shown before the payment dialog, while "19"
                // (paying) goes straight to the dialog. "34" ends the service and "33" starts it,
                // and each records a tracking action (2 or 1) right after sending its request,
                // without waiting for the response. "50" opens the comment page.
                switch (order.getOrder_statu()) {
                    case "10":
                        handlePayClick(true, v);
                        break;
                    case "19":
                        handlePayClick(false, v);
                        break;
                    case "34":
                        finishService(order.getOrderId(), order);
                        orderActionHelper.track(order.getOrderId(), order.getCompanionId(), 2);
                        break;
                    case "50":
                        openCommentPage(order);
                        break;
                    case "33":
                        // 我要开始服务
                        beginService(order.getOrderId(), order);
                        orderActionHelper.track(order.getOrderId(), order.getCompanionId(), 1);
                        break;
                }
            }
        });
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupHelper.showUserPopup(v, order.getIcon_url(), order.getCompanionId(), order.getUserName(), showFlag);
            }
        });
    }

    /**
     * The payment dialog currently open, or null. showPaymentDialog sets it, and closing or paying
     * clears it. onKeyDown checks it so the back key closes the dialog before it leaves the
     * screen, and getPayChannel reads its radio option.
     */
    private ChatHelper.OrderPayDialog payDialog;

    /**
     * A realNameStatus of 0 blocks payment: the user is sent to the verification screen with a
     * "showNotice" extra, a toast explains why, and no dialog opens. Otherwise isFirst decides
     * whether the notice dialog appears first. Its confirm button opens the payment dialog and
     * then dismisses the notice.
     */
    private void handlePayClick(boolean isFirst, View anchor) {
        if (AppConfig.realNameStatus == 0) //没有认证
        {
            Bundle bundle = new Bundle();
            bundle.putString("showNotice", "showNotice");
            AutonymActivity.start(context, bundle);
            Toast.makeText(this, "您还未实名认证", Toast.LENGTH_SHORT).show();
            return;
        }
        if (isFirst) {
            final ChatHelper.OrderPayDialog dialog = popupHelper.showPayNotice(anchor);
            dialog.confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPaymentDialog(anchor);
                    dialog.dialog.dismiss();
                }
            });
        } else {
            showPaymentDialog(anchor);
        }
    }

    /**
     * The total shown is getTotal minus getSalePrice, formatted to two decimals. For example, a
     * total of 200 and a sale price of 30 display "￥170.00". payOrder recomputes the same figure
     * so the amount charged matches what the dialog showed.
     */
    private void showPaymentDialog(View view) {
        payDialog = popupHelper.showPayDialog(view);
        payDialog.priceView.setText("￥" + order.getPayment_prcie());
        payDialog.otherPriceView.setText("￥" + order.getPayment_otherprcie());
        payDialog.discountView.setText("-￥" + order.getSalePrice());
        double res = order.getTotal() - order.getSalePrice();
        payDialog.totalView.setText("￥" + formatPrice(res));

        payDialog.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field matters. onKeyDown treats a non-null payDialog as still open,
                // so a stale reference would make the next back press dismiss an already closed
                // dialog instead of finishing.
                payDialog.dialog.dismiss();
                payDialog = null;
            }
        });
        payDialog.payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payOrder(getPayChannel());
            }
        });
    }

    /**
     * Only two channels exist: "ali" when the Alipay option is checked, otherwise "wechat". Any
     * state other than Alipay checked therefore pays through WeChat.
     */
    private String getPayChannel() {
        return payDialog.aliPayOption.isChecked() ? "ali" : "wechat";
    }

    /**
     * Payment is handed to PayUtil with the order number, the amount string from formatPrice and
     * the coupon id. The dialog is closed and cleared right away. The outcome is not handled here;
     * onMessageEvent reports it when a MessageEvent reaches the bus.
     */
    private void payOrder(String channel) {
        double res = order.getTotal() - order.getSalePrice();
        PayUtil.getInstance(context).payWithType(channel, order.getOrderId(), "", formatPrice(res), "1", order.getCouponId());
        Toast.makeText(context, "正在获取支付信息，请稍后...", Toast.LENGTH_LONG).show();
        payDialog.dialog.dismiss();
        payDialog = null;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                // Opens the fee explanation page in WebUtilsActivity, which receives a fixed URL
                // and a title.
                case R.id.cost_content:
                    Bundle bundle = new Bundle();
                    bundle.putString("url", "http://portal.example/Html/PriceDetails");
                    bundle.putString("title", "费用说明");
                    WebUtilsActivity.start(context, bundle);
                    break;
                case R.id.order_id:
                    // Copies the displayed order number, so it copies whatever bindOrderData last
                    // wrote to orderIdView.
                    BitmapDecoder.copyText(context, orderIdView.getText().toString());
                    break;
                case R.id.unsubscribe_rule:
                    popupHelper.showUnsubscribeRule(v);
                    break;
            }
        }
    };

    /**
     * Packs the order's title, service id and service type into a one-element CommentDatas list
     * for FirstJudgeActivity, together with companion, order and city ids. It starts the activity
     * for a result with request code 100. When that screen closes, onResume reloads the order, so
     * the buttons reflect any new comment.
     */
    private void openCommentPage(OrderList orderList) {
        Toast.makeText(context, "去评价", Toast.LENGTH_SHORT).show();
        String userId = orderList.getCompanionId();
        String orderId = orderList.getOrderId();
        ArrayList<CommentDatas> list = new ArrayList<>();
        String title = orderList.getTitle();
        String serviceId = orderList.getService_id();
        String service_type = orderList.getService_type();
        CommentDatas datas = new CommentDatas(title, serviceId, service_type);
        list.add(datas);
        Bundle bundle = new Bundle();
        bundle.putString("companionid", userId);
        bundle.putString("orderId", orderId);
        bundle.putString("cityId", orderList.getCityid());
        bundle.putParcelableArrayList("lists", list);
        Intent intent = new Intent();
        intent.setClass(context, FirstJudgeActivity.class);
        intent.putExtras(bundle);
        ((Activity) context).startActivityForResult(intent, 100);
    }

    /**
     * A non-static inner class, so its constructor can call the activity's findViewById. It must
     * therefore be built after setContentView, which is why bindViews creates it last.
     */
    class OrderActionViews {
        private ImageView statusIntroduceView;
        private TextView fun1View;
        private TextView fun2View;
        private View judgeLayout;
        private RatingBar ratingBar;
        private ImageView serviceIconView;
        private TextView serviceTextView;
        private TextView serviceTipView;
        private TextView fun3View;
        private View cancelNoticeView;

        public OrderActionViews() {
            statusIntroduceView = (ImageView) findViewById(R.id.status_introduce);
            fun1View = (TextView) findViewById(R.id.fun_1);
            fun2View = (TextView) findViewById(R.id.fun_2);
            judgeLayout = findViewById(R.id.judge_layout);
            ratingBar = (RatingBar) findViewById(R.id.ratingBar);
            serviceIconView = (ImageView) findViewById(R.id.order_service_icon);
            serviceTextView = (TextView) findViewById(R.id.order_service_txt);
            serviceTipView = (TextView) findViewById(R.id.order_service_tip);
            fun3View = (TextView) findViewById(R.id.fun_3);
            cancelNoticeView = findViewById(R.id.cancel_notice);
        }
    }

    /**
     * "###0.00" always prints two decimals and at least one integer digit, with no grouping. For
     * example, 5 gives "5.00", 0.5 gives "0.50" and 1234.567 gives "1234.57". A new DecimalFormat
     * is built on each call.
     */
    private String formatPrice(double price) {
        DecimalFormat df2 = new DecimalFormat("###0.00");
        return df2.format(price);
    }

    private void initServices() {
        // The activity is registered as a subscriber here and unregistered in onDestroy. EventBus
        // requires the registered object to declare at least one @Subscribe method, which
        // onMessageEvent provides.
        EventBus.getDefault().register(context);
        loadingDialog = new LoadingDialog(context);
        messageSender = new OrderMessageSender(context);
        popupHelper = new ChatHelper(context);
        orderActionHelper = new OrderActionHelper(this);
    }

    /**
     * Every mutating path goes through this method: onResume, and the success branches of begin,
     * finish and delete. A full refetch is the only way the screen updates after a change.
     */
    private void refresh() {
        loadOrder();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Reloading on every resume also refreshes the order after the cancel, comment,
        // verification or web screens close.
        refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(context);
    }

    /**
     * getExtras is used without a null check, so start must always be given a bundle containing
     * the order number.
     */
    private void readIntent() {
        Bundle bundle = getIntent().getExtras();
        orderId = bundle.getString("orderId");
        showFlag = bundle.getBoolean("show", false);
    }

    private void bindViews() {
        backView = findViewById(R.id.back);
        statusView = (TextView) findViewById(R.id.statu);
        orderIdView = (TextView) findViewById(R.id.order_id);
        typeView = (TextView) findViewById(R.id.type);
        nameView = (TextView) findViewById(R.id.name);
        subTitleView = (TextView) findViewById(R.id.sub_title);
        discountPriceView = (TextView) findViewById(R.id.discount_price);
        realPriceView = (TextView) findViewById(R.id.real_price);
        cityView = (TextView) findViewById(R.id.city);
        remarksView = (TextView) findViewById(R.id.remarks);
        otherPrice1View = (TextView) findViewById(R.id.other_price_1);
        otherRemarksView = (TextView) findViewById(R.id.other_remarks);

        startDateView = (TextView) findViewById(R.id.start_date);
        planTimeView = (TextView) findViewById(R.id.plan_time);
        manNumberView = (TextView) findViewById(R.id.man_number);
        otherPrice2View = (TextView) findViewById(R.id.other_price_2);
        price2View = (TextView) findViewById(R.id.price_2);
        orderDiscountView = (TextView) findViewById(R.id.order_discount);

        needPayView = (TextView) findViewById(R.id.need_pay);
        orderTimeView = (TextView) findViewById(R.id.order_time);
        orderIconView = (SimpleDraweeView) findViewById(R.id.order_icon);
        unsubscribeRuleView = (TextView) findViewById(R.id.unsubscribe_rule);
        chosenDiscountView = (TextView) findViewById(R.id.choosed_discount);
        costContentView = findViewById(R.id.cost_content);
        needPayContentView = (TextView) findViewById(R.id.need_pay_content);

        actionViews = new OrderActionViews();
    }

    /**
     * Fills the detail views from order, then adjusts status-dependent rows by the status's first
     * character: "1" for unpaid, "3" for paid or in progress, "5" for finished or cancelled. The
     * amount due is total minus sale price while unpaid, and total minus coupon afterwards. For
     * example, total 300 with coupon 50 shows "￥250.00" in the "3" and "5" branches.
     */
    private void bindOrderData() {
        orderIdView.setText(order.getOrderId());
        nameView.setText(order.getUserName());
        cityView.setText(order.getCityName());
        // Starts as payment price minus coupon, for example 300 − 50 = "￥250.00". The "1" branch
        // below overwrites it with the undiscounted payment price.
        double res = order.getPayment_prcie() - order.getCoupon();
        discountPriceView.setText("￥" + formatPrice(res));
        // An empty remark hides the row, but the text is still set, so the "备注:" (remark) prefix
        // sits in a hidden view.
        if (TextUtils.isEmpty(order.getRemarks())) remarksView.setVisibility(View.GONE);
        remarksView.setText("备注:" + order.getRemarks());
        otherPrice1View.setText("￥" + order.getPayment_otherprcie());
        otherRemarksView.setText(order.getOther_remarks());
        if (TextUtils.isEmpty(order.getOther_remarks())) otherRemarksView.setVisibility(View.GONE);

        startDateView.setText(order.getService_date() + " " + order.getService_time());
        planTimeView.setText(order.getPlan_hous() + "小时");
        manNumberView.setText(order.getGrownUp_number() + "人(包括儿童)");
        price2View.setText("￥" + order.getPayment_prcie());
        otherPrice2View.setText("￥" + order.getPayment_otherprcie());
        orderTimeView.setText("下单时间:" + order.getOrder_datetime());

        ImageLoader.loadImage(orderIconView, order.getIcon_url());

        String type = order.getService_type();
        typeView.setText(type);
        // For the guide service type ("向导服务") the subtitle row is hidden. Every other type shows
        // the order title. A null service type would throw here.
        if (type.equals("向导服务")) subTitleView.setVisibility(View.GONE);
        else subTitleView.setText(order.getTitle());

        String status = order.getOrder_statu();
        // The accent colour and the struck-through original price are reset on every bind. The
        // views are reused across reloads, and a cancelled order's grey colour would otherwise
        // carry over.
        statusView.setTextColor(context.getResources().getColor(R.color.colorAccent));
        realPriceView.setVisibility(View.VISIBLE);
        realPriceView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        realPriceView.setText("￥" + order.getPayment_prcie());
        // Unpaid family: the crossed-out price is hidden, and the status label is set only for
        // "10" (待支付, awaiting payment) and "19" (支付中, paying). Any other "1x" code keeps the
        // previous label text.
        if (status.startsWith("1")) {

            needPayView.setText("￥" + formatPrice(order.getTotal() - order.getSalePrice()));
            realPriceView.setVisibility(View.GONE);
            if (status.equals("10")) statusView.setText("待支付");
            else if (status.equals("19")) statusView.setText("支付中");
            needPayContentView.setText("需付款:");
            chosenDiscountView.setVisibility(View.GONE);
            orderDiscountView.setVisibility(View.VISIBLE);
            chosenDiscountView.setText("-￥" + order.getSalePrice());

            discountPriceView.setText("￥" + order.getPayment_prcie());
            actionViews.cancelNoticeView.setVisibility(View.VISIBLE);
        } else if (status.startsWith("3")) {
            needPayView.setText("￥" + formatPrice(order.getTotal() - order.getCoupon()));
            orderDiscountView.setVisibility(View.GONE);
            // In the "3" family the label depends on getIsChecked rather than on the exact code: 1
            // shows "已支付" (paid), anything else "待确认" (awaiting confirmation).
            String statu = (order.getIsChecked() == 1) ? "已支付" : "待确认";
            statusView.setText(statu);
            needPayContentView.setText("实际支付:");
            chosenDiscountView.setVisibility(View.VISIBLE);
            orderDiscountView.setVisibility(View.GONE);
            chosenDiscountView.setText("-￥" + order.getCoupon());
            actionViews.cancelNoticeView.setVisibility(View.GONE);
        } else if (status.startsWith("5")) {
            needPayView.setText("￥" + formatPrice(order.getTotal() - order.getCoupon()));
            // "50"–"52" read "已完成" (completed). "500"–"503" switch to grey and read "已取消"
            // (cancelled). Other "5x" codes keep the previous label.
            if (status.equals("50") || status.equals("51") || status.equals("52"))
                statusView.setText("已完成");
            else if (status.equals("500") || status.equals("501") || status.equals("502") || status.equals("503")) {
                statusView.setTextColor(context.getResources().getColor(R.color.color_A8A8A8));
                statusView.setText("已取消");
            }
            needPayContentView.setText("实际支付:");
            chosenDiscountView.setVisibility(View.VISIBLE);
            orderDiscountView.setVisibility(View.GONE);
            chosenDiscountView.setText("-￥" + order.getCoupon());
            actionViews.cancelNoticeView.setVisibility(View.GONE);
        }
        chosenDiscountView.setVisibility(View.VISIBLE);
        orderDiscountView.setVisibility(View.GONE);
        // Always runs last, so button state follows the same status string that drove the labels
        // above.
        updateActionButtons(order, actionViews, order.getOrder_statu());
    }

    /**
     * Resets the shared widths and hides the third button first, because the same views are
     * restyled on every reload. It then picks labels and visibilities per status. Statuses matched
     * by no branch, such as a "1x" code other than "10" and "19", leave the buttons exactly as the
     * previous bind left them.
     */
    private void updateActionButtons(OrderList orderNeed, OrderActionViews actionViews, String status) {
        actionViews.fun1View.setMinEms(5);
        actionViews.fun2View.setMinEms(5);
        actionViews.fun3View.setVisibility(View.GONE);
        int visible = View.VISIBLE;
        int gone = View.GONE;
        int dra = -1;
        if (status.startsWith("1")) {
            if (status.equals("10")) {
                configureActionButtons(actionViews, "取消订单", "支付", visible, visible, dra, gone);
            } else if (status.equals("19")) {
                configureActionButtons(actionViews, "取消订单", "重新支付", visible, visible, dra, gone);
            }
        } else if (status.startsWith("3")) {
            // While getIsChecked is not 1, every "3x" code gets only the "申请取消" (request
            // cancellation) button, whatever the exact code. The finer cases below apply only to
            // checked orders.
            if (orderNeed.getIsChecked() != 1)
                configureActionButtons(actionViews, "申请取消", "", visible, gone, dra, gone);
            else if (status.equals("30"))
                configureActionButtons(actionViews, "申请取消", "", visible, gone, dra, gone);
            else if (status.equals("33")) {
                configureActionButtons(actionViews, "申请取消", "确认开始服务", visible, visible, dra, gone);
                actionViews.fun2View.setMinEms(7);
            } else if (status.equals("36")) {
                // "36" hides both regular buttons and shows only the third one, made wider.
                actionViews.fun3View.setVisibility(View.VISIBLE);
                actionViews.fun3View.setMinEms(7);
                configureActionButtons(actionViews, "", "", gone, gone, dra, gone);
            } else if (status.equals("34")) {
                configureActionButtons(actionViews, "查看轨迹", "确认结束服务", View.VISIBLE, View.VISIBLE, dra, gone);
                actionViews.fun2View.setMinEms(7);
            } else if (status.equals("31") || status.equals("38"))
                configureActionButtons(actionViews, "", "", gone, gone, R.mipmap.icon_cancel_ing, visible);
        } else if (status.startsWith("5")) {
            switch (status) {
                case "500":
                case "501":
                case "502":
                case "503":
                    configureActionButtons(actionViews, "删除订单", "", visible, gone, dra, gone);
                    break;
                case "50":
                    configureActionButtons(actionViews, "查看轨迹", "评价", visible, visible, dra, gone);
                    break;
                case "51":
                    configureActionButtons(actionViews, "查看轨迹", "", visible, gone, dra, gone);
                    // "51" shows the rating area. For the guide service type ("向导服务") it shows
                    // stars; otherwise it shows a mood icon chosen by the tag ("1" satisfied, "2"
                    // average, "3" disappointed). An unknown tag leaves the icon and text
                    // unchanged.
                    actionViews.judgeLayout.setVisibility(visible);
                    if (orderNeed.getService_type().equals("向导服务")) {
                        actionViews.serviceIconView.setVisibility(gone);
                        actionViews.serviceTextView.setVisibility(gone);
                        actionViews.ratingBar.setVisibility(View.VISIBLE);
                        String str = orderNeed.getStars();
                        // Only plain digit strings are parsed; anything else becomes 0. For
                        // example, "4" rates 4 stars, but "4.5" contains a dot, so it fails
                        // isDigitsOnly and shows 0.
                        if (!TextUtils.isDigitsOnly(str)) {
                            str = "0";
                        }

                        actionViews.ratingBar.setRating(Float.parseFloat(str));
                    } else {
                        actionViews.serviceIconView.setVisibility(View.VISIBLE);
                        actionViews.serviceTextView.setVisibility(View.VISIBLE);
                        actionViews.ratingBar.setVisibility(gone);
                        if ("1".equals(orderNeed.getTag())) {
                            actionViews.serviceIconView.setBackgroundResource(R.mipmap.happy);
                            actionViews.serviceTextView.setText("满意");
                        } else if ("2".equals(orderNeed.getTag())) {
                            actionViews.serviceIconView.setBackgroundResource(R.mipmap.genery);
                            actionViews.serviceTextView.setText("一般");
                        } else if ("3".equals(orderNeed.getTag())) {
                            actionViews.serviceIconView.setBackgroundResource(R.mipmap.bad);
                            actionViews.serviceTextView.setText("失望");
                        }
                    }
                    actionViews.serviceTipView.setText("小费￥" + orderNeed.getTip());
                    break;
            }
        }
    }

    /**
     * visibility3 controls the status image. A drawableId of -1 keeps its current background,
     * which is why callers pass dra unchanged except for the cancelling case. Both buttons always
     * get the gray-frame and orange-frame backgrounds and text colours again, so each call fully
     * restyles them.
     */
    private void configureActionButtons(OrderActionViews views, String fun1, String fun2, int visibility1, int visibility2, int drawableId, int visibility3) {
        views.statusIntroduceView.setVisibility(visibility3);
        if (drawableId != -1) views.statusIntroduceView.setBackgroundResource(drawableId);
        views.fun1View.setText(fun1);
        views.fun2View.setText(fun2);
        views.fun1View.setVisibility(visibility1);
        views.fun2View.setVisibility(visibility2);
        views.fun1View.setBackground(context.getResources().getDrawable(R.drawable.seleted_circle_gray_frame));
        views.fun2View.setBackground(context.getResources().getDrawable(R.drawable.seleted_circle_orange_frame));
        views.fun1View.setTextColor(context.getResources().getColorStateList(R.color.seleted_circle_gray_frame));
        views.fun2View.setTextColor(context.getResources().getColorStateList(R.color.seleted_circle_orange_frame));
    }

    /**
     * Queries the tourist order list for orderId with order status "0". A TreeMap keeps the
     * parameters in sorted key order for signing, and "sign" is added only after the signature is
     * computed over the other two keys. The same auth token is sent as a "basic " header.
     */
    public void loadOrder() {
        loadingDialog.show("正在查询订单...");
        TreeMap<String, String> paramMap = new TreeMap<>();
        paramMap.put("orderNo", orderId);
        paramMap.put("orderStatus", "0");
        String sign = ApiSigner.sign(paramMap, SpUtil.getString("auth_token"));
        paramMap.put("sign", sign);
        String authToken = "basic " + SpUtil.getString("auth_token");
        Call<OrderCode> call = ApiClient.getInstance(context).getService().getTouristOrderList(authToken, paramMap);
        call.enqueue(new Callback<OrderCode>() {
            @Override
            public void onResponse(Call<OrderCode> call, Response<OrderCode> response) {
                // Each failed outcome closes the screen after a toast: no body, a code other than
                // "A00000", no usable order, or an exception while reading the data.
                OrderCode result = response.body();
                loadingDialog.dismiss();
                if (result == null) {
                    Toast.makeText(context, "未查询到订单", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    if (!"A00000".equals(result.getCode())) {
                        Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        try {
                            List<Order> orderList = result.getData();
                            boolean found = false;
                            for (int i = 0; i < orderList.size(); i++) {
                                // Skips groups whose getOrderAmount is 0 and shows only the first
                                // order of the first non-empty group. For example, with groups of
                                // amounts 0, 1 and 2, the second group's first order is bound.
                                if (orderList.get(i).getOrderAmount() == 0) continue;
                                order = orderList.get(i).getOrderList().get(0);
                                bindOrderData();
                                found = true;
                                break;
                            }
                            if (!found) {
                                Toast.makeText(context, "未查询到订单", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context, "未查询到订单2", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<OrderCode> call, Throwable t) {
                loadingDialog.dismiss();
                t.printStackTrace();
                finish();
                Toast.makeText(context, "未查询到订单,服务器异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends disposeTouristOrder type "2" for the order number. The orderList argument is not read;
     * the success path uses the order field instead.
     */
    private void finishService(String orderNo, final OrderList orderList) {
        loadingDialog.show("请稍后...");
        TreeMap<String, String> paramMap = new TreeMap<>();
        paramMap.put("orderNo", orderNo);
        paramMap.put("type", "2");
        String sign = ApiSigner.sign(paramMap, SpUtil.getString("auth_token"));
        paramMap.put("sign", sign);
        String authToken = "basic " + SpUtil.getString("auth_token");
        Call<Code> call = ApiClient.getInstance(context).getService().disposeTouristOrder(authToken, paramMap);
        call.enqueue(new Callback<Code>() {
            @Override
            public void onResponse(Call<Code> call, Response<Code> response) {
                loadingDialog.dismiss();
                Code result = response.body();
                if (result != null && "A00000".equals(result.getCode())) {
                    Toast.makeText(context, "服务已成功结束", Toast.LENGTH_SHORT).show();
                    // refresh only queues the reload, so the message below is still built from the
                    // order as it stood before the reload. It is a five-element array: companion
                    // id, city plus title plus "已结束" (ended), the server's data field, order id,
                    // and the label "服务结束" (service ended).
                    refresh();
                    String mContent = order.getCityName() + order.getTitle() + "已结束";
                    String[] orderObject = new String[]{
                            order.getCompanionId(),
                            mContent, result.getData(),
                            order.getOrderId(), "服务结束"};
                    messageSender.send(orderObject);
                    // Sets the shared static status fields of OrderFragment and ChatOrderActivity
                    // to 2; the payment success handler sets the same value.
                    OrderFragment.currentOrderStatus = 2;
                    ChatOrderActivity.currentStatus = 2;
                } else {
                    Toast.makeText(context, "结束服务失败", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<Code> call, Throwable t) {
                loadingDialog.dismiss();
                t.printStackTrace();
                Toast.makeText(context, "结束服务失败，服务器异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void beginService(String orderNo, final OrderList orderList) {
        loadingDialog.show("请稍后...");
        TreeMap<String, String> paramMap = new TreeMap<>();
        paramMap.put("orderNo", orderNo);
        // Type 4 starts the service, type 2 ends it and type 1 deletes the order, all through the
        // same disposeTouristOrder call.
        paramMap.put("type", "4");
        String sign = ApiSigner.sign(paramMap, SpUtil.getString("auth_token"));
        paramMap.put("sign", sign);
        String authToken = "basic " + SpUtil.getString("auth_token");
        Call<Code> call = ApiClient.getInstance(context).getService().disposeTouristOrder(authToken, paramMap);
        call.enqueue(new Callback<Code>() {
            @Override
            public void onResponse(Call<Code> call, Response<Code> response) {
                loadingDialog.dismiss();
                Code code = response.body();
                // Mirrors finishService. On success it reloads and sends the companion a
                // five-element message ending in "服务开始" (service started), built from the current
                // order before the reload replaces it.
                if (code != null && "A00000".equals(code.getCode())) {
                    Toast.makeText(context, "服务已成功开始", Toast.LENGTH_SHORT).show();
                    refresh();
                    String mContent = order.getCityName() + order.getTitle() + "已开始";
                    String[] orderObject = new String[]{order.getCompanionId(),
                            mContent,
                            code.getData(), order.getOrderId(), "服务开始"};
                    messageSender.send(orderObject);
                } else {
                    Toast.makeText(context, "开始服务失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Code> call, Throwable t) {
                loadingDialog.dismiss();
                t.printStackTrace();
                Toast.makeText(context, "开始服务失败，服务器异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends disposeTouristOrder type "1". Only the cancelled statuses "500"–"503" reach it,
     * through the first action button. On success it reloads the same order number; no message is
     * sent to the companion.
     */
    private void deleteOrder(String orderNo) {
        loadingDialog.show("请稍后...");
        TreeMap<String, String> paramMap = new TreeMap<>();
        paramMap.put("orderNo", orderNo);
        paramMap.put("type", "1");
        String sign = ApiSigner.sign(paramMap, SpUtil.getString("auth_token"));
        paramMap.put("sign", sign);
        String authToken = "basic " + SpUtil.getString("auth_token");
        Call<Code> call = ApiClient.getInstance(context).getService().disposeTouristOrder(authToken, paramMap);
        call.enqueue(new Callback<Code>() {
            @Override
            public void onResponse(Call<Code> call, Response<Code> response) {
                loadingDialog.dismiss();
                Code code = response.body();
                if (code != null && "A00000".equals(code.getCode())) {
                    Toast.makeText(context, "订单成功删除", Toast.LENGTH_SHORT).show();
                    refresh();
                } else {
                    Toast.makeText(context, "订单删除失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Code> call, Throwable t) {
                loadingDialog.dismiss();
                t.printStackTrace();
                Toast.makeText(context, "订单删除失败，服务器异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs on the main thread because it touches views and shows toasts. Code 0 counts as a
     * successful payment: it sets both shared status fields to 2 and sends the companion a message
     * labelled "订单已支付" (order paid). The message uses the order datetime where the service calls
     * use the server's data field. Any other code only shows a failure toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getCode() == 0) {

            OrderFragment.currentOrderStatus = 2;
            ChatOrderActivity.currentStatus = 2;
            String mContent = order.getCityName() + order.getService_type() + "已支付";
            String[] orderObject = new String[]{order.getCompanionId(), mContent, order.getOrder_datetime(), order.getOrderId(), "订单已支付"};
            messageSender.send(orderObject);
            Toast.makeText(context, "您的订单已支付成功！", Toast.LENGTH_SHORT).show();
        } else
            Toast.makeText(context, "订单支付失败！", Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the extras CancelOrderActivity reads. The statu passed is the caller's 10 or 30, not
     * the raw order status. The title is built from city, service type and "已取消" (cancelled).
     */
    private void openCancelPage(OrderList order, int statu) {
        Bundle bundle = new Bundle();
        bundle.putString("orderId", order.getOrderId());
        bundle.putInt("statu", statu);
        bundle.putString("title", order.getCityName() + order.getService_type() + "已取消");
        bundle.putString("uId", order.getCompanionId());
        CancelOrderActivity.start(context, bundle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled; held-key repeats fall through to the default
        // handling. With a payment dialog open, back closes it, clears the field and consumes the
        // event. Otherwise the screen finishes, and the default handling still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (payDialog != null) {
                payDialog.dialog.dismiss();
                payDialog = null;
            } else {
                finish();
                return super.onKeyDown(keyCode, event);
            }
            return true;
        }
        // Every other key gets default handling.
        return super.onKeyDown(keyCode, event);
    }

}
