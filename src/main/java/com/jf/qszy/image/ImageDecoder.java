/*
 * Decodes an image from an InputStream or a file path into a BitmapDrawable, optionally scaled
 * toward a target size. get() prefers the stream when one is set and uses the size-aware decode
 * only when the size is positive. A sized decode first reads only the image bounds. It then
 * derives a sample size and an input density so that the decoder's density scaling, with mDensity
 * as the target, brings the image near the wanted size. quit() sets a cancel flag checked under
 * the object's lock and recycles the last result, and a file that fails to decode is deleted.
 */
package com.jf.qszy.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.jf.qszy.task.IGet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class ImageDecoder implements IGet<BitmapDrawable>
{
    private String mImageFilePath = null;
    private InputStream mImageIn = null;
    private boolean mCancel = false;

    private BitmapDrawable mResultImage = null;
    
    /**
     * Target length in pixels; zero or below means decoding at full size.
     */
    private int mSize = -1;
    /**
     * When true, the image is subsampled by its long edge and decoded without density scaling.
     * When false, density scaling alone brings the width to the size.
     */
    private boolean mSizeChanging = false;
    
    /**
     * Used as inTargetDensity, and the input density is derived from it so that their ratio gives
     * the scale.
     */
    private int mDensity = 320;

    public ImageDecoder()
    {
        
    }

    public void setFilePath(String imageFilePath)
    {
        if (imageFilePath == null || imageFilePath.length() <= 0)
            throw new IllegalArgumentException("imageFilePath无效");
        
        mImageFilePath = imageFilePath;
    }

    public void setImageInputStream(InputStream imageIn)
    {
        if (imageIn == null)
            throw new IllegalArgumentException("imageIn无效");
        
        mImageIn = imageIn;
    }
    
    public void setSize(int size)
    {
        mSize = size;
    }
    
    public void setSizeChanging(boolean sizeChanging)
    {
        mSizeChanging = sizeChanging;
    }
    
    public void setDensity(int density)
    {
        mDensity = density;
    }

    @Override
    public BitmapDrawable get() throws Exception
    {
        // The flag is reset here, so a quit() made before get() is lost. Only one made during
        // decoding cancels it, and the check that sees it clears it and returns null.
        mCancel = false;
        
        if (mImageIn != null)
        {
            if (mSize <= 0)
                mResultImage = decode(mImageIn);
            else
                mResultImage = decode(mImageIn, mSize, mSizeChanging);
        }
        else
        {
            if (mSize <= 0)
                mResultImage = decode(mImageFilePath);
            else
                mResultImage = decode(mImageFilePath, mSize, mSizeChanging);
        }
        
        return mResultImage;
    }

    public BitmapDrawable decode(InputStream imageIn, int size, boolean sizeChanging) throws Exception
    {
        if (imageIn == null)
            throw new NullPointerException("imageIn无效");
        
        synchronized(this)
        {
            if (mCancel)
            {
                mCancel = false;
                return null;
            }
        }
        
        TypedValue typedValue = new TypedValue();
        Drawable imgObj;
        
        if (size > 0)
        {
            // The stream can be read only once but is needed twice, once for the bounds and once
            // for the decode, so it is copied into two buffers. The cancel flag is checked after
            // every read of up to 1024 bytes, and both buffers are closed when it is set.
            ByteArrayOutputStream imageOutJustBounds = new ByteArrayOutputStream();
            ByteArrayOutputStream imageOutWhole = new ByteArrayOutputStream();

            int readCount;
            byte[] buffer = new byte[1024];
            
            while ((readCount = imageIn.read(buffer)) > 0)
            {
                synchronized(this)
                {
                    if (mCancel)
                    {
                        mCancel = false;
                        imageOutJustBounds.close();
                        imageOutWhole.close();
                        
                        return null;
                    }
                }
                
                imageOutJustBounds.write(buffer, 0, readCount);
                imageOutWhole.write(buffer, 0, readCount);
            }
            
            imageOutJustBounds.flush();
            imageOutWhole.flush();            

            InputStream imageInJustBounds = new ByteArrayInputStream(imageOutJustBounds.toByteArray());
            InputStream imageInWhole = new ByteArrayInputStream(imageOutWhole.toByteArray());
            
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(imageInJustBounds, null, opts);
            imageInJustBounds.close();
            
            // BitmapFactory reports -1 sizes when it can't read the header, so unreadable data
            // returns null here instead of throwing.
            if (opts.outWidth < 0 || opts.outHeight < 0)
                return null;
            
            int oriSize = opts.outHeight > opts.outWidth ? opts.outHeight : opts.outWidth;
            // Example: a 1000x600 image with size 200 has a long edge of 1000 and gets sample size
            // 5. An image already within the size uses 1.
            int sampleSize = oriSize > size ? oriSize / size : 1;
            
            if (sizeChanging)
            {
                opts = new BitmapFactory.Options();
                opts.inSampleSize = sampleSize < 1 ? 1 : sampleSize;
                opts.outWidth = size;
                opts.outHeight = size;
            }
            
            // The bounds options are reused when sizeChanging is false, and they still have
            // inJustDecodeBounds set, so it has to be cleared or no bitmap would be decoded.
            opts.inJustDecodeBounds = false;
            opts.inTargetDensity = mDensity;
            // Without sizeChanging, outWidth is still the original width. Example: mDensity 320,
            // width 1000 and size 200 give inDensity 1600, and the ratio 320/1600 scales the
            // decoded width to 200. With sizeChanging, outWidth equals the size, so inDensity
            // equals mDensity and no density scaling happens.
            opts.inDensity = (int)Math.round((double)mDensity * opts.outWidth / size);
            
            imgObj = Drawable.createFromResourceStream(null, typedValue, imageInWhole, "image", opts);
            imageInWhole.close();
        }
        else
        {
            // A size of zero or below decodes straight from the caller's stream, with no copy and
            // no bounds pass.
            imgObj = Drawable.createFromResourceStream(null, typedValue, imageIn, "image");
        }

        // Data that decodes to some other Drawable type is rejected, just as a failed decode is.
        if (imgObj == null || !(imgObj instanceof BitmapDrawable))
        {
            throw new Exception("图片无效");
        }
        
        return (BitmapDrawable)imgObj;
    }

    /**
     * Full-size decode straight from the stream, with a single cancel check before it starts.
     */
    public BitmapDrawable decode(InputStream imageIn) throws Exception
    {
        if (imageIn == null)
            throw new NullPointerException("imageIn无效");
        
        synchronized(this)
        {
            if (mCancel)
            {
                mCancel = false;
                return null;
            }
        }
        
        TypedValue typedValue = new TypedValue();
        Drawable imgObj = Drawable.createFromResourceStream(null, typedValue, imageIn, "image");
        
        if (imgObj == null || !(imgObj instanceof BitmapDrawable))
        {
            throw new Exception("图片无效");
        }
        
        return (BitmapDrawable)imgObj;
    }
    
    public BitmapDrawable decode(String imageFilePath, int size, boolean sizeChanging) throws Exception
    {
        synchronized(this)
        {
            if (mCancel)
            {
                mCancel = false;
                return null;
            }
        }
        
        Drawable drawable;
        
        // A null path or a size of zero or below falls back to a plain full-size decode by path.
        if (imageFilePath == null || size <= 0)
        {
            drawable = Drawable.createFromPath(imageFilePath);
        }
        else
        {
            TypedValue typedValue = new TypedValue();
            FileInputStream fi = new FileInputStream(imageFilePath);
            // srcName is the path from its first "/" onward, so "data/a.png" gives "/a.png". A
            // path without "/" makes indexOf return -1, and substring then throws.
            int idxOfImageFilePath = imageFilePath.indexOf("/");
            String srcName = imageFilePath.substring(idxOfImageFilePath);
            
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // Only the bounds are read here; the decode itself goes through the FileInputStream
            // opened above, which is closed once the decode returns.
            BitmapFactory.decodeFile(imageFilePath, opts);
            
            Matrix matrix = null;
            if (sizeChanging)
            {
                int oriSize = opts.outHeight > opts.outWidth ? opts.outHeight : opts.outWidth;
                int sampleSize = oriSize > size ? oriSize / size : 1;
                
                opts = new BitmapFactory.Options();
                opts.inSampleSize = sampleSize < 1 ? 1 : sampleSize;                
                matrix = new Matrix();
                float scaleWidth = size / (float)opts.outWidth;
                float scaleHeight = size / (float)opts.outHeight;
                matrix.postScale(scaleWidth, scaleHeight);

                opts.outWidth = size;
                opts.outHeight = size;
            }
            
            opts.inJustDecodeBounds = false;
            opts.inTargetDensity = mDensity;
            // Same density rule as the stream decode: without sizeChanging, the original width
            // sets the scale, and with it the ratio is 1.
            opts.inDensity = (int)Math.round((double)mDensity * opts.outWidth / size);
            
            drawable = Drawable.createFromResourceStream(null, typedValue, fi, srcName, opts);
            fi.close();
            
            // matrix is non-null only when sizeChanging is true, so this final stretch runs only
            // in that mode.
            if (matrix != null && drawable instanceof BitmapDrawable)
            {
                Bitmap bmp = ((BitmapDrawable)drawable).getBitmap();
                // The decoded bitmap is stretched to exactly size x size, ignoring the aspect
                // ratio, and the intermediate bitmap is recycled when a new one was made.
                Bitmap newBmp = Bitmap.createScaledBitmap(bmp, size, size, true);
                drawable = new BitmapDrawable(newBmp);
                if (newBmp != bmp)
                    bmp.recycle();
            }
        }
        
        // A file that fails to decode is deleted before the exception is thrown, so the same file
        // is not read again on a later call.
        if (drawable == null || !(drawable instanceof BitmapDrawable))
        {
            File imageFile = new File(imageFilePath);
            imageFile.delete();
            
            throw new Exception("图片无效");
        }
        
        return (BitmapDrawable)drawable;
    }

    /**
     * Full-size decode by path. Like the sized version, it deletes the file when the result is not
     * a BitmapDrawable.
     */
    public BitmapDrawable decode(String imageFilePath) throws Exception
    {
        synchronized(this)
        {
            if (mCancel)
            {
                mCancel = false;
                return null;
            }
        }
        
        Drawable imgObj = Drawable.createFromPath(imageFilePath);
        
        if (imgObj == null || !(imgObj instanceof BitmapDrawable))
        {
            File imageFile = new File(imageFilePath);
            imageFile.delete();
            
            throw new Exception("图片无效");
        }
        
        return (BitmapDrawable)imgObj;
    }
        
    @Override
    public void quit()
    {
        // Sets the cancel flag and recycles the last result of get(), which also makes a drawable
        // already handed to the caller unusable.
        synchronized (this)
        {
            mCancel = true;
            
            if (mResultImage != null)
            {
                Bitmap bmp = mResultImage.getBitmap();
                
                if (bmp != null)
                {
                    bmp.recycle();
                    mResultImage = null;
                }
            }
        }
    }
}
