/*
 * Turns a bitmap into a circular image. It takes the top-left square whose side is the shorter
 * edge, draws an opaque disc on a transparent canvas, and then draws the source with SRC_IN so
 * that only pixels inside the disc remain. The source bitmap is recycled, and a new drawable built
 * with the context's resources is returned.
 */
package com.jf.qszy.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

public class ImageCircleClipper implements ImageClip
{
    private final int PAINT_DEFAULT_COLOR = 0xff424242;
    
    private Resources mRes = null;

    public ImageCircleClipper(Context context)
    {
        if (context == null)
            throw new NullPointerException("Context无效");
        
        mRes = context.getResources();
    }
    
    @Override
    public BitmapDrawable clip(BitmapDrawable sourceImage)
    {
        // Null, recycled or empty input is returned unchanged and nothing is recycled.
        if (sourceImage == null)
            return sourceImage;
        
        Bitmap sourceBmp = sourceImage.getBitmap();
        if (sourceBmp == null || sourceBmp.isRecycled())
            return sourceImage;
        
        int width = sourceBmp.getWidth();
        int height = sourceBmp.getHeight();
        
        if (width <= 0 || height <= 0)
            return sourceImage;
        
        // Example: a 300x200 bitmap gives side 200 and radius 100, and the square covers the left
        // 200 columns; the other columns are dropped.
        width = width > height ? height : width;
        float radius = width / 2.0f;
        Rect imageRect = new Rect(0, 0, width , width);
        
        Bitmap outBmp = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBmp);
        
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(PAINT_DEFAULT_COLOR);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(radius, radius, radius, paint);
        
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(sourceBmp, imageRect, imageRect, paint);
        
        // The caller's input drawable can't be used after this point, since its bitmap is
        // recycled.
        sourceBmp.recycle();
        sourceImage = new BitmapDrawable(mRes, outBmp);
        
        return sourceImage;
    }

}
