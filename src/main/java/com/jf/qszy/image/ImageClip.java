/*
 * Contract for turning one BitmapDrawable into another, applied by ImageClient after a download.
 */
package com.jf.qszy.image;

import android.graphics.drawable.BitmapDrawable;

public interface ImageClip
{
    public BitmapDrawable clip(BitmapDrawable image);
}
