/*
 * Binds a list of order records to list rows; each order's status code string decides the status
 * label, which action buttons appear with what text, and what those buttons do when tapped.
 * getView binds a row in a fixed order: names and prices, then status text, then buttons. It then
 * attaches click listeners that branch again on the order's current status. A tap either opens
 * another screen (detail, cancel, comment) or sends a signed request to the same
 * disposeTouristOrder endpoint, with only the type value changing. On a success reply the adapter
 * shows a toast, may send a chat message about the order, and asks the refresh listener to reload;
 * the adapter itself never edits the orders list.
 */
package com.jf.qszy.ui.neworder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jf.qszy.R;
import com.jf.qszy.Util.LoadingDialog;
import com.jf.qszy.Util.ApiClient;
import com.jf.qszy.Util.ImageLoader;
import com.jf.qszy.Util.SpUtil;
import com.jf.qszy.Util.OrderActionHelper;
import com.jf.qszy.api.OrderNeedRefreshListener;
import com.jf.qszy.apimodel.Code;
import com.jf.qszy.apimodel.CommentDatas;
import com.jf.qszy.apimodel.neworder.OrderList;
import com.jf.qszy.openimui.helper.OrderMessageSender;
import com.jf.qszy.ui.comment.FirstJudgeActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 订单列表 Adapter
 */
public class OrderListAdapter extends BaseAdapter {

    /**
     * Used for inflating, resources, toasts and starting screens. openComment casts it to
     * Activity, so the adapter must be built with an Activity context if the comment button can be
     * reached.
     */
    private Context context;
    /**
     * Held by reference and never copied here. getCount treats null as empty, but getView reads
     * the list directly with get(i).
     */
    private List<OrderList> orders;
    /**
     * Optional; every success path checks it for null before asking the owner to reload the
     * orders.
     */
    private OrderNeedRefreshListener refreshListener;
    private LayoutInflater inflater;
    private ChatHelper chatHelper;
    /**
     * Passed unchanged both to the order detail screen as the "show" extra and to chatHelper.show
     * when the name is tapped.
     */
    private boolean showFlag = false;
    /**
     * Sends the chat notice after a service start or finish succeeds.
     */
    private OrderMessageSender messageSender;

    // 订单状态处理 帮助类
    private OrderActionHelper orderStatusHelper;
    // 加载等待框
    private LoadingDialog loadingHelper;

    /**
     * All helpers are built here from the same context, so one loading dialog instance is shared
     * by every network action started from any row.
     */
    public OrderListAdapter(Context context, List<OrderList> orders, OrderNeedRefreshListener refreshListener, boolean showFlag) {
        this.context = context;
        chatHelper = new ChatHelper(context);
        this.showFlag = showFlag;
        loadingHelper = new LoadingDialog(context);
        this.orders = orders;
        this.refreshListener = refreshListener;
        this.inflater = LayoutInflater.from(context);
        this.messageSender = new OrderMessageSender(context);
        this.orderStatusHelper = new OrderActionHelper(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list shows nothing instead of failing.
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position, so code that needs a row's order must read the orders
        // list instead of calling this.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Rows are recycled, so every bind step must reset what an earlier order changed: the rating
     * area is hidden first, and updateStatus and updateActions reset colors, widths and visibility
     * before applying this status. The status must be non-null, since the helpers call startsWith
     * on it. Listeners are set again on every bind, replacing those left by the row's previous
     * order.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // view holder
        OrderListAdapter.ViewHolder viewHolder = null;
        // inflate
        if (view == null) {
            // Inflating with a null parent means the root's XML layout parameters are not applied.
            // The holder is built once per inflated row and kept as the view's tag.
            view = inflater.inflate(R.layout.adapter_order_item, null);
            // view holder
            viewHolder = new OrderListAdapter.ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // 默认隐藏评级和评价文本框
        viewHolder.judgeLayout.setVisibility(View.GONE);
        // 订单
        final OrderList order = orders.get(i);
        // 获取状态
        final String statu = order.getOrder_statu();
        // 绑定订单
        bindOrder(order, viewHolder);
        // 更新状态
        updateStatus(order, viewHolder, statu);
        // 生成按钮
        updateActions(order, viewHolder, statu);
        // 添加点击事件
        viewHolder.firstActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The status is read again at tap time, not taken from the captured statu, so the
                // branch follows the order object's value when pressed. Statuses 10 and 19 cancel
                // with 10, statuses 30 and 33 cancel with 30, statuses 50–52 and 34 record action
                // 3, and statuses 500–503 delete.
                switch (order.getOrder_statu()) {
                    case "10":
                    case "19":
                        // 取消订单
                        openCancel(order, 10);
                        break;
                    case "50":
                    case "51":
                    case "52":
                        // 查看轨迹
                        handleOrderId(order.getOrderId());
                        // Action 3 goes with the trail button; the second button records 1 for
                        // start and 2 for finish.
                        orderStatusHelper.recordAction(order.getOrderId(), order.getCompanionId(), 3);
                        break;
                    case "500":
                    case "501":
                    case "502":
                    case "503":
                        // 删除订单
                        deleteOrder(order.getOrderId());
                        break;
                    case "30":
                        // 取消订单
                        openCancel(order, 30);
                        break;
                    case "33":
                        // 申请取消
                        openCancel(order, 30);
                        break;
                    case "34":
                        // 查看轨迹
                        handleOrderId(order.getOrderId());
                        orderStatusHelper.recordAction(order.getOrderId(), order.getCompanionId(), 3);
                        break;
                    default:
                        break;
                }
            }
        });
        // 添加点击事件
        viewHolder.secondActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Must stay in step with the labels updateActions sets for the same status: 10 and
                // 19 open the detail screen, 33 starts service, 34 finishes it, 50 opens the
                // comment screen. Statuses not listed do nothing.
                switch (order.getOrder_statu()) {
                    case "10": // 支付
                    case "19": // 重新支付
                        openDetail(order);
                        break;
                    case "33": // 开始服务
                        // The action is recorded right after the request is queued and before its
                        // reply arrives, so it is recorded even if the server later rejects the
                        // change.
                        startService(order.getOrderId(), order);
                        orderStatusHelper.recordAction(order.getOrderId(), order.getCompanionId(), 1);
                        break;
                    case "34":
                        finishService(order.getOrderId(), order);
                        orderStatusHelper.recordAction(order.getOrderId(), order.getCompanionId(), 2);
                        break;
                    case "50":
                        // 去评价
                        openComment(order);
                        break;
                    default:
                        break;
                }
            }
        });
        viewHolder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the companion's icon, id and user name to the chat helper, anchored on the
                // tapped name view.
                chatHelper.show(v, order.getIcon_url(), order.getCompanionId(), order.getUserName(), showFlag);
            }
        });
        // 添加点击事件
        viewHolder.showDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDetail(order);
            }
        });
        return view;
    }

    // 打开订单详情
    private void openDetail(OrderList order) {
        // Only the order id and the show flag go into the bundle; no other order field is passed.
        Bundle bundle = new Bundle();
        bundle.putString("orderId", order.getOrderId());
        bundle.putBoolean("show", showFlag);
        OrderDetailActivity.start(context, bundle);
    }

    /**
     * 跳转到评价页面
     *
     * @param order 订单数据
     */
    private void openComment(OrderList order) {
        // Packs one CommentDatas entry built from the order's title, service id and service type
        // into the "lists" extra, with companion, order and city ids beside it. It is started for
        // result with request code 100 so the hosting Activity's onActivityResult gets the reply.
        // The cast throws ClassCastException if the adapter was given a non-Activity context.
        Toast.makeText(context, "去评价", Toast.LENGTH_SHORT).show();
        String company_id = order.getCompanionId();
        String order_id = order.getOrderId();
        ArrayList<CommentDatas> comment_list = new ArrayList<CommentDatas>();
        String order_title = order.getTitle();
        String order_data_id = order.getService_id();
        String order_type = order.getService_type();
        comment_list.add(new CommentDatas(order_title, order_data_id, order_type));
        Bundle bundle = new Bundle();
        bundle.putString("companionid", company_id);
        bundle.putString("orderId", order_id);
        bundle.putString("cityId", order.getCityid());
        bundle.putParcelableArrayList("lists", comment_list);
        Intent intent = new Intent();
        intent.setClass(context, FirstJudgeActivity.class);
        intent.putExtras(bundle);
        ((Activity) context).startActivityForResult(intent, 100);
    }

    /**
     * Shows the shared loading dialog, then posts a signed request. Both callbacks dismiss the
     * dialog first, so it closes however the call ends. Success needs a non-null body whose code
     * equals "A00000". Retrofit gives a null body for non-2xx replies, which lands in the failure
     * toast, while network errors reach onFailure.
     */
    private void deleteOrder(String orderNo) {
        loadingHelper.show("请稍后...");
        TreeMap<String, String> parms = new TreeMap<String, String>();
        parms.put("orderNo", orderNo);
        // Type 1 is used for deleting. finishService sends 2 and startService sends 4 to the same
        // disposeTouristOrder endpoint.
        parms.put("type", 1 + "");
        // The signature is computed before "sign" is inserted, so it covers only orderNo and type,
        // taken in the TreeMap's ascending key order together with the stored auth token.
        parms.put("sign", com.jf.qszy.api.ApiSigner.sign(parms, SpUtil.getString("auth_token")));
        // The same stored token also travels as the header value, behind a "basic " prefix.
        String token = "basic " + SpUtil.getString("auth_token");
        ApiClient.getInstance(context).getService().disposeTouristOrder(token, parms).enqueue(new Callback<Code>() {
            @Override
            public void onResponse(Call<Code> call, Response<Code> response) {
                loadingHelper.dismiss();
                Code code = response.body();
                if (code != null && "A00000".equals(code.getCode())) {
                    Toast.makeText(context, "订单成功删除", Toast.LENGTH_SHORT).show();
                    // 刷新列表
                    if (refreshListener != null) {
                        refreshListener.onOrderNeedRefresh();
                    }
                } else {
                    Toast.makeText(context, "订单删除失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Code> call, Throwable t) {
                loadingHelper.dismiss();
                t.printStackTrace();
                Toast.makeText(context, "订单删除失败，服务器异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 暂无操作
    private void handleOrderId(String order_id) {
    }

    // 结束服务
    private void finishService(String order_id, final OrderList order) {
        // Same request shape as deleteOrder with type 2. On success it also sends a chat message
        // to the companion before the list is refreshed.
        loadingHelper.show("请稍后...");
        TreeMap<String, String> parms = new TreeMap<String, String>();
        parms.put("orderNo", order_id);
        parms.put("type", 2 + "");
        parms.put("sign", com.jf.qszy.api.ApiSigner.sign(parms, SpUtil.getString("auth_token")));
        String token = "basic " + SpUtil.getString("auth_token");
        ApiClient.getInstance(context).getService().disposeTouristOrder(token, parms).enqueue(new Callback<Code>() {
            @Override
            public void onResponse(Call<Code> call, Response<Code> response) {
                loadingHelper.dismiss();
                Code code = response.body();
                if (code != null && "A00000".equals(code.getCode())) {
                    Toast.makeText(context, "服务已成功结束", Toast.LENGTH_SHORT).show();
                    // 发送聊天信息
                    String d = order.getCityName() + order.getTitle() + "已结束";
                    // The five slots are, in order: companion id, a text joining city name, order
                    // title and "已结束" (for example "杭州" and "西湖一日游" give "杭州西湖一日游已结束"), the
                    // reply's data field, the order id, and a short label. startService uses the
                    // same layout.
                    messageSender.send(new String[]{order.getCompanionId(), d, code.getData(), order.getOrderId(), "服务结束"});
                    // 刷新
                    if (refreshListener != null) {
                        refreshListener.onOrderNeedRefresh();
                    }
                } else {
                    Toast.makeText(context, "结束服务失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Code> call, Throwable t) {
                loadingHelper.dismiss();
                t.printStackTrace();
                Toast.makeText(context, "结束服务失败，服务器异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 开始服务
    private void startService(String order_id, final OrderList order) {
        // Type 4 marks the start. Apart from that and the message texts, the flow mirrors
        // finishService.
        loadingHelper.show("请稍后...");
        TreeMap<String, String> parms = new TreeMap<String, String>();
        parms.put("orderNo", order_id);
        parms.put("type", 4 + "");
        parms.put("sign", com.jf.qszy.api.ApiSigner.sign(parms, SpUtil.getString("auth_token")));
        String token = "basic " + SpUtil.getString("auth_token");
        ApiClient.getInstance(context).getService().disposeTouristOrder(token, parms).enqueue(new Callback<Code>() {
            @Override
            public void onResponse(Call<Code> call, Response<Code> response) {
                loadingHelper.dismiss();
                Code code = response.body();
                if (code != null && "A00000".equals(code.getCode())) {
                    Toast.makeText(context, "服务已成功开始", Toast.LENGTH_SHORT).show();
                    // 聊天内容
                    String d = order.getCityName() + order.getTitle() + "已开始";
                    messageSender.send(new String[]{order.getCompanionId(), d, code.getData(), order.getOrderId(), "服务开始"});
                    // 刷新
                    if (refreshListener != null) {
                        refreshListener.onOrderNeedRefresh();
                    }
                } else {
                    Toast.makeText(context, "开始服务失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Code> call, Throwable t) {
                loadingHelper.dismiss();
                t.printStackTrace();
                Toast.makeText(context, "开始服务失败，服务器异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 跳转到取消页面
    private void openCancel(OrderList order, int statu) {
        // The statu argument is not always the order's own status: callers pass 10 for statuses 10
        // and 19, and 30 for statuses 30 and 33. The title joins city name, service type and
        // "已取消", so "成都" with "向导服务" becomes "成都向导服务已取消".
        Bundle bundle2 = new Bundle();
        bundle2.putString("orderId", order.getOrderId());
        bundle2.putInt("statu", statu);
        bundle2.putString("title", order.getCityName() + order.getService_type() + "已取消");
        bundle2.putString("uId", order.getCompanionId());
        CancelOrderActivity.start(context, bundle2);
    }

    // 更新按钮
    private void updateActions(OrderList order, ViewHolder viewHolder, String statu) {
        // Resets the shared defaults first (normal button widths, third button hidden,
        // struck-through price shown) because a recycled row may still carry another status's
        // layout. Each branch then overrides only what it needs.
        viewHolder.firstActionButton.setMinEms(5);
        viewHolder.secondActionButton.setMinEms(5);
        viewHolder.thirdActionButton.setVisibility(View.GONE);
        viewHolder.otherPriceText.setVisibility(View.VISIBLE);
        // Statuses are grouped by their first character. 1x uses the payment labels and hides the
        // struck-through price, 3x also depends on getIsChecked, and 5x covers finished and
        // cancelled orders. A status matching no branch keeps the defaults above, and its button
        // texts and visibility stay as last set on this row.
        if (statu.startsWith("1")) {
            // 支付行为
            viewHolder.otherPriceText.setVisibility(View.GONE);
            if (statu.equals("10")) {
                setActionButtons(viewHolder, "取消订单", "支付", View.VISIBLE
                        , View.VISIBLE, -1, View.GONE);
            } else if (statu.equals("19")) {
                setActionButtons(viewHolder, "取消订单", "重新支付", View.VISIBLE
                        , View.VISIBLE, -1, View.GONE);
            }
        } else if (statu.startsWith("3")) {
            // Until getIsChecked() returns 1, every 3x status shows only the cancel request
            // button, whatever its second digit.
            if (order.getIsChecked() != 1) {
                setActionButtons(viewHolder, "申请取消", "", View.VISIBLE, View.GONE, -1, View.GONE);
            } else {
                if (statu.equals("30")) {
                    // 已付款
                    setActionButtons(viewHolder, "申请取消", "", View.VISIBLE, View.GONE, -1, View.GONE);
                } else if (statu.equals("33")) {
                    // 待开始服务
                    viewHolder.secondActionButton.setMinEms(7);
                    setActionButtons(viewHolder, "申请取消", "确认开始服务", View.VISIBLE, View.VISIBLE, -1, View.GONE);
                } else if (statu.equals("36")) {
                    // Status 36 hides both normal buttons and shows the third one, whose text is
                    // never set in this adapter. Statuses 31 and 38 are the only case that shows
                    // the status image, using the cancelling icon.
                    viewHolder.thirdActionButton.setVisibility(View.VISIBLE);
                    viewHolder.thirdActionButton.setMinEms(7);
                    setActionButtons(viewHolder, "", "", View.GONE, View.GONE, -1, View.GONE);
                } else if (statu.equals("34")) {
                    // 服务中
                    setActionButtons(viewHolder, "查看轨迹", "确认结束服务", View.VISIBLE, View.VISIBLE, -1, View.GONE);
                    viewHolder.secondActionButton.setMinEms(7);
                } else if (statu.equals("31") || statu.equals("38")) {
                    // 取消中
                    setActionButtons(viewHolder, "", "", View.GONE, View.GONE, R.mipmap.icon_cancel_ing, View.VISIBLE);
                }
            }
        } else if (statu.startsWith("5")) {
            // 后续行为
            switch (statu) {
                case "50":
                    // 去评价
                    setActionButtons(viewHolder, "查看轨迹", "评价", View.VISIBLE
                            , View.VISIBLE, -1, View.GONE);
                    break;
                case "51":
                    // 已评价
                    setActionButtons(viewHolder, "查看轨迹", "", View.VISIBLE
                            , View.GONE, -1, View.GONE);
                    // Only status 51 shows the rating area that getView hid. It fills the area
                    // with stars for guide service, or with a face icon and a word for other
                    // services.
                    viewHolder.judgeLayout.setVisibility(View.VISIBLE);
                    // 判断是否是导服
                    if (order.getService_type().equals("向导服务")) {
                        viewHolder.serviceIcon.setVisibility(View.GONE);
                        viewHolder.serviceText.setVisibility(View.GONE);
                        viewHolder.ratingBar.setVisibility(View.VISIBLE);
                        String user_stars = order.getStars();
                        // Stars must be all digits; anything else, including empty or decimal
                        // text, shows as 0. For example, "4" gives a rating of 4.0, while "4.5"
                        // fails isDigitsOnly and gives 0.
                        if (TextUtils.isEmpty(user_stars) || !TextUtils.isDigitsOnly(user_stars)) {
                            user_stars = "0";
                        }
                        viewHolder.ratingBar.setRating(Float.parseFloat(user_stars));
                    } else {
                        viewHolder.serviceIcon.setVisibility(View.VISIBLE);
                        viewHolder.serviceText.setVisibility(View.VISIBLE);
                        viewHolder.ratingBar.setVisibility(View.GONE);
                        // 判断服务评级
                        if ("1".equals(order.getTag())) {
                            // Tags 1, 2 and 3 pick the satisfied, average and disappointed icon
                            // and word. Any other tag leaves the icon and text from the row's
                            // previous bind.
                            viewHolder.serviceIcon.setBackgroundResource(R.mipmap.happy);
                            viewHolder.serviceText.setText("满意");
                        } else if ("2".equals(order.getTag())) {
                            viewHolder.serviceIcon.setBackgroundResource(R.mipmap.genery);
                            viewHolder.serviceText.setText("一般");
                        } else if ("3".equals(order.getTag())) {
                            viewHolder.serviceIcon.setBackgroundResource(R.mipmap.bad);
                            viewHolder.serviceText.setText("失望");
                        }
                    }
                    // 小费金额
                    viewHolder.serviceTip.setText("小费￥" + order.getTip());
                    break;
                case "500":
                case "501":
                case "502":
                case "503":
                    // 删除
                    setActionButtons(viewHolder, "删除订单", "", View.VISIBLE
                            , View.GONE, -1, View.GONE);
                default:
                    break;
            }
        }
    }

    // 更新状态
    private void updateStatus(OrderList order, ViewHolder viewHolder, String statu) {
        // The color goes back to the accent color on every bind because the cancelled branch
        // switches it to gray and rows are recycled. For 3x the label depends only on
        // getIsChecked, not on the second digit. A status in no branch leaves the previous text in
        // place.
        String statu_txt = "";
        viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.colorAccent));
        if (statu.startsWith("1")) {
            if (statu.equals("10")) {
                statu_txt = "待支付";
                viewHolder.statusText.setText(statu_txt);
            } else if (statu.equals("19")) {
                statu_txt = "支付中";
                viewHolder.statusText.setText(statu_txt);
            }
        } else if (statu.startsWith("3")) {
            if (order.getIsChecked() == 1) {
                statu_txt = "已支付";
            } else {
                statu_txt = "待确认";
            }
            viewHolder.statusText.setText(statu_txt);
        } else if (statu.startsWith("5")) {
            if (statu.equals("50") || statu.equals("51") || statu.equals("52")) {
                statu_txt = "已完成";
                viewHolder.statusText.setText(statu_txt);
            } else if (statu.equals("500") || statu.equals("501") || statu.equals("502") || statu.equals("503")) {
                viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.color_A8A8A8));
                statu_txt = "已取消";
                viewHolder.statusText.setText(statu_txt);
            }
        }
    }

    // 绑定订单数据
    private void bindOrder(OrderList order, ViewHolder viewHolder) {
        // The shown price is payment price minus coupon, with the unformatted payment price struck
        // through beside it. For example, payment 200 and coupon 30 give "￥170.00". If the coupon
        // exceeds the payment the result is negative, such as "￥-10.00".
        String user_name = order.getUserName();
        order.getOrder_statu();
        String headerurl = order.getIcon_url();
        String title = order.getService_type();
        String city_name = order.getCityName();
        // 原始总价格
        double total_prcie = order.getTotal();
        // 优惠价格
        double payprcie = order.getPayment_prcie() - order.getCoupon();
        // 变动费用
        order.getPayment_otherprcie();
        // Guide service rows hide the subtitle; all other rows show the order title there.
        if ("向导服务".equals(title)) {
            viewHolder.subTitleText.setVisibility(View.GONE);
        } else {
            viewHolder.subTitleText.setVisibility(View.VISIBLE);
            viewHolder.subTitleText.setText(order.getTitle());
        }
        viewHolder.nameText.setText(user_name);
        viewHolder.typeText.setText(title);
        viewHolder.cityText.setText(city_name);
        viewHolder.priceText.setText("￥" + formatPrice(payprcie));
        viewHolder.otherPriceText.setText("￥" + String.valueOf(order.getPayment_prcie()));
        viewHolder.otherPriceText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // This plain settlement text is replaced a few lines below by the HTML total, so the HTML
        // total is what stays on screen.
        viewHolder.realPriceText.setText("结算价格:￥" + formatPrice(total_prcie));
        ImageLoader.loadImage(viewHolder.iconImage, headerurl);
        // The total line is total minus coupon, formatted to two decimals and enlarged, followed
        // by the other-fees amount as returned. For example, total 250 and coupon 30 give
        // "合计:￥220.00".
        final String content = "<font color='#000000'>合计:￥<big>" + formatPrice(
                order.getTotal() - order.getCoupon()
        ) + "</big>(含其他费用￥" + order.getPayment_otherprcie() + ")</font>";
        viewHolder.realPriceText.setText(Html.fromHtml(content));
    }

    // 价格格式
    private String formatPrice(double price) {
        // Gives at least one integer digit, exactly two decimals and no grouping: 0.5 becomes
        // "0.50", 1234.567 becomes "1234.57", and -10 becomes "-10.00".
        return new DecimalFormat("###0.00").format(price);
    }

    // 设置按钮
    private void setActionButtons(ViewHolder viewHolder, String btn_txt_1, String btn_txt_2, int btn_visible_1, int btn_visible_2, int backId, int isShow) {
        // isShow sets the status image's visibility, and backId replaces its background unless it
        // is -1. The gray and orange drawables and text colors are applied again on every call, so
        // both buttons always get the same styling whatever the status.
        viewHolder.statusIntroduce.setVisibility(isShow);
        if (backId != -1) {
            viewHolder.statusIntroduce.setBackgroundResource(backId);
        }
        viewHolder.firstActionButton.setText(btn_txt_1);
        viewHolder.secondActionButton.setText(btn_txt_2);
        // 设置按钮显示
        viewHolder.firstActionButton.setVisibility(btn_visible_1);
        viewHolder.secondActionButton.setVisibility(btn_visible_2);
        viewHolder.firstActionButton.setBackground(context.getResources().getDrawable(R.drawable.seleted_circle_gray_frame));
        viewHolder.secondActionButton.setBackground(context.getResources().getDrawable(R.drawable.seleted_circle_orange_frame));
        viewHolder.firstActionButton.setTextColor(context.getResources().getColorStateList(R.color.seleted_circle_gray_frame));
        viewHolder.secondActionButton.setTextColor(context.getResources().getColorStateList(R.color.seleted_circle_orange_frame));
    }

    /**
     * Looks up every row view once, when the row is inflated; getView then reads them from the tag
     * instead of searching the view tree again.
     */
    class ViewHolder {
        // 订单相关数据
        private SimpleDraweeView iconImage;
        private TextView nameText;
        private ImageView statusIntroduce;
        private TextView typeText;
        private TextView statusText;
        private TextView subTitleText;
        private TextView cityText;
        private TextView priceText;
        private TextView otherPriceText;
        private TextView realPriceText;
        private TextView firstActionButton;
        private TextView secondActionButton;
        private TextView thirdActionButton;
        private View showDetail;
        // 评价布局
        private View judgeLayout;
        // 服务评级
        private ImageView serviceIcon;
        // 服务文本
        private TextView serviceText;
        // 小费金额
        private TextView serviceTip;
        // 评分星级控件
        private RatingBar ratingBar;

        public ViewHolder(View view) {
            thirdActionButton = (TextView) view.findViewById(R.id.fun_3);
            judgeLayout = view.findViewById(R.id.judge_layout);
            ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
            serviceIcon = (ImageView) view.findViewById(R.id.order_service_icon);
            serviceText = (TextView) view.findViewById(R.id.order_service_txt);
            serviceTip = (TextView) view.findViewById(R.id.order_service_tip);
            showDetail = view.findViewById(R.id.show_detail);
            statusIntroduce = (ImageView) view.findViewById(R.id.status_introduce);
            nameText = (TextView) view.findViewById(R.id.name);
            statusText = (TextView) view.findViewById(R.id.statu);
            iconImage = (SimpleDraweeView) view.findViewById(R.id.icon);
            typeText = (TextView) view.findViewById(R.id.type);
            cityText = (TextView) view.findViewById(R.id.city);
            subTitleText = (TextView) view.findViewById(R.id.sub_title);
            priceText = (TextView) view.findViewById(R.id.price);
            realPriceText = (TextView) view.findViewById(R.id.real_price);
            firstActionButton = (TextView) view.findViewById(R.id.fun_1);
            secondActionButton = (TextView) view.findViewById(R.id.fun_2);
            otherPriceText = (TextView) view.findViewById(R.id.other_price);
        }
    }

    public interface OrderFuncListener {
        public void onFunctionClick(String functionType);
    }
}
