/*
 * Lets the user rotate a picture in 90-degree steps and saves a square avatar from it. onCreate
 * decodes the file named by the "path" extra at reduced size and finishes at once if it cannot.
 * Each rotation replaces the bitmap field, so the bitmap that save crops is always the one on
 * screen. On success the result intent carries the new file's absolute path under "path".
 */
package com.jf.qszy.ui.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.jf.qszy.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;

/*裁剪头像界面：可左右旋转，保存时取图片中间的正方形作头像，返回保存后的文件路径("path")*/
public class Myadt_Tourist_CropImageActivity extends Activity implements View.OnClickListener {

	// 头像边长（像素）
	private static final int AVATAR_SIZE = 300;
	// 载入图片时的最大边长，防止大图占满内存
	private static final int MAX_SIDE = 1024;

	private ImageView image;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myadt_tourist_cropimage);
		image = (ImageView) findViewById(R.id.gl_modify_avatar_image);
		findViewById(R.id.gl_modify_avatar_rotate_left).setOnClickListener(this);
		findViewById(R.id.gl_modify_avatar_rotate_right).setOnClickListener(this);
		findViewById(R.id.gl_modify_avatar_cancel).setOnClickListener(this);
		findViewById(R.id.gl_modify_avatar_save).setOnClickListener(this);

		String path = getIntent().getStringExtra("path");
		// A missing extra and an undecodable file both lead to the same toast and finish.
		bitmap = path == null ? null : decode(path);
		if (bitmap == null) {
			Toast.makeText(getApplicationContext(), "图片没找到", Toast.LENGTH_SHORT).show();
			finish();
			// Returning here keeps setImageBitmap from being called with null after finish.
			return;
		}
		image.setImageBitmap(bitmap);
	}

	private Bitmap decode(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample until both sides fit. For 4000 x 3000: at 1 and 2 the width is still
		// above 1024 (4000, 2000), at 4 it is 1000 x 750, so sample is 4.
		while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	private void rotate(float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// The rotated copy replaces the field, so the next rotation or save works on the turned
		// picture.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		image.setImageBitmap(bitmap);
	}

	/**
	 * The centred square of the picture, scaled to AVATAR_SIZE, is written as PNG.
	 */
	private void save() {
		// Worked example: for 800 x 600, side is 600, the crop starts at (100, 0), and the 600 x
		// 600 square is scaled to 300 x 300.
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
				(bitmap.getHeight() - side) / 2, side, side);
		Bitmap avatar = Bitmap.createScaledBitmap(square, AVATAR_SIZE, AVATAR_SIZE, true);
		// The time stamp gives every save a new file name, so an earlier result file is not
		// overwritten.
		File file = new File(getCacheDir(), "avatar_" + System.currentTimeMillis() + ".png");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			avatar.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
			// On failure the activity stays open and no result is set.
			return;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
		Intent intent = new Intent();
		intent.putExtra("path", file.getAbsolutePath());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gl_modify_avatar_rotate_left:
			rotate(-90);
			break;
		case R.id.gl_modify_avatar_rotate_right:
			rotate(90);
			break;
		case R.id.gl_modify_avatar_cancel:
			finish();
			break;
		case R.id.gl_modify_avatar_save:
			save();
			break;
		default:
			break;
		}
	}

	/***友盟统计分析*/
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Myadt_Tourist_CropImageActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Myadt_Tourist_CropImageActivity");
		MobclickAgent.onResume(this);
	}
}
