/*
 * Tests LocationGetter under Robolectric. Each test sets a test fix on the location client, or
 * leaves it unset, then starts locating and advances the paused main looper's clock. It then
 * compares the strings its listener appended to `got`, so both the values and the number of
 * reports are checked.
 */
package com.jf.qszy.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.location.LocationClient;
import com.jf.qszy.entity.Location;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationGetterTest {
    /**
     * Holds one string per callback, so asserting on the whole list also proves nothing extra was
     * reported. JUnit builds a new instance per test, so the list starts empty each time.
     */
    private final List<String> got = new ArrayList<>();

    @After
    public void clearLocation() {
        // The test fix is static and would otherwise carry into the next test, so the no-fix test
        // could see an old fix.
        LocationClient.setTestLocation(null);
    }

    private void idle(int seconds) {
        // Robolectric's main looper runs delayed tasks only when asked; idleFor moves its clock
        // forward and runs every task due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** A one-shot locate hands the fix on as x = longitude, y = latitude, then stops locating. */
    @Test
    public void locateReportsOneFixAsLongitudeAndLatitude() {
        LocationClient.setTestLocation("32.01,101.02,15");
        new LocationGetter(RuntimeEnvironment.getApplication()).locate(listener());
        idle(1);
        // The extra 30 seconds would expose a second report if locating had not stopped after the
        // first fix.
        idle(30);
        // The fix "32.01,101.02" comes back as "101.02,32.01", so the second value is reported as
        // x.
        assertEquals(List.of("101.02,32.01"), got);
    }

    /** Without a usable fix the caller hears of the failure, once. */
    @Test
    public void locateWithoutAFixReportsTheFailureOnce() {
        new LocationGetter(RuntimeEnvironment.getApplication()).locate(listener());
        idle(30);
        // Over 30 seconds the failure is reported exactly once, with that reason text.
        assertEquals(List.of("failed: 定位位置精度无效"), got);
    }

    /** The city variant asks for the address, and keeps reporting every ten minutes until stop(). */
    @Test
    public void cityLocatingRepeatsWithTheCityUntilStopped() {
        LocationClient.setTestLocation("32.01,101.02,15,某省,某市");
        LocationGetter getter = new LocationGetter(RuntimeEnvironment.getApplication());
        getter.startLocating(new LocationGetter.LocationCityGotListener() {
            public void onGot(Location location, String address) {
                // The address handed on is the fifth field of the test fix, "某市", not the fourth.
                got.add(location.getX() + "," + location.getY() + " " + address);
            }

            public void onGotFailed(String reason) {
                got.add("failed: " + reason);
            }
        });
        idle(1);
        // The first report comes after 1 second and the second at 600 seconds, which is ten
        // minutes later.
        idle(600);
        getter.stop();
        // If repeating continued after stop(), 1200 more seconds would add two reports; exactly
        // two entries prove it ended.
        idle(1200);
        assertEquals(List.of("101.02,32.01 某市", "101.02,32.01 某市"), got);
    }

    private LocationGetter.LocationGotListener listener() {
        return new LocationGetter.LocationGotListener() {
            public void onGot(Location location) {
                got.add(location.getX() + "," + location.getY());
            }

            public void onGotFailed(String reason) {
                got.add("failed: " + reason);
            }
        };
    }
}
