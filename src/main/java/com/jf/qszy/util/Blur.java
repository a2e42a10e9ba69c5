/*
 * Returns a blurred copy of a bitmap. The source is drawn onto a new bitmap of the same size and
 * config. RenderScript's ScriptIntrinsicBlur then blurs that copy at radius 1, in one Allocation,
 * and the result is copied back into the new bitmap. The caller's bitmap is not changed.
 */
package com.jf.qszy.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * 图片模糊（高斯模糊）处理工具类
 */

public class Blur {

	/**
	 * 使用RenderScript对图片进行高斯模糊快速处理
	 * 
	 * @param	context			上下文Context对象
	 * @param	oriBmp			需要被模糊处理的原始图片
	 * @return					模糊处理后的图片
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static Bitmap blurByRenderScript(Context context, Bitmap oriBmp) {
		if (context == null) {
			throw new NullPointerException("context invalid");
		}
		if (oriBmp == null) {
			throw new NullPointerException("oriBmp invalid");
		}
		
		// The new bitmap receives the blur, so the caller's oriBmp keeps its pixels and the return
		// value is a separate object.
		Bitmap blurredBmp = Bitmap.createBitmap(oriBmp.getWidth(), oriBmp.getHeight(), oriBmp.getConfig());
		Canvas blurredCanvas = new Canvas(blurredBmp);
		blurredCanvas.translate(0 , 0);
		blurredCanvas.drawBitmap(oriBmp, 0, 0, null);

		// 另造Bitmap，防止操作对象和绘制对象同一对象导致绘制错误
		RenderScript rs = RenderScript.create(context);
		Allocation blurredAlloc = Allocation.createFromBitmap(rs, blurredBmp); // 配置输入
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, blurredAlloc.getElement());
        // The same Allocation serves as input and output, so the blur runs in place on the copied
        // pixels.
        blur.setInput(blurredAlloc);
        // ScriptIntrinsicBlur accepts radii greater than 0 and up to 25, so 1 gives a light blur.
        blur.setRadius(1f);			// set radius
        blur.forEach(blurredAlloc);	// invoke script
        blurredAlloc.copyTo(blurredBmp);
        // The context is destroyed only after copyTo has written the pixels back into blurredBmp.
        rs.destroy();				// release the RenderScript context

		return	blurredBmp;
	}

}
