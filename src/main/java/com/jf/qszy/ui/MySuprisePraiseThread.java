/*
 * Runs on its own thread to post a praise request for one surprise item to GlobalVar.texturl2 plus
 * Scenic/PraiseDisover. The user id is passed through XXTEA2.Encrypt, and the token comes from
 * GlobalVar.handDevice. The response string, the surprise id and praiseNum, which is only passed
 * through, go out in a broadcast with action MYSURPRISE_PRAISE_RESULT.
 */
package com.jf.qszy.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jf.andaotong.util.XXTEA2;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.util.NetUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MySuprisePraiseThread extends Thread {
	int surpriseId;
	Context context;
	int praiseNum;

	public MySuprisePraiseThread(int surpriseId, int praiseNum, Context context) { 
		this.surpriseId = surpriseId;
		this.context = context;
		this.praiseNum = praiseNum;
	}

	@Override
	public void run() {
		super.run();

		String url = GlobalVar.texturl2 + "Scenic/PraiseDisover";

		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("userId", XXTEA2.Encrypt(GlobalVar.handDevice.getUserId())));
		nvps.add(new BasicNameValuePair("dicoverId", String.valueOf(surpriseId)));
		nvps.add(new BasicNameValuePair("token", GlobalVar.handDevice
				.getAccess_Token()));

		// 结果为空时重试，最多10次，每次请求后等待1秒
		String sresult = "";
		int i = 0;
		// Setting i to 10 ends the loop after a non-empty reply, but the one-second sleep still
		// runs first. After ten empty replies sresult stays empty and is broadcast anyway.
		while (i < 10) {
			sresult = NetUtil.getResponseForPost(url, nvps, null);
			if (sresult.isEmpty()) {
				i++;
			} else {
				i = 10;
			}

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		System.out.println("点赞==========>"+sresult);
		Intent intentsurprise = new Intent();
		Bundle bundlesurprise = new Bundle();
		bundlesurprise.putString("mypraiseresult", sresult);
		bundlesurprise.putInt("mysuprised", surpriseId);
		bundlesurprise.putInt("mypraisenum", praiseNum);
		intentsurprise.putExtras(bundlesurprise);
		intentsurprise.setAction(GlobalVar.MYSURPRISE_PRAISE_RESULT);
		context.sendBroadcast(intentsurprise);
	}
}
