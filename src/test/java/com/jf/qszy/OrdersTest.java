package com.jf.qszy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jf.qszy.Util.ApiClient;
import com.jf.qszy.Util.SpUtil;
import com.jf.qszy.api.ApiSigner;
import com.jf.qszy.openimui.sample.IMKitManager;
import com.jf.qszy.ui.comment.FirstJudgeActivity;
import com.jf.qszy.ui.neworder.ChatOrderActivity;
import com.jf.qszy.ui.neworder.OrderDetailActivity;
import com.jf.qszy.ui.translate.LanguageActivity;

import java.util.Arrays;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** The newer version's order screens, started as their callers start them, signed in, on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class OrdersTest {
    private final StartProgram host = new StartProgram();
    private BackendServer server;

    @Before
    public void signIn() throws Exception {
        server = StartProgram.serve(BackendServer.start(0));
        // Each test signs in afresh on its own server.
        StartProgram.signIn("13800000001", "demo123");
    }

    @After
    public void stop() {
        host.end();
        server.stop();
    }

    /**
     * Opens the order by id, queues the taps in the order the screens ask for them, and runs until
     * `until` shows.
     */
    private Activity order(String id, String until, String... taps) throws Exception {
        host.launch(new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderId", id), null);
        host.taps.addAll(Arrays.asList(taps));
        return host.run(20, until);
    }

    /** An unpaid order is cancelled from its page for the reason picked; the page then says so and its companion is told in the chat, by the service's type. */
    @Test
    public void anOrderIsCancelled() throws Exception {
        Activity page = order("O1001", "已取消", "取消订单", "联系客服", "我订错了", "提交");
        assertTrue(StartProgram.shows(page.getWindow().getDecorView(), "已取消"));
        assertEquals("我订错了", ((TextView) page.findViewById(R.id.other_remarks)).getText().toString()); // the reason the server keeps
        // c1 is the companion of the orders used here, O1001 and O1003.
        String sent = IMKitManager.getInstance().getIMKit().getConversationService().getConversationByUserId("c1").getLatestContent();
        assertTrue(sent, sent.contains("O1001") && sent.contains("订单取消") && sent.contains("湖滨特色服务已取消"));
    }

    /** The chat with a companion lists that companion's orders only. */
    @Test
    public void theChatListsItsCompanionsOrders() throws Exception {
        host.launch(new Intent(RuntimeEnvironment.getApplication(), ChatOrderActivity.class).putExtra("userId", "c2"), null);
        Activity chat = host.run(10, "老街半日游");
        assertTrue(StartProgram.shows(chat.getWindow().getDecorView(), "老街半日游"));
        assertFalse(StartProgram.shows(chat.getWindow().getDecorView(), "湖滨一日游"));
    }

    /** An order paid through Alipay, whose payment the user leaves, stays unpaid and the page says the payment failed. */
    @Test
    public void aPaymentStaysUnpaid() throws Exception {
        // TreeMap keeps the parameters sorted by key for signing.
        TreeMap<String, String> p = new TreeMap<>();
        p.put("idCard", "11010519491231002X");
        // The signature is computed before "sign" is added, so it covers idCard alone.
        p.put("sign", ApiSigner.sign(p, SpUtil.getString("auth_token")));
        // The scheme is "basic " followed by the token.
        ApiClient.getInstance(RuntimeEnvironment.getApplication()).getService().submitRealNameAuth("basic " + SpUtil.getString("auth_token"), p).execute();
        // Signs in again once the real-name record has been posted.
        StartProgram.signIn("13800000001", "demo123");
        Activity page = order("O1001", "订单支付失败！", "支付", "确定", "立即支付");
        // Polls up to 40 runs for the failure toast.
        for (int i = 0; i < 40 && !"订单支付失败！".equals(ShadowToast.getTextOfLatestToast()); i++) host.run(1, null);
        assertEquals("订单支付失败！", ShadowToast.getTextOfLatestToast());
        assertTrue(StartProgram.shows(page.getWindow().getDecorView(), "待支付"));
    }

    /** A tip given with an evaluation is paid as its own order ("T" + the order's id); the payment the user leaves stays unpaid. */
    @Test
    public void aTipStaysUnpaid() throws Exception {
        order("O1003", "打赏", "评价", "好评", "10元", "提交", "立即支付");
        // Polls up to 40 runs for 未支付.
        for (int i = 0; i < 40 && !"未支付".equals(ShadowToast.getTextOfLatestToast()); i++) host.run(1, null);
        assertEquals("未支付", ShadowToast.getTextOfLatestToast());
    }

    /** A finished order is evaluated: the page then shows it done with its tip, and the companion is told. */
    @Test
    public void anEvaluationIsPosted() throws Exception {
        Activity page = order("O1003", "小费￥0", "评价", "好评", "提交");
        assertTrue(StartProgram.shows(page.getWindow().getDecorView(), "已完成"));
        String sent = IMKitManager.getInstance().getIMKit().getConversationService().getConversationByUserId("c1").getLatestContent();
        assertTrue(sent, sent.contains("已评价"));
    }

    /** A 差评 with its text asks no tip and is posted: the page then shows it done, and the companion is told of the 差评 (face "3"). */
    @Test
    public void aBadEvaluationIsPosted() throws Exception {
        // "@hint=text" types the text into the field with that hint.
        Activity page = order("O1003", "小费￥0", "评价", "差评", "@说说您的感受=导游迟到了一小时。", "提交");
        assertTrue(StartProgram.shows(page.getWindow().getDecorView(), "已完成"));
        String sent = IMKitManager.getInstance().getIMKit().getConversationService().getConversationByUserId("c1").getLatestContent();
        // The message ends in a JSON array whose last element is the face, "3" for 差评.
        assertTrue(sent, sent.endsWith(",\"3\"]"));
    }

    /** 提交 with no face chosen posts nothing: the evaluation stays open. */
    @Test
    public void anEvaluationWithNoFaceIsNotPosted() throws Exception {
        // Stops once the faces show (差评), with none of them tapped.
        order("O1003", "差评", "评价");
        host.taps.add("提交");
        Activity top = host.run(5, null);
        // The 提交 tap was spent, yet the evaluation screen is still on top.
        assertTrue(host.taps.isEmpty());
        assertTrue(top instanceof FirstJudgeActivity);
    }

    /** The languages are listed by their pinyin; the one tapped is handed back to the caller. */
    @Test
    public void aLanguageIsPicked() {
        // setup() creates, starts and resumes the screen, with no caller.
        ActivityController<LanguageActivity> c = Robolectric.buildActivity(LanguageActivity.class).setup();
        RecyclerView list = c.get().findViewById(R.id.mRecyclerView);
        // In pinyin order 阿拉伯语 (a-la-bo) comes first.
        assertTrue(StartProgram.shows(list.getChildAt(0), "阿拉伯语"));
        assertTrue(StartProgram.tap(list, "法语"));
        assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
        assertEquals("法语", shadowOf(c.get()).getResultIntent().getStringExtra("language"));
    }
}
