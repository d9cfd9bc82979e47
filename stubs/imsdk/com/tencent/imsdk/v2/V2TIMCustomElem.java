// Stand-in for Tencent IM SDK (com.tencent.imsdk.v2):
// the payload of a custom message. Called members only.
package com.tencent.imsdk.v2;

public class V2TIMCustomElem {
    private final byte[] mData;
    private final String mDescription;
    private final byte[] mExtension;

    V2TIMCustomElem(byte[] data, String description, byte[] extension) {
        mData = data;
        mDescription = description;
        mExtension = extension;
    }

    public byte[] getData() {
        return mData;
    }

    public byte[] getExtension() {
        return mExtension;
    }
}
