/*
 * Serves a 50,000-byte pack from a local HTTP server that honours the start offset of a Range
 * header. The test writes the first 20,000 bytes to the target file and logs that offset through
 * DBOperation. It then runs FileDownloader and checks three things: that it asked for the rest
 * with a Range request, that it rebuilt the whole file, and that it cleared the log.
 */
package com.jf.qszy.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jf.qszy.entity.DownloadFileBean;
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
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A scenic data pack download stopped half way goes on from the offset in its download log. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderResumeTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;
    /**
     * The pack content is filled in by startServer before each test.
     */
    private final byte[] pack = new byte[50_000];
    /**
     * Records each request's Range header as text, "null" when absent; it is synchronized because
     * the handler runs on a server thread.
     */
    private final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void startServer() throws Exception {
        // The byte pattern (i * 13 + 1, cut to a byte) makes data written at a wrong offset fail
        // the array comparison.
        for (int i = 0; i < pack.length; i++) pack[i] = (byte) (i * 13 + 1);
        // Port 0 lets the system choose a free port, which is read back when building the url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/packs/zjj.zip", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            // Strips every non-digit, so "bytes=20000-" becomes 20000; only an open-ended range
            // parses correctly this way.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // A ranged request gets 206 and a plain one gets 200; the body length is the remaining
            // bytes, for example 50,000 − 20,000 = 30,000.
            ex.sendResponseHeaders(range == null ? 200 : 206, pack.length - from);
            try (OutputStream out = ex.getResponseBody()) { out.write(pack, from, pack.length - from); }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void stoppedPackDownloadGoesOnFromItsLoggedOffset() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/packs/zjj.zip";
        RandomAccessFile part = new RandomAccessFile(new File(tmp.getRoot(), "zjj.zip"), "rw");
        part.write(pack, 0, 20_000);
        part.close();
        // Logs key 1 as 20,000 bytes already done, matching the partial file written above.
        new DBOperation(app).save(url, Collections.singletonMap(1, 20_000));

        DownloadFileBean bean = new DownloadFileBean();
        bean.setDownloadUrl(url);
        FileDownloader downloader = new FileDownloader(app, bean, tmp.getRoot());
        // download returns the full pack length once the remaining bytes are added.
        assertEquals(pack.length, downloader.download(null));

        // Only the last request is checked; it must ask for everything from byte 20,000 on.
        assertEquals("bytes=20000-", ranges.get(ranges.size() - 1));
        assertArrayEquals(pack, Files.readAllBytes(new File(tmp.getRoot(), "zjj.zip").toPath()));
        // A finished download leaves no log entry for its url.
        assertTrue(new DBOperation(app).getData(url).isEmpty());
    }
}
