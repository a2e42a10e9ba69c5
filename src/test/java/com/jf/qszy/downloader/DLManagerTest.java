/*
 * Drives DLManager against a local JDK HttpServer that serves a fixed 100,000-byte pack and
 * records each Range header it receives. The download helper starts a transfer into the temporary
 * folder. It then polls while idling the main looper, so listener callbacks posted there reach the
 * Recorder. The tests cover a full download, a resume from a pre-written .tmp part, and a path the
 * server does not know.
 */
package com.jf.qszy.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jf.qszy.downloader.bizs.DLManager;
import com.jf.qszy.downloader.interfaces.DLTaskListener;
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
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DLManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;
    private String base;
    /**
     * Filled in startServer with (byte)(i * 7), so a resume offset that is off by even one byte
     * changes the bytes compared.
     */
    private final byte[] pack = new byte[100_000];
    /**
     * Holds one entry per request; a missing header is stored as the string null through
     * String.valueOf.
     */
    private final List<String> ranges = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        for (int i = 0; i < pack.length; i++) pack[i] = (byte) (i * 7);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/packs/map.zip", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            // Strips every non-digit, so it expects the open-ended bytes=N- form: bytes=40000-
            // gives 40000 and a 60,000-byte body with status 206.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            ex.sendResponseHeaders(range == null ? 200 : 206, pack.length - from);
            try (OutputStream out = ex.getResponseBody()) { out.write(pack, from, pack.length - from); }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Keeps every progress value and the last file or error; download stops polling as soon as
     * file or error is set.
     */
    private static class Recorder extends DLTaskListener {
        final List<Integer> progress = new ArrayList<>();
        File file;
        String error;

        @Override public void onProgress(int p) { progress.add(p); }
        @Override public void onFinish(File f) { file = f; }
        @Override public void onError(String e) { error = e; }
    }

    private Recorder download(String url) throws Exception {
        Recorder r = new Recorder();
        DLManager.getInstance(RuntimeEnvironment.getApplication()).dlStart(url, tmp.getRoot().getPath(), r);
        // Up to 1500 rounds of 10 ms, about 15 seconds, before returning whatever the listener has
        // recorded.
        for (int i = 0; i < 1500 && r.file == null && r.error == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return r;
    }

    /** The guide's map pack lands in the data folder under the URL's name, progress rising to 100. */
    @Test
    public void packIsSavedUnderItsNameWithProgressToFinish() throws Exception {
        Recorder r = download(base + "packs/map.zip");
        // The error text is the failure message, so a failed download shows its reason.
        assertNotNull(r.error, r.file);
        assertEquals(new File(tmp.getRoot(), "map.zip"), r.file);
        assertArrayEquals(pack, Files.readAllBytes(r.file.toPath()));
        assertEquals(100, (int) r.progress.get(r.progress.size() - 1));
        assertFalse(new File(tmp.getRoot(), "map.zip.tmp").exists());
    }

    /** A download stopped half way goes on from the bytes already saved. */
    @Test
    public void stoppedDownloadResumesFromThePartAlreadySaved() throws Exception {
        // A 40,000-byte partial file named after the URL plus .tmp; the single recorded Range
        // header shows the download started from its length rather than from zero.
        Files.write(new File(tmp.getRoot(), "map.zip.tmp").toPath(), Arrays.copyOf(pack, 40_000));
        Recorder r = download(base + "packs/map.zip");
        assertEquals(Arrays.asList("bytes=40000-"), ranges);
        assertArrayEquals(pack, Files.readAllBytes(r.file.toPath()));
    }

    @Test
    public void missingPackReportsAnError() throws Exception {
        // No context serves this path, so the JDK server answers 404.
        Recorder r = download(base + "packs/none.zip");
        assertTrue(r.error, r.error.contains("404"));
        assertFalse(new File(tmp.getRoot(), "none.zip").exists());
    }
}
