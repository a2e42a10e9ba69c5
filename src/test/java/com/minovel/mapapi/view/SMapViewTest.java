/*
 * Loads SMapView from MapInfo MIF/MID files written into a temporary folder. A dynamic-proxy
 * listener logs every SMapViewListener call by name and records map-click coordinates. The tests
 * check what layers and bounds are loaded and how taps map to longitude and latitude. They also
 * check that a marker with a listener takes a tap, that drawing fills the map image cache, and
 * that STEngine's routing chooses the shorter road.
 */
package com.minovel.mapapi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.minovel.mapapi.entity.LatLng;
import com.minovel.mapapi.entity.Layer;
import com.minovel.mapapi.entity.Map;
import com.minovel.mapapi.entity.Overlay;
import com.minovel.mapapi.entity.Point;
import com.minovel.mapapi.listeneripml.SMapViewListener;
import com.minovel.mapapi.service.STEngine;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SMapViewTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private final List<String> calls = new ArrayList<>();
    private final List<double[]> clicks = new ArrayList<>();
    /**
     * The proxy returns null for every call, which only suits methods returning void or an object
     * type; a primitive return would fail on null.
     */
    private final SMapViewListener listener = (SMapViewListener) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[] {SMapViewListener.class}, (proxy, m, args) -> {
                calls.add(m.getName());
                if (m.getName().equals("SMapView_mapClick")) clicks.add(new double[] {(Double) args[0], (Double) args[1]});
                return null;
            });

    /** The guide screen opens the scenic area's map folder, lists its spots and reports taps. */
    @Test
    public void guideMapListsTheSpotsOfItsFolderAndTurnsTapsIntoMapCoordinates() throws Exception {
        File dir = tmp.newFolder("scenic", "map");
        // MIF holds the geometry and MID one row per feature, in the same order, so 北门 pairs with
        // the first point and 宝塔 with the second. Both files are written in GB2312.
        Files.write(new File(dir, "jingdian.MIF").toPath(), ("Version 300\nDelimiter \",\"\nColumns 1\n  NAME Char(20)\n"
                + "Data\n\nPoint 116.1 39.9\n    Symbol (35,0,12)\nPoint 116.12 39.92\n    Symbol (35,0,12)\n").getBytes("GB2312"));
        Files.write(new File(dir, "jingdian.MID").toPath(), "\"北门\"\n\"宝塔\"\n".getBytes("GB2312"));
        SMapView view = new SMapView(RuntimeEnvironment.getApplication(), new Map(dir.getPath() + "/", ""), listener);
        // An exact 400×600 measure and layout gives earthToScreen a known screen size.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 600);

        // The second listener call must be the data-initialised notice.
        assertEquals("SMapView_DataInitailFinished", calls.get(1));
        Layer spots = view.getLyrList().get(0);
        assertEquals("jingdian", spots.getName());
        assertEquals("宝塔", spots.getFeaturelist().get(1).getName());
        assertEquals(116.12, spots.getFeaturelist().get(1).getX(), 1e-9);
        // Bounds come from the data: maxy 39.92 is the northern spot's latitude.
        assertEquals(39.92, view.getMapBounds().getMaxy(), 1e-9);

        // the whole map is shown, and a tap on the pagoda reaches the listener as its longitude and latitude
        float[] pagoda = view.earthToScreen(116.12, 39.92);
        assertTrue(pagoda[0] > 0 && pagoda[0] < 400 && pagoda[1] > 0 && pagoda[1] < 600);
        tap(view, pagoda[0], pagoda[1]);
        assertEquals(116.12, clicks.get(0)[0], 1e-6);
        assertEquals(39.92, clicks.get(0)[1], 1e-6);

        // a marker with a listener placed on the gate takes a tap there instead
        Point gate = new Point();
        gate.setX(116.1);
        gate.setY(39.9);
        Overlay[] tapped = new Overlay[1];
        gate.setListener((o, x, y) -> tapped[0] = o);
        view.addPoint(Collections.singletonList(gate), false);
        float[] at = view.earthToScreen(116.1, 39.9);
        // A tap 3 px off the gate's screen position still reaches the marker.
        tap(view, at[0] + 3, at[1] - 3);
        assertSame(gate, tapped[0]);
        // The click count stays 1, so a tap taken by a marker is not also reported as a map click.
        assertEquals(1, clicks.size());

        // drawing asks the engine for the image of the shown range; a decodable one lands in the map cache
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        view.draw(new Canvas(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888)));
        File cache = new File(Environment.getExternalStorageDirectory(), "sitemap/tmp/map");
        // Polls up to 200 × 50 ms = 10 s, running main-looper tasks, until the cache folder holds
        // a file.
        for (int i = 0; i < 200 && (cache.list() == null || cache.list().length == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one image file is cached for the one draw.
        assertEquals(1, cache.list().length);
    }

    /** A route between two spots follows the road network and takes the shorter way. */
    @Test
    public void routeFollowsTheShorterWayThroughTheRoadNetwork() throws Exception {
        // The direct road A-B-C runs 0.005 + 0.005 = 0.01 degrees along 39.9. The detour over D is
        // two legs of √(0.005² + 0.005²) ≈ 0.00707, about 0.01414 in all, so the direct road is
        // shorter.
        File dir = tmp.newFolder("park", "map");
        // roads A-B, B-C along 39.9 and the longer A-D-C over D to the north
        Files.write(new File(dir, "road.MIF").toPath(), stored("Version 300\nColumns 1\n  TYPE Integer\nData\n"
                + "LINE 116.1 39.9 116.105 39.9\nLINE 116.105 39.9 116.11 39.9\n"
                + "LINE 116.1 39.9 116.105 39.905\nLINE 116.105 39.905 116.11 39.9\n"));
        // One MID row per LINE, four rows for four roads, stored with the same byte shift.
        Files.write(new File(dir, "road.MID").toPath(), stored("1,4098,0\n2,4098,0\n3,4098,0\n4,4098,0\n"));
        new SMapView(RuntimeEnvironment.getApplication(), new Map(dir.getPath() + "/", ""), listener);

        // Start and end lie 0.0001 south of the road near A and C, so the route has to join the
        // network there.
        double[] xys = STEngine.drivingRoute(new LatLng(116.1005, 39.8999), new LatLng(116.1095, 39.8999), 0)
                .getSteps().get(0).getXys();
        String route = Arrays.toString(xys);
        assertTrue(route, route.contains("116.105, 39.9,"));
        // The values alternate x and y, so the odd indices are latitudes. All staying under 39.901
        // means no point near D at 39.905 is used.
        for (int i = 1; i < xys.length; i += 2) {
            assertTrue(route, xys[i] < 39.901);
        }
    }

    /** Road files are stored with each byte one less than their text; Router adds it back. */
    private static byte[] stored(String text) {
        // The text is plain ASCII, so each character is one byte; for example 'L' (76) is stored
        // as 'K' (75).
        byte[] b = text.getBytes();
        for (int i = 0; i < b.length; i++) {
            b[i]--;
        }
        return b;
    }

    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
