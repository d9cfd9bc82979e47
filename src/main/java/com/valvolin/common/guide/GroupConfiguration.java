/*
 * A Parcelable holding the mask settings for a group of guides, together with the guides
 * themselves. The Parcel constructor and writeToParcel handle the same eight fields in the same
 * order. mGuides isn't parceled, so an instance created from a Parcel starts with an empty list.
 */
package com.valvolin.common.guide;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GroupConfiguration implements Parcelable {
    public boolean mOutsideTouchable;          //点击组外部是否可以触发
    public int mAlpha = 255;                   //遮罩透明度 0~255
    public int mFullingViewId= -1;             //遮罩填充布局ID
    /**
     * A color resource id, not a color value; by default it is the platform black resource.
     */
    public int mFullingColorId = android.R.color.black;    //遮罩填充颜色
    public boolean mAutoDismiss = true;      //点击组时候是否自动消失
    public boolean mShowCloseButton = false;  //是否显示关闭按钮
    /**
     * Both animation ids default to -1.
     */
    public int mEnterAnimationId = -1;
    public int mExitAnimationId = -1;

    /**
     * Not written to the Parcel. The field initializer still runs in the Parcel constructor, so
     * the list there is empty, not null.
     */
    public List<Guide> mGuides = new ArrayList<>();

    /**
     * Assigns the same defaults as the field initializers, so the values are unchanged.
     * mOutsideTouchable stays false.
     */
    public GroupConfiguration(){
       super();
        mAlpha = 255;
        mFullingViewId= -1;
        mFullingColorId = android.R.color.black;
        mAutoDismiss = true;
        mShowCloseButton = false;
        mEnterAnimationId = -1;
        mExitAnimationId = -1;
    }

    /**
     * The read order must match writeToParcel field for field, with booleans read as one byte
     * each.
     */
    public GroupConfiguration(Parcel in) {
        mOutsideTouchable = in.readByte() != 0;
        mAlpha = in.readInt();
        mFullingViewId = in.readInt();
        mFullingColorId = in.readInt();
        mAutoDismiss = in.readByte() != 0;
        mShowCloseButton = in.readByte() != 0;
        mEnterAnimationId = in.readInt();
        mExitAnimationId = in.readInt();
    }

    public static final Creator<GroupConfiguration> CREATOR = new Creator<GroupConfiguration>() {
        @Override
        public GroupConfiguration createFromParcel(Parcel in) {
            return new GroupConfiguration(in);
        }

        @Override
        public GroupConfiguration[] newArray(int size) {
            return new GroupConfiguration[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as a single byte, 1 or 0.
        dest.writeByte((byte) (mOutsideTouchable ? 1 : 0));
        dest.writeInt(mAlpha);
        dest.writeInt(mFullingViewId);
        dest.writeInt(mFullingColorId);
        dest.writeByte((byte) (mAutoDismiss ? 1 : 0));
        dest.writeByte((byte) (mShowCloseButton ? 1 : 0));
        dest.writeInt(mEnterAnimationId);
        dest.writeInt(mExitAnimationId);
    }
}
