/*
 * Parcelable carrier of the data needed to comment on one child order, so it can be passed between
 * Android components. getType derives the comment type from typeName and does not read the stored
 * type field.
 */
package com.jf.qszy.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentDatas implements Parcelable {

    /**
     * Compared in getType; typeName must match this text exactly to give type 1.
     */
    private final String PEIYOU = "向导服务";

    private String childOrderNo;

    private String title;

    private String typeName;

    private int type;//评论类型

    /**
     * Reads values in exactly the order writeToParcel writes them: childOrderNo, title, typeName,
     * type. Changing one method without the other shifts every value read.
     */
    protected CommentDatas(Parcel in) {
        childOrderNo = in.readString();
        title = in.readString();
        typeName = in.readString();
        type = in.readInt();
    }

    /**
     * The arguments come as title first, then childOrderNo, which differs from the field order;
     * type is left at 0.
     */
    public CommentDatas(String title, String childOrderNo, String typeName) {
        this.childOrderNo = childOrderNo;
        this.title = title;
        this.typeName = typeName;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(childOrderNo);
        dest.writeString(title);
        dest.writeString(typeName);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommentDatas> CREATOR = new Creator<CommentDatas>() {
        @Override
        public CommentDatas createFromParcel(Parcel in) {
            return new CommentDatas(in);
        }

        @Override
        public CommentDatas[] newArray(int size) {
            return new CommentDatas[size];
        }
    };

    public String getChildOrderNo() {
        return childOrderNo;
    }

    public void setChildOrderNo(String childOrderNo) {
        this.childOrderNo = childOrderNo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * Ignores the type field. A typeName equal to PEIYOU gives 1; anything else, including null,
     * gives 2, because equals is called on the constant.
     */
    public int getType() {
        if (PEIYOU.equals(typeName)) {
            return 1;
        } else {
            return 2;
        }
    }

}
