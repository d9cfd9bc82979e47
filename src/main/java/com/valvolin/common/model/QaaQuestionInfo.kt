/*
 * Holds one Q&A question (author, related topics, pinned hot answer, announcement text, images)
 * and moves it between Android components as a Parcelable. writeToParcel writes fields in a fixed
 * order. Each nullable object or list gets a 0/1 presence flag first, and each list then gets its
 * size. CREATOR reads the fields back in exactly that order, so the two methods must change
 * together. Equality and hashing depend only on questionId, so copies with other content still
 * count as the same question.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

/**
 * 问答板块
 * 自定义搜索 问答tab 问题model
 */
open class QaaQuestionInfo(
    var questionId: Long = 0L,
    var title: String? = null,
    var content: String? = null,
    var userInfo: XbUser? = XbUser(),
    var topics: MutableList<TopicDetailInfo>? = null, // 相关话题
    var answerCount: Long = 0L, // 回答条数
    var createdAt: Long = 0L, // 问题创建时间
    var createdTimeText: String? = null,
    // 置顶的热门回答，可能为空，需要判空
    var hotAnswer: PostInfo? = null,
    var announcementText: String? = null, //系统公告
    var isInsurance: Int = 0, // 是否是保险问题 1--是 其他不是
    override var approvalStatus: Int = 0,
    override var imageUrls: List<String>? = null,
    override var imageInfos: List<ImageMediaInfo>? = null,
)  : AbsImageInfo(), Parcelable, Serializable {

    /**
     * 问题下置顶的热门回答是否存在（postId 大于 0）
     */
    @get:JSONField(serialize = false)
    val isContainerHotAnswer: Boolean
        get() = hotAnswer != null && (hotAnswer?.postId ?: 0L) > 0

    /**
     * 是否是保险问题
     * */
    @get:JSONField(serialize = false)
    val isInsuranceType: Boolean
        get() = isInsurance == 1

    /**
     * Only questionId is compared, so a refreshed copy with a new title or answer count equals the
     * stale one; any object that is not a QaaQuestionInfo is unequal.
     */
    override fun equals(other: Any?): Boolean {
        (other as? QaaQuestionInfo)?.let {
            return questionId == it.questionId
        } ?: kotlin.run {
            return false
        }
    }

    override fun hashCode(): Int {
        // Hashing the decimal text of the id stays consistent with equals, because equal ids give
        // equal strings; for example, id 42 hashes as "42".
        return questionId.toString().hashCode()
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(questionId)
        dest.writeString(title)
        dest.writeString(content)
        // A 0 flag means null; a 1 flag is followed by the user's own parcel data, which
        // createFromParcel reads only after seeing the 1.
        if (userInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            userInfo?.writeToParcel(dest, flags)
        }
        if (topics == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The count follows the flag so the reader knows how many TopicDetailInfo entries come
            // next. An empty list writes 1 then 0 and comes back as an empty list, not null.
            dest.writeInt(topics?.size ?: 0)
            topics?.forEach {
                it.writeToParcel(dest, flags)
            }
        }
        dest.writeLong(answerCount)
        dest.writeLong(createdAt)
        dest.writeString(createdTimeText)
        if (hotAnswer == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            hotAnswer?.writeToParcel(dest, flags)
        }
        dest.writeString(announcementText)
        dest.writeInt(isInsurance)
        dest.writeInt(approvalStatus)
        // writeStringList encodes null by itself, so no extra presence flag is written here;
        // createStringArrayList reads it back.
        dest.writeStringList(imageUrls)
        if (imageInfos == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(imageInfos?.size ?: 0)
            imageInfos?.forEach {
                it.writeToParcel(dest, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<QaaQuestionInfo> {
            override fun createFromParcel(parcel: Parcel): QaaQuestionInfo {
                val questionId = parcel.readLong()
                val title = parcel.readString()
                val content = parcel.readString()
                // Every read must mirror the write order; reading one field out of place shifts
                // all later fields and corrupts the object.
                val userInfo = if (parcel.readInt() == 0) null else XbUser.CREATOR.createFromParcel(parcel)
                val topics =
                    if (parcel.readInt() == 0) null else {
                        val count = parcel.readInt()
                        mutableListOf<TopicDetailInfo>().apply {
                            for (i in 0 until count) {
                                add(TopicDetailInfo.CREATOR.createFromParcel(parcel))
                            }
                        }
                    }
                val answerCount = parcel.readLong()
                val createdAt = parcel.readLong()
                val createdTimeStr = parcel.readString()
                val hotAnswer =
                    if (parcel.readInt() == 0) null else PostInfo.CREATOR.createFromParcel(parcel)
                val announcement = parcel.readString()
                val isInsurance = parcel.readInt()
                val approvalStatus = parcel.readInt()
                val imageUrls = parcel.createStringArrayList()
                val imageInfos = if (parcel.readInt() == 0) null else {
                    val count = parcel.readInt()
                    mutableListOf<ImageMediaInfo>().apply {
                        for (i in 0 until count) {
                            add(ImageMediaInfo.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
                // Arguments are positional in constructor order, so createdTimeStr fills
                // createdTimeText and announcement fills announcementText.
                return QaaQuestionInfo(
                    questionId,
                    title,
                    content,
                    userInfo,
                    topics,
                    answerCount,
                    createdAt,
                    createdTimeStr,
                    hotAnswer,
                    announcement,
                    isInsurance,
                    approvalStatus,
                    imageUrls,
                    imageInfos
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<QaaQuestionInfo?>(size)
        }
    }
}
