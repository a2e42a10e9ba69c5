/*
 * Lets the user type a comment on the surprise passed in as the "mySurprise" extra and post it to
 * the server. A tap on send trims the text, sets the sending flag and starts MySendCommentThread,
 * which checks the text with ContentCheck, posts it, and returns the raw response to the handler
 * as message 100, or the check's message as 160. The handler runs on the UI thread and parses the
 * JSON. On success it broadcasts a locally built MyComment and closes. On failure it turns the
 * result into message 200 (login screen) or 300 (failure toast).
 */
package com.jf.qszy.ui.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.jf.andaotong.util.XXTEA2;
import com.jf.qszy.R;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.communal.MyComment;
import com.jf.qszy.communal.MySurprise;
import com.jf.qszy.util.ContentCheck;
import com.jf.qszy.util.NetUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 我的惊喜评论
 * */
public class Myadt_Surprise_Sendcomment extends Activity implements
		View.OnClickListener {

	private View back; // 返回键
	private View send; // 发送评论
	private EditText editText; // 评论文本框

	private String scomment = ""; // 评论
	/**
	 * Set before the thread starts and cleared by the handler on messages 100 and 160, so taps on
	 * send are ignored while one request is pending.
	 */
	private boolean sending = false; // 评论发送中

	private MySurprise mySurprise; // 惊喜

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myadt_surprise_sendcomment);

		back = findViewById(R.id.back);
		send = findViewById(R.id.sendcomment);
		editText = (EditText) findViewById(R.id.comment);
		back.setOnClickListener(this);
		send.setOnClickListener(this);

		Bundle bundle = null;
		if (getIntent() != null) {
			bundle = getIntent().getExtras();
		}
		if (bundle != null) {
			// Read once here; both the request parameters and the broadcast comment take the
			// discover id from this object.
			this.mySurprise = (MySurprise) bundle.getSerializable("mySurprise"); // 惊喜实体对象
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.sendcomment:
			this.scomment = editText.getText().toString().trim();
			// After trim() the text is never null; only an empty string is skipped. A tap while
			// a send is still pending is ignored.
			if (scomment != null && !scomment.isEmpty() && !sending) {
				sending = true;
				new MySendCommentThread(scomment).start(); // 发送惊喜评论
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Created during construction on the main thread, so messages posted from MySendCommentThread
	 * are handled on the UI thread, where toasts, broadcasts and finish() can run.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				sending = false;
				String s = (String) msg.obj;
				try {

					JSONObject jsonObject = new JSONObject(s);
					String sflag = jsonObject.getString("succflag");
					String sinfo = jsonObject.getString("info");

					// On success the comment is built locally, not from the response: the current
					// time formatted as yyyy-MM-dd HH:mm:ss, the user's details from
					// GlobalVar.handDevice, and the trimmed text kept in scomment.
					if (sflag.equals("success")) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						MyComment comment = new MyComment();

						Calendar date = Calendar.getInstance();
						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");

						comment.setName(GlobalVar.handDevice.getNickName()); // 设置昵称
																				// 评论人
						comment.setDate(dateFormat.format(date.getTime())); // 评论时间
						comment.setDiscoverid(mySurprise.getDiscoverid()); // 设置惊喜ID
						comment.setImage(GlobalVar.handDevice.getPhoto()); // 头像
						comment.setUserid(GlobalVar.handDevice.getUserId()); // 用户ID
						comment.setInfo(scomment); // 评论信息

						bundle.putSerializable("mycomment", comment);
						intent.putExtras(bundle);
						intent.setAction(GlobalVar.MYSURPRISE_COMMENTBACK);
						// The broadcast is sent before finish() so that a receiver of
						// MYSURPRISE_COMMENTBACK gets the new comment.
						sendBroadcast(intent);
						finish();
					} else if (sflag.equals("error")) {
						// Only the info value 21327 leads to message 200. Any other error info, an
						// unknown flag, or a parse failure leads to 300, and so does an empty
						// response after every retry, since new JSONObject("") throws.
						if (sinfo.equals("21327")) {
							handler.sendEmptyMessage(200);
						} else {
							handler.sendEmptyMessage(300);
						}
					} else {
						handler.sendEmptyMessage(300);
					}

				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(300);
				}
				break;
			case 200:
				Toast.makeText(getApplicationContext(), "登录已过时，请登录再评论",
						Toast.LENGTH_SHORT).show();
				// Opens the login screen on top of this one, which stays open so the user can send
				// again after logging in.
				Intent intent = new Intent(getApplicationContext(),
						Myadt_Login_Activity.class);
				startActivity(intent);
				break;
			case 300:
				Toast.makeText(getApplicationContext(), "提交评论失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 160:
				// Re-enables sending and shows the text returned by ContentCheck.
				sending = false;
				String sinfo = (String) msg.obj;
				Toast.makeText(getApplicationContext(), sinfo,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/* ======发送惊喜评论线程======= */

	private class MySendCommentThread extends Thread {
		String s; // 评论

		public MySendCommentThread(String s) {
			this.s = s;
		}

		@Override
		public void run() {
			super.run();

			// An empty result means the text passed the check with the bounds 6 and 100; otherwise
			// the returned text goes back as message 160.
			String strct = ContentCheck.contentValidityCheck(s, 6, 100);
			if (strct.length() <= 0) { // 内容通过验证
				String surl = GlobalVar.texturl2 + "Scenic/CommentDisover"; // 发送惊喜评论的链接

				ArrayList<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
				// The user id is encrypted with XXTEA2 and the access token is sent as is; the
				// keys must stay exactly as written.
				valuePairs.add(new BasicNameValuePair("userId", XXTEA2
						.Encrypt(GlobalVar.handDevice.getUserId())));
				valuePairs.add(new BasicNameValuePair("dicoverId",
						String.valueOf(mySurprise.getDiscoverid())));
				valuePairs.add(new BasicNameValuePair("commenting", s));
				valuePairs.add(new BasicNameValuePair("token",
						GlobalVar.handDevice.getAccess_Token()));

				String sreult = "";
				// Posts up to 10 times. A non-empty response sets i to 10, which ends the loop
				// after that pass's one-second sleep. If all 10 attempts come back empty, sreult
				// stays "" and the handler turns it into message 300.
				for (int i = 0; i < 10; i++) {
					sreult = NetUtil.getResponseForPost(surl, valuePairs, null);
					if (!sreult.isEmpty()) {
						i = 10; // 已获得结果，结束重试
					}
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				System.out.println("惊喜评论========》" + sreult);

				// The result is posted as message 100 whether or not it is empty.
				Message message = new Message();
				message.what = 100;
				message.obj = sreult;
				handler.sendMessage(message);
			} else { // 内容未通过验证
				Message message = new Message();
				message.what = 160;
				message.obj = strct;
				handler.sendMessage(message);
			}
		}
	}

}
