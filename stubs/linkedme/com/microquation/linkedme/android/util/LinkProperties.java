// Stand-in for the LinkedME deep-link SDK (com.microquation.linkedme; a vendor AAR, not on Maven Central):
// the properties of a resolved link, passed to the handle activity as a parcel. Called members only.
package com.microquation.linkedme.android.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class LinkProperties implements Parcelable {
    private final HashMap<String, String> mControlParams = new HashMap<>();
    private String mH5Url;

    public LinkProperties() {
    }

    private LinkProperties(Parcel in) {
        int size = in.readInt();
        for (int i = 0; i < size; i++) mControlParams.put(in.readString(), in.readString());
        mH5Url = in.readString();
    }

    public HashMap<String, String> getControlParams() {
        return mControlParams;
    }

    public String getH5Url() {
        return mH5Url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mControlParams.size());
        for (java.util.Map.Entry<String, String> entry : mControlParams.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeString(mH5Url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LinkProperties> CREATOR = new Creator<LinkProperties>() {
        @Override
        public LinkProperties createFromParcel(Parcel in) {
            return new LinkProperties(in);
        }

        @Override
        public LinkProperties[] newArray(int size) {
            return new LinkProperties[size];
        }
    };
}
