/*
 * Runs DataRequestTask against a local HTTP server and collects the messages it posts to a
 * main-looper Handler. One endpoint decodes the posted form and echoes the method and form inside
 * a succflag reply; another answers 500 with no body. The tests check the POST itself, the message
 * code for untagged and tagged requests, and the failure message. They also check that NetUtil's
 * GET and POST helpers return an empty string when a request fails.
 */
package com.jf.qszy.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jf.qszy.util.NetUtil;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class DataRequestTaskTest {
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // echoes the decoded form back, in a succflag reply
        server.createContext("/Scenic/GetNitpicks", ex -> {
            // Decoding the body as UTF-8 lets the assertion compare the Chinese form text
            // literally.
            String form = URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
            byte[] body = ("{\"succflag\":\"success\",\"info\":\"" + ex.getRequestMethod() + " " + form + "\"}")
                    .getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        });
        // A length of -1 sends the 500 status with no body.
        server.createContext("/broken", ex -> { ex.sendResponseHeaders(500, -1); ex.close(); });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * With no tag, run uses the two-argument constructor; with one, the tag becomes the message
     * code passed to the three-argument constructor.
     */
    private List<Message> run(List<NameValuePair> params, String url, int... what) throws Exception {
        final List<Message> got = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copies each message, because the looper recycles the original once handleMessage
                // returns.
                got.add(Message.obtain(msg));
            }
        };
        DataRequestTask task = what.length == 0
                ? new DataRequestTask(params, RuntimeEnvironment.getApplication())
                : new DataRequestTask(params, RuntimeEnvironment.getApplication(), what[0]);
        task.setHandler(handler);
        task.executeOnExecutor(Executors.newCachedThreadPool(), url);
        // get() blocks until the background work has posted its message; only then can idling the
        // looper deliver it.
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
        return got;
    }

    /** The tucao list: the form is POSTed as UTF-8 and the reply reaches the screen as message 1. */
    @Test
    public void formIsPostedAndReplyHandedToTheScreen() throws Exception {
        List<Message> got = run(Arrays.<NameValuePair>asList(new BasicNameValuePair("regId", "hunan.zhangjj"),
                new BasicNameValuePair("content", "好玩")), base + "Scenic/GetNitpicks");
        // Exactly one message reaches the handler.
        assertEquals(1, got.size());
        assertEquals(1, got.get(0).what);
        // The echo shows the method POST and the form fields in the order given.
        assertEquals("{\"succflag\":\"success\",\"info\":\"POST regId=hunan.zhangjj&content=好玩\"}", got.get(0).obj);
    }

    /** A tagged request answers under its tag; a failed one answers 0 with no text to parse. */
    @Test
    public void taggedRequestAnswersUnderItsTagAndFailureAnswersZero() throws Exception {
        // On success, tag 10 becomes the message's what.
        assertEquals(10, run(new ArrayList<NameValuePair>(), base + "Scenic/GetNitpicks", 10).get(0).what);
        Message failed = run(new ArrayList<NameValuePair>(), base + "broken", 10).get(0);
        assertEquals(0, failed.what);
        assertNull(failed.obj);
        // The first url answers 500, and port 1 has no listener; both helpers return "".
        assertEquals("", NetUtil.getResponseForGet(base + "broken", null));
        assertEquals("", NetUtil.getResponseForPost("http://127.0.0.1:1/none", null, null));
    }
}
