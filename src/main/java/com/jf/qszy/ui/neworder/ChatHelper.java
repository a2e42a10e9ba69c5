/*
 * Builds order-page dialogs in code instead of from layouts. Each public method stacks text rows,
 * label/value rows, an Alipay/WeChat radio group and tappable text buttons into one white vertical
 * box, then shows it in a plain Dialog straight away. Three methods return the OrderPayDialog
 * holder, so the caller can fill in amounts and attach click actions while the dialog is already
 * on screen. The rule popup and the user popup wire their own close button instead. All sizes pass
 * through dp(), which scales by the context's display density.
 */
package com.jf.qszy.ui.neworder;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.jf.qszy.Util.ImageLoader;
import com.jf.qszy.openimui.sample.IMKitManager;

/**
 * 订单页的弹窗：支付须知、订单支付（费用、优惠、合计，支付宝或微信）、小费支付、退订规则，
 * 以及点对方名字时的头像、名字和发消息入口（showChat 为 true 时）。按钮的动作由调用方设置。
 */
public class ChatHelper {

    private final Context context;

    public ChatHelper(Context context) {
        this.context = context;
    }

    /**
     * Holder for one shown dialog. Only the fields its building method assigns are non-null:
     * showPayNotice, for example, sets just dialog and confirmButton.
     */
    public static class OrderPayDialog {
        public Dialog dialog;
        public View payButton, confirmButton, closeButton;
        public TextView priceText, priceView, otherPriceView, discountView, totalView;
        public RadioButton alipayRadio, aliPayOption;

        public void dismiss() {
            dialog.dismiss();
        }
    }

    /**
     * Nothing here closes this dialog, so the caller must give confirmButton an action.
     */
    public OrderPayDialog showPayNotice(View anchor) {
        OrderPayDialog d = new OrderPayDialog();
        LinearLayout box = box();
        text(box, "支付须知");
        text(box, "支付前请核对服务内容和时间；服务开始前可申请取消订单。");
        d.confirmButton = button(box, "确定");
        return show(d, box);
    }

    /**
     * The four value views start empty for the caller to fill. aliPayOption shows whether Alipay,
     * checked by default, or WeChat is chosen.
     */
    public OrderPayDialog showPayDialog(View anchor) {
        OrderPayDialog d = new OrderPayDialog();
        LinearLayout box = box();
        d.priceView = row(box, "服务费用");
        d.otherPriceView = row(box, "其他费用");
        d.discountView = row(box, "优惠");
        d.totalView = row(box, "合计");
        d.aliPayOption = payChoice(box);
        d.payButton = button(box, "立即支付");
        d.closeButton = button(box, "关闭");
        return show(d, box);
    }

    /**
     * Only payButton is set here, so there is no close button; the caller decides when to dismiss.
     */
    public OrderPayDialog createPayDialog(View anchor) {
        OrderPayDialog d = new OrderPayDialog();
        LinearLayout box = box();
        d.priceText = row(box, "小费");
        d.alipayRadio = payChoice(box);
        d.payButton = button(box, "立即支付");
        return show(d, box);
    }

    public void showUnsubscribeRule(View anchor) {
        final OrderPayDialog d = new OrderPayDialog();
        LinearLayout box = box();
        text(box, "退订规则");
        text(box, "待支付的订单可直接取消；已支付的订单需申请取消，由客服处理退款。");
        d.closeButton = button(box, "知道了");
        // show() assigns d.dialog before closeOnClick wires the button, and the dismiss listener
        // depends on that order.
        closeOnClick(show(d, box));
    }

    public void showUserPopup(View anchor, String iconUrl, final String companionId, String userName, boolean showChat) {
        OrderPayDialog d = new OrderPayDialog();
        LinearLayout box = box();
        ImageView icon = new ImageView(context);
        box.addView(icon, new LinearLayout.LayoutParams(dp(64), dp(64)));
        ImageLoader.loadImage(icon, iconUrl);
        text(box, userName);
        if (showChat) {
            button(box, "发消息").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Chat opens only if the IM kit already exists; otherwise the tap does
                    // nothing.
                    YWIMKit kit = IMKitManager.getInstance().getIMKit();
                    if (kit != null) {
                        context.startActivity(kit.getChattingActivityIntent(companionId, "YOUR_APP_KEY"));
                    }
                }
            });
        }
        d.closeButton = button(box, "关闭");
        closeOnClick(show(d, box));
    }

    public void show(View anchor, String iconUrl, String companionId, String userName, boolean showChat) {
        showUserPopup(anchor, iconUrl, companionId, userName, showChat);
    }

    /**
     * Requires closeButton to be set, or setOnClickListener would fail on null.
     */
    private void closeOnClick(final OrderPayDialog d) {
        d.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
    }

    private OrderPayDialog show(OrderPayDialog d, LinearLayout box) {
        d.dialog = new Dialog(context);
        d.dialog.setContentView(box);
        d.dialog.show();
        return d;
    }

    private LinearLayout box() {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        box.setPadding(dp(16), dp(16), dp(16), dp(16));
        return box;
    }

    private TextView text(LinearLayout box, String s) {
        TextView t = new TextView(context);
        t.setText(s);
        t.setTextColor(Color.BLACK);
        t.setPadding(0, dp(4), 0, dp(4));
        box.addView(t);
        return t;
    }

    /**
     * Adds a horizontal line with a grey "label：" and an empty value view, and returns the value
     * view for the caller to set.
     */
    private TextView row(LinearLayout box, String label) {
        LinearLayout line = new LinearLayout(context);
        box.addView(line);
        TextView name = new TextView(context);
        name.setText(label + "：");
        name.setTextColor(Color.DKGRAY);
        line.addView(name);
        TextView value = new TextView(context);
        value.setTextColor(Color.BLACK);
        line.addView(value);
        return value;
    }

    /**
     * The generated ids let the group check Alipay first and keep the two buttons exclusive. Only
     * Alipay is returned, so WeChat is chosen exactly when Alipay is unchecked.
     */
    private RadioButton payChoice(LinearLayout box) {
        RadioGroup group = new RadioGroup(context);
        RadioButton ali = new RadioButton(context);
        ali.setText("支付宝");
        ali.setId(View.generateViewId());
        RadioButton wechat = new RadioButton(context);
        wechat.setText("微信");
        wechat.setId(View.generateViewId());
        group.addView(ali);
        group.addView(wechat);
        group.check(ali.getId());
        box.addView(group);
        return ali;
    }

    private TextView button(LinearLayout box, String s) {
        TextView b = text(box, s);
        b.setTextColor(Color.rgb(0xff, 0x80, 0x00));
        b.setPadding(0, dp(8), 0, dp(8));
        return b;
    }

    /**
     * Truncates to whole pixels: 16dp at density 1.5 gives 24px, and 3dp at 1.5 gives 4px.
     */
    private int dp(int v) {
        return (int) (v * context.getResources().getDisplayMetrics().density);
    }
}
