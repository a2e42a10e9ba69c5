/*
 * Holds one photo or video entry (an int type code, a URL and a download flag) and implements
 * Parcelable so it can travel through Android Parcels. writeToParcel and the Parcel constructor
 * must handle the same three values in the same order, and CREATOR exposes that constructor to the
 * framework.
 */
package com.jf.qszy.apimodel.companionInfo;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotosBean  implements Parcelable {

    private int img_video_type;
    private String url;

    /**
     * Leaves download at false, the default value of a boolean field.
     */
    public PhotosBean(int img_video_type, String url) {
        this.img_video_type = img_video_type;
        this.url = url;
    }

    public PhotosBean(int img_video_type, String url, boolean download) {
        this.img_video_type = img_video_type;
        this.url = url;
        this.download = download;
    }

    public int getImg_video_type() {
        return img_video_type;
    }

    public void setImg_video_type(int img_video_type) {
        this.img_video_type = img_video_type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
    /**
     * Declared after the accessors, yet it is still the third value in the parcel layout.
     */
    private boolean download;
    /**
     * Reads an int, a String and then one byte, matching the order writeToParcel uses; any byte
     * other than 0 becomes true.
     */
    protected PhotosBean(Parcel in) {
        img_video_type = in.readInt();
        url = in.readString();
        download = in.readByte() != 0;
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }
    @Override
    public int describeContents() {
        // Returning 0 declares no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(img_video_type);
        dest.writeString(url);
        // Encodes the flag as a single byte, 1 for true and 0 for false, which the Parcel
        // constructor decodes.
        dest.writeByte((byte) (download ? 1 : 0));
    }

    /**
     * The framework looks up this static field by name to rebuild instances from a Parcel.
     */
    public static final Creator<PhotosBean> CREATOR = new Creator<PhotosBean>() {
        @Override
        public PhotosBean createFromParcel(Parcel in) {
            return new PhotosBean(in);
        }

        @Override
        public PhotosBean[] newArray(int size) {
            // Returns an array of the requested size filled with nulls.
            return new PhotosBean[size];
        }
    };
}
