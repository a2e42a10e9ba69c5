/*
 * Checks the automatic guide path from end to end. A location inside a guide area's rectangle
 * makes procCurrentLocation build a PlayDoc from the database and stamp the spot's arrival time.
 * The play step then delivers that document's text to the player service. The database is created
 * by hand with one spot and one guide file row, and guidingId 7 ties that row to the area added to
 * the shared GlobalVars list.
 */
package com.jf.qszy.guiding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.jf.qszy.Utilities.PointDbl;
import com.jf.qszy.database.DBOpenHelper;
import com.jf.qszy.global.GlobalVars;
import com.jf.qszy.util.ADTFolder;
import com.jf.qszy.voiceplayer.service.PlayService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Walking into a guide area loads the spot's guide document, records the arrival and hands the document to the player. */
@RunWith(RobolectricTestRunner.class)
public class AutoGuideTest {

    /**
     * Closing the helper and releasing the folder singleton lets the next test's setup point both
     * at a fresh database file.
     */
    @After
    public void close() {
        DBOpenHelper.dbHelper.closeConnection();
        ADTFolder.releaseInstance();
    }

    @Test
    public void aGuideAreaReachedIsRecordedAndItsGuidePlayed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String path = ADTFolder.getInstance(app).getDatabasePath();
        new File(path).delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
        db.execSQL("CREATE TABLE scenespots (spotId TEXT, name TEXT, arrivalTime TEXT)");
        db.execSQL("CREATE TABLE guidingFiles (guidingId INTEGER, spotId TEXT, category INTEGER, fileName TEXT, txt TEXT, photoFile TEXT)");
        // arrivalTime is left NULL, so the later not-null check shows that procCurrentLocation
        // wrote it.
        db.execSQL("INSERT INTO scenespots (spotId, name) VALUES ('lakeside.s01', '青石湖公园')");
        db.execSQL("INSERT INTO guidingFiles VALUES (7, 'lakeside.s01', 0, '', '欢迎来到青石湖公园', 'lake.jpg')");
        db.close();
        new DBOpenHelper(app, path);
        GuidingDoc area = new GuidingDoc();
        area._guidingId = 7;
        // The corners are (116.0, 39.0) and (116.1, 39.1); the fix at 116.05, 39.05 lies midway
        // inside both ranges.
        area._point1 = new PointDbl(116.0, 39.0);
        area._point2 = new PointDbl(116.1, 39.1);
        // The guide reads its areas from this shared list; id 7 links the area to its guidingFiles
        // row.
        GlobalVars.getVars().gGuiningDocList.add(area);

        // Longitude and latitude are the last two arguments.
        PlayDoc doc = Guiding.getInst().procCurrentLocation(1, 0, 1, 116.05, 39.05);
        assertEquals("青石湖公园", doc.scenicName);
        assertEquals("lake.jpg", doc.pictFile);
        Cursor arrival = DBOpenHelper.getReadDatabase().rawQuery("select arrivalTime from scenespots", null);
        arrival.moveToFirst();
        assertNotNull(arrival.getString(0));
        arrival.close();

        PlayService player = Robolectric.buildService(PlayService.class).create().get();
        // Robolectric answers any bind to PlayService with this instance's binder, so
        // PlayGuidingDoc talks to the service the test inspects.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayService.class), player.onBind(null));
        new PlayGuidingDoc(app).play(doc);
        // The playlist fills asynchronously, so this loop idles the main looper and waits up to
        // 100 × 50 ms = 5 s.
        for (int i = 0; i < 100 && player.getPlayList().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // With fileName empty in the row, the item's url holds the txt text.
        assertEquals("欢迎来到青石湖公园", player.getPlayList().get(0).getUrl());
    }
}
