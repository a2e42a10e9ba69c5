/*
 * Feeds one simulated GPS fix through GPSService on a Robolectric location manager and then opens
 * ScenicMapActivity. The query of the web view's url must carry that fix as the origin and the
 * configured current scenic spot as the destination.
 */
package com.jf.qszy.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.WebView;

import com.jf.qszy.AppConfig;
import com.jf.qszy.R;
import com.jf.qszy.ui.ScenicMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GPSServiceTest {

    /** A GPS fix the locating service gets is where the scenic area's route map starts. */
    @Test
    public void routeMapStartsAtTheLastFix() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission and the enabled GPS provider let the shadow manager deliver the fix to
        // the service.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Robolectric.buildService(GPSService.class).create();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(110.531);
        fix.setLatitude(30.121);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        // Idling the main looper runs whatever the simulated fix posted there.
        shadowOf(Looper.getMainLooper()).idle();
        // The destination is set on the shared config; 110.53 differs from the fix's 110.531, so
        // origin and destination can't be mixed up.
        AppConfig.getInstance().currentScenic.longitude = 110.53;
        AppConfig.getInstance().currentScenic.latitude = 30.12;

        ScenicMapActivity map = Robolectric.setupActivity(ScenicMapActivity.class);
        String url = shadowOf((WebView) map.findViewById(R.id.scenicmap_webview)).getLastLoadedUrl();
        // Only the text after the first '?' is compared: orglng and orglat come from the fix,
        // deslng and deslat from the config.
        assertEquals("orglng=110.531&orglat=30.121&deslng=110.53&deslat=30.12", url.substring(url.indexOf('?') + 1));
    }
}
