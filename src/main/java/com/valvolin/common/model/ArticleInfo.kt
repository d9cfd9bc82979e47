/*
 * Holds one content item, such as an article, course, audio piece or column, as parsed from JSON,
 * and turns its fields into display decisions: cover layout, video orientation, author name, lock
 * and unlock state, and the like and collection toggles. Most helper getters are marked so
 * fastjson skips them when serializing, because they derive from stored fields rather than add
 * data. Lock checks combine source, vipType, permission and courseProduct with the login and VIP
 * state read from XbUserManager at call time, so results can change after login. Equality rests on
 * resourceId alone. The Parcelable pair writes and reads all constructor fields in one fixed
 * order, so the two sides must change together.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import com.google.gson.annotations.SerializedName
import com.valvolin.common.user_export.XbUserManager

/**
 * desc: 内容数据类
 */
data class ArticleInfo(

    /**
     * 跳转链接
     */
    var redirectUrl: String? = null,
    /**
     * 音频地址
     */
    var audioUrl: String? = null,

    //作者
    var author: XbUser? = null,

    var detail: String? = null,

    var duration: Long = 0,

    //封面图片
    var imageUrl: String? = null,

    var originalUrl: String? = null,

    /**
     * 内容作者信息
     */
    var outAuthor: String? = null,

    /**
     * 发布时间戳
     */
    var publishedAt: Long = 0,

    /**
     * 更新时间戳
     */
    var updatedAt: Long = 0,

    /**
     * 资源 id
     */
    var resourceId: Long = 0,

    /**
     * 资源来源 0:课程 1:PGC
     */
    var source: Int = SOURCE_ARTICLE_TYPE_UNKNOWN,

    /**
     * 标题
     */
    var title: String? = null,

    /**
     * 摘要
     */
    var summary: String? = null,

    /**
     * 所属话题
     */
    var topics: List<TopicDetailInfo>? = null,

    /**
     * 视频信息
     */
    var videoInfo: XbVideoInfo? = null,

    /**
     * VIP
     */
    var vipType: Int = 0,

    /**
     * 收藏状态，1:收藏 0:未收藏
     */
    var collectionStatus: Int = 0,

    /**
     * 评论数
     */
    var commentCount: Int = 0,

    /**
     * 点赞数
     */
    var likeCount: Int = 0,

    //1:点赞 0:未点赞
    var likeStatus: Int = 0,
    var audiobookStoreConfigDTO: ArticleRecourseListenLinkModel? = null,
    override var approvalStatus: Int = 0,

    @SerializedName(value = "coverImageUrls")
    override var imageUrls: List<String>? = null,

    override var imageInfos: List<ImageMediaInfo>? = null,

    /**
     * 推荐链接
     */
    var recommendUrl: String? = null,

    /**
     * 推荐封面
     */
    var recommendImage: String? = null,

    /**
     * 内容营销组件
     */
    var marketInfos: List<ProductTagInfo>? = null,

    var keywords: String? = null,

    //是否置顶，为1时置顶
    var attention: Int = 0,
    //转载状态
    var reprint: Int = 0,
    var reprintStr: String? = null,

    /**
     * 内容显示类型
     */
    var viewType: ArticleViewType? = null,
    /**
     * 资讯来源、标签
     */
    var newsTag: String? = null,

    /**
     * 发布时间
     */
    var publishedTimeText: String? = null,

    //解锁开关: 1：开启 0：关闭
    var unlockEnable: Int = 0,
    var unlockMeter: ContentUnlockedModel? = null,

    /**
     * 会员页面栏目信息
     */
    var column: VipPageColumnModel? = null,


    var indexPlates: List<IndexPlate>? = null,

    //导览页
    var guides: List<ArticleGuideModel>? = null,

    //true:有权限 false:没权限
    var permission: Boolean = false,

    var courseProduct: CourseIntroductionModel? = null

) : AbsImageInfo(), Parcelable {

    // Two items are equal whenever their resourceId matches, even if title, like or collection
    // state differ. Collections and list diffing therefore treat an updated copy as the same item.
    // This replaces the data-class equality over all constructor fields.
    override fun equals(other: Any?): Boolean {
        val otherArticleInfo = other as? ArticleInfo ?: return false
        return resourceId == otherArticleInfo.resourceId
    }

    // Hashes the decimal text of resourceId, which keeps hashCode consistent with equals: equal
    // ids give equal strings and so equal hashes.
    override fun hashCode(): Int {
        return resourceId.toString().hashCode()
    }

    /**
     * 是否是更多推荐
     */
    @JSONField(serialize = false)
    var isMineMoreCard: Boolean = false


    // Prefers the real author object. Otherwise it builds a new XbUser whose only set value is the
    // nickname, taken from outAuthor when that has non-blank text, or else a fixed placeholder
    // name. The result is never null, and the built fallback is not stored, so changes to it do
    // not reach this item.
    @JSONField(serialize = false)
    fun getArticleAuthorUserInfo(): XbUser? {
        return author ?: if (!outAuthor.isNullOrBlank()) {
            XbUser().apply {
                nickName = outAuthor
            }
        } else {
            XbUser().apply {
                nickName = "示例用户"
            }
        }
    }

    // Uses the same fallback order as getArticleAuthorUserInfo, but returns the author's
    // userNameFormat rather than a nickname. When author is set, a null userNameFormat is returned
    // as is and does not fall through to outAuthor.
    @JSONField(serialize = false)
    fun getArticleAuthorUserName(): String? {
        return if (author != null) {
            author?.userNameFormat
        } else if (!outAuthor.isNullOrBlank()) {
            outAuthor
        } else {
            "示例用户"
        }
    }

    /**
     * 获取封面图
     */
    @JSONField(serialize = false)
    fun getCoverImageUrl(): String? {
        // A non-blank imageUrl wins. Otherwise the first entry of imageUrls is used, which gives
        // null when that list is null or empty.
        return if (!imageUrl.isNullOrBlank()) {
            imageUrl
        } else {
            imageUrls?.firstOrNull()
        }
    }

    /**
     * 时长（毫秒），未设置时由 duration 换算
     */
    var durationMill: Long = 0
        set(value) {
            // Stores the raw value and leaves the fallback to the getter, so writing 0 brings back
            // the derived value. This field is not a constructor parameter, so copy() and
            // parceling do not carry it.
            field = value
        }
        get() {
            val reduceDurationMill = field
            // A stored value of zero or less means unset, so duration is read as seconds and
            // scaled: nothing stored and duration 90 gives 90000, while a stored 5000 is returned
            // unchanged.
            return if (reduceDurationMill <= 0) {
                duration * 1000L
            } else {
                reduceDurationMill
            }
        }


    /**
     * 是否收藏 true:是，false:否
     */
    @JSONField(serialize = false)
    fun isCollection(): Boolean {
        // Only the value 1 counts as collected; any other code reads as not collected.
        return collectionStatus == 1
    }

    /**
     * 设置收藏状态
     */
    @JSONField(serialize = false)
    fun setCollection(isCollection: Boolean) {
        collectionStatus = if (isCollection) 1 else 0
    }

    @JSONField(serialize = false)
    fun reverseCollection() {
        // Flips between 1 and 0; any stored value other than 1 becomes 1.
        collectionStatus = if (!isCollection()) 1 else 0
    }

    /**
     * 是否是当前登录用户自己发布的内容
     */
    @JSONField(serialize = false)
    fun isUserMySelf(): Boolean {
        // Requires a logged-in session and a real author object, so items credited only through
        // outAuthor never match. The current user id is read at call time.
        return XbUserManager.isLogin() && author != null && author?.userId == XbUserManager.getUserId()
    }

    @JSONField(serialize = false)
    fun isContainerAudio(): Boolean {
        // Only a non-blank audioUrl counts here; the listen source type is not checked.
        return !audioUrl.isNullOrBlank()
    }

    /**
     * 是否包含视频
     */
    @JSONField(serialize = false)
    fun isContainerVideo(): Boolean {
        // Listen-type items never report video, even when videoInfo is valid.
        return !isListenType() && videoInfo?.isValid == true
    }

    /**
     * 是否为单封面
     */
    @JSONField(serialize = false)
    fun isSingleCover(): Boolean {
        val size = imageUrls?.size ?: 0
        // One or two cover URLs mean the single-cover layout, and three or more go to
        // isMultiCover, so the two never overlap. Zero covers, or a null list, makes both false.
        return size in 1..2
    }

    /**
     * 是否为多封面
     */
    @JSONField(serialize = false)
    fun isMultiCover(): Boolean {
        val size = imageUrls?.size ?: 0
        return size >= 3
    }

    /**
     * 是否包含封面图
     */
    @JSONField(serialize = false)
    fun isContainerCover(): Boolean {
        val size = imageUrls?.size ?: 0
        // Looks only at imageUrls, so an item with just a non-blank imageUrl still gives false.
        return size > 0
    }

    /**
     * 是否为竖屏视频
     */
    @JSONField(serialize = false)
    fun isPortVideo(): Boolean {
        // Both orientation checks give false when videoInfo is null, so an item can be neither
        // portrait nor landscape.
        return videoInfo?.isPortScreen == true
    }

    /**
     * 是否为横屏视频
     */
    @JSONField(serialize = false)
    fun isLandVideo(): Boolean {
        return videoInfo?.isLandScreen == true
    }
    /**
     * 是否展示最新的icon
     */
    @JSONField(serialize = false)
    fun isDisplayNewestIcon(): Boolean {
        // Measures milliseconds since publishing against 86400000, which is 24 hours, with both
        // ends inclusive. Published 2 hours ago gives 7200000 and shows the icon. A publish time
        // in the future gives a negative interval, and publishedAt 0 gives a huge one; both return
        // false.
        val interval = System.currentTimeMillis() - publishedAt
        return interval in 0..86400000
    }

    /**
     * 获取第一个话题
     */
    @JSONField(serialize = false)
    fun firstTopicOrNull(): TopicDetailInfo? {
        return topics?.firstOrNull()
    }

    /**
     * 是否是VIP类型的内容 && 不是专栏类型的内容
     */
    @JSONField(serialize = false)
    fun isXbVipType(): Boolean {
        // vipType 1 marks VIP content, but column items with source 5 are excluded even then.
        return vipType == 1 && !isProfessionalType()
    }

    /**
     * 是否是专栏类型的内容
     */
    @JSONField(serialize = false)
    fun isProfessionalType(): Boolean {
        // Compares with the literal 5, the same value as SOURCE_ARTICLE_PROFESSIONAL below.
        return source == 5
    }

    /**
     * VIP内容锁定判定
     * 是否是VIP类型的内容，并且当前的用户还不是VIP。
     */
    @JSONField(serialize = false)
    fun isXbVipTypeLock(): Boolean {
        //如果当前的登录用户还不是VIP
        return isXbVipType() && !XbUserManager.isXbVip() && !isCourseType()
    }

    /**
     * 是否是课程类型的内容，并且没权限查看。
     */
    @JSONField(serialize = false)
    fun isCoursePermissionLock(): Boolean {
        // Locks only when course data exists to offer. A course with no courseProduct and no
        // permission is reported by isCoursePermissionLockButNoCourseData instead, so for such a
        // course exactly one of the two checks is true.
        return isCourseType() && courseProduct != null && !permission
    }

    /**
     * 是否是课程类型的内容，并且没权限查看。并且没有课程数据。
     */
    @JSONField(serialize = false)
    fun isCoursePermissionLockButNoCourseData(): Boolean {
        return isCourseType() && courseProduct == null && !permission
    }

    /**
     * 无显示权限。
     */
    @JSONField(serialize = false)
    fun isNoPermission(): Boolean {
        // Course items are judged only by course permission, and all other sources only by the VIP
        // lock. A course with no courseProduct therefore gives false here even without permission.
        return if (isCourseType()) isCoursePermissionLock()
        else isXbVipTypeLock()
    }

    /**
     * true:要解锁  false:不用解锁
     */
    @JSONField(serialize = false)
    fun isNeedShowUnlock(): Boolean {
        // A missing unlockMeter reads as not unlocked, so the unlock prompt is needed by default.
        return !(unlockMeter?.unlocked ?: false)
    }

    @JSONField(serialize = false)
    fun isSupportSharePoster(): Boolean {
        // Poster sharing is turned off for listen-type items only.
        return !isListenType()
    }

    /**
     * 是否置顶
     */
    @JSONField(serialize = false)
    fun isOrderTop(): Boolean {
        // Only attention 1 pins the item to the top.
        return attention == 1
    }

    /**
     * 是否是转载
     */
    @JSONField(serialize = false)
    fun isReprintTransform(): Boolean {
        // Compares with REPRINT_TRANSFORM, value 1; REPRINT_NORMAL and any other code give false.
        return reprint == REPRINT_TRANSFORM
    }

    /**
     * 翻转点赞数
     */
    @JSONField(serialize = false)
    fun reversePraise() {
        // The status is flipped first, so the isLiked() call that follows sees the new state and
        // the count moves the matching way. From status 0 and count 5 the result is status 1 and
        // count 6. From status 1 and count 0 the count drops to -1 and is clamped back to 0.
        likeStatus = if (!this.isLiked()) 1 else 0
        if (isLiked()) likeCount++ else likeCount--
        if (likeCount <= 0) likeCount = 0
    }

    /**
     * 是否已点赞 true:是，false:否
     */
    @JSONField(serialize = false)
    fun isLiked(): Boolean {
        return likeStatus == 1
    }

    /**
     * 是否有获取到解锁剩余次数权限。
     */
    @JSONField(serialize = false)
    fun isUnlocksRemainingEnable(): Boolean {
        // Needs both the unlockEnable switch and the meter's own check; a null unlockMeter gives
        // false.
        return isUnlockEnableTrue() && unlockMeter?.isUnlocksRemainingEnable() == true
    }

    /**
     * 解锁操作是否开启
     * @return true: 开启  false: 关闭
     */
    @JSONField(serialize = false)
    fun isUnlockEnableTrue(): Boolean {
        return unlockEnable == 1
    }

    /**
     * 是否是资讯类型的。
     */
    @JSONField(serialize = false)
    fun isInformationType(): Boolean {
        // Needs a non-blank newsTag and a viewType flagged as information; a null viewType gives
        // false.
        return !newsTag.isNullOrBlank() && viewType?.isInformationViewType == true
    }

    /**
     * 是否是资讯类型的 && 作者为空
     */
    @JSONField(serialize = false)
    fun isInformationOldUiType(): Boolean {
        // Distinguishes information items that have no author object, even when outAuthor is set.
        return isInformationType() && author == null
    }

    /**
     * 是否是课程类型 0:课程
     */
    @JSONField(serialize = false)
    fun isCourseType(): Boolean {
        // SOURCE_ARTICLE_COURSE is 0, but the constructor default for source is
        // SOURCE_ARTICLE_TYPE_UNKNOWN, -1, so an item whose source was never set is not a course.
        return source == SOURCE_ARTICLE_COURSE
    }

    /**
     * 是否是外部资源
     */
    @JSONField(serialize = false)
    fun isOutSideSource(): Boolean {
        return source == SOURCE_ARTICLE_OUT_SIDE
    }

    /**
     * 获取课程产品id
     */
    @JSONField(serialize = false)
    fun courseProductIdString(): String? {
        // Null when courseProduct or its id is null; otherwise the id as text.
        return courseProduct?.courseProductId?.toString()
    }

    /**
     * 是否是音频
     */
    @JSONField(serialize = false)
    fun isListenType(): Boolean {
        return source == SOURCE_ARTICLE_LISTEN
    }

    /**
     * 是否包含可展示的听书链接
     */
    @JSONField(serialize = false)
    fun isContainerListenLink(): Boolean {
        // All three must hold: listen source, showStatus 1 and a non-blank url. A null
        // audiobookStoreConfigDTO fails the showStatus check.
        return isListenType() && audiobookStoreConfigDTO?.showStatus == 1 && !audiobookStoreConfigDTO?.url.isNullOrBlank()
    }

    /**
     * 转化关键词列表。
     */
    @JSONField(serialize = false)
    fun keywordsList(): List<String>? {
        // Blank or null keywords give null rather than an empty list. The split is on commas only,
        // with no trimming, so "a, b" gives "a" and " b", and "a,,b" keeps an empty middle entry.
        return if (keywords.isNullOrBlank()) null else keywords?.split(",")
    }

    // The type checks above compare source with the source codes 0 to 5, or -1 for unknown;
    // isReprintTransform compares reprint with the reprint codes.
    companion object {

        /**
         * 非转载
         */
        const val REPRINT_NORMAL = 0

        /**
         * 二次处理
         */
        const val REPRINT_TRANSFORM = 1

        /**
         * 课程
         */
        const val SOURCE_ARTICLE_COURSE = 0

        /**
         * PGC
         */
        const val SOURCE_ARTICLE_PGC = 1

        /**
         * 外部资源
         */
        const val SOURCE_ARTICLE_OUT_SIDE = 2

        /**
         * UGC
         */
        const val SOURCE_ARTICLE_UGC = 3

        /**
         * 音频
         */
        const val SOURCE_ARTICLE_LISTEN = 4

        /**
         * 专栏
         */
        const val SOURCE_ARTICLE_PROFESSIONAL = 5

        /**
         * 类型未知
         */
        const val SOURCE_ARTICLE_TYPE_UNKNOWN = -1

        @JvmField
        val CREATOR = object : Parcelable.Creator<ArticleInfo> {
            // Starts from a default instance, then overwrites each field in exactly the order
            // writeToParcel writes them. Any mismatch in order or in the presence flags shifts
            // every later read.
            override fun createFromParcel(parcel: Parcel) = ArticleInfo().apply {
                redirectUrl = parcel.readString()
                audioUrl = parcel.readString()
                // Each nullable object is preceded by an int flag. A flag of 0 means null and
                // nothing else follows; otherwise the object's own parcel data comes next.
                author = if (parcel.readInt() == 0) null else XbUser.CREATOR.createFromParcel(parcel)
                detail = parcel.readString()
                duration = parcel.readLong()
                imageUrl = parcel.readString()
                originalUrl = parcel.readString()
                outAuthor = parcel.readString()
                publishedAt = parcel.readLong()
                updatedAt = parcel.readLong()
                resourceId = parcel.readLong()
                source = parcel.readInt()
                title = parcel.readString()
                summary = parcel.readString()
                // Lists use a flag, then the element count, then each element; a count of 2 reads
                // exactly two TopicDetailInfo entries.
                topics = if (parcel.readInt() == 0) null else {
                    val count = parcel.readInt()
                    ArrayList<TopicDetailInfo>(count).apply {
                        for (i in 0 until count) {
                            add(TopicDetailInfo.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
                videoInfo = if (parcel.readInt() == 0) null else XbVideoInfo.CREATOR.createFromParcel(parcel)
                vipType = parcel.readInt()
                collectionStatus = parcel.readInt()
                commentCount = parcel.readInt()
                likeCount = parcel.readInt()
                likeStatus = parcel.readInt()
                audiobookStoreConfigDTO = if (parcel.readInt() == 0) null else ArticleRecourseListenLinkModel.CREATOR.createFromParcel(parcel)
                approvalStatus = parcel.readInt()
                // imageUrls uses the platform string-list pair, which encodes null itself, so no
                // separate flag is read here.
                imageUrls = parcel.createStringArrayList()
                imageInfos = if (parcel.readInt() == 0) null else {
                    val count = parcel.readInt()
                    ArrayList<ImageMediaInfo>(count).apply {
                        for (i in 0 until count) {
                            add(ImageMediaInfo.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
                recommendUrl = parcel.readString()
                recommendImage = parcel.readString()
                marketInfos = if (parcel.readInt() == 0) null else {
                    val count = parcel.readInt()
                    ArrayList<ProductTagInfo>(count).apply {
                        for (i in 0 until count) {
                            add(ProductTagInfo.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
                keywords = parcel.readString()
                attention = parcel.readInt()
                reprint = parcel.readInt()
                reprintStr = parcel.readString()
                viewType = if (parcel.readInt() == 0) null else ArticleViewType.CREATOR.createFromParcel(parcel)
                newsTag = parcel.readString()
                publishedTimeText = parcel.readString()
                unlockEnable = parcel.readInt()
                unlockMeter = if (parcel.readInt() == 0) null else ContentUnlockedModel.CREATOR.createFromParcel(parcel)
                column = if (parcel.readInt() == 0) null else VipPageColumnModel.CREATOR.createFromParcel(parcel)

                indexPlates = if (parcel.readInt() == 0) null else {
                    val count = parcel.readInt()
                    ArrayList<IndexPlate>(count).apply {
                        for (i in 0 until count) {
                            add(IndexPlate.CREATOR.createFromParcel(parcel))
                        }
                    }
                }

                guides = if (parcel.readInt() == 0) null else {
                    val count = parcel.readInt()
                    ArrayList<ArticleGuideModel>(count).apply {
                        for (i in 0 until count) {
                            add(ArticleGuideModel.CREATOR.createFromParcel(parcel))
                        }
                    }
                }

                // The boolean is stored as an int, and any non-zero value reads as true.
                permission = parcel.readInt() != 0
                courseProduct = if (parcel.readInt() == 0) null else CourseIntroductionModel.CREATOR.createFromParcel(parcel)
            }

            // Gives an array of the requested size with every slot null.
            override fun newArray(size: Int) = arrayOfNulls<ArticleInfo>(size)
        }
    }

    // Returns 0 because no file descriptors are written into the parcel.
    override fun describeContents() = 0

    // Mirrors createFromParcel: a field added here must be read at the same position there.
    // isMineMoreCard and the stored durationMill value are not written, so a parceled copy has
    // isMineMoreCard false and derives durationMill from duration.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(redirectUrl)
        dest.writeString(audioUrl)
        // Writes the presence flag before the object so the reader knows whether to parse it.
        dest.writeInt(if (author == null) 0 else 1)
        author?.writeToParcel(dest, flags)
        dest.writeString(detail)
        dest.writeLong(duration)
        dest.writeString(imageUrl)
        dest.writeString(originalUrl)
        dest.writeString(outAuthor)
        dest.writeLong(publishedAt)
        dest.writeLong(updatedAt)
        dest.writeLong(resourceId)
        dest.writeInt(source)
        dest.writeString(title)
        dest.writeString(summary)
        dest.writeInt(if (topics == null) 0 else 1)
        if (topics != null) {
            // Writes the size before the items so the reader can loop a known number of times.
            dest.writeInt(topics!!.size)
            for (i in topics!!) {
                i.writeToParcel(dest, flags)
            }
        }
        dest.writeInt(if (videoInfo == null) 0 else 1)
        videoInfo?.writeToParcel(dest, flags)
        dest.writeInt(vipType)
        dest.writeInt(collectionStatus)
        dest.writeInt(commentCount)
        dest.writeInt(likeCount)
        dest.writeInt(likeStatus)
        dest.writeInt(if (audiobookStoreConfigDTO == null) 0 else 1)
        audiobookStoreConfigDTO?.writeToParcel(dest, flags)
        dest.writeInt(approvalStatus)
        // Pairs with createStringArrayList on the reading side, which restores null or the list.
        dest.writeStringList(imageUrls)
        dest.writeInt(if (imageInfos == null) 0 else 1)
        if (imageInfos != null) {
            dest.writeInt(imageInfos!!.size)
            for (i in imageInfos!!) {
                i.writeToParcel(dest, flags)
            }
        }
        dest.writeString(recommendUrl)
        dest.writeString(recommendImage)
        dest.writeInt(if (marketInfos == null) 0 else 1)
        if (marketInfos != null) {
            dest.writeInt(marketInfos!!.size)
            for (i in marketInfos!!) {
                i.writeToParcel(dest, flags)
            }
        }
        dest.writeString(keywords)
        dest.writeInt(attention)
        dest.writeInt(reprint)
        dest.writeString(reprintStr)
        dest.writeInt(if (viewType == null) 0 else 1)
        viewType?.writeToParcel(dest, flags)
        dest.writeString(newsTag)
        dest.writeString(publishedTimeText)
        dest.writeInt(unlockEnable)
        dest.writeInt(if (unlockMeter == null) 0 else 1)
        unlockMeter?.writeToParcel(dest, flags)
        dest.writeInt(if (column == null) 0 else 1)
        column?.writeToParcel(dest, flags)

        dest.writeInt(if (indexPlates == null) 0 else 1)
        indexPlates?.let {
            dest.writeInt(it.size)
            for (i in it) {
                i.writeToParcel(dest, flags)
            }
        }

        dest.writeInt(if (guides == null) 0 else 1)
        guides?.let {
            dest.writeInt(it.size)
            for (i in it) {
                i.writeToParcel(dest, flags)
            }
        }
        // Writes true as 1 and false as 0, matching the non-zero test on read.
        dest.writeInt(if (permission) 1 else 0)
        dest.writeInt(if (courseProduct == null) 0 else 1)
        courseProduct?.writeToParcel(dest, flags)
    }

}
