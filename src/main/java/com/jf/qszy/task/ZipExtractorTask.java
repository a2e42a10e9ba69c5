/*
 * Unzips a downloaded archive into an output directory on a background thread and reports progress
 * and the outcome by broadcast. unzip first sums the declared entry sizes and publishes that
 * total. It then copies each file entry that resolves inside the output directory through
 * ProgressReportingOutputStream, whose writes publish the running byte count for onProgressUpdate
 * to turn into a percentage. Any failure sets mFailed, which ends the loop and makes onPostExecute
 * broadcast guide_stop. Otherwise the archive is deleted, downid's record gets status 1, and a
 * final unzip broadcast follows.
 */
package com.jf.qszy.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.jf.qszy.entity.Entities;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipExtractorTask extends AsyncTask<Void, Integer, Long>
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
			
			mProgress += byteCount;
			publishProgress(mProgress);
			
		}
	}
	
	private final Context mContext;
	
	private final File mInput;
	
	private final File mOutput;
	
	private final ProgressDialog mDialog;
	
	private boolean mReplaceAll;
	
	/**
	 * Set by unzip's catch blocks and by copy. Once it is true after an entry, unzip deletes that
	 * entry's file and aborts by throwing an IOException.
	 */
	private boolean mFailed = false;
	
	/**
	 * One running total across all entries, because every stream created in unzip adds to this
	 * shared counter.
	 */
	private int mProgress = 0;
	
	/**
	 * Sum of the declared entry sizes, cast to int when unzip publishes it.
	 */
	private int contentLength = 0;
	private String url;
	private String downid;
	
	private final String TAG = "ZipExtractorTask";
	private int filetype;
	
	public ZipExtractorTask(String in, String out, Context ctx, String url,
			String id, boolean replaceAll, int filetype)
	{
		
		mInput = new File(in);
		mOutput = new File(out);
		this.url = url;
		this.downid = id;
		// The output directory is created here, on the calling thread, before the task runs.
		if (!mOutput.exists())
		{
			mOutput.mkdirs();
		}
		
		if (ctx != null)
		{
			mDialog = null;
		}
		else
		{
			mDialog = null;
		}
		
		mContext = ctx;
		mReplaceAll = replaceAll;
		this.filetype = filetype;
	}
	
	@Override
	protected Long doInBackground(Void... params)
	{
		return unzip();
	}
	
	@Override
	protected void onPostExecute(Long result)
	{
		// A failed unzip is reported as a stopped download, so the pack can be fetched again.
		if (mFailed)
		{
			mContext.sendBroadcast(new Intent("com.jf.qszy.ui.guide_stop").putExtra("filetype", filetype));
			return;
		}
		try
		{
			// Status 1 is written only when unzip finished without catching an error.
			Entities.getInstance(mContext).upDatadownloadStatusbySpotId(downid,
					1, filetype);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// The end of the unzipping is reported once, even for a pack with no bytes to write.
		mContext.sendBroadcast(new Intent("com.jf.qszy.ui.guide_unzip").putExtra("progress", 100)
				.putExtra("id", downid).putExtra("filetype", filetype));
		
		if (isCancelled())
		{
		}
	}
	
	@Override
	protected void onPreExecute()
	{
		
	}
	
	@Override
	protected void onProgressUpdate(Integer... progress)
	{
		
		// Two values are the total from unzip's first publish, and one value is a running byte
		// count. For example, 5 MB written of a 20 MB total gives 25.
		if (progress.length > 1)
		{
			contentLength = progress[1];
		}
		else
		{
			// 100 % is left to onPostExecute (contentLength 0 makes this infinite, capped at 99).
			float percentage = progress[0].intValue() / (float) contentLength * 100.f;
			int progresspercent = Math.min((int) percentage, 99);
			Intent mIntent = new Intent("com.jf.qszy.ui.guide_unzip");
			mIntent.putExtra("progress", progresspercent);
			mIntent.putExtra("id", downid);
			mIntent.putExtra("filetype", filetype);
			mContext.sendBroadcast(mIntent);
		}
	}
	
	private long unzip()
	{
		ZipFile zip = null;
		long result = 0;
		try
		{
			// ZipFile throws ZipException for a file that is not a readable zip archive, and the
			// catch below treats it as a failure.
			zip = new ZipFile(mInput);
			long uncompressedSize = getOriginalSize(zip);
			
			publishProgress(0, (int) uncompressedSize);
			
			Enumeration<?> entries = zip.entries();
			while (entries.hasMoreElements())
			{
				ZipEntry current = (ZipEntry) entries.nextElement();
				
				// Directory entries are skipped; their directories are created on demand from each
				// file's parent.
				if (!current.isDirectory())
				{
					File destFile = new File(mOutput, current.getName());
					// Entries whose names resolve outside mOutput, such as ../x.txt, are skipped
					// rather than written.
					if (!isInsideOutput(destFile))
					{
						continue;
					}
					if (!destFile.getParentFile().exists())
					{
						destFile.getParentFile().mkdirs();
					}
					if (destFile.exists() && mContext != null)
					{
						if (!mReplaceAll)
						{
						}
					}
					// A fresh FileOutputStream truncates any existing file, so existing files are
					// overwritten.
					OutputStream outputStream = new ProgressReportingOutputStream(
							destFile);
					result += copy(zip.getInputStream(current), outputStream);
					outputStream.close();
					// copy catches its own read and write errors and only sets mFailed, so this
					// check turns them into an exception that ends the loop.
					if (mFailed)
					{
						destFile.delete();
						throw new IOException("copy failed");
					}
				}
			}	
			// Only reached when every entry was written without an exception, so the archive is
			// removed only after a complete extraction.
			mInput.delete();

		}
		catch (ZipException e)
		{
			mFailed = true;
			e.printStackTrace();
		}
		catch (IOException e)
		{
			mFailed = true;
			e.printStackTrace();
		}
		finally
		{
			if (zip != null)
			{
				try
				{
					zip.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			
		}
		// Holds the bytes written so far even on failure; onPostExecute checks mFailed, not this
		// value.
		return result;
		
	}
	
	/**
	 * Compares canonical paths, which resolve .. and symbolic links. The added separator stops a
	 * sibling such as /data/out2 from matching the base /data/out.
	 */
	private boolean isInsideOutput(File file) throws IOException
	{
		String base = mOutput.getCanonicalPath();
		String target = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base
				+ File.separator;
		return target.startsWith(prefix);
	}
	
	/**
	 * Entries of unknown size (getSize returns -1) add nothing, so the total can be lower than
	 * what is written and the percentage can reach the 99 cap early.
	 */
	private long getOriginalSize(ZipFile file)
	{
		Enumeration<?> entries = file.entries();
		long originalSize = 0;
		while (entries.hasMoreElements())
		{
			ZipEntry entry = (ZipEntry) entries.nextElement();
			if (entry.getSize() >= 0)
			{
				originalSize += entry.getSize();
			}
		}
		
		return originalSize;
	}
	
	/**
	 * Copies one entry in 8 KB reads and closes both streams in finally. An I/O error sets mFailed
	 * and returns the count so far.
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
				out.write(buffer, 0, n);
				count += n;
			}
			out.flush();
		}
		catch (IOException e)
		{
			mFailed = true;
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
	
}
