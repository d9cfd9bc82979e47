/*
 * Pairs a view id, meant to be one of the VIEW_TYPE constants, with a display name, and parcels
 * them as an int then a string. isInformationViewType derives from the id whether this is the news
 * type, and it is left out of fastjson output.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField

/**
 * 文章视图类型
 */
data class ArticleViewType(
    var viewId: Int = 0,
    var viewName: String? = null
) : Parcelable {
    /**
     * Reads the int and then the string, matching the order writeToParcel uses.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()
    )

    /**
     * The getter is excluded from JSON serialization because its value is computed from viewId.
     * For example, viewId 3 gives true and any other id gives false.
     */
    @get: JSONField(serialize = false)
    val isInformationViewType: Boolean
        get() = viewId == VIEW_TYPE_NEWS

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(viewId)
        parcel.writeString(viewName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * 普通文章类型
         */
        const val VIEW_TYPE_COMMON_ARTICLE = 0

        /**
         * 课程类型
         */
        const val VIEW_TYPE_COURSE = 1

        /**
         * 语音文章类型
         */
        const val VIEW_TYPE_AUDIO_ARTICLE = 2

        /**
         * 资讯类型
         */
        const val VIEW_TYPE_NEWS = 3

        /**
         * 专业类型
         */
        const val VIEW_TYPE_PROFESSIONAL = 4

        @JvmField
        val CREATOR = object : Parcelable.Creator<ArticleViewType> {
            override fun createFromParcel(parcel: Parcel): ArticleViewType {
                return ArticleViewType(parcel)
            }

            override fun newArray(size: Int): Array<ArticleViewType?> {
                return arrayOfNulls(size)
            }
        }
    }
}
