/*
 * Holds one feed entry whose relevant payload field is chosen by type, and moves it between
 * Android components through a Parcel. writeToParcel and the Parcel constructor must agree field
 * by field. Most nullable fields are written as a 0/1 presence int followed by the object's own
 * parcel data, while question and live go through writeParcelable and readParcelable. Identity for
 * equals and hashCode comes from checkEqualsId, which takes the id of the payload that matches
 * type, so content changes do not affect equality. Companion factories build entries with one
 * payload and its matching type.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

data class FeedDataInfo(
    var post: PostInfo? = null,
    var article: ArticleInfo? = null,
    var question: QaaQuestionInfo? = null,
    var information: ArticleInfo? = null,
    var userRecommendList: List<FeedRecommendUserInfo>? = null,
    var userActiveValueInfo: UserActiveRankInfo? = null,
    var type: FeedDataType? = FeedDataType.UNKNOWN,
    var redirectUrl: String? = null,
    //活动
    var event: EventFeedDataInfo? = null,
    var live: LiveListItemDataModel? = null,
    var contentTime: FeedSessionInfo? = null,
    var attention: Int = 0
) : Parcelable, Serializable {

    /**
     * Reads fields in exactly the order writeToParcel writes them. Each takeIf { it != 0 }
     * consumes the presence flag and yields null for 0, so reordering either side shifts every
     * later read and corrupts the rest of the object.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt().takeIf { it != 0 }?.let {
            PostInfo.CREATOR.createFromParcel(parcel)
        },
        parcel.readInt().takeIf { it != 0 }?.let {
            ArticleInfo.CREATOR.createFromParcel(parcel)
        },
        parcel.readParcelable(FeedDataInfo::class.java.classLoader),
        parcel.readInt().takeIf { it != 0 }?.let {
            ArticleInfo.CREATOR.createFromParcel(parcel)
        },
        parcel.readInt().takeIf { it != 0 }?.let {
            // the presence flag is followed by the list size
            val size = parcel.readInt()
            // A flag of 1 with size 0 gives an empty list, so null and empty stay distinct after
            // the round trip.
            mutableListOf<FeedRecommendUserInfo>().apply {
                for (i in 0 until size) {
                    add(FeedRecommendUserInfo.CREATOR.createFromParcel(parcel))
                }
            }
        },
        parcel.readInt().takeIf { it != 0 }?.let {
            UserActiveRankInfo.CREATOR.createFromParcel(parcel)
        },
        parcel.readInt().takeIf { it != 0 }?.let {
            // The type is stored by enum name, and valueOf throws IllegalArgumentException if the
            // name is not a FeedDataType constant.
            FeedDataType.valueOf(parcel.readString()!!)
        },
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }?.let {
            EventFeedDataInfo.CREATOR.createFromParcel(parcel)
        },
        parcel.readParcelable(FeedDataInfo::class.java.classLoader),
        parcel.readInt().takeIf { it != 0 }?.let {
            FeedSessionInfo.CREATOR.createFromParcel(parcel)
        },
        parcel.readInt()
    )

    /**
     * Kept out of fastjson serialization because it is derived. Yields the payload id for the
     * matching type, 0 when that payload is null, and -1 for any other type, including null. For
     * example, type ARTICLE with article.resourceId 42 gives 42, and with article null it gives 0.
     */
    @get:JSONField(serialize = false)
    val checkEqualsId: Long
        get() = when (type) {
            FeedDataType.POST -> post?.postId ?: 0L
            FeedDataType.ARTICLE -> article?.resourceId ?: 0L
            FeedDataType.INFORMATION -> information?.resourceId ?: 0L
            FeedDataType.QUESTION -> question?.questionId ?: 0L
            FeedDataType.EVENT -> event?.eventId ?: 0L
            else -> -1L
        }

    /**
     * Compares only the type and its identity key, so items with the same id but different content
     * are equal. For LIVE it compares liveSn when either side's live is set. Otherwise it falls back
     * to checkEqualsId, which is -1 for LIVE, so two LIVE items without a live object are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is FeedDataInfo) {
            return false
        }
        val isSameType = this.type == other.type
        return if (isSameType) {
            if (this.type == FeedDataType.LIVE && (this.live != null || other.live != null)) {
                this.live?.liveSn == other.live?.liveSn
            } else {
                this.checkEqualsId == other.checkEqualsId
            }
        } else {
            false
        }
    }

    /**
     * Hashes the id and type name joined as text, so id 42 with POST hashes "42POST". Every LIVE
     * item hashes "-1LIVE", which stays consistent with equals comparing liveSn, at the cost of
     * collisions.
     */
    override fun hashCode(): Int {
        return "${checkEqualsId}${type}".hashCode()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each nullable field gets a 0/1 int before its data so the constructor can tell absent from
     * present.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (post == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            post?.writeToParcel(parcel, flags)
        }
        if (article == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            article?.writeToParcel(parcel, flags)
        }
        parcel.writeParcelable(question, flags)
        if (information == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            information?.writeToParcel(parcel, flags)
        }
        if (userRecommendList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The element count goes before the elements because the reader uses it as its loop
            // bound.
            userRecommendList?.run {
                parcel.writeInt(this.size)
                this.forEach {
                    it.writeToParcel(parcel, flags)
                }
            }
        }
        if (userActiveValueInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            userActiveValueInfo?.writeToParcel(parcel, flags)
        }
        if (type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Written by name, so reordering enum constants leaves parcels readable, but renaming
            // one makes valueOf fail on read.
            parcel.writeString(type?.name)
        }
        parcel.writeString(redirectUrl)
        if (event == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            event?.writeToParcel(parcel, flags)
        }
        parcel.writeParcelable(live, flags)
        if (contentTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            contentTime?.writeToParcel(parcel, flags)
        }
        parcel.writeInt(attention)
    }

    companion object {
        fun createArticleFeedData(article: ArticleInfo): FeedDataInfo {
            return FeedDataInfo().apply {
                type = FeedDataType.ARTICLE
                this.article = article
            }
        }

        fun createPostFeedData(post: PostInfo): FeedDataInfo {
            return FeedDataInfo().apply {
                type = FeedDataType.POST
                this.post = post
            }
        }

        /**
         * This overload takes a question and sets type QUESTION, so the call resolves by argument
         * type and not by name.
         */
        fun createArticleFeedData(question: QaaQuestionInfo): FeedDataInfo {
            return FeedDataInfo().apply {
                type = FeedDataType.QUESTION
                this.question = question
            }
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<FeedDataInfo> {
            override fun createFromParcel(parcel: Parcel): FeedDataInfo {
                return FeedDataInfo(parcel)
            }

            override fun newArray(size: Int): Array<FeedDataInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
