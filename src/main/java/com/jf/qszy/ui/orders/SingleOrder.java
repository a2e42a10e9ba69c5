/*
 * Displays one tourist order as a foldable card: a header with date, total, name, id, icon and a
 * status badge, and, when expanded, the first service item's details, a price block and action
 * buttons chosen by the order status. Construction inflates the fold layout into the view itself.
 * The caller must call setBase and setData before refresh, since inflation, dialogs and callbacks
 * use the context, loading dialog and listener stored by setBase. The expanded flag lives on the
 * order bean, so re-binding restores it. Each network action signs a sorted parameter map, posts
 * it through Retrofit, sends an IM order message on success and reports an operation number to the
 * listener.
 */
package com.jf.qszy.ui.orders;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jf.qszy.R;
import com.jf.qszy.Util.AppConfig;
import com.jf.qszy.Util.ApiClient;
import com.jf.qszy.Util.BitmapDecoder;
import com.jf.qszy.Util.FilterPopupWindow;
import com.jf.qszy.Util.ImageLoader;
import com.jf.qszy.Util.LoadingDialog;
import com.jf.qszy.Util.SpUtil;
import com.jf.qszy.Util.UniqueIdUtil;
import com.jf.qszy.Util.pay.PayUtil;
import com.jf.qszy.api.ApiSigner;
import com.jf.qszy.api.OperaOrderListener;
import com.jf.qszy.apimodel.Code;
import com.jf.qszy.apimodel.CommentDatas;
import com.jf.qszy.apimodel.orderbean.OrderListBean;
import com.jf.qszy.apimodel.orderbean.TestBean;
import com.jf.qszy.openimui.helper.ImManager;
import com.jf.qszy.openimui.helper.OrderMessageSender;
import com.jf.qszy.ui.GoRealNameActivity;
import com.jf.qszy.ui.comment.FirstJudgeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Compound view holding a single order; it keeps no list, so one instance is re-bound by calling
 * setData and refresh again.
 */
@Deprecated
public class SingleOrder  extends LinearLayout {

    /**
     * Service type text that switches a service to the guide presentation: the title row is hidden
     * and a star rating replaces the good, neutral or bad label.
     */
    private final String guideServiceType = "向导服务";
    /**
     * Tag for the Log.e calls in the delete, apply-cancel and end-service callbacks.
     */
    private final String logTag = "DaiZhiFuOneOrder ---";

    /**
     * The fold layout is inflated once in initView; the other layouts are inflated fresh each time
     * the expanded section is rebuilt.
     */
    private final int foldStateLayout = R.layout.yk_order_fold_state;
    private final int singleServiceLayout = R.layout.yk_single_service_view;
    private final int priceLayout = R.layout.yk_order_price_view;
    private final int functionBtnLayout = R.layout.yk_order_function_btn;
    private final int cancelFunctionLayout = R.layout.yk_order_cancel_function_btn;
    private final int sureFunctionLayout = R.layout.yk_order_sure_function_btn;
    private final int txtCancelFunctionLayout = R.layout.yk_txt_order_cancel_function_btn;
    private final int judgeFunctionLayout = R.layout.yk_judge_function_btn;
    private final int showJudgeFunctionLayout = R.layout.yk_show_judge_function_btn;
    /**
     * Set only by setBase, not by the constructors, so it stays null until setBase runs; every
     * later inflation, toast and dialog uses it.
     */
    private Context context;
    private View foldView;

    /**
     * Receives onOrderOperated after a successful cancel, delete, apply-cancel or end-service
     * call.
     */
    private OperaOrderListener operaListener;
    private OrderListBean order;//数据
    /**
     * Shown before each network request and dismissed in the failure paths of its callback.
     */
    private LoadingDialog progressCallback;//进度条显示

    /**
     * Built once in initView over the inflated card, so refresh never looks views up again.
     */
    private OrderHolder holder;//视图持有器

    /**
     * When set, the review screen is started from this fragment so the result returns to the
     * fragment's onActivityResult.
     */
    private Fragment fragment;
    /**
     * Created in setBase from the stored context and used to send the current IM conversation
     * after a successful action.
     */
    private OrderMessageSender imHelper;

    /**
     * Passed back unchanged as the third argument of onOrderOperated; it stays 1 unless setType is
     * called.
     */
    private int orderType = 1;

    /**
     * Each constructor inflates the fold layout through initView, so the header views exist before
     * any data is set.
     */
    public SingleOrder(Context context) {
        super(context);
        initView(context);
    }

    public SingleOrder(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SingleOrder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Optional; leave null to start the review screen from the context, which must then be an
     * Activity.
     */
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Must run before refresh expands the card, because setServiceShowFold inflates with this
     * context and the action buttons use the listener and loading dialog.
     */
    public void setBase(Context context, OperaOrderListener operaListener, LoadingDialog callback) {
        this.context = context;
        this.progressCallback = callback;
        imHelper = new OrderMessageSender(this.context);
        this.operaListener = operaListener;
    }

    /**
     * 设置数据
     */
    public void setData(OrderListBean order) {
        // Stores the bean only; nothing is drawn until refresh is called, and the bean's isShow
        // flag is read and written by the fold logic.
        this.order = order;
    }

    /**
     * View.inflate with this as root attaches the layout to the view and returns the root, so
     * foldView is this view itself and the holder finds every child through it.
     */
    private void initView(Context context) {
        foldView = View.inflate(context, foldStateLayout, this);
        holder = new OrderHolder(foldView);
    }

    /**
     * Sets the value echoed back to the listener, letting one listener tell apart cards from
     * different order lists.
     */
    public void setType(int type) {
        orderType = type;
    }

    /**
     * 刷新显示
     */
    public void refresh() {
        // A card with no data is left as it is; every later step reads the order.
        if (order == null) return;
        bindHeader();
        bindFoldClick();
        String orderStatu = order.getOrder_statu();
        // Picks the badge image from the status string; statuses outside these lists, for example
        // "41", keep whatever badge the view already shows, since nothing clears it.
        if ("10".equals(orderStatu) || "19".equals(orderStatu)) {
            holder.payStatuView.setBackgroundResource(R.mipmap.icon_wzf);
        } else if ("11".equals(orderStatu) || "12".equals(orderStatu)) {
            holder.payStatuView.setBackgroundResource(R.mipmap.icon_yqx);
        } else if ("30".equals(orderStatu) || "31".equals(orderStatu)
                || "32".equals(orderStatu) || "38".equals(orderStatu) || "33".equals(orderStatu) || "34".equals(orderStatu)) {
            holder.payStatuView.setBackgroundResource(R.mipmap.icon_yzf);
        } else if ("37".equals(orderStatu)) {
            holder.payStatuView.setBackgroundResource(R.mipmap.yqx);
        } else if ("50".equals(orderStatu) || "51".equals(orderStatu)) {
            holder.payStatuView.setBackgroundResource(R.mipmap.icon_success);
        }

        // The expanded flag lives on the bean, so a card re-bound to the same order comes back in
        // the state the user left it.
        boolean isShow = order.isShow();
        updateFoldArrow(isShow);
        if (isShow) {
            // Clearing first makes setServiceShowFold see zero children and rebuild the section
            // from the current data rather than reuse stale views.
            holder.serviceLayout.removeAllViews();
            setServiceShowFold(true);
        } else {
            // Collapsing on refresh discards the section entirely; a later click rebuilds it
            // because the child count is then zero.
            holder.serviceLayout.removeAllViews();
        }
    }

    /**
     * Builds the expanded section only when it is empty, then shows or hides it; toggling by click
     * afterwards just changes visibility and keeps the built views.
     */
    private void setServiceShowFold(boolean isFold) {
        if (holder.serviceLayout.getChildCount() == 0) {
            // Only the first service item is shown; an empty item list makes get(0) throw
            // IndexOutOfBoundsException.
            TestBean service = order.getTest().get(0);
            // With a null root, layout attributes on the inflated root are dropped and addView
            // applies the container's default layout params.
            View serviceView = LayoutInflater.from(context).inflate(singleServiceLayout, null);
            ServiceHolder serviceHolder = new ServiceHolder(serviceView);
            // The service and price holders are attached to the container as tags under R.id.first
            // and R.id.second.
            holder.serviceLayout.setTag(R.id.first, serviceHolder);
            holder.serviceLayout.addView(serviceView);

            // Children are added in a fixed order: service view, price view, then the action
            // buttons from addFunctionButton.
            View priceView = createPriceView();
            holder.serviceLayout.addView(priceView);
            PriceHolder priceHolder = new PriceHolder(priceView);
            holder.serviceLayout.setTag(R.id.second, priceHolder);

            bindServiceHolder(service, serviceHolder);
            // Must follow bindServiceHolder, which sets the same holder's text, so the count-time
            // row visibility is decided last.
            updateServiceVisibility(service, serviceHolder);//根据订单状态更新服务订单上面部分的样式

            // Discounted and paid totals both show order.getTotal(); an order total of 200
            // displays "￥200" in both fields and "￥0" commission.
            priceHolder.commissionView.setText("￥0");//佣金固定为0
            priceHolder.realTotalPriceView.setText("￥" + order.getTotal());//此处设置折扣后的价
            priceHolder.totalPriceView.setText("￥" + order.getTotal());//此处设置支付的价

            // Index 0 matches the single displayed service; the review-display button uses it to
            // pick the item whose rating is shown.
            addFunctionButton(0);
        }
        // Here true means expanded: the section becomes VISIBLE, otherwise GONE.
        if (isFold) {
            holder.serviceLayout.setVisibility(View.VISIBLE);
        } else {
            holder.serviceLayout.setVisibility(View.GONE);
        }
    }

    //根据订单子项不同状态设置不同操作按钮
    private void addFunctionButton(int pos) {
        // Adds at most one button row after the price view; statuses not listed here, such as "35"
        // or "50"-series values other than "50" and "51", add no buttons.
        String orderStatu = order.getOrder_statu();
        if ("10".equals(orderStatu)) {//取消与支付
            holder.serviceLayout.addView(createCancelButton(orderStatu));
        } else if ("11".equals(orderStatu) || "12".equals(orderStatu)) {//删除订单
            holder.serviceLayout.addView(createDeleteButton());
        } else if ("19".equals(orderStatu)) {//取消与重新支付
            holder.serviceLayout.addView(createCancelButton(orderStatu));
        } else if ("30".equals(orderStatu)) {//申请取消已支付的订单
            holder.serviceLayout.addView(createApplyCancelButton());
        } else if ("33".equals(orderStatu) || "34".equals(orderStatu)) {//此处是同意结束服务
            holder.serviceLayout.addView(createSureButton(orderStatu));
        } else if ("37".equals(orderStatu) || "41".equals(orderStatu) || "43".equals(orderStatu)) {//删除订单
            holder.serviceLayout.addView(createDeleteButton());
        } else if ("31".equals(orderStatu) || "38".equals(orderStatu) || "42".equals(orderStatu)) {
            holder.serviceLayout.addView(createTxtCancelView());
        } else if ("50".equals(orderStatu)) {//此处是去评价
            holder.serviceLayout.addView(createJudgeButton(pos));
        } else if ("51".equals(orderStatu)) {//显示已评价
            holder.serviceLayout.addView(createShowJudgeButton(pos));
        }
    }

    /**
     * Both header areas share one listener, so tapping either toggles the card.
     */
    private void bindFoldClick() {
        holder.foldLayout.setOnClickListener(foldClickListener);
        holder.foldLayout2.setOnClickListener(foldClickListener);
    }

    /**
     * Toggles the expanded flag on the bean, the arrow and the section in that order; the three
     * branches do the same work, so any status starting with "1", "3", "4" or "5" toggles and any
     * other leading digit leaves the card unchanged.
     */
    View.OnClickListener foldClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.order_fold_show_layout_1:
                case R.id.order_fold_show_layout_2:
                    String statu = order.getOrder_statu();
                    // Reads order without a null check, so a click before setData throws.
                    if (statu.startsWith("1")) {
                        boolean isShow = order.isShow();
                        order.setShow(!isShow);
                        updateFoldArrow(!isShow);
                        setServiceShowFold(!isShow);
                    } else if (statu.startsWith("3") || statu.startsWith("4")) {
                        boolean isShow = order.isShow();
                        order.setShow(!isShow);
                        updateFoldArrow(!isShow);
                        setServiceShowFold(!isShow);
                    } else if (statu.startsWith("5")) {
                        boolean isShow = order.isShow();
                        order.setShow(!isShow);
                        updateFoldArrow(!isShow);
                        setServiceShowFold(!isShow);
                    }
                    break;
            }
        }
    };

    //更新箭头
    private void updateFoldArrow(boolean isFold) {
        // Expanded shows the up arrow and hides the header total, since the price block inside the
        // section then carries the total; collapsed shows the down arrow and the header total.
        int resId = isFold ? R.mipmap.up : R.mipmap.icon_arrows_down;
        int vis = isFold ? View.GONE : View.VISIBLE;
        holder.foldArrow.setBackgroundResource(resId);
        holder.totalPriceLayout.setVisibility(vis);
    }

    /**
     * Fills the header views from the bean; the icon URL is handed to ImageLoader to load into the
     * Fresco view.
     */
    private void bindHeader() {
        holder.dateView.setText(order.getOrder_datetime());
        holder.totalPriceView.setText("￥" + order.getTotal());
        holder.nameView.setText(order.getUserName());
        holder.orderIdView.setText(order.getOrderId());
        ImageLoader.load(holder.iconView, order.getIcon_url());
    }

    /**
     * Inflates a detached single-service layout with the stored context.
     */
    private View createServiceView(TestBean service) {
        return LayoutInflater.from(context).inflate(singleServiceLayout, null);
    }

    /**
     * Decides only the count-time row: hidden for "1x" statuses, hidden for "3x" and "4x" except
     * "33", "34" and "35", and shown for "5x"; other leading digits leave it as inflated.
     */
    private void updateServiceVisibility(TestBean service, ServiceHolder holder) {
        String status = order.getOrder_statu();
        if (status.startsWith("1")) {
            holder.countTimeLayout.setVisibility(View.GONE);
        } else if (status.startsWith("3")||status.startsWith("4")) {
            holder.countTimeLayout.setVisibility(View.GONE);
            // The default-hidden step runs first, so for example "33" ends VISIBLE and "31" ends
            // GONE.
            if ("33".equals(status)||"34".equals(status)||"35".equals(status)){
                holder.countTimeLayout.setVisibility(View.VISIBLE);
            }
        } else if (status.startsWith("5")) {
            holder.countTimeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Row with a cancel image and a pay image; status "19" swaps the pay image for the repay
     * image, every other status keeps the pay image.
     */
    private View createCancelButton(String orderStatu) {//取消订单与支付按钮
        View view = LayoutInflater.from(context).inflate(functionBtnLayout, null);
        ImageView btn1 = (ImageView) view.findViewById(R.id.fun_1);
        ImageView btn2 = (ImageView) view.findViewById(R.id.fun_2);
        int resId = R.drawable.yk_pay_img;
        if ("19".equals(orderStatu)) {
            resId = R.drawable.yk_repaid_img;
        }
        btn1.setBackgroundResource(R.drawable.yk_cancel_img);
        btn2.setBackgroundResource(resId);

        btn2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pay tap branches on the global real-name status: 0 only warns, 1 pays, 2
                // warns and opens the filter popup at the tapped view, 3 starts the real-name
                // screen; any other value does nothing.
                if (AppConfig.realNameStatus == 0) {
                    Toast.makeText(context, "您还未实名认证，去认证吧！", Toast.LENGTH_SHORT).show();
                } else if (AppConfig.realNameStatus == 1) {

                    Toast.makeText(context, "订单正在支付，请稍后...", Toast.LENGTH_SHORT).show();

                    // The paid message title joins the first item's city name, title and a suffix,
                    // and is sent through ImManager before PayUtil.pay2 is asked to start payment.
                    TestBean it = order.getTest().get(0);
                    String title = it.getCityName() + it.getTitle() + "已支付";
                    ImManager.getInstance().sendOrderMessage(order.getCompanionId(), order.getOrderId(), title, UniqueIdUtil.generate(), it.getSrvId(), "订单已支付");

                    // Passes the order id, an empty second argument, the order total and "1" to
                    // the pay helper.
                    PayUtil.getInstance(context).pay2(order.getOrderId(), "", order.getTotal(), "1");
                } else if (AppConfig.realNameStatus == 2) {
                    Toast.makeText(context, "您的资料还在审核中", Toast.LENGTH_SHORT).show();

                    FilterPopupWindow filter = new FilterPopupWindow(context);
                    filter.show(v);

                } else if (AppConfig.realNameStatus == 3) {
                    //弹出界面重新填写
                    GoRealNameActivity.start(context);
                    Toast.makeText(context, "您的资料审核失败，请重新审核", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //取消订单btn1
        btn1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent until the user confirms; back can dismiss the dialog but an
                // outside touch cannot.
                new MaterialDialog.Builder(context)
                        .cancelable(true)
                        .canceledOnTouchOutside(false)
                        .title((CharSequence) "取消订单将不能恢复")
                        .content("确认取消订单")
                        .positiveText("确定")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                progressCallback.show("取消订单中");
                                // TreeMap iterates keys in ascending order, so the parameter order
                                // handed to ApiSigner is fixed whatever order they are put in.
                                TreeMap<String, String> param = new TreeMap<>();
                                param.put("orderNo", order.getOrderId());
                                param.put("type", "3");//取消订单提交的类型是3
                                // The signature is computed from orderNo and type and the stored
                                // auth token, then put under "sign", so the signature itself is
                                // not part of the signed content.
                                String sign = ApiSigner.sign(param, SpUtil.getString("auth_token"));
                                param.put("sign", sign);
                                // The same token is sent as a "basic " authorization header;
                                // enqueue runs the call asynchronously and Retrofit delivers the
                                // callback on Android's main thread, so toasts can be shown
                                // directly.
                                ApiClient.getInstance(context).getService().cancelTouristOrder("basic " + SpUtil.getString("auth_token"), param).enqueue(new Callback<Code>() {
                                    @Override
                                    public void onResponse(Call<Code> call, Response<Code> response) {
                                        Code datas = response.body();
                                        // Retrofit leaves body null for a non-2xx response or an
                                        // empty body, so this path covers server errors as well as
                                        // a missing payload.
                                        if (datas == null) {
                                            progressCallback.dismiss();
                                            Toast.makeText(context, "取消订单失败！", Toast.LENGTH_SHORT).show();
                                        } else if (!"A00000".equals(datas.getCode())) {
                                            progressCallback.dismiss();
                                            Toast.makeText(context, "取消订单失败" + datas.getCode() + " " + datas.getMsg(), Toast.LENGTH_SHORT).show();
                                        } else {
                                            TestBean it = order.getTest().get(0);
                                            String title = it.getCityName() + it.getTitle() + "已取消";
                                            ImManager.getInstance().sendOrderMessage(order.getCompanionId(), order.getOrderId(), title, UniqueIdUtil.generate(), it.getSrvId(), "订单取消");
                                            imHelper.send(ImManager.getInstance().getConversation());
                                            Toast.makeText(context, "取消订单成功！", Toast.LENGTH_SHORT).show();
                                            // Operation 4 reports a cancelled unpaid order; the
                                            // first two arguments are always null from this class.
                                            operaListener.onOrderOperated(null, null, orderType, 4);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<Code> call, Throwable t) {
                                        progressCallback.dismiss();
                                        Toast.makeText(context, "取消订单失败！", Toast.LENGTH_SHORT).show();
                                        t.printStackTrace();
                                    }
                                });
                            }
                        })
                        .show();
            }
        });
        return view;
    }

    /**
     * Row whose first image is a static cancelled marker; only the second image, the delete
     * button, has a click handler.
     */
    private View createDeleteButton() {
        View view = LayoutInflater.from(context).inflate(functionBtnLayout, null);
        ImageView btn1 = (ImageView) view.findViewById(R.id.fun_1);
        ImageView btn2 = (ImageView) view.findViewById(R.id.fun_2);
        btn1.setBackgroundResource(R.mipmap.img_yqx);
        btn2.setBackgroundResource(R.drawable.yk_delete_image);
        //删除订单btn2
        btn2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(context)
                        .cancelable(true)
                        .canceledOnTouchOutside(false)
                        .title((CharSequence) "删除订单将不能恢复")
                        .content("确认删除订单")
                        .positiveText("确定")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                progressCallback.show("正在删除订单");
                                TreeMap<String, String> param = new TreeMap<>();
                                param.put("orderNo", order.getOrderId());
                                // Delete uses disposeTouristOrder with type "1" and reports operation 3
                                // to the listener.
                                param.put("type", "1");
                                String sign = ApiSigner.sign(param, SpUtil.getString("auth_token"));
                                param.put("sign", sign);
                                ApiClient.getInstance(context).getService().disposeTouristOrder("basic " + SpUtil.getString("auth_token"), param).enqueue(new Callback<Code>() {
                                    @Override
                                    public void onResponse(Call<Code> call, Response<Code> response) {
                                        Code datas = response.body();
                                        if (datas == null) {
                                            progressCallback.dismiss();
                                            Toast.makeText(context, "服务器异常,删除订单失败！", Toast.LENGTH_SHORT).show();
                                            Log.e(logTag, "服务器异常,删除订单失败！ ");
                                        } else if (!"A00000".equals(datas.getCode())) {
                                            progressCallback.dismiss();
                                            Toast.makeText(context, "删除订单失败！" + datas.getCode() + "  " + datas.getMsg(), Toast.LENGTH_SHORT).show();
                                            Log.e(logTag, "删除订单失败！" + datas.getCode() + "  " + datas.getMsg());
                                        } else {
                                            Toast.makeText(context, "删除订单成功！", Toast.LENGTH_SHORT).show();
                                            operaListener.onOrderOperated(null, null, orderType, 3);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<Code> call, Throwable t) {
                                        Toast.makeText(context, "删除订单失败！", Toast.LENGTH_SHORT).show();
                                        progressCallback.dismiss();
                                        t.printStackTrace();
                                    }
                                });
                            }
                        })
                        .show();
            }
        });
        return view;
    }

    /**
     * Single-button row for a paid order: after confirmation it posts to disposeTouristOrder and
     * reports operation 2 on success.
     */
    private View createApplyCancelButton() {//申请取消已支付的订单
        View view = LayoutInflater.from(context).inflate(cancelFunctionLayout, null);
        ImageView btn1 = (ImageView) view.findViewById(R.id.fun_1);
        btn1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(context)
                        .cancelable(true)
                        .canceledOnTouchOutside(false)
                        .title((CharSequence) "申请取消订单将不能恢复")
                        .content("确认申请取消订单？")
                        .positiveText("确定")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                progressCallback.show("订单申请取消中");
                                TreeMap<String, String> param = new TreeMap<>();
                                param.put("orderNo", order.getOrderId());
                                // Applying to cancel a paid order uses disposeTouristOrder with type "3".
                                // Cancelling an unpaid order uses cancelTouristOrder, also with type "3".
                                // The endpoint is what tells the two apart.
                                param.put("type", "3");
                                String sign = ApiSigner.sign(param, SpUtil.getString("auth_token"));
                                param.put("sign", sign);
                                ApiClient.getInstance(context).getService().disposeTouristOrder("basic " + SpUtil.getString("auth_token"), param).enqueue(new Callback<Code>() {
                                    @Override
                                    public void onResponse(Call<Code> call, Response<Code> response) {
                                        Code datas = response.body();
                                        if (datas == null) {
                                            progressCallback.dismiss();
                                            Toast.makeText(context, "服务器异常,游客申请取消已支付的订单失败！", Toast.LENGTH_SHORT).show();
                                            Log.e(logTag, "服务器异常,游客申请取消已支付的订单失败！ ");
                                        } else if (!"A00000".equals(datas.getCode())) {
                                            progressCallback.dismiss();
                                            Toast.makeText(context, "游客申请取消已支付的订单失败！" + datas.getCode() + "  " + datas.getMsg(), Toast.LENGTH_SHORT).show();
                                            Log.e(logTag, "游客申请取消已支付的订单失败！" + datas.getCode() + "  " + datas.getMsg());
                                        } else {
                                            TestBean it = order.getTest().get(0);
                                            String title = it.getCityName() + it.getTitle() + "申请取消中";
                                            ImManager.getInstance().sendOrderMessage(order.getCompanionId(), order.getOrderId(), title, UniqueIdUtil.generate(), it.getSrvId(), "订单申请取消中");
                                            imHelper.send(ImManager.getInstance().getConversation());
                                            Toast.makeText(context, "游客申请取消已支付的订单成功！", Toast.LENGTH_SHORT).show();
                                            // Operation 2 reports a pending cancellation request;
                                            // the IM title gets the same city-plus-title prefix as
                                            // the other actions.
                                            operaListener.onOrderOperated(null, null, orderType, 2);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<Code> call, Throwable t) {
                                        Toast.makeText(context, "服务器异常,游客申请取消已支付的订单失败！", Toast.LENGTH_SHORT).show();
                                        progressCallback.dismiss();
                                        t.printStackTrace();
                                    }
                                });
                            }
                        })
                        .show();
            }
        });
        return view;
    }

    /**
     * Only status "34" gets a clickable end-service button; for "30" and "33" the other image is
     * shown with no handler, and in every case the track button is hidden.
     */
    private View createSureButton(String orderStatu) {//此处是同意结束服务
        View view = LayoutInflater.from(context).inflate(sureFunctionLayout, null);
        ImageView btn1 = (ImageView) view.findViewById(R.id.look_track);//查看轨迹
        ImageView btn2 = (ImageView) view.findViewById(R.id.sure_over_service);//同意结束服务
        // Unlike cancel and delete, ending the service sends immediately with no confirmation
        // dialog.
        if ("34".equals(orderStatu)) {

            btn2.setBackgroundResource(R.drawable.yk_sure_over_service_img);
            btn1.setVisibility(View.GONE);
            btn2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    progressCallback.show("结束服务中");
                    TreeMap<String, String> param = new TreeMap<>();
                    param.put("orderNo", order.getOrderId());
                    // The child order number is the first service item's srvId, matching the one
                    // service the card displays.
                    param.put("orderChildNo", order.getTest().get(0).getSrvId());
                    // Type "2" on disposeTouristOrder ends the service; delete uses "1" and
                    // apply-cancel "3" on the same endpoint.
                    param.put("type", "2");
                    String sign = ApiSigner.sign(param, SpUtil.getString("auth_token"));
                    param.put("sign", sign);
                    ApiClient.getInstance(context).getService().disposeTouristOrder("basic " + SpUtil.getString("auth_token"), param).enqueue(new Callback<Code>() {
                        @Override
                        public void onResponse(Call<Code> call, Response<Code> response) {
                            Code datas = response.body();
                            if (datas == null) {
                                progressCallback.dismiss();
                                Toast.makeText(context, "服务器异常,确认结束服务失败！", Toast.LENGTH_SHORT).show();
                                Log.e(logTag, "服务器异常,确认结束服务失败！ ");
                            } else if (!"A00000".equals(datas.getCode())) {
                                progressCallback.dismiss();
                                Toast.makeText(context, "确认结束服务失败！" + datas.getCode() + "  " + datas.getMsg(), Toast.LENGTH_SHORT).show();
                                Log.e(logTag, "确认结束服务失败！" + datas.getCode() + "  " + datas.getMsg());
                            } else {
                                TestBean it = order.getTest().get(0);
                                String title = it.getCityName() + it.getTitle() + "已结束";
                                ImManager.getInstance().sendOrderMessage(order.getCompanionId(), order.getOrderId(), title, UniqueIdUtil.generate(), it.getSrvId(), "服务结束");
                                imHelper.send(ImManager.getInstance().getConversation());
                                Toast.makeText(context, "确认结束服务成功！", Toast.LENGTH_SHORT).show();
                                // Operation 1 reports an ended service.
                                operaListener.onOrderOperated(null, null, orderType, 1);
                            }
                        }

                        @Override
                        public void onFailure(Call<Code> call, Throwable t) {
                            progressCallback.dismiss();
                            Toast.makeText(context, "服务器异常,确认结束服务失败！", Toast.LENGTH_SHORT).show();
                            progressCallback.dismiss();
                            t.printStackTrace();
                        }
                    });
                }
            });


        } else if ("30".equals(orderStatu) || "33".equals(orderStatu)) {
            btn2.setBackgroundResource(R.mipmap.btn_fwjs);
            btn1.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Text-only row; the first image is looked up but given no handler, so the row offers no
     * action.
     */
    private View createTxtCancelView() {
        View view = LayoutInflater.from(context).inflate(txtCancelFunctionLayout, null);
        ImageView btn1 = (ImageView) view.findViewById(R.id.fun_1);
        return view;
    }

    /**
     * Review entry row: the first image is hidden and the second opens the review screen with all
     * service items of the order.
     */
    private View createJudgeButton(final int pos) {
        View view = LayoutInflater.from(context).inflate(judgeFunctionLayout, null);
        ImageView btn1 = (ImageView) view.findViewById(R.id.fun_1);
        ImageView btn2 = (ImageView) view.findViewById(R.id.fun_2);/**去评价*/
        btn2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //去评价
                Toast.makeText(context, "去评价", Toast.LENGTH_SHORT).show();
                String compainId = order.getCompanionId();
                String orderid = order.getOrderId();
                ArrayList<CommentDatas> lists = new ArrayList<CommentDatas>();
                List<TestBean> serviceitems = order.getTest();
                // Walks every service item, not just the displayed first one, so the review screen
                // gets one CommentDatas entry per item built from title, service_id and
                // service_type.
                for (int i = 0; i < serviceitems.size(); i++) {
                    TestBean item = serviceitems.get(i);
                    String service_id = item.getSrvId();
                    String title = item.getTitle();
                    String service_id1 = item.getService_id();
                    String service_type = item.getService_type();
                    lists.add(new CommentDatas(title, service_id1, service_type));
                }
                Bundle bundle = new Bundle();
                bundle.putString("companionid", compainId);
                bundle.putString("orderId", orderid);
                // The city id comes from the first item only, even when the order holds several
                // items.
                bundle.putString("cityId", order.getTest().get(0).getCityid());
                bundle.putParcelableArrayList("lists", lists);
                Intent intent = new Intent();
                intent.setClass(context, FirstJudgeActivity.class);
                intent.putExtras(bundle);
                // Request code 100 is what the receiving onActivityResult must match; without a
                // fragment the context is cast to Activity, so a non-Activity context throws
                // ClassCastException.
                if (fragment != null) {
                    fragment.startActivityForResult(intent, 100);
                } else {
                    ((Activity) context).startActivityForResult(intent, 100);
                }
                Log.e(logTag, "去评价");
            }
        });
        btn1.setVisibility(GONE);
        return view;
    }

    //显示已评价
    private View createShowJudgeButton(int pos) {
        // Shows the stored review for item pos: guide services show stars, others a good, neutral
        // or bad label with an icon; both show the tip and hide the first image.
        View view = LayoutInflater.from(context).inflate(showJudgeFunctionLayout, null);
        ImageView btn1 = (ImageView) view.findViewById(R.id.fun_1);

        LinearLayout tipLayout = (LinearLayout) view.findViewById(R.id.tip_layout);
        TextView tipView = (TextView) view.findViewById(R.id.tip);
        RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);

        TextView judgeTxt = (TextView) view.findViewById(R.id.judge_txt);

        TestBean item = order.getTest().get(pos);

        if (guideServiceType.equals(item.getService_type())) {//向导服务
            ratingBar.setVisibility(VISIBLE);
            judgeTxt.setVisibility(GONE);
            tipView.setText("￥" + item.getTip());
            String start = item.getStars();
            // An empty or null star string becomes 0; parseInt accepts only whole numbers, so text
            // such as "4.5" throws NumberFormatException.
            int startInt = Integer.parseInt(TextUtils.isEmpty(start) ? "0" : start);
            ratingBar.setRating(startInt);

        } else {
            ratingBar.setVisibility(GONE);
            judgeTxt.setVisibility(VISIBLE);
            tipView.setText("￥" + item.getTip());
            String tag = item.getTag();

            Drawable drawable;
            // Tag "1" selects the good label, "2" the neutral label, and anything else, including
            // null, falls through to the bad label.
            if ("1".equals(tag)) {//好评
                judgeTxt.setText("好评");
                drawable = getResources().getDrawable(R.mipmap.happy);
            } else if ("2".equals(tag)) {
                judgeTxt.setText("中评");
                drawable = getResources().getDrawable(R.mipmap.genery);
            } else {
                judgeTxt.setText("差评");
                drawable = getResources().getDrawable(R.mipmap.bad);
            }
            // setCompoundDrawables draws using the drawable's bounds, so without setBounds the
            // icon would have zero size; the bounds here use its minimum width and height.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//此处关键

            judgeTxt.setCompoundDrawables(drawable, null, null, null);
        }
        btn1.setVisibility(View.GONE);
        return view;
    }

    /**
     * Copies one service item into the service holder; the start-time view is first given the
     * title and then overwritten further down, so its final text is date plus time.
     */
    private void bindServiceHolder(TestBean service, ServiceHolder holder) {

        String serviceType = service.getService_type();

        //控制标题
        holder.typeView.setText(serviceType);

        // 控制副标题
        holder.cityView.setText(service.getCityName());
        holder.startTimeView.setText(service.getTitle());

        // Planned hours are shown with a fixed unit suffix, so a plan of 4 reads "4小时".
        holder.planView.setText(service.getPlan_hous() + "小时");
        holder.priceView.setText("￥" + service.getPayment_prcie());

        String remarks = service.getRemarks();//备注

        //向导服务不需要这个标题
        if (guideServiceType.equals(serviceType)) {
            holder.titleView.setVisibility(View.GONE);
        } else {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(service.getTitle());
        }

        // Remarks made only of digits, including an empty string, hide the introduction view; any
        // other text is shown, and a null value makes isDigitsOnly throw.
        if (TextUtils.isDigitsOnly(remarks)) {
            holder.introduceView.setVisibility(GONE);
        } else {
            holder.introduceView.setVisibility(View.VISIBLE);
            holder.introduceView.setText(remarks);
        }
        holder.otherMoneyView.setText("￥" + service.getPayment_otherprcie());

        String other_remarks = service.getOther_remarks();
        // Empty or null extra remarks hide that row.
        if (TextUtils.isEmpty(other_remarks)) {
            holder.otherIntroduceView.setVisibility(GONE);

        } else {
            holder.otherIntroduceView.setVisibility(View.VISIBLE);
            holder.otherIntroduceView.setText(other_remarks);
        }
        String startTime = service.getService_date() + " " + service.getService_time();
        holder.startTimeView.setText(startTime);

        // Builds one line from the adult and child counts, for example 2 and 1 give
        // "2大人1儿童（12岁以下）".
        String manNumberStr = service.getGrownUp_number() + "大人" + service.getChildren_number() + "儿童（12岁以下）";
        holder.manNumberView.setText(manNumberStr);
        // Elapsed time of the service as "HH:MM" from its begin and end trip times, computed by
        // formatDuration.
        String playTimes = formatDuration(service.getService_begin_trip(), service.getService_end_trip());
        holder.playTimesView.setText(playTimes);

    }

    //获取view
    private View createPriceView() {

        // Inflated with no parent so it can be added to the service container after the service
        // view.
        return LayoutInflater.from(context).inflate(priceLayout, null);
    }

    /**
     * Returns an error text when the begin time parses to 0; an end time of 0 is treated as still
     * running and measured against the current time. Only hours within a day count: the remainder
     * by 24 hours drops whole days, so 26h 5m shows "02:05". Example: begin 09:00, now 11:35 gives
     * 9,300,000 ms, hours 9,300,000 % 86,400,000 / 3,600,000 = 2, minutes 2,100,000 / 60,000 = 35,
     * result "02:35". A negative difference skips padding, so minus 30 minutes yields "00:-30".
     */
    private String formatDuration(String beginTime, String endTime) {
        long start = BitmapDecoder.parseTime(beginTime);
        long end = BitmapDecoder.parseTime(endTime);
        if (start == 0) {
            return "服务时间异常";
        }
        if (end == 0) {//未结束
            // Current time goes through currentTimeString and parseTime so that both ends of the
            // difference are parsed the same way.
            long nowMills = BitmapDecoder.parseTime(BitmapDecoder.currentTimeString());
            long diff = nowMills - start;
            long hours = diff % (24 * 3600 * 1000) / (3600 * 1000);
            long minutes = diff % (3600 * 1000) / (60 * 1000);
            return (
                    (hours < 10 && hours >= 0) ? "0" + hours : String.valueOf(hours)) + ":"
                    + ((minutes < 10 && minutes >= 0) ? "0" + minutes : String.valueOf(minutes));
        } else {
            long diff = end - start;
            long hours = diff % (24 * 3600 * 1000) / (3600 * 1000);
            long minutes = diff % (3600 * 1000) / (60 * 1000);
            return (
                    (hours < 10 && hours >= 0) ? "0" + hours : String.valueOf(hours)) + ":"
                    + ((minutes < 10 && minutes >= 0) ? "0" + minutes : String.valueOf(minutes));
        }


    }

    //订单视图持有器
    class OrderHolder {
        /**
         * Views of the card header and container found once in the fold layout; serviceLayout
         * receives the rebuilt service, price and button views.
         */
        SimpleDraweeView iconView;
        TextView dateView;
        TextView nameView;
        TextView totalPriceView;

        LinearLayout serviceLayout;

        ImageView payStatuView;
        View foldLayout;
        private View foldLayout2;
        ImageView foldArrow;
        LinearLayout totalPriceLayout;
        TextView orderIdView;

        OrderHolder(View itemView) {
            orderIdView = (TextView) itemView.findViewById(R.id.order_id);
            iconView = (SimpleDraweeView) itemView.findViewById(R.id.order_icon);
            dateView = (TextView) itemView.findViewById(R.id.order_date);
            nameView = (TextView) itemView.findViewById(R.id.order_name);
            totalPriceView = (TextView) itemView.findViewById(R.id.order_total_price);
            serviceLayout = (LinearLayout) itemView.findViewById(R.id.order_service_layout);
            payStatuView = (ImageView) itemView.findViewById(R.id.order_pay_statu);
            foldLayout = itemView.findViewById(R.id.order_fold_show_layout_1);
            foldLayout2 = itemView.findViewById(R.id.order_fold_show_layout_2);
            totalPriceLayout = (LinearLayout) itemView.findViewById(R.id.order_total_price_layout);
            foldArrow = (ImageView) itemView.findViewById(R.id.order_show_fold_arrow);
        }
    }

    //服务项的布局
    class ServiceHolder {
        /**
         * Views of one inflated single-service layout; itemView is kept so findTextView can look
         * up children inside that layout rather than the whole card.
         */
        View itemView;
        TextView typeView;
        TextView cityView;
        TextView titleView;
        TextView priceView;
        TextView startTimeView;
        TextView manNumberView;
        TextView planView;
        TextView playTimesView;
        TextView introduceView;
        TextView otherMoneyView;
        TextView otherIntroduceView;
        View countTimeLayout;
        ServiceHolder(View itemView) {
            this.itemView = itemView;
            typeView = findTextView(R.id.service_type);
            cityView = findTextView(R.id.service_city);
            titleView = findTextView(R.id.service_title);

            priceView = findTextView(R.id.service_price);//卖价

            manNumberView = findTextView(R.id.service_mannumber);


            planView = findTextView(R.id.plan);//计划

            playTimesView = findTextView(R.id.service_play_times);//服务时长
            startTimeView = findTextView(R.id.service_starttime);//服务时间
            introduceView = findTextView(R.id.service_introduce);//服务备注


            otherMoneyView = findTextView(R.id.service_other_money);//另外酬劳
            otherIntroduceView = findTextView(R.id.service_other_introduce);//另外酬劳备注
            // The count-time row is held as a plain View because only its visibility is changed.
            countTimeLayout = itemView.findViewById(R.id.order_service_counttime_layout);
        }

        private TextView findTextView(int id) {
            return (TextView) itemView.findViewById(id);
        }

    }

    /**
     * Views of the price block: the paid total, the commission and the discounted total, all
     * filled in setServiceShowFold.
     */
    class PriceHolder {
        View itemView;
        TextView totalPriceView;
        TextView commissionView;
        TextView realTotalPriceView;

        public PriceHolder(View itemView) {
            this.itemView = itemView;
            totalPriceView = findTextView(R.id.order_totle_price);
            commissionView = findTextView(R.id.order_commission);
            realTotalPriceView = findTextView(R.id.order_real_totle_price);

        }

        private TextView findTextView(int id) {
            return (TextView) itemView.findViewById(id);
        }
    }


}
