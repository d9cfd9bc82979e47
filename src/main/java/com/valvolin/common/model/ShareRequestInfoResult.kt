/*
 * Carries the content for one share action (texts, image URLs, link, mini program user and path,
 * optional activity and UTM map) between Android components as a Parcelable. writeToParcel writes
 * the fields in a fixed order, and CREATOR.createFromParcel reads them back in exactly that order,
 * so a field added, removed or moved in one must change the same way in the other. The nested
 * activity and the utm map each carry an int flag first: 0 means null, 1 means data follows.
 * assembleUTMParam turns the utm map into query parameters on a given URL.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

import com.alibaba.fastjson.annotation.JSONField

data class ShareRequestInfoResult constructor(
    var shareTitle:String? = null,
    var shareDesc:String ?= null,
    var shareImageUrl:String ?= null,
    var sharePosterImageUrl:String ?= null,
    var shareLink:String ?= null,
    var shareTitlePrefix:String ?= null,
    var shareActivity: ShareActivityModel?= null,
    var shareMiniWxUserId:String ?= null,
    var shareMiniWxPath:String ?= null,
    var utm:HashMap<String,String>?=null
):Parcelable{
    companion object{
        /**
         * JvmField exposes CREATOR as a static field, which is where Android's Parcelable
         * machinery looks for it.
         */
        @JvmField
        val CREATOR = object :Parcelable.Creator<ShareRequestInfoResult>{
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(parcel: Parcel): ShareRequestInfoResult {
                val _shareTitle= parcel.readString()
                val _shareDesc=parcel.readString()
                val _shareImageUrl=parcel.readString()
                val _sharePosterImageUrl=parcel.readString()
                val _shareLink=parcel.readString()
                val _shareTitlePrefix=parcel.readString()
                // A flag of 1 means the nested model's fields come next in this same parcel, where
                // writeToParcel put them.
                val _shareActivity: ShareActivityModel? = if(parcel.readInt()==0) null else  ShareActivityModel.CREATOR.createFromParcel(parcel)
                val _shareMiniWxUserId=parcel.readString()
                val _shareMiniWxPath=parcel.readString()
                var _utm: HashMap<String,String>? = null
                // After a flag of 1 comes the entry count, then key and value strings in turn; a
                // count of 2 means four strings follow.
                if(parcel.readInt()!=0) {
                    val size = parcel.readInt()
                    // keys and values are stored as read, null included
                    val map = HashMap<String?, String?>(size)
                    for (i in 0 until size) {
                        map[parcel.readString()] =  parcel.readString()
                    }
                    // The cast is unchecked, so nothing about the entries is verified here.
                    _utm = map as HashMap<String, String>
                }
                return ShareRequestInfoResult(
                    _shareTitle,
                    _shareDesc,
                    _shareImageUrl,
                    _sharePosterImageUrl,
                    _shareLink,
                    _shareTitlePrefix,
                    _shareActivity,
                    _shareMiniWxUserId,
                    _shareMiniWxPath,
                    _utm
                )
            }

            // newArray returns an array of the requested size filled with nulls, as
            // Parcelable.Creator requires.
            override fun newArray(size: Int) = arrayOfNulls<ShareRequestInfoResult?>(size)
        }
    }

    /**
     * Adds each utm entry as key=value; "?" is used only while the text built so far has none,
     * otherwise "&". For example, "a.com" with utm {s=x, m=y} gives "a.com?s=x&m=y", in HashMap
     * iteration order. Values are not URL-encoded, and a null utm returns the url unchanged.
     */
    @JSONField(serialize = false)
    fun assembleUTMParam(url: String):String {
        val builder = StringBuilder()
        builder.append(url)
        if (utm != null) {
            for (mutableEntry in utm!!.entries) {
                if (!builder.contains("?")) {
                    builder.append("?")
                } else {
                    builder.append("&")
                }
                builder.append(mutableEntry.key + "=" +mutableEntry.value)
            }
        }
        return builder.toString()
    }
    /**
     * 0 means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(shareTitle)
        parcel.writeString(shareDesc)
        parcel.writeString(shareImageUrl)
        parcel.writeString(sharePosterImageUrl)
        parcel.writeString(shareLink)
        parcel.writeString(shareTitlePrefix)
        // The presence flag tells createFromParcel whether the nested model follows.
        if (shareActivity==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            shareActivity!!.writeToParcel(parcel, flags)
        }
        parcel.writeString(shareMiniWxUserId)
        parcel.writeString(shareMiniWxPath)
        // The map is written as flag, entry count, then each key followed by its value.
        if (utm==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(utm!!.size)
            for (mutableEntry in utm!!.entries) {
                parcel.writeString(mutableEntry.key)
                parcel.writeString(mutableEntry.value)
            }
        }
    }
}
