/*
 * Callback receiving an ImageView and a Bitmap together in one call.
 */
package com.jf.qszy.task;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageTaskResponse {
	
	public void imageRespones(ImageView imageView,Bitmap bitmap);
}
