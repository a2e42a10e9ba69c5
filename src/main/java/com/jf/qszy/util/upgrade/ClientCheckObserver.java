/*
 * Turns the text returned by an update check into a CheckResult, and reports check errors. The
 * response is JSON with a "succflag" field and an "info" field; "info" holds a second JSON
 * document, encoded as a string, with the version fields. doCheck sets one of four result codes: 3
 * when the input is the literal "cancel", 0 for a failed or empty response, 1 when there is an
 * update or a URL under "flags", and -3 when the JSON cannot be parsed. onError shows a toast on
 * the main thread, but only when mShowDialog is set.
 */
package com.jf.qszy.util.upgrade;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.jf.qszy.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientCheckObserver extends HttpUpdateObserver {

    public ClientCheckObserver(Context context, String versionName,  
            int versionCode, String channel, String checkUrl, boolean showDialog) {  
        super(context, versionName, versionCode, channel, checkUrl, showDialog);
    }  
    
    @Override
    public CheckResult doCheck(String values) {  
        CheckResult result = new CheckResult();  
        int checkResult = 0;  
        // The "cancel" marker is checked before any JSON parsing and returns code 3 with no other
        // fields filled in.
        if ("cancel".equals(values)) {  
            checkResult = 3;  
            result.setCheckResult(checkResult);  
            return result;  
        }  
        
        try {
        	JSONObject json = new JSONObject(values);
        	
        	// A missing "succflag" defaults to "failed", so any response without the exact text
        	// "success" gives 0.
        	String succFlag = json.optString("succflag", "failed");
        	if (!succFlag.equals("success")) {
        		result.setCheckResult(0);
        		return result;
        	}
        	
        	String info = json.optString("info", null);
        	// "info" may be absent, which gives null, or the literal text "null"; both give 0.
        	if (info == null || "null".equals(info)) {
        		result.setCheckResult(0);
        		return result;
        	}
        	
        	// A malformed inner document also lands in the catch block and gives -3.
        	json = new JSONObject(info);
        	
        	result.setVersionCode(json.optInt("vc", 0));
            // Only a strictly higher server "vc" fills in all the update fields; for example, an
            // installed code of 12 with vc 13 gives 1, while vc 12 falls to the else branch.
            if (mVersionCode < result.getVersionCode()) {
            	checkResult = 1;
            	result.setCheckResult(checkResult);
            	
            	result.setVersionName(json.optString("vn", ""));
            	result.setVersionInfo(json.optString("vi", ""));
            	result.setForceVersion(json.optInt("fv", 0));
            	result.setUrl(json.optString("url", ""));
            	result.setApkSize(json.optInt("as", 0));
            	result.setCheckSum(json.optString("md5", ""), json.optString("sha256", ""));
            	
            }
            else {
            	// With no newer version, a non-empty "flags" still gives 1, but only the URL is
            	// set.
            	String appUrl = json.optString("flags", "");
            	if (!appUrl.equals("")) {
            		result.setCheckResult(1);
            		result.setUrl(appUrl);
            	}
            	else {
            		result.setCheckResult(0);
            	}
            }
        	
        } catch (JSONException e) {
        	e.printStackTrace();
        	result.setCheckResult(-3);
        }
        
        return result;  
    }  

    @Override
    public void onError(final Context context, int errorCode) {
        if (mShowDialog) {
            // Posting through the context's main looper shows the toast on the UI thread,
            // whichever thread calls onError.
            Handler mainHandler = new Handler(context.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, R.string.update_alert_error,
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
