/*
 * Sends share requests from an Activity or Context to the QQ, Qzone and WeChat SDKs, each as a
 * stateless static call. Each QQ method creates a Tencent instance with GlobalVar.QQ_KEY, fills a
 * Bundle of SDK keys, and passes the caller's IUiListener to shareToQQ or shareToQzone. Optional
 * text fields are added only when isnotenpty passes them. The WeChat method builds a webpage
 * message with a thumbnail and sends it through an IWXAPI it registers on every call.
 */
package com.jf.qszy.communal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

/**
 * 描述:分享类
 */

public class Share {
    /**
     * Sends a text-and-image share (req_type 1) that opens targeturl; title and targetUrl are
     * always put in the Bundle, even when null.
     */
    public static void shareimageandtexttoqqfriend(Activity mactivity, String title, String targeturl, String message, String imageurl, String appname, int show_flag, IUiListener listener) {
        Tencent mTencent = Tencent.createInstance(GlobalVar.QQ_KEY, mactivity.getApplicationContext());

        final Bundle params = new Bundle();
        params.putInt("req_type", 1);// 标识该消息的类型为图文信息
        params.putString("title", title);
        params.putString("targetUrl", targeturl);

        // A null or empty value leaves the key out of the Bundle instead of storing an empty
        // string.
        if (isnotenpty(message))
            params.putString("summary", message);

        if (isnotenpty(imageurl))
            params.putString("imageUrl", imageurl);

        if (isnotenpty(appname))
            params.putString("appName", appname);

        // Only 1 and 2 add cflag, copied unchanged; 0 or any other value leaves cflag out.
        switch (show_flag) {
            case 1:
                params.putInt("cflag", 1);
                break;
            case 2:
                params.putInt("cflag", 2);
                break;
        }

        mTencent.shareToQQ(mactivity, params, listener);
    }

    /**
     * Shares one image by local file path (req_type 5), with no title, summary or link.
     */
    public static void shareimagetoqqfriend(Activity mactivity, String imageLocalUrl, String appname, int show_flag, IUiListener listener) {
        Tencent mTencent = Tencent.createInstance(GlobalVar.QQ_KEY, mactivity.getApplicationContext());

        final Bundle params = new Bundle();
        params.putInt("req_type", 5);// 标识该消息的类型为纯图片
        params.putString("imageLocalUrl", imageLocalUrl);

        if (isnotenpty(appname))
            params.putString("appName", appname);

        switch (show_flag) {
            case 1:
                params.putInt("cflag", 1);
                break;
            case 2:
                params.putInt("cflag", 2);
                break;
        }

        mTencent.shareToQQ(mactivity, params, listener);
    }

    /**
     * Builds the same Bundle as shareimageandtexttoqqfriend, but never puts targetUrl.
     */
    public static void shareapp(Activity mactivity, String title, String message, String imageurl, String appname, int show_flag, IUiListener listener) {
        Tencent mTencent = Tencent.createInstance(GlobalVar.QQ_KEY, mactivity.getApplicationContext());

        final Bundle params = new Bundle();
        params.putInt("req_type", 1);// 标识该消息的类型为图文信息
        params.putString("title", title);

        if (isnotenpty(message))
            params.putString("summary", message);

        if (isnotenpty(imageurl))
            params.putString("imageUrl", imageurl);

        if (isnotenpty(appname))
            params.putString("appName", appname);

        switch (show_flag) {
            case 1:
                params.putInt("cflag", 1);
                break;
            case 2:
                params.putInt("cflag", 2);
                break;
        }

        mTencent.shareToQQ(mactivity, params, listener);
    }

    /**
     * Qzone takes several images, so imageUrl is stored as a string list and is added only when
     * the list has at least one entry; no cflag is set here.
     */
    public static void sharetoqzone(Activity mactivity, String title, String summary, String targetUrl, ArrayList<String> imageUrls, IUiListener listener) {
        Tencent mTencent = Tencent.createInstance(GlobalVar.QQ_KEY, mactivity.getApplicationContext());

        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        if (isnotenpty(summary))
            params.putString("summary", summary);
        if (isnotenpty(targetUrl))
            params.putString("targetUrl", targetUrl);
        if (imageUrls != null && imageUrls.size() > 0)
            params.putStringArrayList("imageUrl", imageUrls);

        mTencent.shareToQzone(mactivity, params, listener);
    }

    /**
     * Shares a web page to WeChat; the thumbnail comes from a local image file, not a URL.
     */
    public static void sharetowx(Context context,String url, String title, String description, String imagepath, int type) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, GlobalVar.WX_KEY, true);

        wxapi.registerApp(GlobalVar.WX_KEY);

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // BitmapFactory.decodeFile returns null when the path is missing or the file cannot be
        // decoded.
        Bitmap thumb = BitmapFactory.decodeFile(imagepath);
        WXImageObject imageObject = new WXImageObject(thumb);
        msg.thumbData = imageObject.imageData;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the current time in milliseconds, so two shares in the same
        // millisecond get the same id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // 1 picks a chat session and 2 the timeline; any other type leaves scene unset by this
        // method.
        if (type == 1)
            req.scene = SendMessageToWX.Req.WXSceneSession;
        else if (type == 2)
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        wxapi.sendReq(req);
    }

    public static void sharesina() {

    }

    /**
     * True only for a non-null string of length at least one; whitespace counts, so " " returns
     * true.
     */
    private static boolean isnotenpty(String str) {
        boolean flag = true;
        if (str == null || str.isEmpty())
            flag = false;
        return flag;
    }
}
