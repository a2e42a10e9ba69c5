package com.jf.qszy.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jf.qszy.AppConfig;
import com.jf.qszy.basicclass.ScenicInfo;
import com.jf.qszy.guiding.PlayEntity;
import com.jf.qszy.util.ZipUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CacheDaoTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** The city pack check_cityDB_ver offers, merged into the cache database the app ships empty, is what CacheDao reads. */
    @Test
    public void readsTheDownloadedCityPack() throws Exception {
        BackendServer server = BackendServer.start(0);
        File zip = tmp.newFile("andaotong.zip");
        try (InputStream in = new URL(server.getBaseUrl() + "files/citydb/dongchuan.lakeside/andaotong.zip").openStream()) {
            Files.copy(in, zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            server.stop();
        }
        String dir = tmp.getRoot().getPath() + "/";
        assertTrue(ZipUtils.unZipFileByApache(zip.getPath(), dir));
        assertTrue(CacheDao.getScenicList("dongchuan.lakeside").isEmpty());
        assertTrue(new DbFileCopier(RuntimeEnvironment.getApplication()).copy(dir + "database/andaotong.db", dir + "andaotong.db"));

        CacheDao dao = new CacheDao();
        AppConfig.City city = new AppConfig.City();
        dao.loadCity("dongchuan.lakeside", city);
        assertEquals("湖滨", city.name);
        assertEquals("f1|一层,f2|二层", city.floorList);
        List<ScenicInfo> scenics = CacheDao.getScenicList("dongchuan.lakeside");
        assertEquals(2, scenics.size());
        assertEquals("青石湖公园", scenics.get(0).name);
        List<PlayEntity> upstairs = CacheDao.getPlayList("lakeside.s01", dir, "f2");
        assertEquals(1, upstairs.size());
        assertEquals("老码头", upstairs.get(0).spotName);
        assertEquals(dir + "audios/b.mp3", upstairs.get(0).localVoiceItem.url_txt);
        assertEquals(2, dao.getRoutePoints("lakeside.s01", dao.getRoutes("lakeside.s01").get(0).id).size());

        CacheDao.updateDownloadState("lakeside.s01", 2);
        assertTrue(CacheDao.getScenics("dongchuan.lakeside").get(0).downloaded);
        CacheDao.removeDownload("lakeside.s01");
        assertFalse(CacheDao.queryScenicInfos("dongchuan.lakeside").get(0).downloaded);
    }
}
