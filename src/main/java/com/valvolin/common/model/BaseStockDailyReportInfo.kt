/*
 * Carries one stock's daily quote fields between components through Parcelable or Java
 * serialization and formats them for display. writeToParcel and CREATOR form a pair. Each nullable
 * Double is written as an int presence flag and then its value, each string is written directly,
 * and the creator reads them back in the same order. calcStatus maps the sign of chgPercent to the
 * status constants, and the format methods turn price, change and percent into strings. fastjson
 * leaves all four of these out of serialization.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import com.valvolin.common.ktex.notNull
import com.valvolin.common.utils.XbFormatUtil
import java.io.Serializable
import java.text.NumberFormat

open class BaseStockDailyReportInfo(
    //涨跌额
    var chg: Double? = null,

    //涨跌幅
    var chgPercent: Double? = null,

    //股票代码
    var code: String? = null,

    //最新价
    var current: Double? = null,

    //跳转用的地址
    var link: String? = null,

    //股票名称
    var name: String? = null,

    //合约代码
    var symbol: String? = null,

    ) : Parcelable, Serializable {

    override fun describeContents(): Int {
        return 0;
    }

    companion object {
        const val STATUS_NORMAL = 0
        const val STATUS_UP = 1
        const val STATUS_DOWN = 2

        @JvmField
        val CREATOR: Parcelable.Creator<BaseStockDailyReportInfo> =
            object : Parcelable.Creator<BaseStockDailyReportInfo> {
                override fun createFromParcel(parcel: Parcel): BaseStockDailyReportInfo {
                    // A 0 flag means writeToParcel skipped this value, so null is used and nothing
                    // more is read for the field.
                    val chg: Double? = if (parcel.readInt() == 0) null else parcel.readDouble()
                    val chgPercent: Double? = if (parcel.readInt() == 0) null else parcel.readDouble()
                    val code: String? = parcel.readString()
                    val current: Double? = if (parcel.readInt() == 0) null else parcel.readDouble()
                    val link: String? = parcel.readString()
                    val name: String? = parcel.readString()
                    val symbol: String? = parcel.readString()

                    return BaseStockDailyReportInfo(
                        chg,
                        chgPercent,
                        code,
                        current,
                        link,
                        name,
                        symbol,
                    )
                }

                // Used when a parcel holds an array of these objects; it returns a null-filled
                // array of the requested size.
                override fun newArray(size: Int): Array<BaseStockDailyReportInfo?> {
                    return arrayOfNulls(size)
                }
            }
    }


    override fun writeToParcel(out: Parcel, flags: Int) {
        // Each nullable Double gets a 1 flag followed by the value, or just a 0. CREATOR depends
        // on this layout and on the field order below, so the two must change together.
        chg?.let {
            out.writeInt(1)
            out.writeDouble(it)
        } ?: kotlin.run {
            out.writeInt(0)
        }

        chgPercent?.let {
            out.writeInt(1)
            out.writeDouble(it)
        } ?: kotlin.run {
            out.writeInt(0)
        }

        out.writeString(code)

        current?.let {
            out.writeInt(1)
            out.writeDouble(it)
        } ?: kotlin.run {
            out.writeInt(0)
        }

        out.writeString(link)
        out.writeString(name)
        out.writeString(symbol)
    }

    /**
     * 计算当前的状态标记
     */
    @JSONField(serialize = false)
    fun calcStatus(): Int {
        return when {
            // For example, a chgPercent of 2.1 gives STATUS_UP, -0.4 gives STATUS_DOWN and 0.0
            // gives STATUS_NORMAL.
            chgPercent.notNull(0.0) > 0 -> {
                STATUS_UP
            }
            chgPercent.notNull(0.0) < 0 -> {
                STATUS_DOWN
            }
            else -> {
                STATUS_NORMAL
            }
        }
    }

    /**
     * 当前成交价格格式化字符串
     */
    @JSONField(serialize = false)
    fun currentFormatStr(): String? {
        if (current == null) {
            return null
        }
        // The default-locale NumberFormat shows exactly two decimals and groups digits, so 1234.5
        // becomes 1,234.50 in an English locale.
        val nf = NumberFormat.getInstance()
        nf.maximumFractionDigits = 2
        nf.minimumFractionDigits = 2
        return nf.format(current)
    }

    /**
     * 涨跌额格式化字符串
     */
    @JSONField(serialize = false)
    fun chgFormatStr(): String? {
        return XbFormatUtil.scaleStockNum(chg, null, true)
    }

    /**
     * 涨跌额百分比格式化字符串
     * 需要注意的是 有可能percent为null
     */
    @JSONField(serialize = false)
    fun chgPercentFormatStr(): String? {
        return XbFormatUtil.scaleStockPercentNum(chgPercent, null, true)
    }

}
