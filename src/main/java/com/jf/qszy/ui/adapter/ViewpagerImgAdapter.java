/*
 * Builds ViewPager pages for a list of media entries, each inflated from a drawee layout: type 1
 * entries are images loaded from a local file or over the network, and type 2 entries are videos
 * shown with a play icon and a thumbnail decoded on a worker thread. Pages are cached in views by
 * URL, and instantiateItem reuses a cached page only while it is detached. Otherwise it inflates a
 * new page and overwrites the cache entry. Tapping a page opens a video player or a photo wall, or
 * finishes the host activity, depending on the entry type and showPhotoWall.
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

import com.alibaba.mobileim.YWChannel;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jf.qszy.R;
import com.jf.qszy.Util.BitmapDecoder;
import com.jf.qszy.Util.ImageLoader;
import com.jf.qszy.apimodel.companionInfo.PhotosBean;
import com.jf.qszy.ui.PhotoWallActivity;
import com.jf.qszy.ui.video.VitamioActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pager over photos and videos. Each page view is cached by URL and reused, so two entries with
 * the same URL share one view and its first click target unless both are attached at once.
 */
public class ViewpagerImgAdapter extends PagerAdapter {

    /**
     * Used for inflating and starting activities, and cast to Activity for runOnUiThread and
     * finish, so it must be an Activity.
     */
    private Context context;
    /**
     * Video thumbnails keyed by URL. They are written from background threads and read on the UI
     * thread, through a synchronized map.
     */
    private Map<String, Bitmap> bitmaps = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    /**
     * setPhotos stores the caller's list itself and getPhotos returns it, so outside changes show
     * up in getCount and in clicks.
     */
    private List<PhotosBean> photos = new ArrayList<>();
    /**
     * When true, tapping an image opens the photo wall at that index; when false, the tap finishes
     * the activity instead.
     */
    private boolean showPhotoWall = false;
    /**
     * Read only in configureHierarchy when a page is inflated, so it must be set before pages are
     * created to affect them.
     */
    private boolean letterbox = false;
    /**
     * Entries are only ever added or overwritten here, so cached pages stay for the adapter's
     * lifetime.
     */
    private Map<String, View> views = new HashMap<>();

    public ViewpagerImgAdapter(Context context) {
        this.context = context;
    }

    public void setLetterbox(boolean letterbox) {
        this.letterbox = letterbox;
    }

    public void setShowPhotoWall(boolean showPhotoWall) {
        this.showPhotoWall = showPhotoWall;
    }

    public List<PhotosBean> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotosBean> photos) {
        this.photos = photos;
        // Cached pages for URLs that are still in the new list are reused on the next
        // instantiation.
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as its key.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int _position) {
        final String url = photos.get(_position).getUrl();
        View view = views.get(url);
        // A cached view that still has a parent is attached for another position with the same
        // URL; adding it again would throw, so a new one is inflated.
        if (view == null || view.getParent() != null) {
            view = LayoutInflater.from(context).inflate(R.layout.yk_simperdrawview, null);
            final SimpleDraweeView image = (SimpleDraweeView) view.findViewById(R.id.image);
            configureHierarchy(image, view);
            ImageView playIcon = (ImageView) view.findViewById(R.id.play_icon);
            final PhotosBean photoBean = photos.get(_position);
            final String imageUrl = photoBean.getUrl();
            // Type 1 is an image and type 2 a video; any other type leaves the image unset and the
            // play icon as the layout defines it.
            if (photoBean.getImg_video_type() == 1) {
                if (photoBean.isDownload()) {
                    // Downloaded entries hold a local path in url, so the file scheme is prefixed.
                    image.setImageURI("file://" + imageUrl);
                } else {
                    ImageLoader.loadImage(image, imageUrl);
                }
                playIcon.setVisibility(View.INVISIBLE);
            } else if (photoBean.getImg_video_type() == 2) {
                playIcon.setVisibility(View.VISIBLE);
                // On a cache miss each instantiation starts its own thread, so two pages with the
                // same uncached URL can decode it twice.
                Bitmap bitmap = bitmaps.get(imageUrl);
                if (bitmap != null) {
                    image.setImageBitmap(bitmap);
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Decoding runs off the UI thread, and the bitmap is cached before
                            // being posted so later pages for this URL skip the thread.
                            final Bitmap bitmap = BitmapDecoder.getVideoThumbnail(imageUrl, 185, 100);
                            if (bitmap != null) {
                                bitmaps.put(imageUrl, bitmap);
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        image.setImageBitmap(bitmap);
                                    }
                                });
                            } else {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A failed decode shows a placeholder and caches nothing,
                                        // so the next instantiation tries again.
                                        image.setImageResource(R.mipmap.img_zwt_peiniyou);
                                    }
                                });
                            }
                        }
                    }).start();
                }

            }
            // Overwrites any earlier entry for this URL, including one that is still attached
            // elsewhere.
            views.put(url, view);
            container.addView(view, 0);
        } else {
            container.addView(view, 0);
        }
        // Set again on every call, so a reused view acts for the position it was most recently
        // instantiated at.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at click time, so the list and entry are the ones present then, not at
                // instantiation.
                int size = photos.size();
                PhotosBean pb = photos.get(_position);
                int type = pb.getImg_video_type();
                if (type == 2) {//视频
                    List<PhotosBean> videos = photos;
                    if (videos != null) {
                        Intent intent = new Intent(context, VitamioActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", pb.getUrl());
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                } else if (type == 1 && size > 0) {
                    if (showPhotoWall) {
                        ArrayList<PhotosBean> _photos = new ArrayList<PhotosBean>();
                        // The bundle needs an ArrayList of Parcelables, so the entries are copied
                        // into a new ArrayList; tapping the third page passes position 2.
                        _photos.addAll(photos);
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("photos", _photos);
                        bundle.putInt("position", _position);
                        PhotoWallActivity.start(context, bundle);
                    } else {
                        ((Activity) context).finish();
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; its entry in views remains and can be reattached later.
        container.removeView((View) object);
    }

    /**
     * Only letterbox mode changes anything: a black page background and a fit-center hierarchy
     * with a 300 ms fade, replacing the layout's hierarchy.
     */
    public void configureHierarchy(SimpleDraweeView image, View view) {
        if (letterbox) {
            view.setBackgroundColor(0xFF000000);
            image.setHierarchy(new GenericDraweeHierarchyBuilder(YWChannel.getResources())
                    .setFadeDuration(300)
                    .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                    .build());
        }
    }
}
