package com.jf.qszy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.Utilities.DiscernWalk;
import com.jf.qszy.database.DBOpenHelper;
import com.jf.qszy.global.GlobalVars;
import com.jf.qszy.guiding.Guiding;
import com.jf.qszy.guiding.PlayGuidingDoc;
import com.jf.qszy.map.SearchActivity;
import com.jf.qszy.map.Spotlocate;
import com.jf.qszy.ui.Guide_Activity;
import com.jf.qszy.ui.Guide_Indoor_Activity;
import com.jf.qszy.voiceplayer.service.PlayListItemInfo;
import com.jf.qszy.voiceplayer.service.PlayService;
import com.minovel.mapapi.entity.Line;
import com.minovel.mapapi.view.SMapView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import server.BackendServer;

/** The guide jobs, from the first launch through 湖滨 and 青石湖公园 to its guide screen, on the seed data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class GuideTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final StartProgram host = new StartProgram();
    private BackendServer server;

    @Before
    public void serve() throws Exception {
        server = StartProgram.serve(BackendServer.start(0));
        // on Wi-Fi, so the guide download asks nothing
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void stop() throws Exception {
        host.end();
        server.stop();
        // These statics outlive each test in the same JVM; cleared so the next guide starts fresh.
        System.clearProperty(LocationClient.LOCATION_PROPERTY);
        LocationClient.setTestLocation(null);
        GlobalVar.AUTOPLAY = false; // the auto-guiding switch, kept in memory
        for (Class<?> c : Arrays.asList(GlobalVars.class, DiscernWalk.class, Guiding.class)) { // and the guiding state, let go as the process ends
            // GlobalVars keeps its instance in globalVars, the other two in singleinstance.
            Field held = c.getDeclaredField(c == GlobalVars.class ? "globalVars" : "singleinstance");
            held.setAccessible(true);
            held.set(null, null);
        }
        GlobalVar.GuildingSwitch = 1;
    }

    /**
     * The guide screen of 青石湖公园 with its guide downloaded, the device at the given place; the
     * statements are run on the city's data before the area is opened.
     */
    private Activity guide(String location, String... sql) throws Exception {
        // The fixes the device reports, as "lat,lng;" entries.
        System.setProperty(LocationClient.LOCATION_PROPERTY, location);
        host.launch(new Intent(app, SplashActivity.class), null);
        // Through the splash pages, then into 湖滨.
        host.taps.addAll(Arrays.asList(">", ">", "立即体验", "湖滨"));
        host.run(40, "青石湖公园");
        // Run once the city's data is in place and before the area opens.
        for (String q : sql) DBOpenHelper.getWriteDatabase().execSQL(q);
        host.taps.addAll(Arrays.asList("青石湖公园", "开始导览", "下载导览包"));
        Activity guide = host.run(60, "自动导览");
        assertEquals(Guide_Activity.class, guide.getClass());
        return guide;
    }

    private static SMapView map(Activity a, int layout) {
        return (SMapView) ((ViewGroup) a.findViewById(layout)).getChildAt(0);
    }

    /** Taps the map where the marker of this place is drawn. */
    private static void tapSpot(SMapView map, double lng, double lat) {
        // The tap lands 3 px right of and above the projected point; down and up are 50 ms apart.
        float[] at = map.earthToScreen(lng, lat);
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 3, at[1] - 3, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + 3, at[1] - 3, 0));
    }

    private void assertShows(String text) throws Exception {
        Activity top = host.run(20, text);
        assertTrue(text, StartProgram.shows(top.getWindow().getDecorView(), text));
    }

    private static List<String> column(String sql) {
        List<String> values = new ArrayList<>();
        // The cursor is closed by try-with-resources even if reading fails.
        try (Cursor c = DBOpenHelper.getReadDatabase().rawQuery(sql, null)) {
            while (c.moveToNext()) values.add(c.getString(0));
        }
        return values;
    }

    @Test
    public void aTappedSpotPlaysItsGuide() throws Exception {
        Activity guide = guide("30.12,110.535");
        tapSpot(map(guide, R.id.guide_map_rel), 110.531, 30.121);
        assertShows("观景台");
        assertEquals(View.VISIBLE, guide.findViewById(R.id.guide_playlayout).getVisibility());
        // the full player opens on it
        guide.findViewById(R.id.guide_play_image).performClick();
        host.run(1, null);
        assertEquals("观景台", ((TextView) guide.findViewById(R.id.guide_fmplayer_name)).getText().toString());
    }

    /** With auto-guiding on, a walk north to 观景台, then east and south along the line to 老码头, plays the two guides in turn. */
    @Test
    public void walkingUpToASpotPlaysItsGuide() throws Exception {
        StringBuilder walk = new StringBuilder(); // 12 s standing where road 1 turns north, then 5.5 to 6.7 m a second
        // For i ≤ 0 there are 13 fixes at the turn, then 18 north: 30.1201 + 0.00005·18 = 30.1210,
        // the east leg's latitude.
        for (int i = -12; i <= 18; i++) walk.append(String.format("%.5f,110.531;", 30.1201 + 0.00005 * Math.max(i, 0)));
        // 50 fixes east to 110.531 + 0.003 = 110.534.
        for (int i = 1; i <= 50; i++) walk.append(String.format("30.121,%.5f;", 110.531 + 0.00006 * i));
        // 48 fixes south, to 30.121 − 0.00288 = 30.11812.
        for (int i = 1; i <= 48; i++) walk.append(String.format("%.5f,110.534;", 30.121 - 0.00006 * i));
        guide(walk.toString());
        host.taps.add("自动导览");
        String arrived = "select spotId from scenespots where arrivalTime is not null order by arrivalTime";
        // Up to 150 steps, until two spots have an arrival time.
        for (int s = 0; s < 150 && column(arrived).size() < 2; s++) host.run(1, null);
        Field player = PlayGuidingDoc.class.getDeclaredField("mPlayService");
        player.setAccessible(true);
        List<PlayListItemInfo> played = ((PlayService) player.get(GlobalVars.getVars().gPlayGuiding)).getPlayList();
        // The head of the play list is the second spot's audio.
        assertTrue(played.get(0).getUrl().endsWith("/audios/b.mp3"));
        assertEquals(Arrays.asList("lakeside.s01.a", "lakeside.s01.b"), column(arrived));
    }

    /**
     * A walk, a fix a second: from the first point (lat, lng) along each leg (to lat, lng, at so many
     * degrees a second), each fix off by up to the noise (degrees) either way, the same each run.
     */
    private static String walk(double noise, double... legs) {
        // A fixed seed gives the same noise on every run.
        Random random = new Random(28);
        StringBuilder walk = new StringBuilder(String.format("%.6f,%.6f;", legs[0], legs[1]));
        double lat = legs[0], lng = legs[1];
        // Legs after the start pair come in triples; after each one, lat and lng move to its end.
        for (int k = 2; k < legs.length; lat = legs[k], lng = legs[k + 1], k += 3) {
            // Fixes per leg are the larger degree span over the speed, rounded up. The 1e-9 keeps
            // rounding from adding one, e.g. 0.0015 / 0.00005 = 30 fixes.
            double span = Math.max(Math.abs(legs[k] - lat), Math.abs(legs[k + 1] - lng));
            for (int i = 1; i <= Math.ceil(span / legs[k + 2] - 1e-9); i++) {
                // Capped at 1 so the last fix lands on the leg's end.
                double f = Math.min(i * legs[k + 2] / span, 1);
                walk.append(String.format("%.6f,%.6f;", lat + (legs[k] - lat) * f + noise * (2 * random.nextDouble() - 1),
                        lng + (legs[k + 1] - lng) * f + noise * (2 * random.nextDouble() - 1)));
            }
        }
        return walk.toString();
    }

    /**
     * With auto-guiding on, the device on this walk: what is played in turn (the spots' audios, the
     * spoken texts; not the prompts) until that item; asserts that DiscernWalk throws nothing meanwhile.
     */
    private List<String> autoGuided(String walk, String until) throws Exception {
        guide(walk);
        host.taps.add("自动导览");
        Field service = PlayGuidingDoc.class.getDeclaredField("mPlayService");
        service.setAccessible(true);
        List<String> played = new ArrayList<>();
        // Traces printed on System.err are caught here; the stream is restored in the finally
        // block.
        ByteArrayOutputStream thrown = new ByteArrayOutputStream(); // LocatingService prints what a fix throws
        PrintStream err = System.err;
        System.setErr(new PrintStream(thrown, true));
        try {
            for (int s = 0; s < 450 && !played.contains(until); s++) {
                host.run(1, null);
                PlayGuidingDoc guiding = GlobalVars.getVars().gPlayGuiding;
                PlayService player = guiding == null ? null : (PlayService) service.get(guiding);
                // An empty list or a prompt under /tips/ counts as nothing played. Otherwise the
                // file name after the last '/' is kept; a spoken text with no '/' stays whole.
                String item = player == null || player.getPlayList().isEmpty() ? "/tips/" : player.getPlayList().get(0).getUrl();
                item = item.contains("/tips/") ? "" : item.substring(item.lastIndexOf('/') + 1);
                // Only a change from the last recorded item is added, so a long item is listed
                // once.
                if (!item.isEmpty() && !item.equals(played.isEmpty() ? "" : played.get(played.size() - 1))) played.add(item);
            }
        } finally {
            System.setErr(err);
        }
        // Only lines that name an exception or a com.jf.qszy frame are kept, so the failure
        // message stays short.
        String trace = thrown.toString().replaceAll("(?m)^(?!.*(Exception|at com\\.jf\\.qszy)).*\n", "");
        assertFalse(trace, trace.contains("at com.jf.qszy.Utilities.DiscernWalk"));
        return played;
    }

    /** W1: from road 1 along the line past 老码头, each fix up to 2 m off, plays 观景台 then 老码头. */
    @Test
    public void aWalkAlongTheLineWithNoisyFixesPlaysEachSpotInTurn() throws Exception {
        // 0.00002° of noise is about 2 m. The legs go west to 110.531, north to 30.121, east to
        // 110.534 at 0.00007° a second, then south to 30.1179.
        assertEquals(Arrays.asList("a.mp3", "b.mp3"), autoGuided(walk(0.00002, 30.12, 110.5325, 30.12, 110.531, 0.00005,
                30.121, 110.531, 0.00005, 30.121, 110.534, 0.00007, 30.1179, 110.534, 0.00006), "b.mp3"));
    }

    /** W2: from the gate along the whole line and on past its end plays 观景台, 老码头, 湖心亭, then that the tour is over. */
    @Test
    public void aWalkFromTheGateToTheLinesEndPlaysEachSpotThenTheEnd() throws Exception {
        String end = "本次景区导览已完成，谢谢使用";
        // No noise here.
        assertEquals(Arrays.asList("a.mp3", "b.mp3", "c.mp3", end), autoGuided(walk(0, 30.12, 110.535, 30.12, 110.531, 0.00005, 30.121, 110.531,
                0.00005, 30.121, 110.534, 0.00005, 30.118, 110.534, 0.00005, 30.118, 110.528, 0.00005, 30.1193, 110.528, 0.00005), end));
    }

    /** Auto-guiding asked from the user centre (its row tapped, then tapped again to open the guide) opens the guide in auto mode. */
    @Test
    public void theGuideOpenedFromTheUserCentreWithAutoGuidingAskedIsInAutoMode() throws Exception {
        guide("30.12,110.535");
        host.taps.addAll(Arrays.asList("@back", "返回", "@btn_mine", "@ll_guiding", "@ll_guiding"));
        Activity again = host.run(40, "手动导览");
        assertEquals(Guide_Activity.class, again.getClass());
        assertTrue(StartProgram.shows(again.getWindow().getDecorView(), "手动导览"));
    }

    /** A custom line through 观景台, 老码头 and 湖心亭, tapped in turn, is saved with the three in that order. */
    @Test
    public void aCustomLineThroughThreeSpotsKeepsAllThreeInOrder() throws Exception {
        // Tapping the line name opens the line choice.
        guide("30.12,110.535").findViewById(R.id.titleandprogress).findViewById(R.id.linename).performClick();
        host.taps.add("自定义路线");
        Activity diy = host.run(20, "完成规划");
        host.run(2, null);
        SMapView map = map(diy, R.id.guide_diyline_map_rel);
        tapSpot(map, 110.531, 30.121);
        tapSpot(map, 110.534, 30.118);
        tapSpot(map, 110.528, 30.119);
        host.taps.addAll(Arrays.asList("完成规划", "完成"));
        assertEquals(Guide_Activity.class, host.run(20, "确定路线").getClass());
        assertEquals(Arrays.asList("lakeside.s01.a", "lakeside.s01.b", "lakeside.s01.c"),
                column("select spotId from customRouteDetails order by seqNo"));
    }

    /** A spot visited (its arrival time stored, as auto-guiding stores it) is listed under its area's name; its 播放 plays it. */
    @Test
    public void aVisitIsListedUnderTheAreasNameAndPlays() throws Exception {
        // Set directly, as auto-guiding would store it on arrival.
        Activity guide = guide("30.12,110.535", "update scenespots set arrivalTime='2020-05-01 09:00:00' where spotId='lakeside.s01.b'");
        host.taps.addAll(Arrays.asList("自动导览", "已游览"));
        assertShows("老码头");
        assertShows("青石湖公园");
        host.taps.add("@playbtn");
        host.run(3, null);
        // The player is read from the screen's own field to check what is playing.
        Field player = Guide_Activity.class.getDeclaredField("serviceRef");
        player.setAccessible(true);
        PlayService played = (PlayService) player.get(guide);
        assertTrue(played.isPlaying() && played.getPlayList().get(0).getUrl().endsWith("/audios/b.mp3"));
    }

    /** The guide opened again from the main screen's list of downloaded guides shows the area's map, as from the scenic page. */
    @Test
    public void theGuideOpenedFromTheGuidesListShowsTheMap() throws Exception {
        guide("30.12,110.535");
        host.taps.addAll(Arrays.asList("@back", "返回", "@img_guides", "1种玩法"));
        Activity again = host.run(30, "自动导览");
        assertTrue(StartProgram.shows(again.getWindow().getDecorView(), "自动导览") && map(again, R.id.guide_map_rel).isShown());
    }

    /** 更多 → 找厕所 shows the area's 卫生间 on the map. */
    @Test
    public void theToiletSearchListsTheToilet() throws Exception {
        guide("30.12,110.535");
        // The last entry is a tap on the map at that longitude and latitude.
        host.taps.addAll(Arrays.asList("更多", "找厕所", "@110.532 30.118"));
        assertShows("卫生间");
    }

    /** A spot with an indoor map opens it when tapped. */
    @Test
    public void aSpotWithAnIndoorMapOpensIt() throws Exception {
        Activity guide = guide("30.12,110.535");
        tapSpot(map(guide, R.id.guide_map_rel), 110.534, 30.118);
        assertEquals(Guide_Indoor_Activity.class, host.run(10, "老码头").getClass());
        assertShows("老码头");
        host.taps.add("@110.5341 30.11805"); // the floor's spot
        host.run(2, null);
        assertEquals("老码头 1F 展厅", ShadowToast.getTextOfLatestToast());
    }

    /** A spot found by the search shows its walking route. */
    @Test
    public void aSearchedSpotsWalkingRouteShows() throws Exception {
        Activity guide = guide("30.12,110.535");
        guide.findViewById(R.id.action).performClick();
        // Search is opened from the 更多 popup.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.guide_more_search).performClick();
        ListView spots = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.serach_lv);
        host.run(1, null);
        for (int i = 0; i < spots.getCount(); i++) {
            // Matched by name, since the list order is not fixed here.
            if (((Spotlocate) spots.getItemAtPosition(i)).getSpotName().equals("老码头")) spots.performItemClick(null, i, i);
        }
        host.taps.add("步行");
        Activity search = host.run(20, "老码头");
        host.run(3, null);
        assertEquals(SearchActivity.class, search.getClass());
        // the route drawn on the map: its line, then its start and end marks
        Field drawn = SearchActivity.class.getDeclaredField("listline");
        drawn.setAccessible(true);
        List<?> route = (List<?>) drawn.get(search);
        // The line must hold at least 4 values in its xys.
        assertTrue(route.get(0) instanceof Line && ((Line) route.get(0)).getXys().length >= 4);
    }
}
