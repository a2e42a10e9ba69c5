// Stand-in for Vitamio's io.vov.vitamio.widget.MediaController: Android's own media controller,
// which the stand-in VideoView drives.
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

public class MediaController extends android.widget.MediaController {

    public MediaController(Context context) {
        super(context);
    }

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
