/*
 * Holds one live-stream list entry and carries it between Android components through Parcel and
 * through Java serialization. The getters above turn numeric codes into flags and read the first
 * marketInfoList entry for tag fields, and they are kept out of fastjson output. Equality and
 * hashing rest on liveSn alone. writeToParcel and CREATOR.createFromParcel must stay in step field
 * by field: each nullable value is written as a presence int followed by the value, and nested
 * objects are written inline by their own parcel code.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

/**
 * @description 直播预告数据模型
 */
open class LiveListItemDataModel @JvmOverloads constructor(
    var liveSn: String? = null,
    var planStartTime: Long? = 0L, // 开播时间时间戳
    var planStartTimeText: String? = null,
    var liveTitle: String? = null,
    var introduction: String? = null,
    var propagandaCoverUrl: String? = null,
    var state: Int? = -1, // 直播状态 1:直播进行中 2:直播待开始
    var subscribeStatus: Int? = -1, // 订阅状态 0：未关注 1：已关注
    var logoType: Int? = -1, // 类型 1：VIP
    var defaultCoverUrl: String? = null,
    var userInfo: XbUser? = null,
    var categoryIcon: String? = null,
    var introUrl: String? = null,
    var redirectUrl: String? = null,
    var marketInfoList: List<ProductTagInfo>? = null,
    var column: VipPageColumnModel? = null,
    var unlockEnable: Int = 0,
    var indexPlates: List<IndexPlate>? = null,
    var freeFlag: Int = 0,
    var liveStarType: Int = 1,
    var liveSummary: String? = null
) : Parcelable, Serializable {
    /**
     * 提供分类信息字符串
     */
    @get:JSONField(serialize = false)
    open val categoryString: String?
        get() = null

    /**
     * 跳转链接
     */
    @get:JSONField(serialize = false)
    val jumpRedirectUrl: String?
        get() = if (redirectUrl.isNullOrBlank()) introUrl else redirectUrl

    /**
     * 直播活动部分文字
     */
    @get:JSONField(serialize = false)
    val tagText: String?
        get() = marketInfoList?.firstOrNull()?.name

    /**
     * 直播活动部分文字右侧跳转链接
     */
    @get:JSONField(serialize = false)
    val tagRedirectUrl: String?
        get() = marketInfoList?.firstOrNull()?.redirectUrl

    /**
     * 直播活动优惠元
     */
    @get:JSONField(serialize = false)
    val tagValue: Double?
        get() = marketInfoList?.firstOrNull()?.value

    /**
     * 直播活动优惠文字
     */
    @get:JSONField(serialize = false)
    val tagValueText: String?
        get() = marketInfoList?.firstOrNull()?.valueStr

    /**
     * 是否有直播活动
     */
    @get:JSONField(serialize = false)
    val isContainerTag: Boolean
        get() = marketInfoList?.firstOrNull() != null

    /**
     * 是否能够订阅
     */
    @get:JSONField(serialize = false)
    val isCanSubscribeStatus: Boolean
        get() = state != null && 2 == state && subscribeStatus != null && subscribeStatus == 0

    /**
     * 是否已订阅
     */
    @get:JSONField(serialize = false)
    val isSubscribeStatus: Boolean
        get() = subscribeStatus != null && subscribeStatus == 1

    /**
     * 直播是否正在进行
     */
    @get:JSONField(serialize = false)
    val isLiveIng: Boolean
        get() = state != null && 1 == state

    /**
     * 直播是否待开始
     */
    @get:JSONField(serialize = false)
    val isLiveUnStart: Boolean
        get() = state != null && 2 == state

    /**
     * 是否VIP
     */
    @get:JSONField(serialize = false)
    val isLogoTypeVip: Boolean
        get() = logoType != null && 1 == logoType

    /**
     * 是否可解锁
     */
    @get:JSONField(serialize = false)
    val isUnlockEnableTrue: Boolean
        get() = unlockEnable == 1

    /**
     * 是否免费
     */
    @get:JSONField(serialize = false)
    val isFreeFlag: Boolean
        get() = freeFlag == 1

    /**
     * Equality ignores every field except liveSn, so two items with the same liveSn but different
     * titles, states or subscription values are equal. This agrees with hashCode, which also
     * hashes only liveSn.
     */
    override fun equals(other: Any?): Boolean {
        // Returning early on null means the javaClass comparison below never has to read a null
        // reference.
        if (other == null) {
            return false
        }
        // The same instance counts as equal before the class or liveSn is checked.
        if (this === other) {
            return true
        }
        // Past the identity check, only objects of the same runtime class are compared, so a subclass
        // instance never matches a base instance here. Two null liveSn values compare as equal.
        if (javaClass != other.javaClass) {
            return false
        }
        // The cast cannot fail at this point because the runtime classes matched just above.
        return liveSn == (other as LiveListItemDataModel).liveSn
    }

    override fun hashCode(): Int {
        // A null liveSn hashes to 0, which fits equals treating two null liveSn values as equal.
        // Changing liveSn after the item is placed in a hash-based set or map changes its hash, so
        // it would no longer be found there.
        return liveSn?.hashCode() ?: 0
    }

    /**
     * Returns 0, so no file-descriptor content flag is reported for this object.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order is a contract with createFromParcel. Each nullable boxed field is written as
     * 1 followed by its value, or as a lone 0 when it is null. For example, state == null writes
     * only 0, while state == 2 writes 1 and then 2.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.liveSn)
        // The default 0L is not null, so a default-built item writes 1 followed by 0L here. Only
        // an explicit null writes the single 0.
        if (this.planStartTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(this.planStartTime!!)
        }
        parcel.writeString(this.planStartTimeText)
        parcel.writeString(this.liveTitle)
        parcel.writeString(this.introduction)
        parcel.writeString(this.propagandaCoverUrl)
        if (this.state == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.state!!)
        }
        if (this.subscribeStatus == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.subscribeStatus!!)
        }
        if (this.logoType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.logoType!!)
        }
        parcel.writeString(this.defaultCoverUrl)
        // Nested models are written inline through their own writeToParcel, so the reader must
        // call XbUser.CREATOR at exactly this position to consume the same bytes.
        if (this.userInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            this.userInfo!!.writeToParcel(parcel, flags)
        }
        parcel.writeString(this.categoryIcon)
        parcel.writeString(this.introUrl)
        parcel.writeString(this.redirectUrl)
        // Lists are written as a presence flag, then the size, then each element in order. An
        // empty list writes 1 and 0, and it reads back as an empty list rather than null.
        if (this.marketInfoList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.marketInfoList!!.size)
            for (productTagInfo in this.marketInfoList!!) {
                productTagInfo.writeToParcel(parcel, flags)
            }
        }
        if (this.column == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            this.column!!.writeToParcel(parcel, flags)
        }
        // unlockEnable, freeFlag and liveStarType are non-null Ints, so they are written bare with
        // no presence flag. The reader must not expect a flag before them.
        parcel.writeInt(this.unlockEnable)

        if (this.indexPlates == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.indexPlates!!.size)
            for (indexPlate in this.indexPlates!!) {
                indexPlate.writeToParcel(parcel, flags)
            }
        }

        parcel.writeInt(this.freeFlag)
        parcel.writeInt(this.liveStarType)
        // liveSummary is the last value written. A new field has to be added at the same position
        // in both this method and createFromParcel, or every value after it is misread.
        parcel.writeString(this.liveSummary)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LiveListItemDataModel> =
            object : Parcelable.Creator<LiveListItemDataModel> {
                // This always builds the base class, so a subclass instance comes back as a
                // LiveListItemDataModel. Any subclass state and its categoryString override are
                // not restored, and under equals the result no longer matches the subclass
                // original.
                override fun createFromParcel(parcel: Parcel): LiveListItemDataModel {
                    val liveSn: String? = parcel.readString()
                    // A presence int of 0 yields null and no long is consumed. Any other value is
                    // followed by the long that was written.
                    val planStartTime: Long? = if (parcel.readInt() == 0) {
                        null
                    } else {
                        parcel.readLong()
                    }
                    val planStartTimeText: String? = parcel.readString()
                    val liveTitle: String? = parcel.readString()
                    val introduction: String? = parcel.readString()
                    val propagandaCoverUrl: String? = parcel.readString()
                    val state: Int? = if (parcel.readInt() == 0) {
                        null
                    } else {
                        parcel.readInt()
                    }
                    val subscribeStatus: Int? = if (parcel.readInt() == 0) {
                        null
                    } else {
                        parcel.readInt()
                    }
                    val logoType: Int? = if (parcel.readInt() == 0) {
                        null
                    } else {
                        parcel.readInt()
                    }
                    val defaultCoverUrl: String? = parcel.readString()
                    val userInfo: XbUser? = if (parcel.readInt() == 0) {
                        null
                    } else {
                        XbUser.CREATOR.createFromParcel(parcel)
                    }
                    val categoryIcon: String? = parcel.readString()
                    val introUrl: String? = parcel.readString()
                    val redirectUrl: String? = parcel.readString()
                    var marketInfoList: ArrayList<ProductTagInfo>? = null

                    // 读取直播活动信息列表
                    if (parcel.readInt() != 0) {
                        val listSize: Int = parcel.readInt()
                        // The list is sized up front from the parceled count, so appending the
                        // elements needs no growth.
                        marketInfoList = ArrayList<ProductTagInfo>(listSize)
                        for (i in 0 until listSize) {
                            val productTagInfo: ProductTagInfo =
                                ProductTagInfo.CREATOR.createFromParcel(parcel)
                            marketInfoList.add(productTagInfo)
                        }
                    }
                    val column: VipPageColumnModel? = if (parcel.readInt() == 0) {
                        null
                    } else {
                        VipPageColumnModel.CREATOR.createFromParcel(parcel)
                    }
                    // This is read as a bare int, matching the write, which put no presence flag
                    // before unlockEnable.
                    val unlockEnable = parcel.readInt()
                    var indexPlates: ArrayList<IndexPlate>? = null

                    if (parcel.readInt() != 0) {
                        val listSize: Int = parcel.readInt()
                        indexPlates = ArrayList<IndexPlate>(listSize)
                        for (i in 0 until listSize) {
                            val indexPlate: IndexPlate =
                                IndexPlate.CREATOR.createFromParcel(parcel)
                            indexPlates.add(indexPlate)
                        }
                    }

                    val freeFlag = parcel.readInt()
                    val liveStarType = parcel.readInt()
                    val liveSummary: String? = parcel.readString()

                    // The arguments are passed by position, so their order must match the
                    // constructor's parameter order. Because every argument is supplied, none of
                    // the constructor defaults apply to a parceled item.
                    return LiveListItemDataModel(
                        liveSn,
                        planStartTime,
                        planStartTimeText,
                        liveTitle,
                        introduction,
                        propagandaCoverUrl,
                        state,
                        subscribeStatus,
                        logoType,
                        defaultCoverUrl,
                        userInfo,
                        categoryIcon,
                        introUrl,
                        redirectUrl,
                        marketInfoList,
                        column,
                        unlockEnable,
                        indexPlates,
                        freeFlag,
                        liveStarType,
                        liveSummary
                    )
                }

                // Returns an all-null array of the requested size, which the framework fills when
                // it unparcels arrays of this type.
                override fun newArray(size: Int): Array<LiveListItemDataModel?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
