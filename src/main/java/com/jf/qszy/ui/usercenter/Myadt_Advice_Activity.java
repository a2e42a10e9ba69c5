/*
 * Collects a feedback text, validates it, and posts it on a background thread along with the
 * encrypted region id, device id and user id. The worker reports back to the main-thread handler
 * through message codes: 300 and 400 show and hide the loading layout, 100 means the server
 * accepted the text and closes the screen, and 200 means rejection or any failure. If no non-empty
 * response arrives within the retries, the JSON parse fails and the result is reported as 200.
 */
package com.jf.qszy.ui.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.jf.andaotong.util.XXTEA2;
import com.jf.qszy.R;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.util.ContentCheck;
import com.jf.qszy.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Myadt_Advice_Activity extends Activity implements OnClickListener {


	private View back, submit;

	private EditText editText;
	

	private View progress_loading_layout ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置消除标题栏
		setContentView(R.layout.myadt_advice_layout);

		back = findViewById(R.id.back);
		back.setOnClickListener(this);
		submit = findViewById(R.id.setting);
		submit.setOnClickListener(this);
		
		editText = (EditText)findViewById(R.id.edt_advice);
		
		progress_loading_layout = findViewById(R.id.progress_loading_layout);
		progress_loading_layout.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.setting:
			// The text is trimmed first, so input made only of spaces counts as empty.
			String advice = editText.getText().toString().trim();
			if(advice==null||advice.isEmpty()){
				Toast.makeText(getApplicationContext(), "请填写您的意见或建议", Toast.LENGTH_SHORT).show();
				break;
			}
			// contentValidityCheck returns an empty string when the text passes. Otherwise it
			// returns the message that is shown as the toast; the limits passed in are 0 and 100.
			if(!ContentCheck.contentValidityCheck(advice, 0, 100).isEmpty()){
				Toast.makeText(getApplicationContext(), ContentCheck.contentValidityCheck(advice, 0, 100), Toast.LENGTH_SHORT).show();
				break;
			}
			
			MySubmitAdviceThread mySubmitAdviceThread = new MySubmitAdviceThread(GlobalVar.deviceId, GlobalVar.handDevice.getUserId(), advice);
			mySubmitAdviceThread.start();
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// The keyboard is hidden as soon as the thread starts, before any result is known.
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			break;
		default:
			break;
		}
	}
	
	private class MySubmitAdviceThread extends Thread{
		private String imei;
		private String useId;
		private String context;
		
		public MySubmitAdviceThread(String imei, String useId, String context) {
			this.imei = imei;
			this.useId = useId;
			this.context = context;
		}
		@Override
		public void run() {
			super.run();
			// Messages sent from this worker are handled on the main thread, since the handler was
			// created there; that is what allows the views to be touched in handleMessage.
			handler.sendEmptyMessage(300);
			String urlRequest = GlobalVar.texturl3+"Scenic/CommitProposal";
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("regId", XXTEA2.Encrypt(GlobalVar.regionDoc.getRegionId())));
			nameValuePair.add(new BasicNameValuePair("imei", XXTEA2.Encrypt(imei)));
			
			if(useId == null || useId.isEmpty()){
				nameValuePair.add(new BasicNameValuePair("userId", ""));
			}else{
				// A guest sends an empty userId, while a logged-in user's id is encrypted like the
				// region and device ids. The summary text is sent as entered.
				nameValuePair.add(new BasicNameValuePair("userId", XXTEA2.Encrypt(useId)));
			}
			nameValuePair.add(new BasicNameValuePair("summary", context));
			
			// retry up to 10 times until a non-empty response arrives
			String response = "";
			int nloop = 0;
			while (nloop < 10) {
				response = NetUtil.getResponseForPost(urlRequest, nameValuePair, null);
				if (response.isEmpty()) {
					nloop++;
				} else {
					nloop = 10;
				}
				try {
					// The pause follows every attempt, including a successful one. Ten empty
					// responses therefore add about 5 seconds of waiting on top of the request
					// times.
					sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// The loading layout is hidden before the response is parsed, so it disappears on
			// success and failure alike.
			handler.sendEmptyMessage(400);
			try {
				JSONObject jsonObject = new JSONObject(response);
				// Only a succflag of exactly "success" counts as accepted. A missing key or
				// unparsable text throws and is reported as failure.
				if(jsonObject.getString("succflag").equals("success")){
					handler.sendEmptyMessage(100);
				}else{
					handler.sendEmptyMessage(200);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(200);
			}
		}
	}

	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				Toast.makeText(getApplicationContext(), "提交成功！感谢您的支持", Toast.LENGTH_SHORT).show();
				// The screen closes only after a successful submit; after a failure it stays open
				// with the text still in place, so the user can resubmit.
				finish();
				break;
			case 200:
				Toast.makeText(getApplicationContext(), "提交失败！", Toast.LENGTH_SHORT).show();
				break;
			case 300:
				progress_loading_layout.setVisibility(View.VISIBLE);
				break;
			case 400:
				progress_loading_layout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
		
	};
	
	
}
