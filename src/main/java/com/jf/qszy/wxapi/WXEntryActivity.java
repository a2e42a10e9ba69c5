/*
 * Receives the reply to a WeChat login request, turns it into a small result code plus the auth
 * code on success, sends that as a local broadcast and closes. The SDK calls onResp through
 * handleIntent, which runs both at creation and for each new intent, so a reused activity still
 * reports its result.
 */
package com.jf.qszy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.jf.qszy.R;
import com.jf.qszy.communal.GlobalVar;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	
	private IWXAPI iwxapi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clear);
		// The API object must exist before handleIntent runs, here and again in onNewIntent, which
		// reuses it.
		iwxapi = WXAPIFactory.createWXAPI(this, GlobalVar.WX_KEY);
		iwxapi.handleIntent(getIntent(), this);
		
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the intent that is about to be handled.
		setIntent(intent);
		iwxapi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq arg0) {
		
		
		
	}

	@Override
	public void onResp(BaseResp resp) {
		Intent intent=new Intent();
		Bundle bundle=new  Bundle();
		// Result codes sent: 1 success with "code" added, 2 user cancel, 3 denied, 4 any other
		// error code.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			String code = ((SendAuth.Resp)resp).code; 
			System.out.println("=========微信getcode");
			bundle.putInt("result", 1);
			bundle.putString("code",code);
			
			
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL://取消
			bundle.putInt("result", 2);
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED://拒绝
			bundle.putInt("result", 3);
			break;
		default:
			bundle.putInt("result", 4);
			break;
		}
		intent.putExtras(bundle);
		intent.setAction("com.jf.qszy.Myadt_longin_Wxgetmessage");
		// A local broadcast stays inside the app: only its own receivers get the auth code, and no
		// other app can send one.
		intent.setPackage(getPackageName());
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		// Finishing right after the send leaves no screen behind; whoever receives the broadcast
		// carries on.
		this.finish();
		
		
	}

}
