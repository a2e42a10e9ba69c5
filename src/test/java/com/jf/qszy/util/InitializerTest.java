package com.jf.qszy.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.database.DBOpenHelper;
import com.jf.qszy.entity.Entities;
import com.jf.qszy.entity.RegionDocs;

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
        GlobalVar.texturl3 = texturl3;
        GlobalVar.regionDoc = null;
        server.stop();
        Entities.releaseInstance();
        if (DBOpenHelper.dbHelper != null) DBOpenHelper.dbHelper.closeConnection();
        ADTFolder.releaseInstance();
    }

    @Test
    public void freshInstallAsksForACityWhosePackLeavesNothingToUpgrade() throws Exception {
        Initializer initializer = new Initializer(app);
        assertEquals(Initializer.InitialResult.HAS_NO_REGION_DOC, initializer.initial());

        RegionDocs city = new RegionDocs();
        city.setRegionId("dongchuan.lakeside");
        city.setName("湖滨");
        city.setProvinceName("东川");
        city.setCityFolder("lakeside");
        Entities.getInstance(app).insertCurrentCity(city);
        File pack = new File(ADTFolder.getInstance(app).getAdtAppPath(), "lakeside.zip");
        try (InputStream in = new URL(server.getBaseUrl() + "files/packs/lakeside.zip").openStream()) {
            Files.copy(in, pack.toPath());
        }
        initializer.setDownloadZipFileName("lakeside.zip");
        assertEquals(Initializer.InitialResult.INITIALIZED, initializer.initial());
        assertEquals("湖滨", GlobalVar.regionDoc.getName());
        assertFalse(pack.exists());

        assertFalse(new DBChecker(app).get().isDBDataUpgrading());
    }
}
