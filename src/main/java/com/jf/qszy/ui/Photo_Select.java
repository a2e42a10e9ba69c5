/*
 * Lists the device's JPEG and PNG images grouped by folder and shows one folder at a time in a
 * grid. getImages queries MediaStore on a plain thread and posts the grouped map to mHandler. The
 * handler runs on the main thread, stores the map and opens the fullest folder. Tapping the folder
 * label opens a dialog to switch folders, and each switch builds a new PhotoAdapter for that
 * folder's file names.
 */
package com.jf.qszy.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.jf.qszy.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从相册选择图片（最多9张）
 * The selection is kept in GlobalVar.mSelectedImage (by PhotoAdapter); confirming returns
 * RESULT_OK, and the caller reads the list from there.
 */
public class Photo_Select extends Activity
{
	private static final int SCANNED = 0x110;

	private GridView mGirdView = null;
	private TextView mChooseDir = null;
	private TextView mImageCount = null;
	private PhotoAdapter mAdapter = null;
	// 图片所在目录及其中的图片文件名，按扫描到的先后排列
	private Map<String, List<String>> mImageDirs = new LinkedHashMap<String, List<String>>();

	private Handler mHandler = new Handler()
	{
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == SCANNED)
			{
				// The map from the scan replaces the empty initial one, so chooseDir does nothing
				// until the scan has delivered.
				mImageDirs = (Map<String, List<String>>) msg.obj;
				if (mImageDirs.isEmpty())
				{
					Toast.makeText(getApplicationContext(), "没有扫描到图片", Toast.LENGTH_SHORT).show();
					return;
				}
				// The folder holding the most images is shown first.
				String maxDir = null;
				for (String dir : mImageDirs.keySet())
				{
					// The strict > keeps the earlier folder on a tie: A(5), B(12), C(12) shows B.
					// An earlier folder is one holding a more recently modified image.
					if (maxDir == null || mImageDirs.get(dir).size() > mImageDirs.get(maxDir).size())
						maxDir = dir;
				}
				showDir(maxDir);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_select);

		mGirdView = (GridView) findViewById(R.id.id_gridView);
		mChooseDir = (TextView) findViewById(R.id.id_choose_dir);
		mImageCount = (TextView) findViewById(R.id.id_total_count);

		mChooseDir.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				chooseDir();
			}
		});

		findViewById(R.id.btn_select_confirm).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setResult(RESULT_OK);
				finish();
			}
		});

		getImages();
	}

	/**
	 * 扫描手机中的jpg和png图片，按所在目录分组
	 */
	private void getImages()
	{
		new Thread()
		{
			@Override
			public void run()
			{
				Map<String, List<String>> imageDirs = new LinkedHashMap<String, List<String>>();
				Cursor cursor = null;
				try
				{
					// Rows come sorted by DATE_MODIFIED, newest first. Folders therefore enter the
					// map in order of their newest image, and the files within each folder run
					// newest first.
					cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[] { MediaStore.Images.Media.DATA },
							MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
							new String[] { "image/jpeg", "image/png" },
							MediaStore.Images.Media.DATE_MODIFIED + " desc");
					while (cursor != null && cursor.moveToNext())
					{
						String path = cursor.getString(0);
						// Rows without a path or without a parent directory are skipped instead of
						// grouped.
						if (path == null)
							continue;
						File parentFile = new File(path).getParentFile();
						if (parentFile == null)
							continue;
						String dirPath = parentFile.getAbsolutePath();
						List<String> names = imageDirs.get(dirPath);
						if (names == null)
						{
							names = new ArrayList<String>();
							imageDirs.put(dirPath, names);
						}
						names.add(new File(path).getName());
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				} finally
				{
					if (cursor != null)
						cursor.close();
				}
				// Sent even after an exception, carrying whatever was collected; an empty map
				// makes the handler show the toast.
				mHandler.obtainMessage(SCANNED, imageDirs).sendToTarget();
			}
		}.start();
	}

	private void showDir(String dirPath)
	{
		List<String> names = mImageDirs.get(dirPath);
		// The map stores only file names, so the adapter is also given the folder path.
		mAdapter = new PhotoAdapter(this, names, R.layout.grid_item, dirPath);
		mGirdView.setAdapter(mAdapter);
		mChooseDir.setText(new File(dirPath).getName());
		mImageCount.setText(names.size() + "张");
	}

	/**
	 * 选择图片目录
	 */
	private void chooseDir()
	{
		if (mImageDirs.isEmpty())
			return;
		// Copying the keys fixes the dialog order to the map's order, so the tapped index maps
		// back to the right folder.
		final List<String> dirs = new ArrayList<String>(mImageDirs.keySet());
		String[] items = new String[dirs.size()];
		for (int i = 0; i < items.length; i++)
		{
			// Each entry shows the folder's own name and its image count, such as Camera (12).
			items[i] = new File(dirs.get(i)).getName() + " (" + mImageDirs.get(dirs.get(i)).size() + ")";
		}
		new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				showDir(dirs.get(which));
			}
		}).show();
	}
}
