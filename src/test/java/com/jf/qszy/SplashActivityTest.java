package com.jf.qszy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.jf.qszy.Util.SpUtil;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher: guide pages at the first launch, the see-you picture afterwards; both lead to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static int dot(LinearLayout dots, int i) {
        return shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId();
    }

    @Test
    public void firstLaunchShowsTheGuideWhoseStartButtonOpensMainAndIsRemembered() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager pager = (ViewPager) splash.findViewById(R.id.viewpager);
        LinearLayout dots = (LinearLayout) splash.findViewById(R.id.point);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertEquals(R.mipmap.my_icon_point_click, dot(dots, 0));

        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.mipmap.my_icon_point_unclick, dot(dots, 0));
        assertEquals(R.mipmap.my_icon_point_click, dot(dots, 2));

        View start = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.splash_start);
            if (button.getVisibility() == View.VISIBLE) start = button;
        }
        start.performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(SpUtil.getString("first").length() > 0);
    }

    @Test
    public void laterLaunchShowsSeeYouThenMain() {
        SpUtil.putString("first", "1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_seeyou).getVisibility());
        assertNull(((ViewPager) splash.findViewById(R.id.viewpager)).getAdapter());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
