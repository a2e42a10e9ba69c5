/*
 * Runs the app's network helpers under Robolectric against a local BackendServer on a free port.
 * The tests cover request signing, login and token use, a login that meets an HTTP 500 with no
 * body, ID-card number checks, order tracking in UserCache and an unpaid Alipay result. serve()
 * swaps GlobalVar.texturl for the server's base URL before fetching the service, and close() puts
 * the old value back and stops the server. Asynchronous results are awaited in 50 ms steps, up to
 * 100 rounds (about five seconds): each step sleeps, so background threads run, and then idles the
 * main Looper, so callbacks posted to it are delivered.
 */
package com.jf.qszy.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.jf.qszy.Util.event.MessageEvent;
import com.jf.qszy.Util.pay.PayUtil;
import com.jf.qszy.api.ApiSigner;
import com.jf.qszy.api.RetrofitApi;
import com.jf.qszy.apimodel.login.LoginBean;
import com.jf.qszy.apimodel.login.LoginInfo;
import com.jf.qszy.communal.GlobalVar;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

/** The newer version's calls go through ApiClient to the server the qszy.server setting names. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private BackendServer server;
    /**
     * The texturl value from before the test, put back in close() so later tests see it unchanged.
     */
    private String texturl;
    private RetrofitApi api;

    @Before
    public void serve() throws Exception {
        server = BackendServer.start(0);
        texturl = GlobalVar.texturl;
        GlobalVar.texturl = server.getBaseUrl();
        api = ApiClient.getInstance(RuntimeEnvironment.getApplication()).getService();
    }

    @After
    public void close() {
        GlobalVar.texturl = texturl;
        server.stop();
    }

    /** The sign covers the other fields sorted by name, so their order does not matter and a changed one is refused. */
    @Test
    public void theSignCoversTheSortedFields() throws Exception {
        TreeMap<String, String> p = new TreeMap<>();
        p.put("send_type", "register");
        p.put("mobile", "13811112222");
        // The sign is computed from the two fields with no token, before "sign" itself is put into
        // the map.
        p.put("sign", ApiSigner.sign(p, null));
        assertEquals("A00000", api.sendVerificationCode(p).execute().body().getCode());

        // The same two entries, put into a HashMap in the other order, must give the same sign,
        // and adding a token must change it.
        Map<String, String> same = new HashMap<>();
        same.put("mobile", "13811112222");
        same.put("send_type", "register");
        assertEquals(p.get("sign"), ApiSigner.sign(same, null));
        assertNotEquals(p.get("sign"), ApiSigner.sign(same, "token"));
        // Changing a field after signing leaves the old sign in place, so the server is expected
        // to answer 签名错误.
        p.put("mobile", "13811113333");
        assertEquals("签名错误", api.sendVerificationCode(p).execute().body().getMsg());
    }

    /** A login gives the token that the token login takes; a wrong password and an unknown token are refused. */
    @Test
    public void loginTokenOpensTheUserInfo() throws Exception {
        TreeMap<String, String> p = new TreeMap<>();
        p.put("mobile", "13800000001");
        // The wrong password comes first, and the server is expected to put 账号或密码错误 in msg.
        p.put("password", "wrong");
        p.put("sign", ApiSigner.sign(p, null));
        assertEquals("账号或密码错误", api.userLogin(p).execute().body().getMsg());

        p.put("password", "demo123");
        p.put("sign", ApiSigner.sign(p, null));
        LoginBean login = api.userLogin(p).execute().body();
        String token = login.getData().getAuth_token();
        TreeMap<String, String> q = new TreeMap<>();
        // The user-info call signs no fields, only the token, and also sends the token after
        // "basic " in the header.
        q.put("sign", ApiSigner.sign(null, token));
        LoginInfo info = api.getUserInfo("basic " + token, q).execute().body();
        assertEquals("小游", info.getData().getNickName());
        assertEquals("13800000001", info.getData().getNim_username());
        // A token the server never issued must be refused with code E00002.
        q.put("sign", ApiSigner.sign(null, "stale"));
        assertEquals("E00002", api.getUserInfo("basic stale", q).execute().body().getCode());
    }

    /** A login answered with a server error and no body is reported as a failed login. */
    @Test
    public void aLoginAnsweredWithNoBodyFails() throws Exception {
        // A bare JDK HttpServer replaces the backend for this test and answers every path with 500
        // and no body (length -1).
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        broken.start();
        // texturl is switched before LoginHelper is created, and close() still restores the
        // original value afterwards.
        GlobalVar.texturl = "http://127.0.0.1:" + broken.getAddress().getPort() + "/";
        List<String> results = new ArrayList<>();
        try {
            LoginHelper helper = new LoginHelper(RuntimeEnvironment.getApplication());
            helper.setLoginCallback((ok, message) -> results.add(ok + " " + message));
            helper.login("13800000001", "demo123");
            for (int i = 0; i < 100 && results.isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
        } finally {
            // It is stopped in finally, so a failed wait does not leave the port open.
            broken.stop(0);
        }
        // The test expects exactly one callback, with ok false and the message 网络错误; a second
        // callback would also show in the list.
        assertEquals("[false 网络错误]", results.toString());
    }

    /** Real-name submits need an 18-digit number with a real birth date and the right check digit. */
    @Test
    public void idCardNumbersAreChecked() {
        // The cases are a valid number ending in the check digit X, the same number with 1 in
        // place of X, a birth date with month 13 (19491331), and only 16 digits.
        assertEquals(true, IdCardValidator.isValid("11010519491231002X"));
        assertEquals(false, IdCardValidator.isValid("110105194912310021"));
        assertEquals(false, IdCardValidator.isValid("110105194913310020"));
        assertEquals(false, IdCardValidator.isValid("1101051949123100"));
    }

    /** A served order's track is recorded from its start until it is finished. */
    @Test
    public void anOrderIsTrackedFromStartToFinish() {
        OrderActionHelper helper = new OrderActionHelper(RuntimeEnvironment.getApplication());
        UserCache cache = UserCache.getInstance(RuntimeEnvironment.getApplication());
        // The test expects action 1 to put the order into the cache with its guide id, track to
        // keep the single entry, and action 2 to remove it.
        helper.recordAction("O1002", "c2", 1);
        assertEquals("c2", cache.getOrders().get(0).getGuideid());
        helper.track("O1002", "c2", 3);
        assertEquals(1, cache.getOrders().size());
        helper.recordAction("O1002", "c2", 2);
        assertEquals(0, cache.getOrders().size());
    }

    public static class Results {
        final List<MessageEvent> got = new ArrayList<>();

        @Subscribe
        public void on(MessageEvent event) { got.add(event); }
    }

    /** An order's Alipay payment that the user leaves unpaid is reported unpaid by the server. */
    @Test
    public void aPaymentLeftUnpaidIsReportedUnpaid() throws Exception {
        // Stores a token the server issued for 13800000001 (the user is created if missing) under
        // auth_token, so the payment runs signed in.
        SpUtil.put("auth_token", server.tokenFor("13800000001"));
        Results results = new Results();
        // It is registered before paying and unregistered in finally, so the default bus keeps no
        // reference after the test.
        EventBus.getDefault().register(results);
        try {
            // Starts an "ali" payment for order O1001. The outcome is awaited as a MessageEvent on
            // the default EventBus.
            PayUtil.getInstance(Robolectric.setupActivity(Activity.class)).payWithType("ali", "O1001", "", "600", "1", "");
            for (int i = 0; i < 100 && results.got.isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
        } finally {
            EventBus.getDefault().unregister(results);
        }
        // The first event is expected to have type 1 and the message 未支付.
        assertEquals(1, results.got.get(0).getType());
        assertEquals("未支付", results.got.get(0).getMessage());
    }
}
