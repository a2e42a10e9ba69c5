/*
 * Downloads one guide file described by a DownloadFileBean into the bean's save directory on a
 * background thread, then hands the file to ZipExtractorTask for unzipping. doInBackground streams
 * the URL through ProgressReportingOutputStream, whose writes add to mProgress and publish it.
 * onProgressUpdate divides those counts by the length published first and broadcasts a percentage
 * with the spot id and file type. stop() sets isStop, which the copy loop polls to pause.
 * onPostExecute records type-1 files in Entities before extracting, and onCancelled broadcasts
 * guide_stop.
 */
package com.jf.qszy.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.jf.qszy.entity.DownloadFileBean;
import com.jf.qszy.entity.Entities;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DownLoadGuideTask extends AsyncTask<Void, Integer, Long>
{
	// Publishes the running byte count after every write
	private final class ProgressReportingOutputStream extends FileOutputStream
	{
		public ProgressReportingOutputStream(File file)
				throws FileNotFoundException
		{
			super(file);
		}
		
		@Override
		public void write(byte[] buffer, int byteOffset, int byteCount)
				throws IOException
		{
			super.write(buffer, byteOffset, byteCount);
			// Writes reach this stream through an 8 KB BufferedOutputStream, so progress advances
			// in chunks of up to 8 KB rather than once per read.
			mProgress += byteCount;
			publishProgress(mProgress);
		}
	}
	
	private final String TAG = "DownLoaderTask";
	
	private ProgressReportingOutputStream mOutputStream;
	private URL mUrl;
	private File mFile;
	private int mProgress = 0;
	private Context mContext;
	/**
	 * Set from the two-value publishProgress call; it holds the server's Content-Length, which is
	 * -1 when the server does not send one.
	 */
	private int contentLength = 0;
	/**
	 * Public and polled every 500 ms by the copy loops; stop() only sets it, so resuming means
	 * setting it back to false directly.
	 */
	public boolean isStop = false;
	private int filetype;
	
	/**
	 * The file name is the last path segment of the URL, placed under the bean's save directory: a
	 * URL ending in /packs/a.zip saves to saveDir/a.zip. A malformed URL leaves mUrl and mFile
	 * null.
	 */
	public DownLoadGuideTask(DownloadFileBean bean, Context context)
	{
		if (context != null)
		{
			mContext = context;
			this.bean = bean;
		}
		try
		{
			this.filetype = bean.getFileType();
			this.mUrl = new URL(bean.getDownloadUrl());
			String fileName = new File(mUrl.getFile()).getName();
			this.mFile = new File(bean.getFileSaveDir(), fileName);
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPreExecute()
	{
	}
	
	@Override
	protected Long doInBackground(Void... params)
	{
		URLConnection conn = null;
		int lenghtOfFile = 0;
		int bytesCopied = 0;
		// This null result makes onPostExecute return before recording or extracting anything.
		if (mUrl == null || mFile == null)
		{
			return null;
		}
		try
		{
			conn = mUrl.openConnection();
			
			lenghtOfFile = conn.getContentLength();
			
			// A local file whose size equals the server's length counts as already downloaded;
			// returning 0 rather than null still lets onPostExecute record and extract it.
			if (mFile.exists() && (lenghtOfFile == mFile.length()))
			{
				Log.d(TAG, "file " + mFile.getName() + "exits!!");
				return 0L;
			}
			mOutputStream = new ProgressReportingOutputStream(mFile);
			// This two-value publish reaches onProgressUpdate before any byte count, because
			// progress updates are delivered in order on the main thread, so contentLength is set
			// first.
			publishProgress(0, lenghtOfFile);
			final byte[] buffer = new byte[8 * 1024];
			int n = 0;
			BufferedInputStream in = new BufferedInputStream(
					conn.getInputStream(), buffer.length);
			BufferedOutputStream out = new BufferedOutputStream(mOutputStream,
					buffer.length);
			while (-1 != (n = in.read(buffer, 0, buffer.length)))
			{
				// Paused downloads wait here until resumed
				while (isStop)
				{
					Thread.sleep(500);
				}
				out.write(buffer, 0, n);
				bytesCopied += n;
			}
			out.flush();
			out.close();
			in.close();
			mOutputStream.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// Returning null on an I/O failure skips the record and the extraction in
			// onPostExecute.
			return null;
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		return (long) bytesCopied;
	}
	
	@Override
	protected void onProgressUpdate(Integer... progress)
	{
		Intent mIntent = null;
		// Two values come from the header publish in doInBackground, and one value is a running
		// byte count. For example, 3 MB written of a 12 MB file gives 3145728 / 12582912 * 100 =
		// 25.
		if (progress.length > 1)
		{
			contentLength = progress[1];
		}
		else
		{
			float percentage = progress[0].intValue() / (float) contentLength * 100.f;
			int progresspercent = (int) percentage;
			mIntent = new Intent("com.jf.qszy.ui.guide_download");
			mIntent.putExtra("progress", progresspercent);
			mIntent.putExtra("id", bean.getSpotId());
			mIntent.putExtra("filetype", bean.getFileType());
			mContext.sendBroadcast(mIntent);
		}
	}
	
	@Override
	protected void onPostExecute(Long result)
	{
		if (result == null)
		{
			return;
		}
		// Only file type 1 is recorded here. Status 2, the type and the content length are set on
		// the bean, then the existing row for this spot and type is updated, or the bean is
		// inserted as a new row.
		if (filetype == 1)
		{
			try
			{
				bean.setDownloadStatus(2);
				bean.setFileType(filetype);
				bean.setDownloadLength(contentLength);;
				if (Entities.getInstance(mContext).queryDownloadRecordbySpotId(
						bean.getSpotId(), bean.getFileType()))
				{
					Entities.getInstance(mContext).upDatadownloadStatusbySpotId(
							bean.getSpotId(), 2, bean.getFileType());
				}
				else
				{
					Entities.getInstance(mContext).insertScenicFile(bean);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
		}
		;
		// Extraction starts even if the download was skipped, using the file at mFile.
		ZipExtractorTask exTask = new ZipExtractorTask(mFile.toString(), bean
				.getFileSaveDir(), mContext, mUrl.toString(),
				bean.getSpotId(), true, filetype);
		exTask.execute();
		if (isCancelled())
		{
		}
	}
	
	/**
	 * Copies is to os in 8 KB reads and honours the isStop pause, closing both streams in finally.
	 * Errors are printed, and the count copied so far is returned.
	 */
	private int copy(InputStream is, OutputStream os)
	{
		final byte[] buffer = new byte[8 * 1024];
		int count = 0;
		int n = 0;
		BufferedInputStream in = new BufferedInputStream(is, buffer.length);
		BufferedOutputStream out = new BufferedOutputStream(os, buffer.length);
		try
		{
			while (-1 != (n = in.read(buffer, 0, buffer.length)))
			{
				while (isStop)
				{
					Thread.sleep(500);
				}
				out.write(buffer, 0, n);
				count += n;
			}
			out.flush();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				out.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			try
			{
				in.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return count;
	}
	
	/**
	 * Public; onProgressUpdate and onPostExecute read the spot id, the file type and the save
	 * directory from it.
	 */
	public DownloadFileBean bean = null;
	
	/**
	 * Pauses rather than ends the transfer: doInBackground keeps the connection open and sleeps
	 * while isStop is true.
	 */
	public void stop()
	{
		isStop = true;
	}
	
	/**
	 * Sets isStop as well, then broadcasts guide_stop carrying this task's file type.
	 */
	@Override
	protected void onCancelled()
	{
		stop();
		Intent mIntent = new Intent("com.jf.qszy.ui.guide_stop");
		mIntent.putExtra("filetype", filetype);
		mContext.sendBroadcast(mIntent);
		super.onCancelled();
	}
	
}
