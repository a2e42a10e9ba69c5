// Stand-in for Umeng Share's com.umeng.socialize.media.UMImage: an image to share, given by URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String url) {
    }
}
