/*
 * Runs AsyncFileDownloader against a local JDK HttpServer that serves a 90,001-byte body and
 * honours both bounded and open-ended Range requests. The download helper passes a part count of 3
 * and an expected MD5. It collects progress values and the completion callback's success flag,
 * file and error, idling the main looper while it waits. One test checks the assembled bytes and
 * the three ranges requested. The other checks that a wrong checksum gives failure and leaves no
 * file.
 */
package com.jf.qszy.downloading;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The new-version and data-pack upgrades: a 3-thread ranged download, checked against the server's MD5. */
@RunWith(RobolectricTestRunner.class)
public class AsyncFileDownloaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;
    private String url;
    private final byte[] apk = new byte[90_001];
    /**
     * Synchronized because the server's handler thread fills it and the test thread reads it after
     * the download.
     */
    private final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void startServer() throws Exception {
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 31 + 7);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/apk/qszy.apk", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            int from = 0, to = apk.length - 1;
            if (range != null) {
                ranges.add(range);
                Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
                m.find();
                from = Integer.parseInt(m.group(1));
                // An end past the last byte is clamped: bytes=60002-90002 gives from 60002 and to
                // 90000, so the body is 28,999 bytes.
                if (!m.group(2).isEmpty()) to = Math.min(to, Integer.parseInt(m.group(2)));
            }
            ex.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
            try (OutputStream out = ex.getResponseBody()) { out.write(apk, from, to - from + 1); }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/apk/qszy.apk";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private Object[] download(String md5) throws Exception {
        // The slots hold the success flag, the file and the error, all filled by the completion
        // callback; a null first slot means the callback has not fired yet.
        final Object[] result = new Object[3];
        final List<Float> progress = new ArrayList<>();
        AsyncFileDownloader downloader = new AsyncFileDownloader(RuntimeEnvironment.getApplication(), url,
                tmp.getRoot(), 3, false, md5);
        downloader.startDownload((total, size, p) -> progress.add(p), (ok, file, e) -> {
            result[0] = ok;
            result[1] = file;
            result[2] = e;
        }, null);
        // Up to 3000 rounds of 10 ms, about 30 seconds.
        for (int i = 0; i < 3000 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(progress.isEmpty());
        return result;
    }

    private String md5() throws Exception {
        // %032x keeps leading zeros, so the digest always prints as 32 lowercase hex digits.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
    }

    @Test
    public void fileComesInThreeRangesAndPassesItsMd5() throws Exception {
        // The digest is passed in uppercase, so success here shows that the checksum comparison
        // ignores case.
        Object[] r = download(md5().toUpperCase());
        assertEquals(Boolean.TRUE, r[0]);
        assertEquals(new File(tmp.getRoot(), "qszy.apk"), r[1]);
        assertArrayEquals(apk, Files.readAllBytes(((File) r[1]).toPath()));
        // Sorted because the three part requests can arrive in any order.
        Collections.sort(ranges);
        // 90,001 bytes over 3 parts gives 30,001-byte spans starting at 0, 30001 and 60002; the
        // last span's end of 90002 lies past the final byte 90000 and is clamped by the server.
        assertEquals("[bytes=0-30000, bytes=30001-60001, bytes=60002-90002]", ranges.toString());
    }

    @Test
    public void fileFailingItsMd5IsDeletedAndReportedFailed() throws Exception {
        // A well-formed digest that does not match the served bytes.
        Object[] r = download("0123456789abcdef0123456789abcdef");
        assertEquals(Boolean.FALSE, r[0]);
        assertNotNull(r[2]);
        assertFalse(new File(tmp.getRoot(), "qszy.apk").exists());
    }
}
