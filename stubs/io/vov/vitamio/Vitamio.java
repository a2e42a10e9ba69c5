// Stand-in for Vitamio's io.vov.vitamio.Vitamio. Vitamio's native player can't run here; this
// stand-in plays through Android's own VideoView and MediaPlayer, which need no set-up.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

    public static boolean isInitialized(Context context) {
        return true;
    }
}
