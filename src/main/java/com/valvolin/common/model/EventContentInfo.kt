/*
 * Wraps one feed item that may hold a post, article, question, information item or live entry, and
 * gives merged accessors that each take the first non-null value from those sources in a fixed
 * order. The derived getters and functions are marked so fastjson skips them when serializing, so
 * only the constructor fields go out as JSON. Equality, hash and text form are written by hand
 * over all ten constructor fields. writeToParcel and CREATOR must move the fields in the same
 * order, mostly as an int 0/1 presence flag followed by the payload.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

/**
 * type defaults to UNKNOWN but can still be set to null, which the parcel code handles with its
 * own flag.
 */
data class EventContentInfo(
    var post: PostInfo? = null, // 动态/帖子
    var article: ArticleInfo? = null, // 文章
    var question: QaaQuestionInfo? = null, // 题目
    var information: ArticleInfo? = null, // 资讯
    var live: LiveListItemDataModel? = null, // 直播
    var type: FeedDataType? = FeedDataType.UNKNOWN, // 类型
    var redirectUrl: String? = null, // 跳转链接
    var contentTime: FeedSessionInfo? = null, // 关联时间戳信息
    var attention: Int = 0,
    var viewpointType: EventContentPointModel? = null
) : Parcelable, Serializable {

    /**
     * The elvis chain skips on a null value, not on a missing source, so an article whose detail
     * is null falls through to the post content.
     */
    @get:JSONField(serialize = false)
    val contentDesc get() = (article?.detail ?: post?.content ?: question?.content
    ?: information?.detail ?: live?.introduction)

    /**
     * live's liveSn wins over every other id here, unlike the other accessors where live comes
     * last; otherwise the first non-null id is turned to text, and the result is null when none is
     * set.
     */
    @get:JSONField(serialize = false)
    val contentId get() =
        live?.liveSn ?: (article?.resourceId ?: post?.postId ?: question?.questionId ?: information?.resourceId)?.toString()

    @get:JSONField(serialize = false)
    val contentTitle get() = (article?.title ?: post?.summary ?: question?.title ?: information?.title ?: live?.liveTitle)

    /**
     * question is not consulted, so a question-only item yields null.
     */
    @JSONField(serialize = false)
    fun getMarketInfoList() = (article?.marketInfos ?: post?.marketInfos ?: information?.marketInfos
    ?: live?.marketInfoList)


    /**
     * Example: with no article but a post, post.createdAt is returned even if information has a
     * publishedAt.
     */
    @JSONField(serialize = false)
    fun getPublishedTime() = (article?.publishedAt ?: post?.createdAt ?: question?.createdAt ?: information?.publishedAt
    ?: live?.planStartTime)

    @get:JSONField(serialize = false)
    val publishedTimeText get() = (article?.publishedTimeText ?: post?.createdTimeText ?: question?.createdTimeText
    ?: information?.publishedTimeText ?: live?.planStartTimeText)

    /**
     * Only article, post and information give thumbnails; live-only or question-only items yield
     * null.
     */
    @JSONField(serialize = false)
    fun getSingleImageThumbUrl() = (article?.getSingleImageThumbUrl() ?: post?.getSingleImageThumbUrl()
    ?: information?.getSingleImageThumbUrl())

    /**
     * Article and information authors come through getArticleAuthorUserInfo, while the other
     * sources expose userInfo directly.
     */
    @JSONField(serialize = false)
    fun getUserInfo() = (article?.getArticleAuthorUserInfo() ?: post?.userInfo ?: question?.userInfo ?: information?.getArticleAuthorUserInfo()
    ?: live?.userInfo)

    @get:JSONField(serialize = false)
    val userNickName get() = (article?.getArticleAuthorUserName() ?: post?.userInfo?.userNicknameFormat ?: question?.userInfo?.userNicknameFormat
    ?: information?.getArticleAuthorUserName() ?: live?.userInfo?.userNicknameFormat)

    @JSONField(serialize = false)
    fun getVideoCoverUrl() = (article?.videoInfo?.coverUrl ?: post?.videoInfo?.coverUrl ?: information?.videoInfo?.coverUrl)

    /**
     * Information items count as article type too.
     */
    @JSONField(serialize = false)
    fun isArticleType() = article != null || information != null

    /**
     * Because ?: only skips null, a source that answers false still decides the result; false is
     * returned only when no source gives an answer.
     */
    @JSONField(serialize = false)
    fun isContainerVideo() = article?.isContainerVideo() ?: post?.isContainerVideo() ?: information?.isContainerVideo() ?: false

    @JSONField(serialize = false)
    fun isLiveType() = live != null

    @JSONField(serialize = false)
    fun isPostType() = post != null

    @JSONField(serialize = false)
    fun isQuestionType() = question != null

    override fun describeContents(): Int = 0

    /**
     * Compares the same fields, in the same order, that hashCode mixes, so equal instances hash
     * equally.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EventContentInfo) return false

        if (post != other.post) return false
        if (article != other.article) return false
        if (question != other.question) return false
        if (information != other.information) return false
        if (live != other.live) return false
        if (type != other.type) return false
        if (redirectUrl != other.redirectUrl) return false
        if (contentTime != other.contentTime) return false
        if (attention != other.attention) return false
        if (viewpointType != other.viewpointType) return false

        return true
    }

    /**
     * Each null field adds 0 before the running value is multiplied by 31.
     */
    override fun hashCode(): Int {
        var result = post?.hashCode() ?: 0
        result = 31 * result + (article?.hashCode() ?: 0)
        result = 31 * result + (question?.hashCode() ?: 0)
        result = 31 * result + (information?.hashCode() ?: 0)
        result = 31 * result + (live?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (redirectUrl?.hashCode() ?: 0)
        result = 31 * result + (contentTime?.hashCode() ?: 0)
        result = 31 * result + attention
        result = 31 * result + (viewpointType?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "EventContentInfo(post=$post, article=$article, question=$question, information=$information, live=$live, type=$type, redirectUrl=$redirectUrl, contentTime=$contentTime, attention=$attention, viewpointType=$viewpointType)"
    }

    /**
     * Every write here has a matching read in createFromParcel; changing the order or a flag on
     * one side corrupts every field read after it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (post == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            post!!.writeToParcel(parcel, flags)
        }
        if (article == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            article!!.writeToParcel(parcel, flags)
        }
        // writeParcelable records the class itself, so question needs no presence flag and is read
        // back with readParcelable.
        parcel.writeParcelable(question, flags)
        if (information == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            information!!.writeToParcel(parcel, flags)
        }
        parcel.writeParcelable(live, flags)

        if (type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The enum travels by name and is rebuilt with valueOf, which throws if the name is
            // not a FeedDataType constant.
            parcel.writeString(type?.name)
        }

        // writeString accepts null directly, so redirectUrl has no flag.
        parcel.writeString(redirectUrl)
        if (contentTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            contentTime?.writeToParcel(parcel, flags)
        }
        // attention is a plain Int and is always written, with no flag.
        parcel.writeInt(attention)

        if (viewpointType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            viewpointType?.writeToParcel(parcel, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EventContentInfo> = object : Parcelable.Creator<EventContentInfo> {
            override fun createFromParcel(parcel: Parcel): EventContentInfo {
                return EventContentInfo(
                    post = if (parcel.readInt() == 0) {
                        null
                    } else {
                        PostInfo.CREATOR.createFromParcel(parcel)
                    },
                    article = if (parcel.readInt() == 0) {
                        null
                    } else {
                        ArticleInfo.CREATOR.createFromParcel(parcel)
                    },
                    question = parcel.readParcelable(EventContentInfo::class.java.classLoader),
                    information = if (parcel.readInt() == 0) {
                        null
                    } else {
                        ArticleInfo.CREATOR.createFromParcel(parcel)
                    },
                    live = parcel.readParcelable(EventContentInfo::class.java.classLoader),
                    type = if (parcel.readInt() == 0) {
                        null
                    } else {
                        // The !! relies on the writer storing a name whenever the flag is 1.
                        FeedDataType.valueOf(parcel.readString()!!)
                    },
                    redirectUrl = parcel.readString(),
                    contentTime = if (parcel.readInt() == 0) {
                        null
                    } else {
                        FeedSessionInfo.CREATOR.createFromParcel(parcel)
                    },
                    attention = parcel.readInt(),
                    viewpointType = if (parcel.readInt() == 0) {
                        null
                    } else {
                        EventContentPointModel.CREATOR.createFromParcel(parcel)
                    }
                )
            }

            // Returns an array of nulls for the framework to fill.
            override fun newArray(size: Int): Array<EventContentInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
