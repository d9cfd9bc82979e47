/*
 * Bundles the lists shown on one page (feed items, NewsLetter7x24Info news, daily report entries
 * and tab configs) plus one VoteGameInfo, and parcels them in a fixed order. Every field is
 * written as an int presence flag. A present list then adds its size and its items, and
 * createFromParcel reads everything back in exactly the same order. isContainerQuotation reports
 * whether any of the news, report or vote content exists.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

import com.alibaba.fastjson.annotation.JSONField

class DiscoverPageInfo(var hotFeed: List<FeedDataInfo>? = null,

                                    var eastMoneyNews: List<NewsLetter7x24Info>? = null,

                                    var marketInfo: List<BaseStockDailyReportInfo>? = null,

                                    var voteGameInfo: VoteGameInfo? = null,

                                    var tabConfig: List<TabConfigInfo>? = null) : Parcelable {

    /**
     * serialize = false keeps fastjson from emitting this is-prefixed getter as an extra JSON
     * property. It returns true when the news list, the report list or the vote items are
     * non-empty. The feed and tab lists do not count, and null vote info counts as empty.
     */
    @JSONField(serialize = false)
    fun isContainerQuotation(): Boolean {
        return !eastMoneyNews.isNullOrEmpty() || !marketInfo.isNullOrEmpty() || !voteGameInfo?.items.isNullOrEmpty()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Example: a feed list of two items writes 1, 2, then both items. An empty list writes 1,
        // 0 and reads back as an empty list rather than null.
        if (hotFeed == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(hotFeed!!.size)
            for (info in hotFeed!!) {
                info.writeToParcel(dest, flags)
            }
        }
        if (eastMoneyNews == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(eastMoneyNews!!.size)
            for (newsLetter7x24Info in eastMoneyNews!!) {
                newsLetter7x24Info.writeToParcel(dest, flags)
            }
        }
        if (marketInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(marketInfo!!.size)
            for (baseStockDailyReportInfo in marketInfo!!) {
                // Unlike the other lists, these entries go through writeParcelable, which also
                // records each element's class. The reader must therefore use readParcelable with
                // a class loader.
                dest.writeParcelable(baseStockDailyReportInfo, flags)
            }
        }
        if (voteGameInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // Vote info has no size field, only the flag followed by its own fields.
            voteGameInfo!!.writeToParcel(dest, flags)
        }
        if (tabConfig == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(tabConfig!!.size)
            for (tabConfigInfo in tabConfig!!) {
                tabConfigInfo.writeToParcel(dest, flags)
            }
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<DiscoverPageInfo> = object : Parcelable.Creator<DiscoverPageInfo> {
            override fun createFromParcel(source: Parcel): DiscoverPageInfo {
                val hotFeed: MutableList<FeedDataInfo>? = if (source.readInt() == 0) {
                    null
                } else {
                    val length: Int = source.readInt()
                    // MutableList calls the initializer once per index in order, so each call
                    // consumes the next item from the parcel.
                    MutableList(length) {
                        FeedDataInfo.CREATOR.createFromParcel(source)
                    }
                }
                var eastMoneyNews: MutableList<NewsLetter7x24Info>? = null
                if (source.readInt() != 0) {
                    val length: Int = source.readInt()
                    eastMoneyNews = MutableList(length) {
                        NewsLetter7x24Info.CREATOR.createFromParcel(source)
                    }
                }
                var marketInfo: MutableList<BaseStockDailyReportInfo?>? = null
                if (source.readInt() != 0) {
                    val length: Int = source.readInt()
                    marketInfo = MutableList(length) {
                        // readParcelable returns a nullable value, hence the nullable element type
                        // and the unchecked cast below.
                        source.readParcelable(DiscoverPageInfo::class.java.classLoader)
                    }
                }
                var voteGameInfo: VoteGameInfo? = null
                if (source.readInt() != 0) {
                    voteGameInfo = VoteGameInfo.CREATOR.createFromParcel(source)
                }
                var tabConfig: MutableList<TabConfigInfo>? = null
                if (source.readInt() != 0) {
                    val length: Int = source.readInt()
                    tabConfig = MutableList(length) {
                        TabConfigInfo.CREATOR.createFromParcel(source)
                    }

                }
                @Suppress("UNCHECKED_CAST")
                return DiscoverPageInfo(
                    hotFeed,
                    eastMoneyNews,
                    marketInfo as List<BaseStockDailyReportInfo>?,
                    voteGameInfo,
                    tabConfig)
            }

            override fun newArray(size: Int): Array<DiscoverPageInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
