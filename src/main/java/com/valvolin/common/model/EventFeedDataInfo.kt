/*
 * Event feed item model that can travel between Android components as a Parcelable, be
 * Java-serialized, and be read or written as JSON through fastjson, where the getters marked with
 * JSONField(serialize = false) are left out of JSON output. writeToParcel and
 * CREATOR.createFromParcel must handle the same fields in the same order. Each nullable object is
 * preceded by an int flag, 0 for null and 1 for present, and each list also carries a size.
 * marketInfoCodeList fills statisticMarketInfoCodeList on first read and caches it there. That
 * field is declared in the class body, so it is not part of the data class equals, hashCode or
 * copy, and it is not parceled.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import com.valvolin.common.ktex.notNull
import java.io.Serializable

/**
 * 事件列表中的每一条事件数据
 */
data class EventFeedDataInfo(
    //显示事件内容总的数据条数
    var contentCount: Int = 0,
    //事件的子项列表
    var eventContents: List<EventContentInfo>? = null,
    //事件描述的摘要
    var eventSummary: String? = null,
    //事件的id
    var eventId: Long = 0,
    //事件的子类型
    var eventSubType: Int = 0,
    //事件的时间
    var eventTime: Long = 0,
    //事件时间的文案描述
    var eventTimeText: String? = null,
    //事件的标题
    var eventTitle: String? = null,
    //事件的类型
    var eventType: Int = 0,
    //事件的主要内容，事件动态展示的最多内容
    var mainContent: EventContentInfo? = null,
    //事件的状态
    var status: Int = STATUS_NORMAL,
    //事件的媒体信息
    var eventMedia: List<EventContentMedia>? = null,
    //事件的观点信息
    var eventViewpoint: EventContentPointModel? = null,
    //事件的标签信息
    var eventTags: List<EventDisplayTagModel>? = null
) : Parcelable, Serializable {

    //事件统计中的市场信息点code
    var statisticMarketInfoCodeList: MutableList<String>? = null

    /**
     * 构建简化的事件模型，不包含子项列表和观点信息
     */
    @JSONField(serialize = false)
    fun assembleSimpleEventData(): EventFeedDataInfo {
        // The new instance points to the same list and mainContent objects as this one and does
        // not copy them. eventContents and eventViewpoint stay null, and
        // statisticMarketInfoCodeList starts empty, so the copy rebuilds its codes on first
        // access.
        return EventFeedDataInfo(
            contentCount = contentCount,
            eventSummary = eventSummary,
            eventId = eventId,
            eventSubType = eventSubType,
            eventTime = eventTime,
            eventTimeText = eventTimeText,
            eventTitle = eventTitle,
            eventType = eventType,
            eventMedia = eventMedia,
            eventTags = eventTags,
            status = status,
            mainContent = mainContent
        )
    }

    companion object {
        //在线状态
        const val STATUS_NORMAL = 1

        //下线状态
        const val STATUS_OFFLINE = 0

        //事件的大类，热点事件
        const val EVENT_TYPE_HOT = 1

        //热点事件的子类类型
        //个股事件
        const val EVENT_SUB_TYPE_PERSONAL_STOCK = 1

        //行业事件
        const val EVENT_SUB_TYPE_INDUSTRY = 2

        //宏观事件
        const val EVENT_SUB_TYPE_MACROSCOPIC = 3

        /**
         * JvmField exposes CREATOR as a static field, which is the name the Android Parcelable
         * framework looks up to rebuild instances.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<EventFeedDataInfo> {
            override fun createFromParcel(parcel: Parcel): EventFeedDataInfo {
                // Constructor arguments are read by position in exactly the order writeToParcel
                // wrote them. Adding, removing or reordering a field in only one of the two
                // methods shifts every later read and corrupts the object.
                return EventFeedDataInfo(
                    parcel.readInt(),
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        val size = parcel.readInt()
                        (0 until size).map {
                            EventContentInfo.CREATOR.createFromParcel(parcel)
                        }.toMutableList()
                    },
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readInt(),
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    if (parcel.readInt() == 0) {
                        // A single optional object has a flag but no size, so after a flag of 1
                        // exactly one record is read.
                        null
                    } else {
                        EventContentInfo.CREATOR.createFromParcel(parcel)
                    },
                    parcel.readInt(),
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        val size = parcel.readInt()
                        (0 until size).map {
                            EventContentMedia.CREATOR.createFromParcel(parcel)
                        }.toMutableList()
                    },
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        EventContentPointModel.CREATOR.createFromParcel(parcel)
                    },
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        val size = parcel.readInt()
                        (0 until size).map {
                            EventDisplayTagModel.CREATOR.createFromParcel(parcel)
                        }.toMutableList()
                    }
                )
            }

            override fun newArray(size: Int): Array<EventFeedDataInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * 获取事件的描述，即事件摘要
     */
    @get:JSONField(serialize = false)
    val eventDesc: String?
        get() {
            return eventSummary
        }

    /**
     * 获取事件统计中的市场信息点code
     */
    @get:JSONField(serialize = false)
    val marketInfoCodeList: List<String>?
        get() {
            // The list is built only while the field is null. Later calls return the cached list
            // even if mainContent has changed since, and setting the field back to null forces a
            // rebuild.
            if (statisticMarketInfoCodeList == null) {
                statisticMarketInfoCodeList = mutableListOf()
                //取主内容文章中每个市场信息的第一个标签用于统计
                this.mainContent?.let { content ->
                    content.article?.marketInfos?.let {
                        for (item in it) {
                            // Only the first tag of each market info is used, and a missing tag
                            // list or empty tag list gives null here.
                            val tagContent = item.tags?.getOrNull(0)?.text
                            // Each code joins productName and the first tag text with an
                            // underscore, and each part goes through notNull with "null" as its
                            // argument.
                            statisticMarketInfoCodeList?.add("${item.productName.notNull("null")}_${tagContent.notNull("null")}")
                        }
                    }
                }
            }
            return statisticMarketInfoCodeList
        }

    /**
     * Returns 0 because nothing written here is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(contentCount)
        if (eventContents == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size is written before the items so that createFromParcel knows how many records
            // to read back.
            parcel.writeInt(eventContents!!.size)
            eventContents?.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(eventSummary)
        parcel.writeLong(eventId)
        parcel.writeInt(eventSubType)
        parcel.writeLong(eventTime)
        parcel.writeString(eventTimeText)
        parcel.writeString(eventTitle)
        parcel.writeInt(eventType)
        if (mainContent == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The object writes itself inline after the presence flag, matching the single
            // createFromParcel call on the read side.
            mainContent?.writeToParcel(parcel, flags)
        }
        parcel.writeInt(status)
        if (eventMedia == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(eventMedia!!.size)
            eventMedia?.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        if (eventViewpoint == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            eventViewpoint?.writeToParcel(parcel, flags)
        }
        if (eventTags == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(eventTags!!.size)
            eventTags?.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }
}
