/*
 * Holds one home-page index up/down guessing round plus a locally measured countdown, and can be
 * passed in an Android Parcel. getCountDownTime anchors the countdown to local time by stamping
 * infoCreateTime on its first call, copyValues refreshes an existing instance in place from newer
 * data, and the check methods read operate and the result fields. Parcel writing and CREATOR
 * reading share one fixed field order.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField

/**
 * 首页竞猜
 */
class IndexGameInfo(
    var id: Long = 0, //竞猜ID
    var voteCreditPoolId:Long = 0L, //竞猜奖池id
    var countDown: Long = 0,  //竞猜倒计时
    var creditAmount: Int = 0,  //课金币数量
    var date: String? = null,   //猜涨跌日期
    var operate: Int = -1,       //操作状态 无“-1”、GAME_UP “1”、GAME_DOWN “0”、
    var present: Float = 0f,       //指数点数
    var status: Int = -1,         //GAME_ENABLE(竞猜中) “0”、GAME_OVER(已结束) "1"、
    var target: String? = null,     //竞猜指数
    var dateInfo: String? = null,  //日期信息
    //竞猜涨跌幅
    var pctChangerStr: String? = null,
    var pctChanged: Int = 0,  //竞猜结果，涨跌  涨1 跌 0
    var tips: String? = null  //竞猜规则描述  例如：预计上证50指数跌 契约
):Parcelable{

    // 竞猜创建获取时间,区别服务器时间与本地时间
    var infoCreateTime:Long = 0

    /**
     * Without this, fastjson would treat the get-prefixed method as a property and call it while
     * serializing, which would also stamp infoCreateTime.
     */
    @JSONField(serialize = false)
    fun getCountDownTime():Long{
        // 计算距离竞猜结束的时间,进行倒计时
        return if(infoCreateTime == 0L){
            // The first read starts the clock, so the countdown counts from that call, not from
            // when the object was built.
            infoCreateTime = System.currentTimeMillis()
            countDown
        }else {
            // Elapsed wall-clock milliseconds are subtracted and clamped at 0: countDown 60000
            // read 15000 ms after the first call gives 45000, and 70000 ms after gives 0.
            countDown.minus((System.currentTimeMillis()-infoCreateTime)).run {
                (if(this>=0) this else 0)
            }
        }

    }

    /**
     * 将新的竞猜数据赋值到已存在的竞猜model
     */
    @JSONField(serialize = false)
    fun copyValues(vo: IndexGameInfo? = null) {
        // A null vo changes nothing; voteCreditPoolId, pctChangerStr, pctChanged and
        // infoCreateTime keep their current values.
        vo?.let {
            id = it.id
            countDown = it.countDown
            creditAmount = it.creditAmount
            date = it.date
            operate = it.operate
            present = it.present
            status = it.status
            target = it.target
            dateInfo = it.dateInfo
            tips = it.tips
        }
    }

    /**
     * operate starts at -1, so a fresh instance reports false until 1 or 0 is set.
     */
    @JSONField(serialize = false)
    fun isAlreadyOperateGuess() = operate==OPERATE_GUESS_UP || operate==OPERATE_GUESS_DOWN

    /**
     * 竞猜是否已经出结果
     */
    @JSONField(serialize = false)
    fun isGameResult() = if(pctChangerStr.isNullOrBlank()) false else (pctChanged==GAME_RESULT_UP || pctChanged==GAME_RESULT_DOWN)

    override fun describeContents() = 0

    /**
     * infoCreateTime is not written, so an instance rebuilt from the parcel starts its clock again
     * on its first getCountDownTime call.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeLong(id)
            writeLong(voteCreditPoolId)
            writeLong(countDown)
            writeInt(creditAmount)
            writeString(date)
            writeInt(operate)
            writeFloat(present)
            writeInt(status)
            writeString(target)
            writeString(dateInfo)
            writeString(pctChangerStr)
            writeInt(pctChanged)
            writeString(tips)
        }
    }

    companion object {

        // 竞猜结果  上涨 1
        const val GAME_RESULT_UP = 1
        // 竞猜结果  下跌 0
        const val GAME_RESULT_DOWN = 0


        //竞猜操作标识
        const val OPERATE_GUESS_UP = 1
        const val OPERATE_GUESS_DOWN = 0
        const val OPERATE_NOT_GUESS = 1

        //竞猜状态
        const val GAME_STATUS_ENABLE = 0       //竞猜中
        const val GAME_STATUS_OVER = 1         //已结束


        @JvmField
        val CREATOR: Parcelable.Creator<IndexGameInfo> = object : Parcelable.Creator<IndexGameInfo> {
            override fun createFromParcel(source: Parcel): IndexGameInfo {
                return source.run {
                    // Arguments follow the write order in writeToParcel; infoCreateTime is left at
                    // 0.
                    return@run IndexGameInfo(
                        readLong(),
                        readLong(),
                        readLong(),
                        readInt(),
                        readString(),
                        readInt(),
                        readFloat(),
                        readInt(),
                        readString(),
                        readString(),
                        readString(),
                        readInt(),
                        readString()
                    )
                }
            }

            override fun newArray(size: Int): Array<IndexGameInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

}
