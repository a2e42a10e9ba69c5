/*
 * Lets the user write a short text post about a scenic spot, attach photos, and upload everything
 * as one multipart POST. onCreate picks the region and spot ids, and initView wires the buttons
 * and draws the photo grid from the shared GlobalVar.mSelectedImage list. When the publish button
 * passes the length check, publishDatas sends the post on a background thread and hands the reply
 * to the handler as message 10. On a "success" reply, parseJson finishes with RESULT_OK. The
 * shared photo list is redrawn after a picker returns RESULT_OK and is cleared in onDestroy.
 */
package com.jf.qszy.ui.tucao;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jf.andaotong.util.XXTEA2;
import com.jf.qszy.R;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.entity.JsonDatas;
import com.jf.qszy.task.DataRequestTask;
import com.jf.qszy.ui.GalleryPreview;
import com.jf.qszy.ui.ImageLoader;
import com.jf.qszy.ui.ImageLoader.LoadType;
import com.jf.qszy.ui.ImageLoader.Type;
import com.jf.qszy.ui.Photo_Select;
import com.jf.qszy.util.ContentCheck;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * 景区吐槽详情发表
 * */
public class Scenic_Tsukkomi_edit extends Activity {
	private RelativeLayout btnBack;
	private TextView btn_issue;
	private EditText edittext;
	private TextView place;
	private TableLayout tableLayout;
	String regId="";
	String spId="";
	/**
	 * Built once per instance from GlobalVar.texturl3 and used as the upload target by
	 * publishDatas.
	 */
	String url = GlobalVar.texturl3 + "Scenic/CreateNitPicks";



	/**
	 * Request code for both the gallery preview and the photo picker; onActivityResult handles
	 * only this value.
	 */
	private final int PHOTO_TSUKKMOI_ACTIVITY_CODE = 0;

	

	private LayoutInflater mLayoutInflater = null;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenic_tsukkomi_edit);

		mLayoutInflater = LayoutInflater.from(getApplicationContext());
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			// Missing extras and missing keys fall back to the same default ids, so both fields
			// are never null.
			regId = bundle.getString("regId", "hunan.zhangjj");
			spId = bundle.getString("spId", "hunan.zjjgjslgy");
		} else {
			regId="hunan.zhangjj";
			spId = "hunan.zjjgjslgy";
		}

		initView();
	}

	/**
	 * Runs on the UI thread and only builds the request; the network call happens on a new thread.
	 */
	private void publishDatas(String content) {
		TelephonyManager tm = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
		
		MultipartEntity  entity = new MultipartEntity();
		try {
			// The device id is passed through XXTEA2.Encrypt before being sent, matching the form
			// used by getScenicDatas.
			entity.addPart("imei", new StringBody(XXTEA2.Encrypt(tm.getDeviceId()), Charset.forName("UTF-8")));
			entity.addPart("regId", new StringBody(regId,Charset.forName("UTF-8")));
			entity.addPart("spId", new StringBody(spId, Charset.forName("UTF-8")));
			entity.addPart("userId", new StringBody(GlobalVar.handDevice.getUserId(),Charset.forName("UTF-8")));
			entity.addPart("content", new StringBody(content,Charset.forName("UTF-8")));
			entity.addPart("token", new StringBody(GlobalVar.handDevice.getAccess_Token(),Charset.forName("UTF-8")));
		} catch (Exception e1) {}
		int count = GlobalVar.mSelectedImage.size();
		for (int i = 0; i < count; i++) {
			String imageFilePath = GlobalVar.mSelectedImage.get(i);
			// Null or empty paths are skipped, and every image goes under the same part name
			// "phoFiles", so the server receives repeated parts.
			if (imageFilePath != null && imageFilePath.length() > 0) {
				entity.addPart("phoFiles", new FileBody(new File(imageFilePath)));
			}
		}
		
		new Thread() {
			@Override
			public void run() {
				try {
					String result = uploadSubmit(url, entity);
					// obtainMessage is called off the UI thread, but sendMessage queues the
					// message to the handler's looper, so parseJson runs on the UI thread.
					Message m = handler.obtainMessage();
					m.obj = result;
					m.what = 10;
					handler.sendMessage(m);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 获取datas
	 */
	private void getScenicDatas(String content) {
		// Sends the same fields as publishDatas but as plain form parameters, without photos,
		// through DataRequestTask.
		TelephonyManager tm = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);

		String url = GlobalVar.texturl3 + "Scenic/CreateNitPicks";
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("imei", XXTEA2.Encrypt(tm.getDeviceId())));
		param.add(new BasicNameValuePair("regId", regId));
		param.add(new BasicNameValuePair("spId", spId));
		param.add(new BasicNameValuePair("userId", GlobalVar.handDevice.getUserId()));
		param.add(new BasicNameValuePair("content", content));
		param.add(new BasicNameValuePair("token", GlobalVar.handDevice.getAccess_Token()));

		// The tag 10 makes the request task report the reply as message 10, the one the handler
		// reads. A new cached pool is created for each call.
		DataRequestTask requestTask = new DataRequestTask(param,Scenic_Tsukkomi_edit.this,10);
		requestTask.setHandler(handler);
		requestTask.executeOnExecutor(Executors.newCachedThreadPool(), url);

	}

	/**
	 * 初始化控件对象
	 * */
	private void initView() {
		btn_issue = (TextView) findViewById(R.id.btn_tsukkomi_public);

		edittext = (EditText) findViewById(R.id.tsukkomi_edit_edittext);

		place = (TextView) findViewById(R.id.tsukkomi_edit_place);

		btnBack = (RelativeLayout) findViewById(R.id.btn_public_back);

		tableLayout = (TableLayout) findViewById(R.id.photo_container);

		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		btn_issue.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// ContentCheck gets bounds 6 and 100; a non-empty return is the message to show,
				// and an empty one means the text may be posted.
				String rts = ContentCheck.contentValidityCheck(edittext.getText().toString(), 6, 100);
				if (rts.length() > 0) {
					showToast(rts);
				} else {
					publishDatas(edittext.getText().toString());
				}
			}
		});
		
		addPhotoView(tableLayout, GlobalVar.mSelectedImage);
	}

	/**
	 * 显示提示信息
	 * */
	private void showToast(String msg) {
		// A duration of 0 is Toast.LENGTH_SHORT.
		Toast.makeText(getApplicationContext(), msg, 0).show();
	}

	/**
	 * Created during construction on the main thread, so messages are handled on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				String resutl = (String) msg.obj;

				// A null obj is ignored; an empty string from uploadSubmit still reaches
				// parseJson.
				if (resutl != null) {

					parseJson(resutl);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 解析数据
	 * */
	private void parseJson(String jsonStr) {
		Gson gson = new Gson();
		JsonDatas jsonDatas = gson.fromJson(jsonStr, JsonDatas.class);
		// an empty response body yields no object
		if(jsonDatas != null && "success".equals(jsonDatas.getSuccflag())){
			Intent it = new Intent();
			// -1 is RESULT_OK, which tells the calling activity the post was accepted. Other
			// replies leave the screen open with no message.
			setResult(-1, it);		
			finish();
		}
	}

	/**
	 * Makes list.size()+1 cells, capped at 9: one thumbnail per path, then an "add photo" button.
	 * For example, 2 paths give thumbnails at i=0,1 and the button at i=2. With 9 paths the loop
	 * stops before the button, so the grid holds at most nine cells.
	 */
	public void addPhotoView(TableLayout tbview, List<String> list) {
		int num = 0;
		for (int i = 0; i < list.size() + 1; i++) {
			if (i == 9) {
				break;
			}
			View include_item = mLayoutInflater.inflate(R.layout.tsukkomi_photoitem, null);
			ImageView childscenic_iv = (ImageView) include_item.findViewById(R.id.item_image);

			if (list.size() > 0 && i < list.size()) {
				ImageLoader.getInstance(3, Type.LIFO).loadImage(list.get(i), childscenic_iv, LoadType.LOCAL);
				// The tag equals i, the photo's index in the list, and is passed to GalleryPreview
				// as "ID".
				childscenic_iv.setTag(R.id.photo_position, num);
				num++;

				childscenic_iv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int urlid = (Integer) v.getTag(R.id.photo_position);

						
						Intent intent = new Intent(Scenic_Tsukkomi_edit.this,GalleryPreview.class);
						intent.putExtra("position", "1");
						intent.putExtra("ID", urlid);
						startActivityForResult(intent, PHOTO_TSUKKMOI_ACTIVITY_CODE);
						
					}
				});
			} else {
				// Replaces the thumbnail layout inflated above; the unused ImageView is discarded.
				include_item = mLayoutInflater.inflate(R.layout.addphoto_btn, null);

				include_item.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivityForResult(new Intent(getApplicationContext(), Photo_Select.class), PHOTO_TSUKKMOI_ACTIVITY_CODE);
						

					}
				});
			}

			TableRow videoRow = new TableRow(getApplicationContext());

			int childCount = tbview.getChildCount();
			// Cells fill rows of three. With no rows, getChildAt(-1) returns null, so a new row is
			// started. Cells 0–2 go in row one, 3–5 in row two and 6–8 in row three, so the
			// nine-cell cap never needs a fourth row.
			if (childCount >= 0 && childCount <= 3) {
				int lastChildIdx = childCount - 1;
				TableRow vLastTableRow = (TableRow) tbview.getChildAt(lastChildIdx);
				if (vLastTableRow != null && vLastTableRow.getChildCount() <= 2) {
					vLastTableRow.addView(include_item);
					continue;
				}
			}
			videoRow.addView(include_item);
			tbview.addView(videoRow);
		}
	}

	/**
	 * Returns the response body with its lines joined without newlines, or an empty string when
	 * the status is not 200 or there is no entity. Network errors propagate to the caller's
	 * thread.
	 */
	public static String uploadSubmit(String url, MultipartEntity entity) throws Exception {

		HttpPost post = new HttpPost(url);
		
		HttpClient httpClient = new DefaultHttpClient();
		post.setEntity(entity);

		HttpResponse response = httpClient.execute(post);
		int stateCode = response.getStatusLine().getStatusCode();
		StringBuffer sb = new StringBuffer();

		if (stateCode == HttpStatus.SC_OK) {
			HttpEntity result = response.getEntity();
			if (result != null) {
				InputStream is = result.getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				String tempLine;
				while ((tempLine = br.readLine()) != null) {
					sb.append(tempLine);
				}
			}
		}
		// Aborting the request releases the connection now that the body has been read.
		post.abort();
		return sb.toString();
	}

	@Override
	protected void onDestroy() {
		// Clears the shared selection so the next opening of this screen starts with no photos.
		if (GlobalVar.mSelectedImage.size() > 0) {
			GlobalVar.mSelectedImage.clear();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 0:
			switch (resultCode) {
			case -1:
				// The old cells must be removed first; otherwise addPhotoView would append to the
				// existing rows and duplicate photos.
				tableLayout.removeAllViews();
				addPhotoView(tableLayout, GlobalVar.mSelectedImage);
				break;
			default:
				break;
			}
		default:
			break;
		}

	}
}
