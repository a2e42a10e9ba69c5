/*
 * Renders one multi-service order as a foldable card. The card has a header with the buyer, order
 * number, date, total and a status icon, and below it an expandable list of per-service rows, a
 * price row and action buttons chosen by status code. A host calls setBase, optionally setFragment
 * and setType, then setData and refresh. Refresh binds the header and, when the bean's show flag
 * is set, builds the list. Tapping a fold area flips that flag on the bean, building the list on
 * first expand and otherwise only changing its visibility. Actions post signed requests, send an
 * order chat message on success, and report to the OperaOrderListener with an operation code.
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
import android.widget.RelativeLayout;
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
 * 订单显示---多地服务
 */
@Deprecated
public class MuchOrder extends LinearLayout {

    /**
     * Service type text compared against each service's type. A match hides the title in
     * bindServiceItem and picks a star rating instead of a tag label in createServiceStatusView.
     */
    private final String serviceTypeName = "向导服务";

    /**
     * Layout resources used by this view. The fold layout is the card itself and is inflated once
     * in init; the others are inflated fresh for each row or button and added to serviceLayout.
     */
    private final int foldStateLayoutId = R.layout.yk_order_fold_state;
    private final int serviceViewLayoutId = R.layout.yk_much_service_view;
    private final int priceViewLayoutId = R.layout.yk_order_price_view;
    private final int functionBtnLayoutId = R.layout.yk_order_function_btn;
    private final int cancelFunctionBtnLayoutId = R.layout.yk_order_cancel_function_btn;
    private final int txtCancelFunctionBtnLayoutId = R.layout.yk_txt_order_cancel_function_btn;
    private final int judgeFunctionBtnLayoutId = R.layout.yk_judge_function_btn;
    private final int sureFunctionBtnLayoutId = R.layout.yk_order_sure_function_btn;
    private final int serviceFuncLayoutId = R.layout.yk_service_func;

    /**
     * Set only by setBase, not by the constructors. Every inflate, toast, dialog and API call
     * below reads this field, so setBase must run before the card is expanded or any button is
     * tapped. The constructors pass their own context parameter to init only.
     */
    private Context context;
    /**
     * Created in setBase from the same context. The cancel, apply-to-cancel and end-service
     * success paths forward ImManager's last message through it.
     */
    private OrderMessageSender imHelper;
    /**
     * Passed unchanged as the third argument of every listener call; it stays 1 until setType is
     * called.
     */
    private int type = 1;
    private final static String LOG_TAG = "MuchOrder----";
    /**
     * Receives each successful action with an operation code: 4 for cancel, 3 for delete, 2 for
     * apply-to-cancel, and 1 or -1 for end-service.
     */
    private OperaOrderListener listener;
    /**
     * Bean currently bound. Its show flag is the fold state and is flipped on the bean itself, so
     * refresh reads the same state back when the card is rebound.
     */
    private OrderListBean orderBean;
    private View rootView;
    /**
     * Holder over the card's header views, built once in init and reused for every bind.
     */
    private OrderViewHolder orderHolder;
    /**
     * Shown before the cancel, delete and apply-to-cancel requests and dismissed on their failure
     * paths. The end-service request does not use it.
     */
    private LoadingDialog loadingCallback;
    /**
     * When set, the judge screen is started from this fragment, so the result goes to the
     * fragment; when null, context is cast to Activity instead.
     */
    private Fragment fragment;

    /**
     * All three constructors call init, so the card layout and holder exist whether the view is
     * built in code or from XML.
     */
    public MuchOrder(Context context) {
        super(context);
        init(context);
    }

    public MuchOrder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MuchOrder(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Optional; only the judge button reads it.
     */
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }


    /**
     * Supplies the context used for inflating rows and showing dialogs, plus the IM helper,
     * loading dialog and listener that the button handlers call. A new OrderMessageSender is
     * created on every call.
     */
    public void setBase(Context mContext, OperaOrderListener listener, LoadingDialog loadingCallback) {
        this.context = mContext;
        this.imHelper = new OrderMessageSender(context);
        this.loadingCallback = loadingCallback;
        this.listener = listener;
    }

    /**
     * View.inflate with a non-null root attaches the layout to this LinearLayout and returns the
     * root, so rootView is this view and the holder finds the header views inside it.
     */
    private void init(Context context) {
        rootView = View.inflate(context, foldStateLayoutId, this);
        orderHolder = new OrderViewHolder(rootView);
    }

    /**
     * Only affects the third argument of later listener calls; it has no effect on what is drawn.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Only stores the bean; nothing is drawn until refresh is called.
     */
    public void setData(OrderListBean data) {
        this.orderBean = data;
    }

    /**
     * Rebinds the whole card from orderBean: header text, fold listeners, status icon, arrow and
     * total visibility, and the service list. It can be called repeatedly on the same view with
     * different beans.
     */
    public void refresh() {
        // With no bean it logs and returns, leaving whatever the card showed before untouched.
        if (this.orderBean == null) {
            Log.e(LOG_TAG, "order == null ");
            return;
        }

        // Header fields are bound first, so they show even when the list stays folded.
        bindOrderHeader();
        //添加 显示 隐藏 事件
        orderHolder.foldLayout1.setOnClickListener(onClickListener);
        orderHolder.foldLayout2.setOnClickListener(onClickListener);

        // Status icon chosen from the order-level code. Codes outside these lists, for example
        // "35", leave whatever background the icon already had from an earlier bind.
        String order_statu = orderBean.getOrder_statu();
        if ("10".equals(order_statu) || "19".equals(order_statu)) {
            orderHolder.payStatusView.setBackgroundResource(R.mipmap.icon_wzf);
        } else if ("11".equals(order_statu) || "12".equals(order_statu)) {
            orderHolder.payStatusView.setBackgroundResource(R.mipmap.icon_yqx);
        } else if ("42".equals(order_statu) ||
                "30".equals(order_statu) ||
                "31".equals(order_statu) ||
                "32".equals(order_statu) ||
                "38".equals(order_statu) ||
                "33".equals(order_statu) ||
                "34".equals(order_statu)) {
            orderHolder.payStatusView.setBackgroundResource(R.mipmap.icon_yzf);
        } else if ("37".equals(order_statu) || "41".equals(order_statu) || "43".equals(order_statu)) {
            orderHolder.payStatusView.setBackgroundResource(R.mipmap.yqx);
        } else if ("50".equals(order_statu) || "51".equals(order_statu)) {
            orderHolder.payStatusView.setBackgroundResource(R.mipmap.icon_success);
        }
        // The bean's flag sets the initial state, so an order the user had expanded opens expanded
        // again after a rebind.
        boolean show = orderBean.isShow();
        updateFoldState(show);

        // Both branches clear serviceLayout first, so a rebind never keeps rows from a previous
        // bean. When shown, setServiceShowFold then sees zero children and rebuilds the rows,
        // price row and buttons.
        if (show) {
            orderHolder.serviceLayout.removeAllViews();
            setServiceShowFold(show);
        } else {
            orderHolder.serviceLayout.removeAllViews();
        }
    }


    /**
     * Shared by both fold areas. Only orders whose code starts with "1", "3", "4" or "5" toggle;
     * any other code leaves the card unchanged. Each branch does the same thing: flip the bean's
     * flag, build or show or hide the list, and update the arrow and total.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.order_fold_show_layout_1:
                case R.id.order_fold_show_layout_2:
                    // getOrder_statu must be non-null here because startsWith is called on it.
                    String order_statu = orderBean.getOrder_statu();
                    if (order_statu.startsWith("1")) {
                        boolean show = orderBean.isShow();
                        orderBean.setShow(!show);
                        setServiceShowFold(!show);
                        updateFoldState(show ? false : true);
                    } else if (order_statu.startsWith("3") || order_statu.startsWith("4")) {
                        boolean show = orderBean.isShow();
                        orderBean.setShow(!show);
                        setServiceShowFold(!show);
                        updateFoldState(show ? false : true);
                    } else if (order_statu.startsWith("5")) {
                        boolean show = orderBean.isShow();
                        orderBean.setShow(!show);
                        setServiceShowFold(!show);
                        updateFoldState(show ? false : true);
                    }
                    break;
            }
        }
    };

    /**
     * 改变三角状态 和 总的 价格
     */
    private void updateFoldState(boolean show) {
        // When expanded, the up arrow is shown and the header total is hidden while the list's own
        // price row shows the amounts. When collapsed, the down arrow and the header total are
        // shown.
        int drawble = R.mipmap.icon_arrows_down;
        int visibility = View.VISIBLE;
        if (show) {
            drawble = R.mipmap.up;
            visibility = View.GONE;
        }
        orderHolder.foldArrowView.setBackgroundResource(drawble);
        orderHolder.totalPriceLayout.setVisibility(visibility);
    }

    /**
     * 显示或隐藏服务列表，首次显示时创建子项
     */
    private void setServiceShowFold(boolean show) {
        // Rows are built only while serviceLayout is empty: one row per TestBean, then the price
        // row, then the action buttons. Later toggles only change visibility. state is true only
        // for the last service because i equals j on each pass; with three services, j = 0 and 1
        // give false and j = 2 gives true. An empty list still adds the price row and buttons.
        boolean state = false;
        if (orderHolder.serviceLayout.getChildCount() == 0) {
            List<TestBean> lists = orderBean.getTest();
            int i = 0;
            for(int j = 0; j < lists.size(); j++) {
                if (i == lists.size() - 1) {
                    state = true;
                }
                i++;
                TestBean service = lists.get(j);
                View view = createServiceView(service, state, j);
                orderHolder.serviceLayout.addView(view);
            }
            View priceView = createPriceView();
            orderHolder.serviceLayout.addView(priceView);
            addFunctionButtons();
        }

        if (show) {
            orderHolder.serviceLayout.setVisibility(View.VISIBLE);
        } else {
            orderHolder.serviceLayout.setVisibility(View.GONE);
        }
    }
    /**
     * 增加 按钮功能
     */
    private void addFunctionButtons() {
        // Buttons follow the order-level code, not each service's code. "10" and "19" get pay and
        // cancel. "11", "12", "37", "41" and "43" get delete. "30", "33" and "35" get
        // apply-to-cancel. "31", "38" and "42" get a display-only view, and "50" gets judge. "51"
        // and any other code add no button.
        String order_statu = orderBean.getOrder_statu();
        if ("10".equals(order_statu)) {
            View functionView = createPayButtonView(order_statu);
            orderHolder.serviceLayout.addView(functionView);
        } else if ("11".equals(order_statu) || "12".equals(order_statu)) {
            View functionView = createDeleteButtonView();
            orderHolder.serviceLayout.addView(functionView);
        } else if ("19".equals(order_statu)) {
            View functionView = createPayButtonView(order_statu);
            orderHolder.serviceLayout.addView(functionView);
        } else if ("30".equals(order_statu)) {
            View functionView = createApplyCancelButtonView();
            orderHolder.serviceLayout.addView(functionView);
        } else if ("33".equals(order_statu) || "35".equals(order_statu)) {
            View functionView = createApplyCancelButtonView();
            orderHolder.serviceLayout.addView(functionView);
        } else if ("37".equals(order_statu) || "41".equals(order_statu) || "43".equals(order_statu)) {
            View functionView = createDeleteButtonView();
            orderHolder.serviceLayout.addView(functionView);
        } else if ("31".equals(order_statu) || "38".equals(order_statu) || "42".equals(order_statu)) {
            View functionView = createCancelTxtButtonView();
            orderHolder.serviceLayout.addView(functionView);
        } else if ("50".equals(order_statu)) {
            View functionView = createJudgeButtonView();
            orderHolder.serviceLayout.addView(functionView);
        } else if ("51".equals(order_statu)) {
        }
    }

    /**
     * 4)支付按钮
     */
    private View createPayButtonView(String order_statu) {
        // Inflated with a null parent, so the layout's root LayoutParams are not used; addView
        // later gives the view the container's default parameters.
        View view = LayoutInflater.from(context)
                .inflate(functionBtnLayoutId, null);
        ImageView fun_1 = (ImageView) view.findViewById(R.id.fun_1);
        ImageView fun_2 = (ImageView) view.findViewById(R.id.fun_2);

        // "19" and "10" differ only in the image; both use the same pay handler.
        int pay = "19".equals(order_statu) ? R.drawable.yk_repaid_img : R.drawable.yk_pay_img;
        fun_1.setBackgroundResource(R.drawable.yk_cancel_img);
        fun_2.setBackgroundResource(pay);

        fun_2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Branches on the global AppConfig.realNameStatus. 0 stops with a toast, 1 pays, 2
                // shows a popup anchored to the tapped button, and 3 opens the real-name screen.
                // Any other value does nothing.
                if (AppConfig.realNameStatus == 0) {
                    Toast.makeText(context, "您还未实名认证，去认证吧！", Toast.LENGTH_SHORT).show();
                    return;
                }
                //跳转支付
                if (AppConfig.realNameStatus == 1) {
                    // The message text and service id come from the first service, so the order
                    // needs at least one TestBean or get(0) throws IndexOutOfBoundsException. The
                    // chat message goes out on tap, before PayUtil is called.
                    TestBean testBean = orderBean.getTest().get(0);
                    String ext = testBean.getCityName() + testBean.getTitle() + "已支付";
                    Toast.makeText(context, "订单正在支付，请稍后...", Toast.LENGTH_SHORT).show();
                    //发送消息 - 已支付
                    ImManager.getInstance().sendOrderMessage(
                            orderBean.getCompanionId(),
                            orderBean.getOrderId(),
                            ext, UniqueIdUtil.newId(),
                            testBean.getSrvId(),
                            "订单已支付");
                    Toast.makeText(context, "去支付", Toast.LENGTH_SHORT).show();
                    PayUtil.getInstance(context)
                            .pay2(orderBean.getOrderId(), "", orderBean.getTotal(), "1");
                } else if (AppConfig.realNameStatus == 2) {
                    Toast.makeText(context, "您的资料还在审核中", Toast.LENGTH_SHORT).show();
                    FilterPopupWindow mFPW = new FilterPopupWindow(context);
                    mFPW.show(v);
                } else if (AppConfig.realNameStatus == 3) {
                    GoRealNameActivity.start(context);
                    Toast.makeText(context, "您的资料审核失败，请重新审核", Toast.LENGTH_SHORT).show();
                }
            }
        });

        fun_1.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {
                // The dialog can be closed with back but not by touching outside it; only the
                // positive button sends the request.
                new MaterialDialog.Builder(context)
                        .cancelable(true).canceledOnTouchOutside(false)
                        .title((CharSequence) "取消订单将不能恢复")
                        .content("确认取消订单")
                        .positiveText("确定")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                loadingCallback.show("正在取消订单");
                                // Parameters go into a TreeMap, which keeps keys in sorted order.
                                // The sign is computed with the stored auth token over orderNo and
                                // type, then added last, so it is not part of its own input.
                                TreeMap<String, String> params = new TreeMap<String, String>();
                                params.put("orderNo", orderBean.getOrderId());
                                // Type "3" is sent through cancelTouristOrder here. The apply-to-cancel
                                // button sends the same type through disposeTouristOrder instead.
                                params.put("type", "3");
                                String md5 = ApiSigner.sign(params, SpUtil.getString("auth_token"));
                                params.put("sign", md5);

                                // The header value is "basic " plus the stored token. enqueue runs
                                // the call off the main thread, and Retrofit on Android delivers
                                // the callback on the main thread, where the toasts and dialog
                                // calls below run.
                                ApiClient.getInstance(context).getService()
                                        .cancelTouristOrder("basic " + SpUtil.getString("auth_token"), params)
                                        .enqueue(new Callback<Code>() {
                                            @Override
                                            public void onResponse(Call<Code> call, Response<Code> response) {
                                                Code res = response.body();
                                                // Retrofit returns a null body for non-2xx
                                                // responses, and that path shows a generic failure.
                                                // Only code "A00000" counts as success; any other
                                                // code shows the server's code and message.
                                                if (res == null) {
                                                    loadingCallback.dismiss();
                                                    //服务器异常
                                                    Toast.makeText(context, "取消订单失败！", Toast.LENGTH_SHORT).show();
                                                } else if ("A00000".equals(res.getCode())) {
                                                    //发送消息 - 已取消
                                                    TestBean testBean = orderBean.getTest().get(0);
                                                    String ext = testBean.getCityName() + testBean.getTitle() + "已取消";
                                                    ImManager.getInstance().sendOrderMessage(
                                                            orderBean.getCompanionId(),
                                                            orderBean.getOrderId(),
                                                            ext, UniqueIdUtil.newId(),
                                                            testBean.getSrvId(),
                                                            "订单已取消");
                                                    // Forwards whatever ImManager reports as its last
                                                    // message through the helper built in setBase.
                                                    imHelper.send(ImManager.getInstance().getLastMessage());
                                                    Toast.makeText(context, "取消订单成功！", Toast.LENGTH_SHORT).show();
                                                    // Both leading arguments are null; only the type
                                                    // field and operation code 4 are passed.
                                                    listener.onOrderOperated(null, null, type, 4);
                                                } else {
                                                    loadingCallback.dismiss();
                                                    Toast.makeText(context, "取消订单失败" + res.getCode() + " " + res.getMsg(),
                                                            Toast.LENGTH_SHORT).show();
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<Code> call, Throwable throwable) {
                                                throwable.printStackTrace();
                                                loadingCallback.dismiss();
                                                //服务器异常
                                                Toast.makeText(context, "取消订单失败！", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                            }
                        }).show();
            }

        });
        return view;
    }


    /**
     * 2)删除按钮
     */
    private View createDeleteButtonView() {
        // Shares the pay layout, but fun_1 is a fixed image with no click handler; only fun_2
        // starts the delete flow.
        View view = LayoutInflater.from(context)
                .inflate(functionBtnLayoutId, null);
        ImageView fun_1 = (ImageView) view.findViewById(R.id.fun_1);
        ImageView fun_2 = (ImageView) view.findViewById(R.id.fun_2);

        fun_1.setBackgroundResource(R.mipmap.img_yqx);
        fun_2.setBackgroundResource(R.drawable.yk_delete_image);
        fun_2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(context)
                        .cancelable(true).canceledOnTouchOutside(false)
                        .title((CharSequence) "删除订单将不能恢复")
                        .content("确认删除订单")
                        .positiveText("确定")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                loadingCallback.show("正在删除订单");
                                TreeMap<String, String> params = new TreeMap<String, String>();
                                params.put("orderNo", orderBean.getOrderId());
                                // Type "1" on disposeTouristOrder deletes the order. Success sends no
                                // chat message, only the listener call with code 3.
                                params.put("type", "1");
                                String md5 = ApiSigner.sign(params, SpUtil.getString("auth_token"));
                                params.put("sign", md5);

                                ApiClient.getInstance(context).getService()
                                        .disposeTouristOrder("basic " + SpUtil.getString("auth_token"), params)
                                        .enqueue(new Callback<Code>() {
                                            @Override
                                            public void onResponse(Call<Code> call, Response<Code> response) {
                                                // Same null-body and "A00000" handling as cancel.
                                                // The success branch here also leaves the loading
                                                // dialog open.
                                                Code res = response.body();
                                                if (res == null) {
                                                    loadingCallback.dismiss();
                                                    Toast.makeText(context, "服务器异常,删除订单失败！", Toast.LENGTH_SHORT).show();
                                                    Log.e(LOG_TAG, "服务器异常,删除订单失败！ ");
                                                } else if ("A00000".equals(res.getCode())) {
                                                    Toast.makeText(context, "删除订单成功！", Toast.LENGTH_SHORT).show();
                                                    listener.onOrderOperated(null, null, type, 3);
                                                } else {
                                                    loadingCallback.dismiss();
                                                    Toast.makeText(context, "删除订单失败！" + res.getCode() + "  " + res.getMsg(),
                                                            Toast.LENGTH_SHORT).show();
                                                    Log.e(LOG_TAG, "删除订单失败！" + res.getCode() + "  " + res.getMsg());
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<Code> call, Throwable throwable) {
                                                loadingCallback.dismiss();
                                                Toast.makeText(context, "服务器异常,删除订单失败！", Toast.LENGTH_SHORT).show();
                                                throwable.printStackTrace();
                                            }
                                        });
                            }
                        }).show();
            }

        });
        return view;
    }


    /**
     * 1)申请取消订单
     */

    private View createApplyCancelButtonView() {
        // Single-button layout; its one image posts the apply-to-cancel request after
        // confirmation.
        View view = LayoutInflater.from(context)
                .inflate(cancelFunctionBtnLayoutId, null);
        ImageView fun_1 = (ImageView) view.findViewById(R.id.fun_1);

        fun_1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(context)
                        .cancelable(true).canceledOnTouchOutside(false)
                        .title((CharSequence) "申请取消订单将不能恢复")
                        .content("确认申请取消订单？")
                        .positiveText("确定")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                loadingCallback.show("申请取消订单中");
                                TreeMap<String, String> params = new TreeMap<String, String>();
                                params.put("orderNo", orderBean.getOrderId());
                                // Apply-to-cancel uses disposeTouristOrder with type "3". Cancel sends
                                // the same type through cancelTouristOrder.
                                params.put("type", "3");
                                String md5 = ApiSigner.sign(params, SpUtil.getString("auth_token"));
                                params.put("sign", md5);

                                ApiClient.getInstance(context).getService()
                                        .disposeTouristOrder("basic " + SpUtil.getString("auth_token"), params)
                                        .enqueue(new Callback<Code>() {
                                            @Override
                                            public void onResponse(Call<Code> call, Response<Code> response) {
                                                // Success sends a chat message built from the first
                                                // service and reports code 2. Like cancel and
                                                // delete, it does not dismiss the loading dialog on
                                                // success.
                                                Code res = response.body();
                                                if (res == null) {
                                                    loadingCallback.dismiss();
                                                    Toast.makeText(context, "服务器异常,游客申请取消已支付的订单失败！", Toast.LENGTH_SHORT).show();
                                                    Log.e(LOG_TAG, "服务器异常,游客申请取消已支付的订单失败！ ");
                                                } else if ("A00000".equals(res.getCode())) {
                                                    //发送消息
                                                    TestBean testBean = orderBean.getTest().get(0);
                                                    String ext = testBean.getCityName() + testBean.getTitle() + "申请取消中";
                                                    ImManager.getInstance().sendOrderMessage(
                                                            orderBean.getCompanionId(),
                                                            orderBean.getOrderId(),
                                                            ext, UniqueIdUtil.newId(),
                                                            testBean.getSrvId(),
                                                            "订单申请取消中");
                                                    imHelper.send(ImManager.getInstance().getLastMessage());
                                                    Toast.makeText(context, "游客申请取消已支付的订单成功！", Toast.LENGTH_SHORT).show();
                                                    listener.onOrderOperated(null, null, type, 2);
                                                } else {
                                                    loadingCallback.dismiss();
                                                    Toast.makeText(context, "游客申请取消已支付的订单失败！" + res.getCode() + "  " + res.getMsg(),
                                                            Toast.LENGTH_SHORT).show();
                                                    Log.e(LOG_TAG, "游客申请取消已支付的订单失败！" + res.getCode() + "  " + res.getMsg());
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<Code> call, Throwable throwable) {
                                                throwable.printStackTrace();
                                                loadingCallback.dismiss();
                                                Toast.makeText(context, "服务器异常,游客申请取消已支付的订单失败！", Toast.LENGTH_SHORT).show();
                                            }
                                        });

                            }
                        }).show();
            }
        });
        return view;
    }

    /**
     * 3)评价按钮
     */
    private View createJudgeButtonView() {
        // fun_1 is hidden, so only fun_2 opens the judge screen.
        View view = LayoutInflater.from(context)
                .inflate(judgeFunctionBtnLayoutId, null);
        ImageView fun_1 = (ImageView) view.findViewById(R.id.fun_1);
        ImageView fun_2 = (ImageView) view.findViewById(R.id.fun_2);

        fun_1.setVisibility(View.GONE);
        fun_2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "去评价", Toast.LENGTH_SHORT).show();
                String companionid = orderBean.getCompanionId();
                String orderid = orderBean.getOrderId();
                // Builds one CommentDatas per service from its title, service_id and service_type,
                // keeping list order, and passes them as a parcelable list under "lists".
                ArrayList<CommentDatas> lists = new ArrayList<CommentDatas>();
                List<TestBean> services = orderBean.getTest();
                for (int i = 0; i < services.size(); i++) {
                    TestBean testBean = services.get(i);
                    testBean.getSrvId();
                    String title = testBean.getTitle();
                    String service_id = testBean.getService_id();
                    String service_type = testBean.getService_type();
                    CommentDatas commentDatas = new CommentDatas(title, service_id, service_type);
                    lists.add(commentDatas);
                }
                Bundle bundle = new Bundle();
                bundle.putString("companionid", companionid);
                bundle.putString("orderId", orderid);
                // cityId is taken from the first service, so at least one TestBean is required.
                bundle.putString("cityId",orderBean.getTest().get(0).getCityid());
                bundle.putParcelableArrayList("lists", lists);

                Intent intent = new Intent();
                intent.setClass(context, FirstJudgeActivity.class);
                intent.putExtras(bundle);
                // Request code 100. With no fragment, context must be an Activity or the cast
                // throws ClassCastException.
                if (fragment != null) {
                    fragment.startActivityForResult(intent, 100);
                } else {
                    ((Activity) context).startActivityForResult(intent, 100);
                }
                Log.e(LOG_TAG, "去评价");
            }
        });
        return view;
    }

    /**
     * 5) 取消订单
     */
    private View createCancelTxtButtonView() {
        // Display-only: no click handler is attached, so orders with "31", "38" or "42" show the
        // image without any action.
        View view = LayoutInflater.from(context)
                .inflate(txtCancelFunctionBtnLayoutId, null);
        ImageView fun_1 = (ImageView) view.findViewById(R.id.fun_1);
        return view;
    }

    /**
     * 创建 价格 显示
     */
    private View createPriceView() {
        // Both total rows show the same orderBean total, and the commission always reads the fixed
        // text "￥0".
        View view = LayoutInflater.from(context)
                .inflate(priceViewLayoutId, null);
        PriceViewHolder priceHolder = new PriceViewHolder(view);
        priceHolder.totalPriceView.setText("￥" + orderBean.getTotal());
        priceHolder.realTotalPriceView.setText("￥" + orderBean.getTotal());
        priceHolder.commissionView.setText("￥0");
        return view;
    }

    /**
     * 创建 Item 显示
     */
    private View createServiceView(TestBean service,boolean state,int index){
        // Extras depend on the service's own code, which can differ from the order's. "33", "34"
        // and "35" add end-service controls. "31", "38" and "37" add a cancel badge, and "50" and
        // "51" add the rating view. Other codes add nothing. Text fields are filled after the
        // extras are added.
        View view = LayoutInflater.from(context)
                .inflate(serviceViewLayoutId, null);
        ServiceViewHolder serviceHolder = new ServiceViewHolder(view);
        String order_statu = service.getOrder_statu();
        if("33".equals(order_statu) || "34".equals(order_statu) || "35".equals(order_statu)){
            View view1 = createSureOrderView(service, state);
            serviceHolder.functionLayout.addView(view1);
        }else if("31".equals(order_statu) || "38".equals(order_statu) || "37".equals(order_statu)){
            View view1 = createCancelStatusView(service);
            serviceHolder.functionLayout.addView(view1);
        }else if( "50".equals(order_statu) || "51".equals(order_statu)){
            View view1 = createServiceStatusView(order_statu, state,service);
            serviceHolder.functionLayout.addView(view1);
        }
        bindServiceItem(service, serviceHolder, state, index);
        updateCountTimeVisibility(service, serviceHolder);
        return view;
    }

    /**
     * 评星
     */
    private View createServiceStatusView(String order_statu, boolean state,TestBean testBean) {
        // The look_track view is always hidden. "50" shows the view with id qrjs. "51" shows the
        // tip amount only on the last service, where state is true, then either a star rating for
        // the guide type or a text tag with an icon for other types.
        View view = LayoutInflater.from(context)
                .inflate(serviceFuncLayoutId, null);
        RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        TextView judge_txt = (TextView) view.findViewById(R.id.judge_txt);
        View tip_layout = view.findViewById(R.id.tip_layout);
        TextView tip  = (TextView)view.findViewById(R.id.tip);
        View qrjs = view.findViewById(R.id.qrjs);
        View look_track = view.findViewById(R.id.look_track);

        look_track.setVisibility(GONE);
        if("50".equals(order_statu)){
            qrjs.setVisibility(VISIBLE);
        }else if("51".equals(order_statu)){
            if(state){
                tip_layout.setVisibility(VISIBLE);
                tip.setText("￥"+testBean.getTip());
            }
            //显示评价 级别
            if(serviceTypeName.equals(testBean.getService_type())){
                //星级评价
                ratingBar.setVisibility(VISIBLE);
                // getStars must hold a number string: Float.parseFloat throws
                // NumberFormatException for other text and NullPointerException for null.
                float ratings = Float.parseFloat(testBean.getStars());
                ratingBar.setRating(ratings);
            }else{
                //标签评价
                judge_txt.setVisibility(VISIBLE);
                Drawable drawable;
                String tag = testBean.getTag();
                // Tags "1" and "2" map to the first two labels; any other value, including null,
                // falls to the third label and icon.
                if("1".equals(tag)){
                    judge_txt.setText("好评");
                    drawable = getResources().getDrawable(R.mipmap.happy);
                }else if("2".equals(tag)){
                    judge_txt.setText("中评");
                    drawable = getResources().getDrawable(R.mipmap.genery);
                }else{
                    judge_txt.setText("差评");
                    drawable = getResources().getDrawable(R.mipmap.bad);
                }
                // setCompoundDrawables draws with the drawable's current bounds, so they are set
                // to its minimum size first; with empty bounds the icon would have no size.
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                judge_txt.setCompoundDrawables(drawable,null,null,null);
            }
        }
        return view;
    }

    /**
     * Codes starting with "1", and "30", "31", "37" and "38", hide the timer row. "33", "34",
     * "35", "50" and "51" show it. Any other code keeps the visibility from the freshly inflated
     * row layout. The code must be non-null for startsWith.
     */
    private void updateCountTimeVisibility(TestBean service,ServiceViewHolder serviceHolder) {
        String order_statu = service.getOrder_statu();
        if(order_statu.startsWith("1")){
            serviceHolder.countTimeLayout.setVisibility(View.GONE);
        }else if ("30".equals(order_statu) || "31".equals(order_statu) || "38".equals(order_statu)||"37".equals(order_statu)) {
            serviceHolder.countTimeLayout.setVisibility(View.GONE);
        }else if("33".equals(order_statu) || "34".equals(order_statu) || "35".equals(order_statu)){
            serviceHolder.countTimeLayout.setVisibility(View.VISIBLE);
        }else if("50".equals(order_statu) || "51".equals(order_statu)){
            serviceHolder.countTimeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 创建 取消订单图标
     * @param service 服务
     *
     */
    private View createCancelStatusView(TestBean service) {
        // Uses the single-button layout as a badge. "31" and "38" share one image and "37" gets
        // another. No click handler is attached.
        View view = LayoutInflater.from(context).inflate(cancelFunctionBtnLayoutId, null);
        ImageView fun_1 = (ImageView) view.findViewById(R.id.fun_1);
        String order_statu = service.getOrder_statu();
        if("31".equals(order_statu) || "38".equals(order_statu)){
            fun_1.setBackgroundResource(R.mipmap.iscancel);
        }else if("37".equals(order_statu)){
            fun_1.setBackgroundResource(R.mipmap.img_yqx);
        }
        return view;
    }

    /**
     * 确认结束服务
     */
    private View createSureOrderView(TestBean service, boolean state) {
        // Only code "34" gets a click handler; "33" and "35" just show an image. Each of the three
        // codes hides look_track.
        View view = LayoutInflater.from(context)
                .inflate(sureFunctionBtnLayoutId, null);
        ImageView look_track = (ImageView) view.findViewById(R.id.look_track);
        ImageView sure_over_service = (ImageView) view.findViewById(R.id.sure_over_service);
        String order_statu = service.getOrder_statu();
        Log.e(LOG_TAG, "initSureOrderOverView: "	+order_statu);
        if("33".equals(order_statu)){
            sure_over_service.setBackgroundResource(R.mipmap.btn_fwjs);
            look_track.setVisibility(View.GONE);
        }else if("34".equals(order_statu)){
            sure_over_service.setBackgroundResource(R.drawable.yk_sure_over_service_img);
            look_track.setVisibility(View.GONE);
            sure_over_service.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the order-wide actions, this request names one child service through
                    // orderChildNo and uses type "2". No confirmation dialog or loading dialog is
                    // shown. The service parameter is captured by the anonymous classes.
                    TreeMap<String, String> params = new TreeMap<String, String>();
                    params.put("orderNo", orderBean.getOrderId());
                    params.put("orderChildNo",service.getSrvId());
                    params.put("type", "2");
                    String md5 = ApiSigner.sign(params, SpUtil.getString("auth_token"));
                    params.put("sign", md5);

                    ApiClient.getInstance(context).getService()
                            .disposeTouristOrder("basic " + SpUtil.getString("auth_token"), params)
                            .enqueue(new Callback<Code>() {
                                @Override
                                public void onResponse(Call<Code> call, Response<Code> response) {
                                    Code res = response.body();
                                    if (res == null) {
                                        Toast.makeText(context, "服务器异常,确认结束服务失败！", Toast.LENGTH_SHORT).show();
                                        Log.e(LOG_TAG, "服务器异常,确认结束服务失败！ ");
                                    } else if ("A00000".equals(res.getCode())) {
                                        //发送消息
                                        TestBean testBean = service;
                                        String ext = testBean.getCityName() + testBean.getTitle() + "已结束";
                                        ImManager.getInstance().sendOrderMessage(
                                                orderBean.getCompanionId(),
                                                orderBean.getOrderId(),
                                                ext, UniqueIdUtil.newId(),
                                                testBean.getSrvId(),
                                                "服务结束");
                                        imHelper.send(ImManager.getInstance().getLastMessage());
                                        Toast.makeText(context, "确认结束服务成功！", Toast.LENGTH_SHORT).show();
                                        // Reports 1 when state is true, meaning this is the last
                                        // service row, and -1 for earlier rows.
                                        listener.onOrderOperated(null, null, type, state ? 1 : -1);
                                    } else {
                                        Toast.makeText(context, "确认结束服务失败！" + res.getCode() + "  " + res.getMsg(),
                                                Toast.LENGTH_SHORT).show();
                                        Log.e(LOG_TAG, "确认结束服务失败！" + res.getCode() + "  " + res.getMsg());
                                    }
                                }

                                // On network failure the error is only printed; the user sees no
                                // toast on this path.
                                @Override
                                public void onFailure(Call<Code> call, Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            });
                }

            });
        }else if("35".equals(order_statu)){
            sure_over_service.setBackgroundResource(R.mipmap.img_qrjs);
            look_track.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * 初始化订单内服务子项
     * @param service 服务子项
     * @param serviceHolder 服务holder
     * @param state 状态
     * @param index 索引
     *
     */
    private void bindServiceItem(TestBean service,ServiceViewHolder serviceHolder,boolean state,int index) {
        // Guide-type services hide the title; other types show it. Remarks and other-charge
        // remarks are hidden when null or empty, as checked by TextUtils.isEmpty.
        String title = service.getTitle();
        String type = service.getService_type();
        serviceHolder.typeView.setText(type);
        if(serviceTypeName.equals(type)){
            serviceHolder.titleView.setVisibility(View.GONE);
        }else{
            serviceHolder.titleView.setVisibility(View.VISIBLE);
            serviceHolder.titleView.setText(title);
        }
        serviceHolder.cityView.setText(service.getCityName());
        // Plan hours, prices and head counts are concatenated as given; a null value would print
        // as the text "null".
        serviceHolder.durationView.setText(service.getPlan_hous()+"小时");
        serviceHolder.priceView.setText("￥"+service.getPayment_prcie());
        String remarks = service.getRemarks();
        if (TextUtils.isEmpty(remarks)) {
            serviceHolder.introduceView.setVisibility(View.GONE);
        } else {
            serviceHolder.introduceView.setText(remarks);
            serviceHolder.introduceView.setVisibility(View.VISIBLE);
        }

        serviceHolder.otherMoneyView.setText("￥"+service.getPayment_otherprcie());
        String other_remarks = service.getOther_remarks();
        if(TextUtils.isEmpty(other_remarks)){
            serviceHolder.otherIntroduceView.setVisibility(View.GONE);
        }else{
            serviceHolder.otherIntroduceView.setText(other_remarks);
            serviceHolder.otherIntroduceView.setVisibility(View.VISIBLE);
        }

        serviceHolder.startTimeView.setText(service.getService_date());
        serviceHolder.manNumberView.setText(service.getGrownUp_number()+"大人"
                +service.getChildren_number()+"儿童（12岁以下）");

        // The row label is one-based: index 0 shows "D1" and index 2 shows "D3". Only the first
        // row's left line gets a 30 pixel top margin, and the cast requires that line's parent in
        // the row layout to be a RelativeLayout.
        serviceHolder.sortView.setText("D" + (index + 1));
        if (index == 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) serviceHolder.leftLineView.getLayoutParams();
            layoutParams.setMargins(0, 30, 0, 0);
            serviceHolder.leftLineView.setLayoutParams(layoutParams);
        }

        //小时：分钟
        serviceHolder.timeDetailView
                .setText(formatDuration(service.getService_begin_trip(), service.getService_end_trip()));
    }

    //处理时间 小时:分钟
    private String formatDuration(String earlierDate,String afterDate){
        // Both strings go through BitmapDecoder.parseTime. A zero result for the begin time
        // returns an error text instead of a duration. Whole days are dropped by the modulo: begin
        // 09:00 and end 11:05 give 7,500,000 ms, so hh = 2, mm = 5 and the text is "02:05". A span
        // of 25 h 30 min gives "01:30".
        long earlier = BitmapDecoder.parseTime(earlierDate);
        long after = BitmapDecoder.parseTime(afterDate);
        long mm = 0;
        long hh = 0;
        String time = null;

        if(earlier == 0){
            return "服务时间异常";
        }

        if(after == 0){ //说明是进行时
            // The current time is read as a string and parsed with the same parser as the stored
            // times before the difference is taken.
            String currentTime =  BitmapDecoder.getCurrentTime();

            after = BitmapDecoder.parseTime(currentTime);
            mm = (after - earlier) % (1000 * 60 * 60 * 24) % (1000 * 60 * 60) / (1000 * 60);
            hh = ((after - earlier) % (1000 * 60 * 60 * 24)) / (1000* 60 * 60);

            String strshi = hh + "";
            String strfen = mm + "";
            // Only values from 0 to 9 get a leading zero; two-digit values are used as they are.
            if(hh < 10 && hh >= 0){
                strshi = "0"+hh ;
            }

            if(mm < 10 && mm >= 0){
                strfen = "0"+ mm ;
            }
            time = strshi+":"+strfen;
        }else{                      //说是过去时   小时:分钟
            mm = (after - earlier) %(1000 * 60 * 60 * 24) % (1000 * 60 * 60) / (1000 * 60);
            hh = ((after - earlier) % (1000 * 60 * 60 * 24)) / (1000* 60 * 60);
            String strshi = hh + "";
            String strfen = mm + "";
            if(hh < 10 && hh >= 0){
                strshi = "0"+hh ;
            }

            if(mm < 10 && mm >= 0){
                strfen = "0"+ mm ;
            }
            time = strshi+":"+strfen;
        }
        return time;
    }
    /**
     * 绑定订单数据
     */
    private void bindOrderHeader() {
        // The header total uses the same getTotal value as the price row. The icon URL is handed
        // to ImageLoader for the SimpleDraweeView.
        orderHolder.dateView.setText(orderBean.getOrder_datetime());
        orderHolder.totalPriceView.setText("￥" + orderBean.getTotal());
        orderHolder.nameView.setText(orderBean.getUserName());
        orderHolder.orderIdView.setText(orderBean.getOrderId());
        ImageLoader.loadImage(orderHolder.iconView, orderBean.getIcon_url());
    }

    /**
     * 游客头像，昵称:游客姓名 导游头像 item头像 交易编号
     */
    class OrderViewHolder {
        /**
         * Looks up the card's header views once. Both fold areas get the toggle listener in
         * refresh, and serviceLayout is the container every service row, price row and button is
         * added to.
         */
        TextView nameView;					//姓名
        TextView orderIdView;			//订单号
        SimpleDraweeView iconView;			//图标
        TextView dateView;			//时间
        TextView totalPriceView;	//总的价格
        LinearLayout serviceLayout;	//服务的布局 下面添加
        ImageView payStatusView;	//支付状态
        View foldLayout1;//折叠 覆盖布局
        View foldLayout2;//折叠 覆盖布局
        LinearLayout totalPriceLayout;//总的 价格 布局

        ImageView foldArrowView;

        OrderViewHolder(View itemView) {
            orderIdView = (TextView) itemView.findViewById(R.id.order_id);

            iconView = (SimpleDraweeView) itemView.findViewById(R.id.order_icon);
            dateView = (TextView) itemView.findViewById(R.id.order_date);
            nameView = (TextView) itemView.findViewById(R.id.order_name);
            totalPriceView = (TextView) itemView.findViewById(R.id.order_total_price);	//总价格
            serviceLayout = (LinearLayout) itemView.findViewById(R.id.order_service_layout);	//服务布局
            payStatusView = (ImageView) itemView.findViewById(R.id.order_pay_statu);

            foldLayout1 = itemView.findViewById(R.id.order_fold_show_layout_1);
            foldLayout2 = itemView.findViewById(R.id.order_fold_show_layout_2);
            totalPriceLayout = (LinearLayout) itemView.findViewById(R.id.order_total_price_layout);
            foldArrowView = (ImageView) itemView.findViewById(R.id.order_show_fold_arrow);
        }
    }

    /**
     * 服务item
     */
    class ServiceViewHolder {
        /**
         * Built for each inflated service row. functionLayout receives the status extras from
         * createServiceView, and countTimeLayout is shown or hidden by updateCountTimeVisibility.
         */
        LinearLayout functionLayout;//包含 4 5 的布局 并包含评星布局
        View countTimeLayout;//时间布局
        View leftLineView;
        View layoutView;
        TextView durationView;		//时长
        TextView startTimeView;		//开始时间
        TextView timeDetailView;		//时间详情
        TextView titleView;				//服务标题
        TextView typeView;                                                        //服务类型
        TextView cityView;                                                        //服务城市
        TextView priceView;                                                        //服务的价格
        TextView introduceView;										//服务介绍
        TextView otherMoneyView;                                                //其他费用价格
        TextView otherIntroduceView;								//其他费用说明
        TextView manNumberView;         //人数布局
        View bottomLineView;
        TextView sortView;

        ImageView leftIconView;
        TextView introTextView;
        TextView detailTextView;
        TextView remarkTextView;
        ImageView rightIconView;
        View rowLayout;

        RatingBar ratingBar;//服务评价
        public ServiceViewHolder(View itemView) {
            typeView = (TextView) itemView.findViewById(R.id.order_service_type);        //类型
            timeDetailView = (TextView) itemView.findViewById(R.id.kind_textview_time_detail);//计时 时间
            durationView = (TextView) itemView.findViewById(R.id.order_service_during);
            priceView =  (TextView) itemView.findViewById(R.id.order_service_price);
            cityView = (TextView) itemView.findViewById(R.id.order_service_city);                //城市
            introduceView = (TextView) itemView.findViewById(R.id.order_service_introduce);
            otherMoneyView = (TextView) itemView.findViewById(R.id.order_service_other_money);
            otherIntroduceView = (TextView) itemView.findViewById(R.id.order_service_other_introduce);
            manNumberView = (TextView) itemView.findViewById(R.id.order_service_mannumber);
            countTimeLayout = itemView.findViewById(R.id.order_service_counttime_layout);
            leftLineView = itemView.findViewById(R.id.left_line);
            startTimeView = (TextView) itemView.findViewById(R.id.order_service_starttime);
            functionLayout = (LinearLayout) itemView.findViewById(R.id.fun_layout);
            layoutView = itemView.findViewById(R.id.layout) ;
            bottomLineView = itemView.findViewById(R.id.line_service_bottom);
            sortView = (TextView) itemView.findViewById(R.id.order_service_sort);
            titleView = (TextView) itemView.findViewById(R.id.order_service_title);

            ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
        }
    }

    /**
     * findTextView looks ids up in the price row view passed in, not in the card, so these views
     * belong to that row only.
     */
    class PriceViewHolder {
        /**
         * 总价格
         * 佣金
         * 总价格--实际价格
         */
        TextView totalPriceView;
        TextView commissionView;
        TextView realTotalPriceView;
        View rootView;
        public PriceViewHolder(View view) {
            this.rootView = view;
            totalPriceView = findTextView(R.id.order_totle_price);
            commissionView = findTextView(R.id.order_commission);
            realTotalPriceView = findTextView(R.id.order_real_totle_price);
        }
        private TextView findTextView(int id) {
            return (TextView) rootView.findViewById(id);
        }
    }
}
