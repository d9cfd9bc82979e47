/*
 * Carries a referenced question's id, image URL, title and page URL, and can cross Android
 * components as a Parcel or go through Java serialization. writeToParcel and
 * CREATOR.createFromParcel must handle the four fields in the same order, or every later field is
 * read from the wrong slot.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * 贴子引用相关的信息
 */
data class PostReferenceInfo(
    /**
     * 引用的问题id
     */
    var questionId:Long	= 0,//long 可选
    /**
     *  引用的问题的图片Url
     */
    var imageUrl:String ?=	null,//string 可选
    /**
     *  引用的问题的标题
     */
    var title:String ?=null,//  string 可选
    /**
     * 问题的H5 url
     */
    var url:String ?=null	//string  可选
):Parcelable,Serializable{
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order is questionId, imageUrl, title, url, and any of the strings may be null because
     * Parcel's string methods carry null through.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(questionId)
        out.writeString(imageUrl)
        out.writeString(title)
        out.writeString(url)
    }

    /**
     * Named CREATOR so the outer class exposes the static CREATOR field that Android's Parcel
     * lookup expects.
     */
    companion object CREATOR: Parcelable.Creator<PostReferenceInfo> {
        override fun createFromParcel(parcel: Parcel): PostReferenceInfo {
            val questionId: Long	= parcel.readLong()
            val imageUrl: String?	= parcel.readString()
            val title: String?	= parcel.readString()
            val url: String?	= parcel.readString()
            return PostReferenceInfo(questionId, imageUrl, title,url)
        }

        override fun newArray(size: Int): Array<PostReferenceInfo?> {
            return arrayOfNulls(size)
        }
    }
}
