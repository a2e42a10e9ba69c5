/*
 * Robolectric tests that drive Initializer through a fresh-install start against a local
 * BackendServer, whose base URL replaces GlobalVar.texturl3 for the length of each test. The city
 * pack is fetched over HTTP and written into the ADTFolder app path before initial() is called
 * again. The tests share static state in GlobalVar, Entities, DBOpenHelper and ADTFolder, so
 * close() resets it after every test. Each test must first see HAS_NO_REGION_DOC, then insert a
 * city, place the pack, name it with setDownloadZipFileName, and only then call initial() again.
 */
package com.jf.qszy.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.jf.qszy.Utilities.SearchTreeNodeGrid;
import com.jf.qszy.Utilities.Utilities;

import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.database.DBOpenHelper;
import com.jf.qszy.downloader.bizs.DLManager;
import com.jf.qszy.downloader.interfaces.DLTaskListener;
import com.jf.qszy.entity.Entities;
import com.jf.qszy.entity.RegionDocs;
import com.jf.qszy.global.GlobalVars;
import com.jf.qszy.global.InitialDatas;
import com.jf.qszy.task.ZipExtractorTask;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

/**
 * The start on a fresh install: the app's own data pack gives an empty database, so a city must be
 * chosen; the chosen city's pack from the server brings its data version, so the data check finds
 * nothing newer to offer.
 */
@RunWith(RobolectricTestRunner.class)
public class InitializerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;
    private String texturl3;

    @Before
    public void serve() throws Exception {
        server = BackendServer.start(0);
        texturl3 = GlobalVar.texturl3;
        GlobalVar.texturl3 = server.getBaseUrl();
    }

    @After
    public void close() {
        // The cached singletons and the open connection are dropped so the next test starts from
        // an empty install rather than this test's database.
        GlobalVar.texturl3 = texturl3;
        GlobalVar.regionDoc = null;
        server.stop();
        Entities.releaseInstance();
        if (DBOpenHelper.dbHelper != null) DBOpenHelper.dbHelper.closeConnection();
        ADTFolder.releaseInstance();
    }

    @Test
    public void freshInstallAsksForACityWhosePackLeavesNothingToUpgrade() throws Exception {
        chooseLakeside(new Initializer(app));
        assertEquals("湖滨", GlobalVar.regionDoc.getName());
        // The pack file is absent once initial() has returned INITIALIZED, which is what separates
        // it from the cut-short case below.
        assertFalse(new File(ADTFolder.getInstance(app).getAdtAppPath(), "lakeside.zip").exists());

        assertFalse(new DBChecker(app).get().isDBDataUpgrading());
    }

    /** A city pack whose download was cut short is not taken as applied: it is kept, to be applied again. */
    @Test
    public void aCityPackCutShortIsKeptToBeAppliedAgain() throws Exception {
        Initializer initializer = new Initializer(app);
        assertEquals(Initializer.InitialResult.HAS_NO_REGION_DOC, initializer.initial());
        File pack = new File(ADTFolder.getInstance(app).getAdtAppPath(), "lakeside.zip");
        try (InputStream in = new URL(server.getBaseUrl() + "files/packs/lakeside.zip").openStream()) {
            byte[] whole = in.readAllBytes();
            // Only the first half of the bytes is written, for example 500 of a 1000-byte pack.
            Files.write(pack.toPath(), java.util.Arrays.copyOf(whole, whole.length / 2));
        }
        initializer.setDownloadZipFileName("lakeside.zip");
        initializer.initial();
        // Unlike the full pack in chooseLakeside, this truncated one is still on disk after
        // initial().
        assertTrue(pack.exists());
    }

    /** A scenic area's guide pack, downloaded and unpacked as the guide screen does, gives the guide its area, spots and roads. */
    @Test
    public void scenicPackDownloadedIsInstalledAndReadByTheGuide() throws Exception {
        chooseLakeside(new Initializer(app));
        String url = server.getBaseUrl() + "files/packs/lakeside.s01.zip";
        // A one-element array lets the anonymous listener hand the file out, since it can capture
        // only effectively final locals.
        File[] got = new File[1];
        DLManager.getInstance(app).dlStart(url, GlobalVar.basePackageDataPath, new DLTaskListener() {
            @Override public void onFinish(File f) { got[0] = f; }
        });
        // This polls at most 500 times with 10 ms sleeps, roughly five seconds, idling the main
        // looper so callbacks posted there can run.
        for (int i = 0; i < 500 && got[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Calling get() blocks until the task finishes, and the idle call that follows runs
        // anything the task posted to the main looper.
        new ZipExtractorTask(got[0].getPath(), GlobalVar.basePackageDataPath, app, url, "lakeside.s01", true, 1).execute().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Entities.getInstance(app).queryScenicFilebyid(1, "lakeside.s01").getDownloadStatus());

        InitialDatas guide = new InitialDatas();
        // initialVars() is called before initialGuiding() loads the area by its pack name.
        guide.initialVars();
        guide.initialGuiding("lakeside.s01");
        assertEquals("lakeside/s01", GlobalVars.getVars().gScenRegionList.get(0).scenicFolder);
        assertEquals(101, GlobalVars.getVars().gGuiningDocList.searchGuidingDoc(110.531, 30.121));
        // The road lookup needs both the point and the grid code derived from that same point.
        assertFalse(SearchTreeNodeGrid.getInst().locatingRoad(110.531, 30.1205, Utilities.transformGridcode(110.531, 30.1205)).isEmpty());
    }

    private void chooseLakeside(Initializer initializer) throws Exception {
        assertEquals(Initializer.InitialResult.HAS_NO_REGION_DOC, initializer.initial());
        RegionDocs city = new RegionDocs();
        city.setRegionId("dongchuan.lakeside");
        city.setName("湖滨");
        city.setProvinceName("东川");
        city.setCityFolder("lakeside");
        Entities.getInstance(app).insertCurrentCity(city);
        File pack = new File(ADTFolder.getInstance(app).getAdtAppPath(), "lakeside.zip");
        try (InputStream in = new URL(server.getBaseUrl() + "files/packs/lakeside.zip").openStream()) {
            // Files.copy without a replace option fails if the file already exists, so this helper
            // relies on the pack being absent beforehand.
            Files.copy(in, pack.toPath());
        }
        initializer.setDownloadZipFileName("lakeside.zip");
        assertEquals(Initializer.InitialResult.INITIALIZED, initializer.initial());
    }
}
