/*
 * Four photo slots for a review, each an image with a delete button. Tapping an image records its
 * slot in selectedIndex and opens the system image picker from the hosting Activity. addPhoto then
 * stores the result at that slot, replacing any photo already there. The Uri list holds the state:
 * after each change, refreshViews shows the filled slots plus one empty slot and setImg1 loads the
 * images. Slot sizes are set from the screen width on the first layout that reports a change.
 */
package com.jf.qszy.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jf.qszy.R;
import com.jf.qszy.Util.ImageLoader;
import com.jf.qszy.Util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价页面的照片布局
 */

public class CommentPhotoView extends LinearLayout {

    /**
     * Request code that pickImage passes to startActivityForResult, so the pick result comes back
     * to the Activity tagged with it.
     */
    public static final int REQUEST_PICK_IMAGE = 0xA1;
    public static final int REQUEST_CAMERA = 0xA3;
    public static final int REQUEST_CROP = 0xA5;

    private Context context;

    private PhotoHolder holder;

    private SimpleDraweeView[] photoViews;
    private View[] deleteViews;

    //0到3
    private int selectedIndex;
    private String photoPath;
    /**
     * Photos in slot order; only the first four are shown, because getPhotoCount caps the count at
     * the slot count.
     */
    private List<Uri> photoUris = new ArrayList<Uri>();
    private boolean layoutDone = false;

    public CommentPhotoView(Context context) {
        super(context);
        initView(context);
    }


    public CommentPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommentPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        this.context = context;

        // Inflated with no parent, so the root's XML layout_ attributes are dropped and addView
        // gives it this layout's default params.
        View rootView = LayoutInflater.from(context).inflate(R.layout.widgt_comment_photo_view, null);
        holder = new PhotoHolder(rootView);

        addView(rootView);

        holder.delete1.setOnClickListener(clickListener);
        holder.delete2.setOnClickListener(clickListener);
        holder.delete3.setOnClickListener(clickListener);
        holder.delete4.setOnClickListener(clickListener);
        holder.image1.setOnClickListener(clickListener);
        holder.image2.setOnClickListener(clickListener);
        holder.image3.setOnClickListener(clickListener);
        holder.image4.setOnClickListener(clickListener);

        photoViews = new SimpleDraweeView[]{
                holder.image1,
                holder.image2,
                holder.image3,
                holder.image4
        };
        deleteViews = new View[]{
                holder.delete1,
                holder.delete2,
                holder.delete3,
                holder.delete4,
        };
        // The list is empty at this point, so only the first slot shows and nothing is loaded.
        refreshViews();
        setImg1();

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The flag keeps later layout changes from setting the sizes again.
        if (changed && !layoutDone) {
            int deviceWidth = ScreenUtil.getScreenWidth(context);
            setPhotoSize(holder.image1, deviceWidth);
            setPhotoSize(holder.image2, deviceWidth);
            setPhotoSize(holder.image3, deviceWidth);
            setPhotoSize(holder.image4, deviceWidth);
            layoutDone = true;
        }
    }

    private void setPhotoSize(View view, int deviceWidth) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // A quarter of the screen width minus 90 px, e.g. a 1080 px screen gives 1080 / 4 - 90 =
        // 180 px square. The cast requires each image's parent to be a RelativeLayout.
        lp.height = (deviceWidth / 4) - 90;
        lp.width = (deviceWidth / 4) - 90;
        view.setLayoutParams(lp);
    }


    public void setImg1() {

        // Slot i shows photoUris[i]. refreshViews runs first in every caller, so slots left empty
        // hold no stale image.
        for (int i = 0; i < getPhotoCount(); i++) {
            ImageLoader.loadImage(photoViews[i], photoUris.get(i).toString());
        }

    }

    private void refreshViews() {
        // First every slot is reset to a hidden placeholder with its delete button gone.
        for (int i = 0; i < photoViews.length; i++) {
            deleteViews[i].setVisibility(GONE);
            photoViews[i].setVisibility(INVISIBLE);
            photoViews[i].setImageURI("");
            photoViews[i].setBackgroundResource(R.mipmap.icon_tjtp);

        }

        // Filled slots get a delete button, and the slot at index count stays visible as an empty
        // add slot. E.g. with 2 photos, slots 0 and 1 show with delete, slot 2 shows without it,
        // and slot 3 stays hidden.
        for (int i = 0; i < getPhotoCount() + 1; i++) {

            // With four photos count + 1 is 5, so the loop stops at the end of the arrays.
            if (i == 4) {
                break;
            }

            deleteViews[i].setVisibility(VISIBLE);
            if (getPhotoCount() == i) {
                deleteViews[i].setVisibility(GONE);
            }
            photoViews[i].setVisibility(VISIBLE);
        }
    }

    private int getPhotoCount() {
        int count = photoUris.size();
        if (count > photoViews.length) {
            count = photoViews.length;
        }
        return count;
    }

    /**
     * Places the photo at selectedIndex. E.g. with [a, b], slot 1 gives [a, photo]. Slot 2 makes
     * get throw, which leaves orignPhoto null, so the photo is appended: [a, b, photo]. Only
     * filled slots and the one add slot are visible, which keeps selectedIndex no larger than the
     * list size.
     */
    public void addPhoto(Uri photo) {
        Uri orignPhoto = null;

        try {
            orignPhoto = photoUris.get(selectedIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (photoUris != null) {
            //该位置已有照片时替换它
            photoUris.add(selectedIndex, photo);
            if (orignPhoto != null) {
                // Drops the old photo, which the insert pushed one place along.
                photoUris.remove(selectedIndex + 1);
            }
        }
        refreshViews();
        setImg1();
    }


    /**
     * Removes the first equal Uri and redraws either way; returns whether a match was found.
     */
    public boolean removePhoto(Uri photo) {
        boolean success = false;
        if (photoUris != null) {
            success = photoUris.remove(photo);
        }
        refreshViews();
        setImg1();
        return success;
    }

    /**
     * Delete buttons show only on filled slots, so the index is normally in range. An out-of-range
     * index is logged and the view is left as it was.
     */
    private void removePhotoAt(int selectedIndex) {
        try {
            photoUris.remove(selectedIndex);
            refreshViews();
            setImg1();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("--------", "移除图片失败");
        }
    }

    /**
     * Field initializers run after super() but before the constructor body, so this listener
     * already exists when initView attaches it.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_1:
                    selectedIndex = 0;
                    pickImage();
                    break;
                case R.id.delete_1:
                    selectedIndex = 0;
                    removePhotoAt(0);
                    break;
                case R.id.img_2:
                    selectedIndex = 1;
                    pickImage();
                    break;
                case R.id.delete_2:
                    selectedIndex = 1;
                    removePhotoAt(1);
                    break;
                case R.id.img_3:
                    selectedIndex = 2;
                    pickImage();
                    break;
                case R.id.delete_3:
                    selectedIndex = 2;
                    removePhotoAt(2);
                    break;
                case R.id.img_4:
                    selectedIndex = 3;
                    pickImage();
                    break;
                case R.id.delete_4:
                    selectedIndex = 3;
                    removePhotoAt(3);
                    break;
            }
        }
    };


    /**
     * Opens an ACTION_PICK chooser for images, and the result returns through the hosting
     * Activity. The view must be built with an Activity context, or the cast fails.
     */
    private void pickImage() {
        Intent intent = new Intent();
        intent.setType("image/*"); // 开启Pictures画面Type设定为image
        long datef = System.currentTimeMillis();
        photoPath = Environment.getExternalStorageDirectory() + "/" + datef + ".jpg";
        intent.setAction(Intent.ACTION_PICK);
        ((Activity) context).startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    class PhotoHolder {
        private  SimpleDraweeView image1;
        private  View delete1;
        private  SimpleDraweeView image2;
        private  View delete2;
        private  SimpleDraweeView image3;
        private  View delete3;
        private  SimpleDraweeView image4;
        private  View delete4;

        public PhotoHolder(View view) {
            image1 = (SimpleDraweeView) view.findViewById(R.id.img_1);
            delete1 = view.findViewById(R.id.delete_1);
            image2 = (SimpleDraweeView) view.findViewById(R.id.img_2);
            delete2 = view.findViewById(R.id.delete_2);
            image3 = (SimpleDraweeView) view.findViewById(R.id.img_3);
            delete3 = view.findViewById(R.id.delete_3);
            image4 = (SimpleDraweeView) view.findViewById(R.id.img_4);
            delete4 = view.findViewById(R.id.delete_4);
        }
    }
}
