/*
 * Shows one page per photo item in a pager; an item is either a picture loaded by URL or a video
 * shown by a thumbnail and a play icon. Video thumbnails are decoded on a new background thread
 * when they are not already in the shared cache, then set on the page from the UI thread. Tapping
 * a page re-reads the item at that position. A video opens the player with its URL, and a picture
 * opens the photo wall with the whole list and the tapped index.
 */
package com.jf.qszy.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jf.qszy.R;
import com.jf.qszy.Util.BitmapDecoder;
import com.jf.qszy.Util.ImageLoader;
import com.jf.qszy.apimodel.companionInfo.PhotosBean;
import com.jf.qszy.apimodel.special.SpecialIntro;
import com.jf.qszy.ui.PhotoWallActivity;
import com.jf.qszy.ui.video.VitamioActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 特色详情图片viewpager适配器
 */

public class SpecialPhotoAdapter extends PagerAdapter {
    /**
     * Must be an Activity whenever a video thumbnail is decoded, because the background thread
     * casts it to Activity to reach runOnUiThread.
     */
    private Context context;
    /**
     * Keyed by video URL. It is written from background threads and read on the UI thread through
     * a synchronized map, and it is never cleared, so bitmaps stay until the adapter is gone.
     */
    private Map<String, Bitmap> thumbnailCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());//缩略图缓存
    /**
     * Starts empty, so getCount returns 0 and no page is built until setPhotos supplies data.
     */
    private List<SpecialIntro.DataBean.PhotosBean> photos =new ArrayList<>();

    public SpecialPhotoAdapter(Context context) {
        this.context=context;
    }

    public List<SpecialIntro.DataBean.PhotosBean> getPhotos() {
        return photos;
    }

    /**
     * Keeps the caller's list itself. getItemPosition is not overridden, so pages already built
     * are not rebuilt after notifyDataSetChanged.
     */
    public void setPhotos(List<SpecialIntro.DataBean.PhotosBean> photos) {
        this.photos = photos;
    }


    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity is the match that ViewPager
        // needs.
        return view==object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View photoView = LayoutInflater.from(context).inflate(R.layout.yk_simperdrawview, null);
        final SimpleDraweeView sdImageView= (SimpleDraweeView) photoView.findViewById(R.id.image);
        final ImageView ivBofang= (ImageView) photoView.findViewById(R.id.play_icon);
        //这里获取到的都是占图的网络路径
        final SpecialIntro.DataBean.PhotosBean photosBean = photos.get(position);
        final String url = photosBean.getUrl();
        // Type 1 is a picture and type 2 is a video. Any other value loads nothing into the image
        // and leaves the play icon as the layout sets it.
        if (photosBean.getImg_video_type() == 1) {//如果是图片
            ImageLoader.loadImage(sdImageView, url);
            ivBofang.setVisibility(View.INVISIBLE);
        } else if(photosBean.getImg_video_type() == 2){//如果是视频
            ivBofang.setVisibility(View.VISIBLE);
            Bitmap bitmap = thumbnailCache.get(url);
            if (bitmap != null) {
                sdImageView.setImageBitmap(bitmap);
            } else {//缓存内不存在,要重新获取
                // Each cache miss starts its own thread. Two pages for the same URL built before
                // either finishes both decode it, and the later put overwrites the earlier one.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // 185 and 100 go to the decoder as size arguments. A null result gets the
                        // placeholder image and is not cached, so a later page for that URL tries
                        // again.
                        final Bitmap bitmap = BitmapDecoder.getVideoThumbnail(url, 185, 100);
                        if (bitmap == null) {
                            //缩略图拿不到,就放一张默认占位图
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    sdImageView.setImageResource(R.mipmap.img_zwt_peiniyou_2);
                                }
                            });
                        } else {
                            //正常拿到,就缓存
                            thumbnailCache.put(url, bitmap);
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    sdImageView.setImageBitmap(bitmap);
                                }
                            });
                        }
                    }
                }).start();
            }
        }
        //增加监听事件
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is read from the current list with the position captured at build time,
                // so a list replaced through setPhotos is what the click sees.
                final SpecialIntro.DataBean.PhotosBean photosBean1 = photos.get(position);
                int img_video_type = photosBean1.getImg_video_type();
                final int size = photos.size();
                if (img_video_type==2){//视频,就播放
                    if (photos != null) {
                        final Intent intent = new Intent(context, VitamioActivity.class);
                        Bundle bundle = new Bundle();
                        String url = photosBean1.getUrl();
                        bundle.putString("url", url);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                }else if (img_video_type==1){//图片,就放大查看
                    if (size>0){//如果数据不等于0,就赋值
                        // Every item, videos included, is copied with its type and URL, so the
                        // position passed below still indexes the same item in the new list.
                        ArrayList<PhotosBean> photos1 = new ArrayList<PhotosBean>();
                        for (int i = 0; i < photos.size(); i++) {
                            photos1.add(new PhotosBean(photos.get(i).getImg_video_type(), photos.get(i).getUrl()));
                        }
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("photos", photos1);
                        bundle.putInt("position", position);
                        PhotoWallActivity.start(context, bundle);
                    }
                }

            }
        });
        // ViewPager places pages by position, not by child index, so inserting at index 0 does not
        // change the order on screen.
        container.addView(photoView, 0);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
