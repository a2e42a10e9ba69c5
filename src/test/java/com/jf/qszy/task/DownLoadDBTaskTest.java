/*
 * Runs DownLoadDBTask against a local HTTP server that serves a small pack for hunan.changsha
 * only, with a fresh downloadDocs table behind the app's database helper. A successful run must
 * write the pack into the temporary folder, make queryDownloadRecord true for the url, and post
 * one message with code 2 that carries the same RegionDocs. A url the server has no handler for
 * must leave no file, no record and no message. Setup and teardown rebuild and release the folder,
 * helper and Entities singletons, so each test sees its own database.
 */
package com.jf.qszy.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jf.qszy.database.DBOpenHelper;
import com.jf.qszy.entity.DownloadFileBean;
import com.jf.qszy.entity.Entities;
import com.jf.qszy.entity.RegionDocs;
import com.jf.qszy.util.ADTFolder;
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
import java.util.List;

/** Choosing a city whose data pack is not on the device downloads the pack, records it, and hands the city on. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadDBTaskTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;
    private String base;
    /**
     * This short content is compared byte for byte with the saved file.
     */
    private final byte[] pack = "PK city pack".getBytes();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String path = ADTFolder.getInstance(app).getDatabasePath();
        new File(path).delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
        // downloadDocs is the only table created; the record check reads it.
        db.execSQL("CREATE TABLE downloadDocs (spotId TEXT, downloadStatus INTEGER, downloadUrl TEXT, downloadLength INTEGER,"
                + " fileType INTEGER, cityName TEXT, name TEXT, regionId TEXT)");
        db.close();
        new DBOpenHelper(app, path);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only this path has a handler, so the server answers the yueyang pack's url with 404.
        server.createContext("/packs/hunan.changsha.zip", ex -> {
            ex.sendResponseHeaders(200, pack.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(pack); }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/packs/";
    }

    @After
    public void tearDown() {
        // Stops the server, then releases the store, the helper connection and the folder
        // singleton for the next test.
        server.stop(0);
        Entities.releaseInstance();
        DBOpenHelper.dbHelper.closeConnection();
        ADTFolder.releaseInstance();
    }

    /**
     * Ties the download bean to the region's id and the temporary folder. It runs the task, waits
     * for it with get(), and idles the main looper, so any posted message is collected before
     * returning.
     */
    private List<Message> download(String url, RegionDocs docs) throws Exception {
        DownloadFileBean bean = new DownloadFileBean();
        bean.setSpotId(docs.getRegionId());
        bean.setDownloadUrl(url);
        bean.setFileSaveDir(tmp.getRoot().getPath());
        final List<Message> got = new ArrayList<>();
        DownLoadDBTask task = new DownLoadDBTask(bean, RuntimeEnvironment.getApplication());
        task.setmHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(Message.obtain(msg));
            }
        });
        task.setDocs(docs);
        task.execute();
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
        return got;
    }

    @Test
    public void packIsSavedRecordedAndTheCityHandedOnForInitialising() throws Exception {
        RegionDocs docs = new RegionDocs();
        docs.setRegionId("hunan.changsha");
        docs.setName("长沙");
        String url = base + "hunan.changsha.zip";
        // Before the download there is no record for the url.
        assertFalse(Entities.getInstance(RuntimeEnvironment.getApplication()).queryDownloadRecord(url));

        List<Message> got = download(url, docs);
        assertEquals(1, got.size());
        assertEquals(2, got.get(0).what);
        // The message carries the very object passed to setDocs.
        assertSame(docs, got.get(0).obj);
        // The pack is saved under the url's last path segment in the save folder.
        assertArrayEquals(pack, Files.readAllBytes(new File(tmp.getRoot(), "hunan.changsha.zip").toPath()));
        assertTrue(Entities.getInstance(RuntimeEnvironment.getApplication()).queryDownloadRecord(url));
    }

    @Test
    public void failedDownloadRecordsNothingAndHandsNothingOn() throws Exception {
        RegionDocs docs = new RegionDocs();
        docs.setRegionId("hunan.yueyang");
        String url = base + "hunan.yueyang.zip";
        // A failed download posts no message at all.
        assertTrue(download(url, docs).isEmpty());
        assertFalse(new File(tmp.getRoot(), "hunan.yueyang.zip").exists());
        assertFalse(Entities.getInstance(RuntimeEnvironment.getApplication()).queryDownloadRecord(url));
    }
}
