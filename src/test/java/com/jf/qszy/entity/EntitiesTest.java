/*
 * Tests the city store against a data pack database that is rebuilt for each test. Setup deletes
 * any old database file, creates the currentCity and cityCache tables by hand, and then opens the
 * app's helper and the store on that same path, so each test starts with empty tables. One test
 * stores a current city and reads it back. The other caches four cities and searches them by
 * Chinese name, initials and pinyin. Teardown releases the store, the helper connection and the
 * folder singleton, so the next setup builds them anew.
 */
package com.jf.qszy.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.database.DBOpenHelper;
import com.jf.qszy.util.ADTFolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** City choosing stores the current city and searches the cached city list of the data pack's database. */
@RunWith(RobolectricTestRunner.class)
public class EntitiesTest {
    private Entities entities;

    @Before
    public void openDataPackDatabase() {
        Application app = RuntimeEnvironment.getApplication();
        String path = ADTFolder.getInstance(app).getDatabasePath();
        // Deleting the file first keeps rows left by an earlier test from changing the counts
        // asserted below.
        new File(path).delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
        db.execSQL("CREATE TABLE currentCity (regionId TEXT, name TEXT, xGravity REAL, yGravity REAL, urljpg TEXT,"
                + " cityFolder TEXT, provinceName TEXT, version INTEGER, noticeUrl TEXT, urlVideo TEXT, domain TEXT)");
        db.execSQL("CREATE TABLE cityCache (regionId TEXT, name TEXT, xGravity REAL, yGravity REAL, urlVideo TEXT,"
                + " downloadUrl TEXT, provinceName TEXT, cityFolder TEXT, recommend INTEGER, hotScene INTEGER,"
                + " noticeUrl TEXT)");
        db.close();
        // The raw handle is closed before the helper opens the same file; close() later reaches
        // this connection through the static DBOpenHelper.dbHelper.
        new DBOpenHelper(app, path);
        entities = Entities.getInstance(app);
    }

    @After
    public void close() {
        Entities.releaseInstance();
        DBOpenHelper.dbHelper.closeConnection();
        ADTFolder.releaseInstance();
    }

    /**
     * Sets the folder equal to the id, so a test can expect getCityFolder to echo the region id;
     * the coordinates are fixed and not asserted.
     */
    private static RegionDocs city(String id, String name, String province) {
        RegionDocs docs = new RegionDocs();
        docs.setRegionId(id);
        docs.setName(name);
        docs.setProvinceName(province);
        docs.setCityFolder(id);
        docs.setLongitude(110.48);
        docs.setLatitude(29.12);
        return docs;
    }

    @Test
    public void theCurrentCityIsReadBackWithTheServerAsItsDomain() {
        // The count is 0 on the empty table and 1 after one insert.
        assertEquals(0, entities.queryCurrentCity());
        entities.insertCurrentCity(city("hunan.zhangjj", "张家界", "湖南"));

        CurrentRegion region = entities.getCurRegion();
        assertEquals(1, entities.queryCurrentCity());
        assertEquals("hunan.zhangjj", region.getRegionId());
        assertEquals("张家界", region.getName());
        assertEquals("hunan.zhangjj", region.getCityFolder());
        // Neither domain nor version is set by city(), so both values come from insertCurrentCity:
        // the domain is GlobalVar.texturl3 and the version is 3.
        assertEquals(GlobalVar.texturl3, region.getDomain());
        assertEquals(3, region.getVersion());
    }

    @Test
    public void cachedCitiesAreFoundByNameInitialsOrPinyin() {
        entities.insertCityDatas(Arrays.asList(city("hunan.changsha", "长沙", "湖南"),
                city("hunan.zhangjj", "张家界", "湖南"), city("hunan.xiangtan", "湘潭", "湖南"),
                city("beijing", "北京", "北京")));

        // Empty search text returns all four cached rows.
        assertEquals(4, entities.queryAllCitys("").size());
        assertEquals(Arrays.asList("长沙"), names(entities.queryAllCitys("长沙")));
        // The initials "zjj" pick out 张家界 alone among the four cities.
        assertEquals(Arrays.asList("张家界"), names(entities.queryAllCitys("zjj")));
        // Mixed-case pinyin still matches 长沙.
        assertEquals(Arrays.asList("长沙"), names(entities.queryAllCitys("ChangSha")));
        assertEquals(Arrays.asList("湘潭"), names(entities.queryAllCitys("xiangtan")));
        // A search that matches no cached city gives an empty list rather than null.
        assertTrue(entities.queryAllCitys("shanghai").isEmpty());
    }

    private static List<String> names(List<RegionDocs> docs) {
        List<String> names = new ArrayList<String>();
        for (RegionDocs doc : docs)
            names.add(doc.getName());
        return names;
    }
}
