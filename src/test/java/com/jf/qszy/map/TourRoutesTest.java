/*
 * Builds a small data pack for scenic area zjj.tms with one tour line, '3', of two stations, and
 * checks how senciceLineDataTool reads it. The checks cover line name, crowd flags, station order,
 * guide coordinates and the parsed path segments. scenicRegions.currentline names the line
 * expected as chosen, spotRouteDetails rows give the stations and the path text in points, and
 * guidingFiles supplies each station's guide coordinates. The custom route tables exist but stay
 * empty.
 */
package com.jf.qszy.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.jf.qszy.database.DBOpenHelper;
import com.jf.qszy.util.ADTFolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/** The guide's tour lines come from the data pack: stations in order, and the path between them. */
@RunWith(RobolectricTestRunner.class)
public class TourRoutesTest {

    @Before
    public void openDataPack() {
        Application app = RuntimeEnvironment.getApplication();
        String path = ADTFolder.getInstance(app).getDatabasePath();
        new File(path).delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
        db.execSQL("CREATE TABLE scenicRegions (spotId TEXT, currentline TEXT)");
        db.execSQL("CREATE TABLE spotRoutes (routId TEXT, name TEXT, description TEXT, forcrowd TEXT, spotId TEXT)");
        db.execSQL("CREATE TABLE spotRouteDetails (routId TEXT, spotId TEXT, seqNo INTEGER, points TEXT)");
        db.execSQL("CREATE TABLE customRoutes (routId TEXT, name TEXT, description TEXT, forcrowd TEXT, spotId TEXT)");
        db.execSQL("CREATE TABLE customRouteDetails (routId TEXT, spotId TEXT, seqNo INTEGER, points TEXT)");
        db.execSQL("CREATE TABLE scenespots (spotId TEXT, name TEXT, spotType TEXT, xGravity REAL, yGravity REAL)");
        db.execSQL("CREATE TABLE guidingFiles (spotId TEXT, lngCenter REAL, latCenter REAL)");
        db.execSQL("INSERT INTO scenicRegions VALUES ('zjj.tms', '3')");
        // The assertions read the forcrowd text '1,0,1' as child true and young false.
        db.execSQL("INSERT INTO spotRoutes VALUES ('3', '经典一日游', '索道上山，玻璃栈道', '1,0,1', 'zjj.tms')");
        // stations out of order in the table; seqNo puts the gate first
        db.execSQL("INSERT INTO spotRouteDetails VALUES ('3', 'zjj.tms.b', 2, '110.1,29.1')");
        // Points are separated by semicolons, each "lng,lat" and optionally a kind; the last point
        // here also carries the length 820.5.
        db.execSQL("INSERT INTO spotRouteDetails VALUES ('3', 'zjj.tms.a', 1, '110.0,29.0;110.05,29.05,stair;110.1,29.1,road,820.5')");
        db.execSQL("INSERT INTO scenespots VALUES ('zjj.tms.a', '天门山门', '出入口', 110.0, 29.0)");
        db.execSQL("INSERT INTO scenespots VALUES ('zjj.tms.b', '天门洞', '讲解区', 110.1, 29.1)");
        db.execSQL("INSERT INTO guidingFiles VALUES ('zjj.tms.a', 110.001, 29.001)");
        db.execSQL("INSERT INTO guidingFiles VALUES ('zjj.tms.b', 110.101, 29.101)");
        db.close();
        // The helper opens the pack only after the raw handle has closed it.
        new DBOpenHelper(app, path);
    }

    @After
    public void close() {
        // Releases the connection and folder singleton so the next setup starts on a fresh file.
        DBOpenHelper.dbHelper.closeConnection();
        ADTFolder.releaseInstance();
    }

    @Test
    public void tourLineListsItsStationsInOrderWithThePathBetween() {
        List<ScenicAreaLineMD> lines = senciceLineDataTool.getNowScenicedata("zjj.tms");
        assertEquals(1, lines.size());
        ScenicAreaLineMD line = lines.get(0);
        assertEquals("经典一日游", line.getLineName());
        // The line counts as chosen because currentline '3' equals its routId.
        assertTrue(line.getIschoosed());
        assertTrue(line.isChild());
        assertFalse(line.isYoung());
        assertEquals(1, line.getSpotNumber()); // only the 讲解区 counts

        Spotlocate gate = line.getlSpots().get(0);
        assertEquals("zjj.tms.a", gate.getSpotId());
        assertEquals("天门山门", gate.getSpotName());
        // The station's longitude is 110.001 from guidingFiles, not 110.0 from scenespots.
        assertEquals(110.001, gate.getGuidelongitude(), 1e-9);
        assertEquals("天门洞", line.getlSpots().get(1).getSpotName());

        Linesteps first = line.getlSteps().get(0);
        // The step length is the fourth field of the last point in station a's path.
        assertEquals(820.5, first.getLen(), 1e-9);
        assertEquals(2, first.getStepsline().size());
        // Three points give two segments, each holding its start and end as lng,lat pairs; the
        // second runs from 110.05,29.05 to 110.1,29.1.
        assertArrayEquals(new double[] {110.05, 29.05, 110.1, 29.1}, first.getStepsline().get(1).getLine(), 1e-9);
        // Yields every path point in seqNo order: station a's three points, then station b's
        // single point 110.1,29.1, which repeats a's end.
        assertArrayEquals(new double[] {110.0, 29.0, 110.05, 29.05, 110.1, 29.1, 110.1, 29.1},
                senciceLineDataTool.getplaylinexys(line), 1e-9);
    }
}
