/*
 * Tests the program's start under Robolectric, each test launching SplashActivity through a
 * StartProgram host against a BackendServer on a free port. firstLaunch checks the three guide
 * pages and their dots, queues 立即体验 and the city, then hands over to mainScreen, which waits for
 * MainActivity to show the city and its spots. The other tests build on it. The later-launch test
 * ends the host and makes a new one, so the second launch reads the kept city from the app's data.
 * The data pack test restarts the server on a temporary copy of its seed data with one version
 * raised.
 */
package com.jf.qszy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jf.qszy.Util.SpUtil;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.ui.scenic.Scenic_Message_Act;
import com.jf.qszy.ui.usercenter.Myadt_Message_Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.stream.Stream;

import server.BackendServer;

/**
 * The start: the first launch goes from the guide pages through SplashPage and the city list to the
 * main screen; a later launch shows the see-you picture and goes to the main screen of the city kept.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private BackendServer server;
    /**
     * Not final because the later-launch test replaces the host partway through.
     */
    private StartProgram host = new StartProgram();

    @Before
    public void serve() throws Exception {
        server = StartProgram.serve(BackendServer.start(0));
    }

    @After
    public void stop() {
        host.end();
        server.stop();
    }

    private static int dot(LinearLayout dots, int i) {
        // The dot's background shadow reports the resource it was created from, compared with the
        // clicked and unclicked point images.
        return shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId();
    }

    private Activity launch() throws Exception {
        return host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class), null);
    }

    /** Runs the program until its main screen shows the city 湖滨 and its scenic spots. */
    private void mainScreen() throws Exception {
        Activity main = host.run(40, "青石湖公园");
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(StartProgram.shows(main.getWindow().getDecorView(), "湖滨"));
        assertTrue(StartProgram.shows(main.getWindow().getDecorView(), "古桥老街"));
    }

    private void firstLaunch() throws Exception {
        Activity splash = launch();
        ViewPager pager = (ViewPager) splash.findViewById(R.id.viewpager);
        LinearLayout dots = (LinearLayout) splash.findViewById(R.id.point);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertEquals(R.mipmap.my_icon_point_click, dot(dots, 0));

        // Jumps to the last page without smooth scrolling, then idles the main looper so the
        // page-change handling has updated the dots.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.mipmap.my_icon_point_unclick, dot(dots, 0));
        assertEquals(R.mipmap.my_icon_point_click, dot(dots, 2));

        host.taps.add("立即体验");
        host.taps.add("湖滨"); // the city list (CityChange) asks for the city
        mainScreen();
        // Any non-empty value stored under "first" passes.
        assertTrue(SpUtil.getString("first").length() > 0);
    }

    @Test
    public void firstLaunchGoesFromTheGuideThroughTheCityListToTheMainScreen() throws Exception {
        firstLaunch();
    }

    @Test
    public void laterLaunchShowsSeeYouThenTheMainScreenOfTheCityKept() throws Exception {
        firstLaunch();
        host.end(); // a new process reads the city from the app's data again
        // The server keeps running across the restart, so the second launch sees the same data.
        host = new StartProgram();

        Activity splash = launch();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_seeyou).getVisibility());
        // No adapter on the pager means the guide pages are not built on a later launch.
        assertNull(((ViewPager) splash.findViewById(R.id.viewpager)).getAdapter());
        mainScreen();
    }

    /** The city's data pack brings its system messages and scenic notices, which the message screens show. */
    @Test
    public void theCitysPackBringsItsMessagesAndNotices() throws Exception {
        firstLaunch();
        host.launch(new Intent(RuntimeEnvironment.getApplication(), Myadt_Message_Activity.class), null);
        Activity messages = host.run(10, "欢迎使用");
        assertTrue(StartProgram.shows(messages.getWindow().getDecorView(), "欢迎使用"));
        ListView list = (ListView) messages.findViewById(R.id.listview); // a long press deletes that message alone
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i).findViewById(R.id.layout);
            // Only the row named 欢迎使用 is pressed; every other row is skipped.
            if (!"欢迎使用".contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText())) continue;
            // A long press is made by hand: touch down, idle the looper past the long-press
            // timeout by 100 ms, then touch up, all at point 5,5 on the row.
            long down = SystemClock.uptimeMillis();
            row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
            row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        }
        // 确定 confirms the deletion. Afterwards 欢迎使用 must be gone while 数据更新 stays.
        host.taps.add("确定");
        host.run(2, null);
        assertFalse(StartProgram.shows(messages.getWindow().getDecorView(), "欢迎使用"));
        assertTrue(StartProgram.shows(messages.getWindow().getDecorView(), "数据更新"));
        host.launch(new Intent(RuntimeEnvironment.getApplication(), Scenic_Message_Act.class), null);
        assertTrue(StartProgram.shows(host.run(10, "游船停航").getWindow().getDecorView(), "游船停航"));
    }

    /** When the server has a newer data pack than the city installed, the main screen offers it. */
    @Test
    public void aNewerDataPackIsOfferedOnTheMainScreen() throws Exception {
        // The server is restarted on a copy so the edit below never touches stubs/server/data.
        server.stop();
        Path data = Files.createTempDirectory("data");
        Path seed = Paths.get("stubs/server/data");
        try (Stream<Path> files = Files.walk(seed)) {
            // Each regular file is copied to the same relative path, with its parent folders
            // created first.
            for (Path f : (Iterable<Path>) files::iterator)
                if (!Files.isDirectory(f)) Files.copy(f, Files.createDirectories(data.resolve(seed.relativize(f)).getParent()).resolve(f.getFileName().toString()));
        }
        Path versions = data.resolve("versions.json");
        // Only the entry whose flags begin with the lakeside pack path goes from versionNo 1 to 2.
        // The text is matched exactly, spaces included, so with other spacing nothing changes and
        // no offer appears.
        Files.write(versions, new String(Files.readAllBytes(versions), "UTF-8").replace("\"versionNo\": 1, \"flags\": \"@/files/packs/lakeside", "\"versionNo\": 2, \"flags\": \"@/files/packs/lakeside").getBytes("UTF-8"));
        server = StartProgram.serve(BackendServer.start(0, data));

        firstLaunch();
        AlertDialog offer = null;
        // Polls up to 30 steps for a dialog that is showing, since a dismissed dialog can still be
        // the latest one.
        for (int i = 0; i < 30 && offer == null; i++) {
            host.run(1, null);
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            if (latest != null && latest.isShowing()) offer = latest;
        }
        assertEquals("新数据提醒", shadowOf(offer).getTitle().toString());

        // 立即更新 downloads the pack (its md5 checked); the program, on top, offers to restart with it
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AlertDialog done = null;
        for (int i = 0; i < 30 && done == null; i++) {
            host.run(1, null);
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            // The restart dialog must be a showing dialog other than the offer.
            if (latest != offer && latest.isShowing()) done = latest;
        }
        assertEquals("新数据下载完毕", shadowOf(done).getTitle().toString());
        // The downloaded pack is kept as adtapp.zip under basePackageDataPath until the restart.
        File pack = new File(GlobalVar.basePackageDataPath, "adtapp.zip");
        assertTrue(pack.isFile());
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        mainScreen(); // the restart unpacks the downloaded pack into the data and deletes it
        assertFalse(pack.exists());
    }
}
