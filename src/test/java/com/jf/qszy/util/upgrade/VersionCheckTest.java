/*
 * Runs a JDK HttpServer on a free loopback port and points the static GlobalVar.texturl3 at it.
 * For GetVersionInfo the server sends whatever `reply` holds and records the request's query
 * string. VersionClient is tested directly for what it parses and rejects. UpdateUtils is tested
 * end to end for the query it sends and the dialog or toast the user sees.
 */
package com.jf.qszy.util.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.entity.Version;
import com.jf.qszy.util.VersionClient;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;

/** The installed app (versionCode 1) asks the server for a newer version at start and from the personal centre. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
    private HttpServer server;
    /**
     * Both fields are volatile because the handler runs on the server's thread while the test
     * thread writes reply and reads query.
     */
    private volatile String reply;
    private volatile String query;
    private String texturl3;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/HandDevice/GetVersionInfo", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                query = exchange.getRequestURI().getQuery();
                byte[] body = reply.getBytes("UTF-8");
                // The length given is the UTF-8 byte count, not the character count; each Chinese
                // character of the message takes three bytes.
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        // Saves the static base URL so stopServer can restore it; otherwise later tests would keep
        // calling the stopped server.
        texturl3 = GlobalVar.texturl3;
        GlobalVar.texturl3 = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
        GlobalVar.texturl3 = texturl3;
    }

    private static String versionReply(int versionCode) {
        // The info field is itself a JSON string, hence the doubled escaping. versionReply(2)
        // yields info {"vc":2,"vn":"2.0",...}, whose vc the assertions read back as the version
        // code.
        return "{\"succflag\":\"success\",\"info\":\"{\\\"vc\\\":" + versionCode
                + ",\\\"vn\\\":\\\"2.0\\\",\\\"vi\\\":\\\"新增离线讲解\\\",\\\"fv\\\":0,"
                + "\\\"url\\\":\\\"http://127.0.0.1/qszy-2.0.apk\\\",\\\"md5\\\":\\\"0a1b\\\"}\"}";
    }

    @Test
    public void versionClientOffersOnlyANewerVersion() throws Exception {
        VersionClient client = new VersionClient(Robolectric.buildActivity(Activity.class).get());
        reply = versionReply(2);
        Version newer = client.get();
        assertEquals("http://127.0.0.1/qszy-2.0.apk", newer.getUrl());
        assertEquals(2, newer.getVersionCode());
        assertEquals("新增离线讲解", newer.getMessage());
        assertEquals("0a1b", newer.getMD5());
        // The installed versionCode of 1 is sent first as appNo.
        assertTrue(query.startsWith("appNo=1&"));

        reply = versionReply(1);
        // An equal version code still returns a Version, but one whose URL is null.
        assertNull(client.get().getUrl());

        reply = "not json";
        try {
            client.get();
            // AssertionError is an Error, not an Exception, so the catch below cannot swallow it
            // if get() wrongly succeeds.
            throw new AssertionError("a reply that cannot be read must fail the check");
        } catch (Exception expected) {
        }
        client.release();
    }

    @Test
    public void updateUtilsAlertsANewerVersionAndSaysWhenNoneIsNeeded() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        reply = versionReply(2);
        new UpdateUtils(activity, "hunan.zhangjj").checkVersion("appNo=%d&regionId=%s");
        AlertDialog alert = null;
        // The reply is handled off the main thread, so this polls. Each pass sleeps 20 ms and runs
        // due main-looper tasks, giving up after 750 × 20 ms = 15 s. Only a showing dialog with a
        // message counts.
        for (int i = 0; i < 750 && alert == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            if (latest != null && latest.isShowing() && shadowOf(latest).getMessage() != null)
                alert = latest;
        }
        assertNotNull(alert);
        assertEquals("appNo=1&regionId=hunan.zhangjj", query);
        assertTrue(shadowOf(alert).getMessage().toString().contains("2.0"));
        alert.dismiss();

        reply = versionReply(1);
        new UpdateUtils(activity, "hunan.zhangjj").checkVersion("appNo=%d&regionId=%s");
        // Same 15-second poll, waiting for the toast instead of a dialog.
        for (int i = 0; i < 750 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // When the version is not newer, the user gets this toast instead of a dialog.
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }
}
