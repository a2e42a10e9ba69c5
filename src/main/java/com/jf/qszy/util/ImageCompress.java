/*
 * Prepares an image file for multipart upload by shrinking it so its long side is at most maxSide
 * and encoding it as JPEG.
 */
package com.jf.qszy.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.InputStreamBody;

/**
 * 上传前的图片压缩
 */
public class ImageCompress {

	/**
	 * 把图片缩到长边不超过maxSide像素，压成JPEG，作为multipart的一个文件部分
	 */
	public static ContentBody getImageByteArrayBody(String path, int maxSide) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int longSide = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		// maxSide must be positive. The loop picks the largest power of two that keeps the long
		// side at least maxSide. For long side 4000 and maxSide 1000: 2000 gives 2, 1000 gives 4,
		// 500 stops, so sample is 4.
		while (longSide / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
		// Finishes the exact resize after sampling. For 4000 with maxSide 1200 the sample is 2,
		// giving 2000, then scale 0.6 gives 1200.
		if (longSide > maxSide) {
			float scale = (float) maxSide / longSide;
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
					Math.round(bitmap.getHeight() * scale), true);
			bitmap.recycle();
			bitmap = scaled;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		bitmap.recycle();
		final byte[] data = out.toByteArray();
		// The part's file name comes from the original path, though the bytes are JPEG.
		return new InputStreamBody(new ByteArrayInputStream(data), "image/jpeg", new File(path).getName()) {
			@Override
			public long getContentLength() {
				// Reports the known byte count, so the multipart entity can state a length for
				// this part.
				return data.length;
			}
		};
	}
}
