/*
 * Fetches an image through a WebClient, requires the result to be a BitmapDrawable, and can pass
 * it through an ImageClip. get() uses the width-taking fetch when a positive width is set and the
 * plain one otherwise. A cancel flag, guarded by the WebClient's lock, is checked before and after
 * the fetch. quit() and release() set that flag, call the web client, and recycle the last image
 * returned by get().
 */
package com.jf.qszy.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.jf.qszy.task.IGet;
import com.jf.qszy.web.WebClient;

public class ImageClient implements IGet<BitmapDrawable>
{
    private WebClient mWebClient = null;
    private boolean mCancel = false;
    
    private String mImageUrl = null;
    /**
     * A value of zero or below makes get() use the overload that takes no width.
     */
    private int mWidth = -1;
    private ImageClip mImageClipper = null;

    /**
     * Last result of get(), kept so quit() and release() can recycle it, which also makes a
     * drawable already handed out unusable.
     */
    private BitmapDrawable mResultImage = null;
    
    public ImageClient()
    {
        mWebClient = new WebClient();
    }

    public ImageClient(int width)
    {
        this();
        mWidth = width;
    }

    public void setWidth(int width)
    {
        mWidth = width;
    }

    public void setUrl(String imageUrl)
    {
        if (imageUrl == null || imageUrl.length() <= 0)
            throw new IllegalArgumentException("图片Url无效");
        
        mImageUrl = imageUrl;
    }
    
    public void setClipper(ImageClip clipper)
    {
        mImageClipper = clipper;
    }
    
    @Override
    public BitmapDrawable get() throws Exception
    {
        // The flag is reset here, so a quit() made before get() does not cancel it. A cancel seen
        // during the fetch is cleared again when null is returned.
        mCancel = false;
        if (mWidth <= 0)
            mResultImage = get(mImageUrl);
        else
            mResultImage = get(mImageUrl, mWidth);
        
        return mResultImage;
    }

    public BitmapDrawable get(String url, int width) throws Exception
    {
        if (url == null || url.length() <= 0)
            throw new IllegalArgumentException("图片Url无效");
        
        mWebClient.setRequestUrl(url);
        
        Object imgObj;
        
        // The flag is checked both before and after the network call, so a quit() at either point
        // gives null. quit() also calls abort() on the WebClient while the fetch runs.
        synchronized(mWebClient)
        {
            if (mCancel)
            {
                mCancel = false;
                return null;
            }
        }
        
        imgObj = mWebClient.get(width);
        
        // Anything other than a BitmapDrawable, null included, is treated as a failed download and
        // thrown.
        if (imgObj == null || !(imgObj instanceof BitmapDrawable))
            throw new Exception("图片无效");
        
        BitmapDrawable img = (BitmapDrawable)imgObj;
        
        synchronized(mWebClient)
        {
            if (mCancel)
            {
                mCancel = false;
                return null;
            }
        }
        
        // Clipping runs after the last cancel check. A clipper such as ImageCircleClipper recycles
        // the downloaded bitmap and returns a new one.
        if (mImageClipper != null)
            img = mImageClipper.clip(img);
 
        return img;
    }

    /**
     * Same flow as the width overload, but it calls the WebClient's get() with no width.
     */
    public BitmapDrawable get(String url) throws Exception
    {
        if (url == null || url.length() <= 0)
            throw new IllegalArgumentException("图片Url无效");
        
        mWebClient.setRequestUrl(url);
        
        Object imgObj;
        
        synchronized(mWebClient)
        {
            if (mCancel)
            {
                mCancel = false;
                return null;
            }
        }
        
        imgObj = mWebClient.get();
        
        if (imgObj == null || !(imgObj instanceof BitmapDrawable))
            throw new Exception("图片无效");
        
        BitmapDrawable img = (BitmapDrawable)imgObj;
        
        synchronized(mWebClient)
        {
            if (mCancel)
            {
                mCancel = false;
                return null;
            }
        }
        
        if (mImageClipper != null)
            img = mImageClipper.clip(img);
        
        return img;
    }

    @Override
    public void quit()
    {
        synchronized(mWebClient)
        {
            mCancel = true;
            mWebClient.abort();
            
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
    
    /**
     * Unlike quit(), this calls release() rather than abort() on the WebClient.
     */
    public void release()
    {
        synchronized(mWebClient)
        {
            mCancel = true;
            mWebClient.release();
            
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
