/*
 * Loads images into an ImageView with Picasso. Every string-URL method, whatever its name, ends in
 * one of two paths. loadImage scales the picture to fit the view and center-crops it. loadIcon
 * keeps the natural size and applies CricleTransformation. All of them do nothing when the view is
 * null or the URL is null or empty, so the view keeps whatever image it already shows.
 */
package com.jf.qszy.Util;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.jf.qszy.util.CricleTransformation;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

/**
 * 新版各处的图片加载（网络地址或本地路径），交给Picasso；头像裁成圆形。
 */
public class ImageLoader {

    private static RequestCreator request(ImageView view, String url) {
        Picasso picasso = Picasso.with(view.getContext());
        // A leading slash is the only test. A string starting with / is loaded as a local File,
        // and anything else, including a relative path, is handed to Picasso as a URL string.
        return url.startsWith("/") ? picasso.load(new File(url)) : picasso.load(url);
    }

    public static void loadImage(ImageView view, String url) {
        if (view != null && !TextUtils.isEmpty(url)) {
            request(view, url).fit().centerCrop().into(view);
        }
    }

    public static void loadImage(ImageView view, Uri uri) {
        if (view != null && uri != null) {
            Picasso.with(view.getContext()).load(uri).fit().centerCrop().into(view);
        }
    }

    public static void load(ImageView view, String url) {
        loadImage(view, url);
    }

    public static void display(ImageView view, String url) {
        loadImage(view, url);
    }

    public static void loadPicture(ImageView view, String url) {
        loadImage(view, url);
    }

    public static void loadBackground(ImageView view, String url) {
        loadImage(view, url);
    }

    public static void loadCollectionBigImage(ImageView view, String url) {
        loadImage(view, url);
    }

    public static void loadCollectionSmallImage(ImageView view, String url) {
        loadImage(view, url);
    }

    public static void loadCompanionBigImage(ImageView view, String url) {
        loadImage(view, url);
    }

    public static void loadCompanionSmallImage(ImageView view, String url) {
        loadImage(view, url);
    }

    /**
     * 头像：圆形
     */
    public static void loadIcon(ImageView view, String url) {
        if (view != null && !TextUtils.isEmpty(url)) {
            request(view, url).transform(new CricleTransformation()).into(view);
        }
    }

    public static void loadHeadIcon(ImageView view, String url) {
        loadIcon(view, url);
    }

    public static void loadHeadImage(ImageView view, String url) {
        loadIcon(view, url);
    }

    public static void loadAvatar(ImageView view, String url) {
        loadIcon(view, url);
    }
}
