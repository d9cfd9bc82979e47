/*
 * Carries the optional poster models behind a share action, plus a share link and a flag for
 * showing the poster, so the bundle can pass through an Android Parcel. writeToParcel and CREATOR
 * must keep one field order: the five models, each after an int presence flag, then the link, then
 * the flag as an int. shareLongId takes a numeric id from the first model that has one, and
 * fastjson leaves it out of output.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField

/**
 * Every model defaults to null and the poster flag to true, so an instance built with no arguments
 * shows a poster but gives 0 from shareLongId.
 */
data class SharePosterInfo(
    var notePosterShareModel: ShareNotePosterModel? = null,
    var postPosterShareModel: SharePostPosterModel? = null,
    var articlePosterShareModel: ShareArticlePosterModel? = null,
    var hotspotPosterShareModel: ShareHotspotPosterModel? = null,
    var liveVipPosterShareModel: ShareLivePosterModel? = null,
    var shareUrl: String? = null,
    var isDisplaySharePoster: Boolean = true,
) : Parcelable {

    // Id of the first poster model that carries one, or 0 if none does
    @get:JSONField(serialize = false)
    val shareLongId: Long
        get() {
            // The branches test the inner object, not the id. A present postInfo, articleInfo or
            // hotspotInfo whose id is null ends the search, and the elvis below gives 0 without
            // trying later models.
            return when {
                notePosterShareModel?.noteId != null -> notePosterShareModel?.noteId
                postPosterShareModel?.postInfo != null -> postPosterShareModel?.postInfo?.postId
                articlePosterShareModel?.articleInfo != null -> articlePosterShareModel?.articleInfo?.resourceId
                hotspotPosterShareModel?.hotspotInfo != null -> hotspotPosterShareModel?.hotspotInfo?.eventId
                // liveSn is text, so a value such as "12a" fails toLongOrNull and also ends as 0.
                liveVipPosterShareModel?.liveSn != null -> liveVipPosterShareModel?.liveSn?.toLongOrNull()
                else -> 0L
            } ?: 0L
        }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The 0 or 1 written before each model tells the reader whether that model's data follows.
        if (notePosterShareModel == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            notePosterShareModel?.writeToParcel(parcel, flags)
        }
        if (postPosterShareModel == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            postPosterShareModel?.writeToParcel(parcel, flags)
        }
        if (articlePosterShareModel == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            articlePosterShareModel?.writeToParcel(parcel, flags)
        }
        if (hotspotPosterShareModel == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            hotspotPosterShareModel?.writeToParcel(parcel, flags)
        }
        if (liveVipPosterShareModel == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            liveVipPosterShareModel?.writeToParcel(parcel, flags)
        }
        parcel.writeString(shareUrl)
        // Written as an int because the reader treats any non-zero value as true.
        parcel.writeInt(if (isDisplaySharePoster) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SharePosterInfo> {
        override fun createFromParcel(parcel: Parcel): SharePosterInfo {
            // Reads run in argument order, which matches the write order. Changing either side
            // alone misaligns every later field.
            return SharePosterInfo(
                if (parcel.readInt() == 0) null
                else ShareNotePosterModel.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null
                else SharePostPosterModel.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null
                else ShareArticlePosterModel.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null
                else ShareHotspotPosterModel.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null
                else ShareLivePosterModel.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.readInt() != 0,
            )
        }

        override fun newArray(size: Int): Array<SharePosterInfo?> {
            return arrayOfNulls(size)
        }
    }
}
