/*
 * Signs in or sets a current city, then drives the companion and specials screens through a
 * StartProgram host against a freshly started BackendServer, checking the texts, toasts and pages
 * they show. Every test takes the same order: create the host, start the server, act and assert,
 * then end the host and stop the server in a finally block. The signed-in state is read back
 * through SpUtil's stored auth token, so the direct API calls in the filter test sign and
 * authorise with the same account the screens use.
 */
package com.jf.qszy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.TextView;

import com.jf.qszy.Util.ApiClient;
import com.jf.qszy.Util.SpUtil;
import com.jf.qszy.api.ApiSigner;
import com.jf.qszy.ui.findtrip.CompaniosInfoActivity;
import com.jf.qszy.ui.findtrip.TripInfoActivity;
import com.jf.qszy.ui.ScenicActivity;
import com.jf.qszy.ui.my.CollectionActivity;
import com.jf.qszy.widget.FreeSchedule;
import com.jf.qszy.ui.special.SpecialActivity;

import java.util.Arrays;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** A companion's profile, as the city's companion list opens it, signed in, on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CompanionsTest {
    /** The profile shows the companion's name, age group, cities, what they can introduce, services and tags; collecting is confirmed and kept, and the collections can be filtered. */
    @Test
    public void aCompanionIsShownAndCollected() throws Exception {
        StartProgram host = new StartProgram();
        BackendServer server = StartProgram.serve(BackendServer.start(0));
        try {
            // Signing in comes before the launch, so the profile page starts with the account in
            // place and its collect button acts for that user.
            StartProgram.signIn("13800000001", "demo123");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompaniosInfoActivity.class)
                    .putExtra("id", "c1").putExtra("cityId", "dongchuan.lakeside");
            Activity page = host.launch(intent, null);
            // 热情8, one of the companion's tags, is passed with the run so the assertions below
            // read a page that has loaded.
            host.run(10, "热情8");
            assertTrue(StartProgram.shows(page.getWindow().getDecorView(), "林导"));
            assertTrue(StartProgram.shows(page.getWindow().getDecorView(), "年龄：90后"));
            assertTrue(StartProgram.shows(page.getWindow().getDecorView(), "服务城市：湖滨"));
            assertTrue(StartProgram.shows(page.getWindow().getDecorView(), "湖滨的历史与传说"));
            // The free time plan is read from the schedule view itself, not from the page's text,
            // because the weekdays are held in its progs list.
            FreeSchedule schedule = page.findViewById(R.id.service_time_view);
            // The days are compared only after the second draw, so a draw that altered the progs
            // would show up as a wrong weekday below.
            for (int i = 0; i < 2; i++) schedule.draw(new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888))); // drawn again, as any invalidate does
            assertEquals(1, schedule.getProgs().get(0).getDay()); // the free time plan's weekdays stay as the server gave them
            assertEquals(6, schedule.getProgs().get(1).getDay());
            page.findViewById(R.id.colletion).performClick();
            // Up to 20 single runs, stopping as soon as any toast exists; a null check works here
            // because no toast has been shown yet in this test.
            for (int i = 0; i < 20 && ShadowToast.getLatestToast() == null; i++) host.run(1, null);
            assertEquals("收藏向导成功", ShadowToast.getTextOfLatestToast());
            // The collections screen opens from the same host while the profile is still open, and
            // must list 林导 just collected.
            Activity collections = host.launch(new Intent(RuntimeEnvironment.getApplication(), CollectionActivity.class), null);
            host.run(10, "林导");
            assertTrue(StartProgram.shows(collections.getWindow().getDecorView(), "筛选"));
            // Ending the host and launching the same intent again reloads the profile, whose
            // collect button now removes the collection.
            host.end();
            page = host.launch(intent, null);
            host.run(10, "热情8");
            page.findViewById(R.id.colletion).performClick();
            // This loop waits for the exact text because the earlier 收藏向导成功 toast is still the
            // latest one, so a null check as above would end at once.
            for (int i = 0; i < 20 && !"取消收藏向导成功".equals(ShadowToast.getTextOfLatestToast()); i++) host.run(1, null);
            assertEquals("取消收藏向导成功", ShadowToast.getTextOfLatestToast());
        } finally {
            // Runs even when an assertion fails, so the server never outlives the test.
            host.end();
            server.stop();
        }
    }

    /** The collections filtered by 全天游 list the full-day companion only, on the pager's pages rebuilt for it. */
    @Test
    public void theCollectionsAreFilteredByTripTime() throws Exception {
        StartProgram host = new StartProgram();
        BackendServer server = StartProgram.serve(BackendServer.start(0));
        try {
            StartProgram.signIn("13800000001", "demo123");
            // Both companions are collected through the API directly, so only the filtering is
            // done on screen.
            for (String id : new String[]{"c2", "c3"}) { // 周同学 half a day, 马克 a full day
                TreeMap<String, String> p = new TreeMap<>();
                p.put("companionId", id);
                // The signature is computed over the map as it stands, holding companionId alone,
                // with the stored auth token, and is then added to the same sorted map.
                p.put("sign", ApiSigner.sign(p, SpUtil.getString("auth_token")));
                // execute() runs the call synchronously, so both collections exist before the
                // collections screen is opened.
                ApiClient.getInstance(RuntimeEnvironment.getApplication()).getService().collectCompanion("basic " + SpUtil.getString("auth_token"), p).execute();
            }
            Activity collections = host.launch(new Intent(RuntimeEnvironment.getApplication(), CollectionActivity.class), null);
            // Waiting for the half-day 周同学 first proves the list was full before filtering, so the
            // assertFalse below shows the filter removed it.
            host.run(10, "周同学");
            // The taps are queued in order: 筛选 opens the filter, then 全天游 picks the full-day trip
            // time.
            host.taps.addAll(Arrays.asList("筛选", "全天游"));
            host.run(10, "马克");
            assertTrue(StartProgram.shows(collections.getWindow().getDecorView(), "马克"));
            assertFalse(StartProgram.shows(collections.getWindow().getDecorView(), "周同学"));
        } finally {
            host.end();
            server.stop();
        }
    }

    /** The city's companion list filtered by trip time: 全天游 lists the full-day companions only. */
    @Test
    public void theFullDayFilterListsTheFullDayCompanions() throws Exception {
        StartProgram host = new StartProgram();
        BackendServer server = StartProgram.serve(BackendServer.start(0));
        try {
            // No sign-in here: the city's companion list is opened by city id alone.
            host.launch(new Intent(RuntimeEnvironment.getApplication(), TripInfoActivity.class).putExtra("cityId", "dongchuan.lakeside"), null);
            host.taps.add("@icon_sx");
            host.taps.add("全天游");
            // The run's returned activity is the one checked, and the companion count 向导人数：1位 is
            // what the full-day filter leaves.
            Activity list = host.run(10, "向导人数：1位");
            assertTrue(StartProgram.shows(list.getWindow().getDecorView(), "向导人数：1位"));
        } finally {
            host.end();
            server.stop();
        }
    }

    /** The specials page opened from an area of 河镇 lists 河镇's services, titled as the button that opened it. */
    @Test
    public void theSpecialsPageListsTheCurrentCitysServices() throws Exception {
        StartProgram host = new StartProgram();
        BackendServer server = StartProgram.serve(BackendServer.start(0));
        try {
            // Makes 河镇 (xiyuan.rivertown) and its area rivertown.s01 current before the area page
            // opens.
            StartProgram.keepCity("xiyuan.rivertown", "rivertown.s01");
            host.launch(new Intent(RuntimeEnvironment.getApplication(), ScenicActivity.class), null);
            host.taps.add("特色服务");
            // The run waits for 河镇古渡, one of 河镇's services, and returns the activity then showing.
            Activity page = host.run(10, "河镇古渡");
            assertTrue(page instanceof SpecialActivity);
            assertEquals("特色服务", ((TextView) page.findViewById(R.id.special_title).findViewById(R.id.title_mid)).getText().toString());
            assertTrue(StartProgram.shows(page.getWindow().getDecorView(), "河镇古渡"));
            // 湖滨一日游 belongs to the other city, so its absence shows the list is limited to the
            // current city.
            assertFalse(StartProgram.shows(page.getWindow().getDecorView(), "湖滨一日游"));
        } finally {
            host.end();
            server.stop();
        }
    }
}
