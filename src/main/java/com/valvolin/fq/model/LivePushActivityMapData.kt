/*
 * Holds the data a live activity entry needs to show and navigate: button text, animated top and
 * bottom images, detail pictures, an optional countdown, goods and a post-payment jump. It also
 * moves that data across Android Parcels. writeToParcel writes the fields in a fixed order and
 * CREATOR reads them back in the same order, so adding, removing or reordering a field means
 * changing both together. Each nested object is preceded by an int flag, 0 for absent and 1 for
 * present, and its payload is handled by that type's own writeToParcel and CREATOR.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Every property is mutable and defaults to null, so an instance built with no arguments has every
 * field absent.
 */
data class LivePushActivityMapData(
    /**
     * 按钮文案（小黄车那边的）
     */
    var buttonText: String?=null,

    /**
     * 动效图片文件地址（上面）
     */
    var iconTopUrl: String?=null,

    /**
     * 动效图片文件地址（下面）
     */
    var iconBottomUrl: String?=null,

    /**
     * 倒计时信息，没有为空
     */
    var countdown: LivePushActivityCountdown? = null,
    var activityJumpUrl: String?=null,
    /**
     * 活动跳转链接（小黄车跳转）
     */
    var activitySchemeUrl: String?=null,

    /**
     * 点击小黄车浮层后显示的 图片
     */
    var activityPicUrl: String?=null,

    /**
     * 点击小黄车浮层后显示的 背景
     */
    var activityBackgroundPicUrl: String?=null,

    /**
     * 点击小黄车后，弹出来的大图的url
     */
    var activityDetailPicUrl: String?=null,

    /**
     * 点击小黄车后，弹出来的上面封面的大图url
     */
    var activityTopCoverUrl: String?=null,

    /**
     * 要在小黄车下面展示的商品信息
     */
    var activityGoods: LivePushActivityGoodsModel? = null,
    /**
     * 支付成功后的跳转信息
     */
    var paidJumpUrl: LivePushActivityPaySuccessJump? = null,
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(buttonText)
            writeString(iconTopUrl)
            writeString(iconBottomUrl)
            // For a null countdown only one int, 0, is written; the reader sees 0, builds no
            // object and goes straight on to read activityJumpUrl.
            countdown.let {
                if(it == null){
                    writeInt(0)
                }else{
                    writeInt(1)
                    // The nested object writes into the same parcel, inline. Its CREATOR must read
                    // back exactly what it wrote here, or every later read in createFromParcel
                    // shifts.
                    it.writeToParcel(out, flags)
                }
            }
            // Plain strings need no flag because writeString already records null.
            writeString(activityJumpUrl)
            writeString(activitySchemeUrl)
            writeString(activityPicUrl)
            writeString(activityBackgroundPicUrl)
            writeString(activityDetailPicUrl)
            writeString(activityTopCoverUrl)
            activityGoods.let {
                if(it == null){
                    writeInt(0)
                }else{
                    writeInt(1)
                    it.writeToParcel(out, flags)
                }
            }
            paidJumpUrl.let {
                if(it == null){
                    writeInt(0)
                }else{
                    writeInt(1)
                    it.writeToParcel(out, flags)
                }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LivePushActivityMapData> {
            override fun createFromParcel(parcel: Parcel): LivePushActivityMapData {
                val buttonText = parcel.readString()
                val iconTopUrl = parcel.readString()
                val iconBottomUrl = parcel.readString()
                // Any nonzero flag counts as present, although the writer only ever writes 1.
                val countdown = if(parcel.readInt() == 0){
                    null
                }else {
                    LivePushActivityCountdown.CREATOR.createFromParcel(parcel)
                }
                val activityJumpUrl = parcel.readString()
                val activitySchemeUrl = parcel.readString()
                val activityPicUrl = parcel.readString()
                val activityBackgroundPicUrl = parcel.readString()
                val activityDetailPicUrl = parcel.readString()
                val activityTopCoverUrl = parcel.readString()
                val activityGoods = if(parcel.readInt() == 0){
                    null
                }else {
                    LivePushActivityGoodsModel.CREATOR.createFromParcel(parcel)
                }
                val paidJumpUrl = if(parcel.readInt() == 0){
                    null
                }else {
                    LivePushActivityPaySuccessJump.CREATOR.createFromParcel(parcel)
                }
                // Arguments are positional and must follow the constructor order, in which
                // countdown comes before activityJumpUrl.
                return LivePushActivityMapData(
                    buttonText,
                    iconTopUrl,
                    iconBottomUrl,
                    countdown,
                    activityJumpUrl,
                    activitySchemeUrl,
                    activityPicUrl,
                    activityBackgroundPicUrl,
                    activityDetailPicUrl,
                    activityTopCoverUrl,
                    activityGoods,
                    paidJumpUrl,
                )
            }

            // Returns an array of nulls for the caller to fill.
            override fun newArray(size: Int): Array<LivePushActivityMapData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
