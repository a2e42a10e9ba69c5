/*
 * Writes a BitmapDrawable to a file as a compressed image. It can run as a task through execute(),
 * with the image, folder and file name set beforehand, or be called directly through the public
 * cache overloads. Each public cache call creates the folder, opens the file and passes the bitmap
 * to the private stream-writing cache, which compresses it at quality 100, as PNG unless a format
 * is given. When an updated time has been set, the file's modification time is set to it and the
 * path is recorded in the FileUpdatedTimes instance. quit() sets a flag that execute() checks
 * under the object's lock before writing.
 */
package com.jf.qszy.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.jf.qszy.task.IExecute;
import com.jf.qszy.util.FileUpdatedTimes;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Date;

public class ImageCacher implements IExecute
{
    /**
     * Image written by execute(); it is cleared once cache returns, so a second execute() without
     * a new setImage call throws.
     */
    private BitmapDrawable mImage = null;
    private String mImageFileDirPath = null;
    private String mImageFileName = null;
    /**
     * When non-null, it is applied as the file's last-modified time and recorded in
     * mFileUpdatedTimes after each write, which needs the instance from the FileUpdatedTimes
     * constructor.
     */
    private Date mUpdatedTime = null;
    private FileUpdatedTimes mFileUpdatedTimes = null;
    
    private boolean mCancel = false;
    
    public ImageCacher()
    {
        
    }

    /**
     * This constructor is needed whenever setUpdatedTime gets a non-null date, because each cache
     * call then records the path in this instance.
     */
    public ImageCacher(FileUpdatedTimes fileUpdatedTimes)
    {
        if (fileUpdatedTimes == null)
            throw new NullPointerException("fileUpdatedTimes无效");
        
        mFileUpdatedTimes = fileUpdatedTimes;
    }

    public void setImage(BitmapDrawable image)
    {
        if (image == null)
            throw new NullPointerException("image无效");
        
        mImage = image;
    }

    public void setFileDirPath(String fileDirPath)
    {
        if (fileDirPath == null || fileDirPath.length() <= 0)
            throw new IllegalArgumentException("fileDirPath无效");
        
        mImageFileDirPath = fileDirPath;
    }

    public void setFileName(String fileName)
    {
        if (fileName == null || fileName.length() <= 0)
            throw new IllegalArgumentException("fileName无效");
        
        mImageFileName = fileName;
    }
    
    /**
     * Null is accepted and turns off both the timestamp and the record.
     */
    public void setUpdatedTime(Date updatedTime)
    {
        mUpdatedTime = updatedTime;
    }
    
    @Override
    public void execute() throws Exception
    {
        // A recycled bitmap can't be compressed, so it is rejected here before any file is opened.
        if (mImage == null || mImage.getBitmap() == null || mImage.getBitmap().isRecycled())
            throw new IllegalArgumentException("image无效");
        
        // The flag is reset before the check, so only a quit() arriving after this line cancels
        // the run, and one made before execute() started is lost. A cancel clears the flag again
        // so the next run starts clean.
        mCancel = false;

        synchronized(this)
        {
            if (mCancel)
            {
                mCancel = false;
                return;
            }
        }
        
        // The folder and name are first checked here, so if either was never set, cache throws
        // IllegalArgumentException. The boolean result is not passed on.
        cache(mImage, mImageFileDirPath, mImageFileName);
        mImage = null;
    }

    @Override
    public void quit()
    {
        synchronized (this)
        {
            mCancel = true;
        }
    }
    
    /**
     * Returns true only when the compress step finished. I/O failures while creating or writing
     * the file are caught and give false, while bad arguments throw. Example: folder "/a/b" and
     * name "c.png" write "/a/b/c.png" as PNG.
     */
    public boolean cache(BitmapDrawable image, String outputDirPath, String outputFileName)
    {
        if (image == null)
            throw new NullPointerException("缓存的图像无效");
        if (outputDirPath == null || outputDirPath.length() <= 0)
            throw new IllegalArgumentException("缓存的图像文件夹路径无效");
        if (outputFileName == null || outputFileName.length() <= 0)
            throw new IllegalArgumentException("缓存的图像文件名无效");
        
        boolean result = false;
        
        try
        {
            Bitmap bmp = image.getBitmap();
            
            File outputDir = new File(outputDirPath);
            // The result of mkdirs is not checked, so a folder that can't be made shows up as a
            // FileOutputStream failure, which gives false.
            outputDir.mkdirs();
            
            String outputFilePath = outputDirPath + File.separator + outputFileName;
            File outputFile = new File(outputFilePath);
            FileOutputStream fos = new FileOutputStream(outputFile);
            
            try
            {
                result = cache(bmp, fos);
                
                fos.flush();
                fos.close();
                
                // The timestamp is set only after the stream is closed, because any later write
                // would change the modification time again.
                if (mUpdatedTime != null)
                {
                    outputFile.setLastModified(mUpdatedTime.getTime());
                    mFileUpdatedTimes.setUpdatedTime(outputFilePath, mUpdatedTime);
                }
            }
            catch (Exception e)
            {
                fos.close();
            }
        }
        catch (Exception e)
        {
        }
        
        return result;
    }

    /**
     * Follows the same steps as the three-argument overload, but the caller chooses the
     * compression format instead of PNG.
     */
    public boolean cache(BitmapDrawable image, String outputDirPath, String outputFileName, Bitmap.CompressFormat format)
    {
        if (image == null)
            throw new NullPointerException("缓存的图像无效");
        if (outputDirPath == null || outputDirPath.length() <= 0)
            throw new IllegalArgumentException("缓存的图像文件夹路径无效");
        if (outputFileName == null || outputFileName.length() <= 0)
            throw new IllegalArgumentException("缓存的图像文件名无效");
        
        boolean result = false;
        
        try
        {
            Bitmap bmp = image.getBitmap();
            
            File outputDir = new File(outputDirPath);
            outputDir.mkdirs();
            
            String outputFilePath = outputDirPath + File.separator + outputFileName;
            File outputFile = new File(outputFilePath);
            FileOutputStream fos = new FileOutputStream(outputFile);
            
            try
            {
                result = cache(bmp, fos, format);
                
                fos.flush();
                fos.close();
                
                if (mUpdatedTime != null)
                {
                    outputFile.setLastModified(mUpdatedTime.getTime());
                    mFileUpdatedTimes.setUpdatedTime(outputFilePath, mUpdatedTime);
                }
            }
            catch (Exception e)
            {
                fos.close();
            }
        }
        catch (Exception e)
        {
        }
        
        return result;
    }

    private boolean cache(Bitmap bmp, OutputStream outputStream)
    {
        return cache(bmp, outputStream, Bitmap.CompressFormat.PNG);
    }
    
    /**
     * Wraps the stream in a buffer and compresses at quality 100, the top of the 0 to 100 range;
     * lossless PNG ignores the value. Closing the buffer also closes the stream passed in. Returns
     * false if compression throws.
     */
    private boolean cache(Bitmap bmp, OutputStream outputStream, Bitmap.CompressFormat format)
    {
        boolean result = false;
        
        if (bmp == null)
            throw new NullPointerException("缓存的Bitmap无效");
        if (outputStream == null)
            throw new NullPointerException("缓存的OutputStream无效");
        
        try
        {
            BufferedOutputStream bos = new BufferedOutputStream(outputStream);
            
            try
            {
                bmp.compress(format, 100, bos);
                bos.flush();
                bos.close();
                
                result = true;
            }
            catch (Exception e)
            {
                bos.close();
            }
        }
        catch (Exception e)
        {
        }
        
        return result;
    }
}
