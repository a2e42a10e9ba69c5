package com.jf.qszy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.jf.qszy.ui.findtrip.CompaniosInfoActivity;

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
    /** The profile shows the companion's name, age group, what they can introduce, services and tags; collecting is confirmed and kept. */
    @Test
    public void aCompanionIsShownAndCollected() throws Exception {
        StartProgram host = new StartProgram();
        BackendServer server = StartProgram.serve(BackendServer.start(0));
        try {
            StartProgram.signIn("13800000001", "demo123");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompaniosInfoActivity.class)
                    .putExtra("id", "c1").putExtra("cityId", "dongchuan.lakeside");
            Activity page = host.launch(intent, null);
            host.run(10, "热情8");
            assertTrue(StartProgram.shows(page.getWindow().getDecorView(), "林导"));
            assertTrue(StartProgram.shows(page.getWindow().getDecorView(), "年龄：90后"));
            assertTrue(StartProgram.shows(page.getWindow().getDecorView(), "湖滨的历史与传说"));
            page.findViewById(R.id.colletion).performClick();
            for (int i = 0; i < 20 && ShadowToast.getLatestToast() == null; i++) host.run(1, null);
            assertEquals("收藏向导成功", ShadowToast.getTextOfLatestToast());
            host.end();
            page = host.launch(intent, null);
            host.run(10, "热情8");
            page.findViewById(R.id.colletion).performClick();
            for (int i = 0; i < 20 && !"取消收藏向导成功".equals(ShadowToast.getTextOfLatestToast()); i++) host.run(1, null);
            assertEquals("取消收藏向导成功", ShadowToast.getTextOfLatestToast());
        } finally {
            host.end();
            server.stop();
        }
    }
}
