/*
 * Holds one feed post and moves it between Android components as a Parcel, with writeToParcel
 * writing fields in a fixed order and CREATOR.createFromParcel reading them back in that same
 * order. Each nullable nested object or custom list is preceded by a 0/1 presence int, and each
 * list also by its element count, so the two methods must change together. The query methods
 * derive display and state checks from the post type, bizType, nested video, reference and
 * insurance data, and the logged-in user in XbUserManager. The toggle methods change like and
 * collection state in place, and equality depends only on postId.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import com.valvolin.common.user_export.XbUserManager
import java.io.Serializable
import kotlin.jvm.JvmOverloads

/**
 * 描述：帖子
 */

data class PostInfo @JvmOverloads constructor(
    var postId: Long = 0,//帖子id
    var commentCount: Int = 0,//评论数量
    var content: String? = null,//帖子内容
    var summary: String? = null,//内容简述
    var createdAt: Long = 0,//毫秒值
    var createdTimeText: String? = null,//创建时间文本
    var likeCount: Int = 0,//点赞数量
    var likeStatus: Int = 0,//是否有点赞 1 点赞
    var topics: MutableList<TopicDetailInfo>? = null,//所属分类（超话）
    var type: Int = TYPE_NORMAL,//贴子类型 0 普通 1 视频
    var bizType: Int = TYPE_POST,//帖子业务类型
    var userInfo: XbUser? = null,//用户信息
    var referenceInfo: PostReferenceInfo? = null,//链接跳转信息
    var insuranceInfo: PostInsuranceInfo? = null,//更多服务
    var videoInfo: XbVideoInfo? = null,//视频信息
    var questionId: Long = 0,//帖子问题
    var vipType: Int = VIP_STATUS_NORMAL,
    var announcementText: String? = null,
    var collectionStatus: Int = 0,//收藏状态 1 收藏
    var keywords: String? = null,

    var marketInfos: MutableList<ProductTagInfo>? = null,

    var attention: Int = 0, //是否高优关注标识
    override var approvalStatus: Int = 0, //审核状态
    override var imageUrls: List<String>? = null, //帖子图片数据
    override var imageInfos: List<ImageMediaInfo>? = null //新的帖子图片流数据
) : AbsImageInfo(), Parcelable, Serializable {

    /**
     * type uses TYPE_NORMAL, TYPE_VIDEO and TYPE_LIVE_PLAY_BACK, bizType uses TYPE_POST and
     * TYPE_ANSWER, and vipType uses the VIP_STATUS pair; only TYPE_VIDEO, TYPE_ANSWER and
     * VIP_STATUS are compared against inside this class.
     */
    companion object {
        const val TYPE_NORMAL = 0

        const val TYPE_VIDEO = 1

        const val TYPE_LIVE_PLAY_BACK = 2

        const val INSURANCE_RESULT_SUCC = 1 //空间审核结果 1 预约成功
        const val INSURANCE_RESULT_FAIL = 2 //空间审核结果 2 预约失败（订单被取消等异常）
        const val INSURANCE_RESULT_RESET = 3 //空间审核结果 3 终端重置券状态

        const val VIP_STATUS_NORMAL = 0
        const val VIP_STATUS = 1

        const val TYPE_POST = 0    //0-普通帖子
        const val TYPE_ANSWER = 1  //1-新的回答帖子类型


        const val FEED_BACK_POST = 1 //帖子反馈
        const val FEED_BACK_POST_COMMENT = 2 //帖子评论反馈
        const val FEED_BACK_ARTICLE = 3

        /**
         * Every read here must match the position of the matching write in writeToParcel, or every
         * field after a mismatch is read from the wrong offset.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PostInfo> = object : Parcelable.Creator<PostInfo> {
            override fun createFromParcel(parcel: Parcel): PostInfo {
                // Kotlin evaluates named arguments in the order they are written at the call site,
                // so the parcel is consumed top to bottom in this list and not in constructor
                // parameter order.
                return PostInfo(
                    postId = parcel.readLong(),
                    commentCount = parcel.readInt(),
                    content = parcel.readString(),
                    summary = parcel.readString(),
                    createdAt = parcel.readLong(),
                    createdTimeText = parcel.readString(),
                    likeCount = parcel.readInt(),
                    likeStatus = parcel.readInt(),
                    topics = if (parcel.readInt() == 0) null else ArrayList<TopicDetailInfo>().apply {
                        // After a presence flag of 1, the next int is the count written by
                        // writeToParcel; a count of 0 yields an empty list, not null.
                        repeat(
                            parcel.readInt()
                        ) {
                            add(TopicDetailInfo.CREATOR.createFromParcel(parcel))
                        }
                    },
                    type = parcel.readInt(),
                    bizType = parcel.readInt(),
                    userInfo = if (parcel.readInt() == 0) null else XbUser.CREATOR.createFromParcel(parcel),
                    referenceInfo = if (parcel.readInt() == 0) null else PostReferenceInfo.CREATOR.createFromParcel(parcel),
                    insuranceInfo = if (parcel.readInt() == 0) null else PostInsuranceInfo.CREATOR.createFromParcel(parcel),
                    videoInfo = if (parcel.readInt() == 0) null else XbVideoInfo.CREATOR.createFromParcel(parcel),
                    questionId = parcel.readLong(),
                    vipType = parcel.readInt(),
                    announcementText = parcel.readString(),
                    collectionStatus = parcel.readInt(),
                    keywords = parcel.readString(),
                    marketInfos = if (parcel.readInt() == 0) null else ArrayList<ProductTagInfo>().apply {
                        repeat(
                            parcel.readInt()
                        ) {
                            add(ProductTagInfo.CREATOR.createFromParcel(parcel))
                        }
                    },
                    attention = parcel.readInt(),
                    approvalStatus = parcel.readInt(),
                    imageUrls = parcel.createStringArrayList(),
                    imageInfos = if (parcel.readInt() == 0) null else ArrayList<ImageMediaInfo>().apply {
                        repeat(
                            parcel.readInt()
                        ) {
                            add(ImageMediaInfo.CREATOR.createFromParcel(parcel))
                        }
                    }
                )
            }

            // Used by the framework when unparcelling arrays; slots start as null.
            override fun newArray(size: Int) = arrayOfNulls<PostInfo?>(size)
        }
    }

    /**
     * Two posts with the same postId are equal even when their like counts, content or status
     * differ, which lets a refreshed copy match a stale one in collections.
     */
    override fun equals(other: Any?): Boolean {
        val info = other as? PostInfo ?: return false
        return postId == info.postId
    }

    /**
     * Hashes the decimal text of postId, so it depends only on postId and stays consistent with
     * equals; for example, postId 42 hashes as "42".hashCode().
     */
    override fun hashCode(): Int {
        return "${postId}".hashCode()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Returns null both when topics is null and when it is empty.
     */
    @JSONField(serialize = false)
    fun firstTopicOrNull() = topics?.firstOrNull()

    //获取HomeRecommend列表显示为TAG的title
    @JSONField(serialize = false)
    fun getHomeRecommendTopicTag(): String? {
        // Precedence runs from non-blank content, to the inherited image check, to a valid video,
        // to an empty string. For example, blank content with no images and a TYPE_VIDEO post with
        // a non-blank url gives "[视频]".
        return when {
            content.isNullOrBlank().not() -> content
            isContainerImage -> "[图片]"
            isVideoInfoValid() -> "[视频]"
            else -> ""
        }
    }

    @JSONField(serialize = false)
    fun getPostContentTrim(isTrim: Boolean = true): String? {
        // Summary is used only when trimming is requested and the summary is non-blank; otherwise
        // the raw content is returned and may be null.
        if (isTrim && summary.isNullOrBlank().not()) {
            return summary
        }
        return content
    }

    /**
     * ins代表保险帖子，fq代表普通贴子
     */
    @JSONField(serialize = false)
    fun getStatisticPostContentType(): String {
        // Decided only by whether insuranceInfo exists and reports itself valid.
        return if (isContainerInsurance) "ins" else "fq"
    }

    @JSONField(serialize = false)
    fun isCollection(): Boolean {
        // Only the exact value 1 counts as collected; any other value reads as not collected.
        return collectionStatus == 1
    }

    @JSONField(serialize = false)
    fun setCollection(isCollection: Boolean) {
        this.collectionStatus = if (isCollection) 1 else 0
    }

    @get:JSONField(serialize = false)
    val isContainerInsurance: Boolean
        get() = insuranceInfo?.isValid == true

    /**
     * Needs insuranceInfo to be valid and also to report an order.
     */
    @JSONField(serialize = false)
    fun isContainerInsuranceOrder() = insuranceInfo?.isValid == true && insuranceInfo?.isContainerInsuranceOrder == true

    @JSONField(serialize = false)
    fun isContainerVideo() = isVideoInfoValid()

    @JSONField(serialize = false)
    fun isLivePlayBackClipType(): Boolean {
        // A missing videoInfo, or a null flag on it, reads as false.
        return videoInfo?.isLiveClipType?:false
    }

    @JSONField(serialize = false)
    fun isVideoInfoValid(): Boolean {
        // Both conditions are required: type 1 with a null videoInfo or a blank url is still not a
        // valid video.
        return type == TYPE_VIDEO && videoInfo?.url.isNullOrBlank().not()
    }

    @JSONField(serialize = false)
    fun setInsuranceReserved() {
        // Does nothing when insuranceInfo is null.
        insuranceInfo?.setReservedStatus()
    }

    @JSONField(serialize = false)
    fun isInsuranceReserved() = insuranceInfo?.isReservedStatus ?: false

    @JSONField(serialize = false)
    fun isLiked(): Boolean {
        return likeStatus == 1
    }

    @JSONField(serialize = false)
    fun keywordsList(): List<String?>? {
        // Splits on commas without trimming, so "a,,b" gives ["a", "", "b"]; null or blank
        // keywords give null rather than an empty list.
        return if (keywords.isNullOrBlank()) {
            null
        } else {
            keywords!!.split(",")
        }
    }

    /**
     * 是否是XbVIP
     */
    @JSONField(serialize = false)
    fun isXbVipType(): Boolean {
        return vipType == VIP_STATUS
    }

    /**
     * 是否有锁
     */
    @JSONField(serialize = false)
    fun isXbVipTypeLock(): Boolean {
        // A post is locked only when it is VIP-only and XbUserManager reports that the current
        // user is not a VIP.
        return (isXbVipType() && !XbUserManager.isXbVip())
    }

    @JSONField(serialize = false)
    fun isLinkInfoValid(): Boolean {
        //Q&A的贴子在这个位置不处理links字段
        return if (bizType == TYPE_ANSWER) {
            false
        } else isReferenceInfoValid()
    }

    @JSONField(serialize = false)
    fun isReferenceInfoValid(): Boolean {
        // Valid when any one of title, url or imageUrl is non-blank; a null referenceInfo gives
        // false.
        return referenceInfo?.run {
            if (title.isNullOrBlank().not()) return@run true
            if (url.isNullOrBlank().not()) return@run true
            if (imageUrl.isNullOrBlank().not()) return@run true
            return@run false
        } ?: false
    }

    @JSONField(serialize = false)
    fun isQaaAnswerPost(): Boolean {
        // Both the answer bizType and a valid reference are needed, so an answer post with an
        // empty reference is not treated as one.
        return bizType == TYPE_ANSWER && isReferenceInfoValid()
    }

    @JSONField(serialize = false)
    fun isInsuranceQaaAnswerPost(): Boolean {
        return isQaaAnswerPost() && isContainerInsurance
    }

    @JSONField(serialize = false)
    fun isUserMySelf(): Boolean {
        // The explicit null check stops a post whose userId is null from matching when the
        // manager's id is also null.
        return if (XbUserManager.isLogin()) {
            userInfo?.userId != null && userInfo?.userId == XbUserManager.getUserId()
        } else {
            false
        }
    }

    @JSONField(serialize = false)
    fun isOrderTop(): Boolean {
        // Only attention equal to 1 marks a post as pinned to the top.
        return attention == 1
    }

    @JSONField(serialize = false)
    fun reverseCollection() {
        // Any value other than 1 is treated as not collected, so the first toggle always sets it
        // to 1.
        collectionStatus = if (!isCollection()) 1 else 0
    }

    @JSONField(serialize = false)
    fun reversePraise() {
        // Flips the status first and then moves the count by the new status. For example, status 0
        // and count 5 become status 1 and count 6; status 1 with count 0 becomes status 0 and
        // count -1, which is then clamped to 0.
        likeStatus = if (!isLiked()) 1 else 0
        likeCount = if (isLiked()) likeCount + 1 else likeCount - 1
        if (likeCount <= 0) likeCount = 0
    }

    /**
     * The write order here defines the parcel layout that createFromParcel reads back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(postId)
        parcel.writeInt(commentCount)
        parcel.writeString(content)
        parcel.writeString(summary)
        parcel.writeLong(createdAt)
        parcel.writeString(createdTimeText)
        parcel.writeInt(likeCount)
        parcel.writeInt(likeStatus)
        // Writes 0 for null; otherwise writes 1, then the size, then each topic inline.
        topics.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(it.size)
                it.forEach { item ->
                    item.writeToParcel(parcel, flags)
                }
            }
        }
        parcel.writeInt(type)
        parcel.writeInt(bizType)
        // A single nested object gets only the presence flag, with no size, before its own fields.
        userInfo.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        referenceInfo.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        insuranceInfo.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        videoInfo.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        parcel.writeLong(questionId)
        parcel.writeInt(vipType)
        parcel.writeString(announcementText)
        parcel.writeInt(collectionStatus)
        parcel.writeString(keywords)
        marketInfos.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(it.size)
                it.forEach { market ->
                    market.writeToParcel(parcel, flags)
                }
            }
        }
        parcel.writeInt(attention)
        parcel.writeInt(approvalStatus)
        // writeStringList stores its own length, with -1 for null, so no separate presence flag is
        // written; createStringArrayList on the read side turns -1 back into null.
        parcel.writeStringList(imageUrls)
        // Uses the same flag, size and items layout as topics and marketInfos, and it is the last
        // block the reader consumes.
        imageInfos.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(it.size)
                it.forEach { image ->
                    image.writeToParcel(parcel, flags)
                }
            }
        }
    }
}
