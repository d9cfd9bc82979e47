/*
 * Holds one topic's data for Android screens and moves it between components as a Parcel, with
 * fastjson annotations on the derived members. The constructor properties are the stored data. The
 * JSONField(serialize = false) getters derive display values from the first market tag, the tab
 * list and the current tab content, and fastjson leaves them out of its output. writeToParcel and
 * CREATOR.createFromParcel must write and read the fields in exactly the same order, or every
 * later value is read from the wrong bytes.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import com.valvolin.common.statistic.StatisticManager
import java.io.Serializable

/**
 * Every property has a default, and JvmOverloads gives Java callers one constructor per
 * trailing-default cut, so Java code can build an instance with any prefix of these arguments.
 */
data class TopicDetailInfo @JvmOverloads constructor(
    var name: String? = null,
    var topicId: Long = 0L,
    var description: String? = null,
    var imageUrl: String? = null,
    var participantsCount: Long = 0L,
    var status: Int = STATUS_NORMAL,
    var isSelected: Boolean = false,
    var isEnabled: Boolean = true,
    var type: Int = TYPE_TOPIC,
    var redirectUrl: String? = null,
    var iconUrl: String? = null,
    var textColor: String? = null,
    var backgroundColor: String? = null,
    var marketInfoList: List<ProductTagInfo>? = null,
    var tag: String? = null,
    var tabs: List<TopicTabInfo>? = null,
    var tabInfo: TopicContentInfo? = null,
    var followStatus: Int = 0
) : Serializable, Parcelable {

    /**
     * The tag getters look only at the first entry of marketInfoList, so a null or empty list
     * yields null, and later entries are ignored.
     */
    @JSONField(serialize = false)
    fun getTagText(): String? = marketInfoList?.firstOrNull()?.name

    @JSONField(serialize = false)
    fun getTagValue(): Double? = marketInfoList?.firstOrNull()?.value

    @JSONField(serialize = false)
    fun getTagValueText(): String? = marketInfoList?.firstOrNull()?.valueStr

    /**
     * This is true when the list has a first element; an empty list counts the same as null.
     */
    @JSONField(serialize = false)
    fun isContainerTag(): Boolean = marketInfoList?.firstOrNull() != null

    /**
     * getOrNull makes an out-of-range index, including the default -1, return false instead of
     * throwing; only a tab whose type is exactly 1 is a feed tab.
     */
    @JSONField(serialize = false)
    fun isTabIndexIsFeedTab(index: Int = -1): Boolean {
        val type = tabs?.getOrNull(index)
        return type?.type == 1
    }

    /**
     * When tabId is null or blank, the predicate never matches, so the result is -1, the same as
     * for null tabs or an unknown id.
     */
    @JSONField(serialize = false)
    fun getTabIndex(tabId: String? = null): Int {
        return tabs?.indexOfFirst { !tabId.isNullOrBlank() && it.tabId == tabId } ?: -1
    }

    /**
     * Only followStatus 1 counts as followed; any other value, including the default 0, reads as
     * not followed.
     */
    @JSONField(serialize = false)
    fun isTopicFollowed(): Boolean = followStatus == 1

    @JSONField(serialize = false)
    fun isTopicOffline(): Boolean = status == STATUS_OFFLINE

    @JSONField(serialize = false)
    fun isTopicGroupType(): Boolean = type == TYPE_GROUP

    /**
     * It is declared in the body, not the constructor, so it is not parceled, and the data-class
     * equals, hashCode and copy ignore it.
     */
    @JSONField(serialize = false)
    var recommendSecondLineText: String? = null

    @JSONField(serialize = false)
    fun isContainerFeedTab(): Boolean = tabs?.find { it.type == 1 } != null

    /**
     * The first tab with isDefault == 1 wins. With no such tab, indexOfFirst gives -1, which
     * becomes 0; null tabs also give 0.
     */
    @JSONField(serialize = false)
    fun defaultTabIndex(): Int {
        return (tabs?.indexOfFirst { it.isDefault == 1 } ?: 0).coerceAtLeast(0)
    }

    /**
     * It maps the current tab's type to a statistics constant: 5 is live, 2 is course, and 1 is
     * feed only when the feed holds a post or an article; all other cases, including a null
     * tabInfo, fall to the "see" type.
     */
    @JSONField(serialize = false)
    fun getContentType(): Int {
        return when (tabInfo?.type) {
            5 -> StatisticManager.TOPIC_CONTENT_TYPE_LIVE
            1 -> {
                return if (tabInfo?.feed?.post != null || tabInfo?.feed?.article != null) {
                    StatisticManager.TOPIC_CONTENT_TYPE_FEED
                } else {
                    StatisticManager.TOPIC_CONTENT_TYPE_SEE
                }
            }
            2 -> StatisticManager.TOPIC_CONTENT_TYPE_COURSE
            else -> StatisticManager.TOPIC_CONTENT_TYPE_SEE
        }
    }

    /**
     * For type 1, a post takes priority over an article when both are present. A null tabInfo or
     * any unlisted type falls back to the topic description.
     */
    @JSONField(serialize = false)
    fun getRecommendContent(): String? {
        return when(tabInfo?.type) {
            5 -> tabInfo?.live?.liveTitle
            1 -> {
                if (tabInfo?.feed?.post != null) {
                    tabInfo?.feed?.post?.getPostContentTrim()
                } else {
                    tabInfo?.feed?.article?.title
                }
            }
            2 -> tabInfo?.course?.productDesc
            else -> description
        }
    }

    /**
     * It is a body property, so, like recommendSecondLineText, it returns to false after
     * unparceling.
     */
    @JSONField(serialize = false)
    var isMoreCard: Boolean = false

    override fun describeContents(): Int = 0

    /**
     * Booleans are written as ints 1 or 0, and the read side treats any non-zero as true.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeLong(topicId)
        parcel.writeString(description)
        parcel.writeString(imageUrl)
        parcel.writeLong(participantsCount)
        parcel.writeInt(status)
        parcel.writeInt(if (isSelected) 1 else 0)
        parcel.writeInt(if (isEnabled) 1 else 0)
        parcel.writeInt(type)
        parcel.writeString(redirectUrl)
        parcel.writeString(iconUrl)
        parcel.writeString(textColor)
        parcel.writeString(backgroundColor)
        // A nullable list is encoded as a 0 flag for null, or as 1 followed by its size and each
        // item. An empty list writes 1 then 0, so it comes back empty rather than null.
        if (marketInfoList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(marketInfoList!!.size)
            for (marketInfo in marketInfoList!!) {
                marketInfo.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(tag)
        if (tabs == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(tabs!!.size)
            for (tabInfo in tabs!!) {
                tabInfo.writeToParcel(parcel, flags)
            }
        }
        // The single nested content object uses the same presence flag, without a size.
        if (tabInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            tabInfo!!.writeToParcel(parcel, flags)
        }
        parcel.writeInt(followStatus)
    }

    companion object {
        const val STATUS_NORMAL = 0
        const val STATUS_OFFLINE = 1

        /**
         * These are the only two values that isTopicGroupType distinguishes; any other type is
         * simply not a group.
         */
        const val TYPE_TOPIC = 0  // 话题
        const val TYPE_GROUP = 1

        /**
         * JvmField exposes CREATOR as a static field, where the Android Parcelable machinery looks
         * it up.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TopicDetailInfo> = object : Parcelable.Creator<TopicDetailInfo> {
            override fun createFromParcel(parcel: Parcel): TopicDetailInfo {
                val name = parcel.readString()
                val topicId = parcel.readLong()
                val description = parcel.readString()
                val imageUrl = parcel.readString()
                val participantsCount = parcel.readLong()
                val status = parcel.readInt()
                val isSelected = parcel.readInt() != 0
                val isEnabled = parcel.readInt() != 0
                val type = parcel.readInt()
                val redirectUrl = parcel.readString()
                val iconUrl = parcel.readString()
                val textColor = parcel.readString()
                val backgroundColor = parcel.readString()
                // Each nullable block reads the flag first, then the size, matching the write
                // side; the nested creators must consume exactly the bytes their writeToParcel
                // produced.
                val marketInfoList: List<ProductTagInfo>? = if (parcel.readInt() == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    ArrayList<ProductTagInfo>(size).apply {
                        repeat(size) {
                            add(ProductTagInfo.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
                val tag = parcel.readString()
                val tabs : List<TopicTabInfo>? = if (parcel.readInt() == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    ArrayList<TopicTabInfo>(size).apply {
                        repeat(size) {
                            add(TopicTabInfo.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
                val tabInfo : TopicContentInfo? = if (parcel.readInt() == 0) {
                    null
                } else {
                    TopicContentInfo.CREATOR.createFromParcel(parcel)
                }
                val followStatus = parcel.readInt()
                // Only constructor properties are restored here; body properties keep their
                // declared defaults.
                return TopicDetailInfo(
                    name,
                    topicId,
                    description,
                    imageUrl,
                    participantsCount,
                    status,
                    isSelected,
                    isEnabled,
                    type,
                    redirectUrl,
                    iconUrl,
                    textColor,
                    backgroundColor,
                    marketInfoList,
                    tag,
                    tabs,
                    tabInfo,
                    followStatus
                )
            }

            override fun newArray(size: Int): Array<TopicDetailInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
