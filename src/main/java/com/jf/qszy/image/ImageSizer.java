/*
 * Resizes images to a target size. A file is resized by subsampling it while decoding, and an
 * existing bitmap by scaling it to a size-by-size square. The drawable overload scales the bitmap
 * and wraps the result using the context's resources.
 */
package com.jf.qszy.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import java.io.FileInputStream;

public class ImageSizer
{
    private final String IMAGE = "image";

    /**
     * Fixed target density with no setter; the file overload sets inDensity to the same value, so
     * the two cancel out.
     */
    private int mDensity = 320;

    private Resources mRes = null;

    public ImageSizer(Context context)
    {
        if (context == null)
            throw new NullPointerException("context无效");
        
        mRes = context.getResources();
    }
    
    /**
     * Samples by the long edge, then decodes at inDensity equal to mDensity, so no density scaling
     * is applied; the result is only roughly size on the long edge. The opened stream is
     * closed before returning.
     */
    public Drawable size(String imageFilePath, int size) throws Exception
    {
        if (imageFilePath == null || imageFilePath.length() <= 0)
            throw new IllegalArgumentException("imageFilePath无效");        
        
        TypedValue typedValue = new TypedValue();
        FileInputStream fi = new FileInputStream(imageFilePath);
        try {
        int idxOfImageFilePath = imageFilePath.indexOf("/");
        // Source name for the decode, taken from the first "/" onward; a path without "/" throws
        // here, and the finally block still closes the stream.
        String srcName = imageFilePath.substring(idxOfImageFilePath);
        
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFilePath, opts);
        
        int oriSize = opts.outHeight > opts.outWidth ? opts.outHeight : opts.outWidth;
        // Example: a 1200x800 image with size 300 gives sample size 4, and an image within the
        // size uses 1. A size of zero throws ArithmeticException here whenever the long edge is
        // positive.
        int sampleSize = oriSize > size ? oriSize / size : 1;
        
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sampleSize < 1 ? 1 : sampleSize;
        opts.outWidth = size;
        opts.outHeight = size;
        opts.inJustDecodeBounds = false;
        opts.inTargetDensity = mDensity;
        opts.inDensity = (int)Math.round((double)mDensity * opts.outWidth / size);
        
        return Drawable.createFromResourceStream(null, typedValue, fi, srcName, opts);
        } finally {
            fi.close();
        }
    }

    public Drawable size(BitmapDrawable image, int size)
    {
        if (image == null)
            throw new NullPointerException("image无效");        
        
        Bitmap bmp = image.getBitmap();
        Bitmap bmpResult = size(bmp, size);
        // Passing mRes gives the new drawable the display density of the context.
        return new BitmapDrawable(mRes, bmpResult);
    }
    
    /**
     * Stretches to exactly size by size, ignoring the aspect ratio and using filtering, and leaves
     * the source bitmap unrecycled. Example: 400x200 with size 100 scales by 0.25 and 0.5, giving
     * 100x100.
     */
    public Bitmap size(Bitmap bmpSrc, int size)
    {
        if (bmpSrc == null)
            throw new NullPointerException("bmpSrc无效");    
        
        int width = bmpSrc.getWidth();
        int height = bmpSrc.getHeight();
        
        float widthScale = size / (float)width;
        float heightScale = size / (float)height;
        
        Matrix matrix = new Matrix();
        matrix.postScale(widthScale, heightScale);
        
        Bitmap bmpResult = Bitmap.createBitmap(bmpSrc, 0, 0, width, height, matrix, true);
        
        return bmpResult;
    }

}
