// Stand-in for Vitamio's io.vov.vitamio.LibsChecker: Vitamio's native libraries are not needed by
// this stand-in (it plays through Android's player), so the check passes.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

    public static boolean checkVitamioLibs(Activity activity) {
        return true;
    }
}
