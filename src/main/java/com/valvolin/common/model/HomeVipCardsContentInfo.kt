/*
 * Holds the data behind a home-page VIP study calendar card, plus training camp fields, read by
 * fastjson and passed between Android components as a Parcelable. The constructor properties carry
 * the raw values. The derived flags and studyDayInfoList are excluded from fastjson output.
 * assembleStudyDayInfoList turns the day counts or date labels into per-day HomeVipStudyDayInfo
 * rows, first running isVipStudyMissionDaysValid, which can rewrite the counts. writeToParcel and
 * CREATOR.createFromParcel must read and write the fields in the same order, with each nullable
 * list or boxed number preceded by a 1/0 presence flag.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads

data class HomeVipCardsContentInfo @JvmOverloads constructor(
    var currDays: Int = 0,//第几天
    var totalDays: Int = 0,//一共几天
    var highlightDays: List<Int>? = null,//完成了哪几天任务
    var lotteryStatus: Int = 0,//是否抽奖
    var memberStudyCalendarMissionList: List<StudyMissionTaskInfo>? = null,//学习任务
    var studyCalendarHelpText: String? = null,//打卡说明text
    var studyCalendarImgUrl: String? = null,//打卡说明
    var studyCalendarText: String? = null,//打卡说明按钮文字
    var lockStatus: Int = 0,//是否锁屏
    var lotteryRedirectUrl: String? = null,//抽奖详情
    var lotteryRedirectEnable: Int = 0,//是否能跳转
    var lotteryRedirectGifStatus: Int = 0,//是否显示跳转的gif
    var todayDateIndex: Int = 0,
    var dateTextList: List<String>? = null,
    var lotteryIconVisibleStatus: Int = 0,
    var lotteryToastText: String? = null,
    var studyCalendarHelpTextApple:String? = null,
    var missionDialogImageUrl : String?= null,
    var missionHelpDialogImageUrl : String? = null,

    //training camp
    var headImgUrl: String? = null,
    var name: String? = null,
    var motto: String? = null,
    var resourceId: Long? = 0,
    var productTitle: String? = null,
    var introduction: String? = null,
    var isPurchased: Boolean? = false,
    var completeNum: Int? = 0,
    var totalNum: Int? = 0,
    var coverUrl: String? = null,
    var redirectUrl: String? = null,
    var courseProductId: Long? = 0,
    var trainingCampStatus: Int? = -1,
    var chapterId: Long? = 0,
) : Parcelable , Serializable {

    /**
     * Derived list that is not parcelled, so it is null after unparcelling until
     * assembleStudyDayInfoList runs again.
     */
    @field:JSONField(serialize = false)
    var studyDayInfoList: MutableList<HomeVipStudyDayInfo>? = null

    @JSONField(serialize = false)
    fun assembleStudyDayInfoList() {
        // The validity check has a side effect: it may set currDays to 1 and totalDays to 7 before
        // any rows are built.
        if (isVipStudyMissionDaysValid) {
            // The list is created lazily and rows are appended, so a second call adds another full
            // set after the existing rows.
            if (studyDayInfoList == null) {
                studyDayInfoList = ArrayList()
            }
            // Without server labels, rows are numbered from 1 to totalDays. For example, totalDays
            // 3, currDays 2 and highlightDays [1] give row 1 as before and finished, row 2 as
            // today, and row 3 as neither.
            if (dateTextList.isNullOrEmpty()) {
                for (i in 1..totalDays) {
                    studyDayInfoList?.add(
                        HomeVipStudyDayInfo().apply {
                            dateString = "第${i}天"
                            isBefore = (i < currDays)
                            isToday = (i == currDays)
                            isFinishMission = highlightDays?.any { it == i } == true
                        }
                    )
                }
            } else {
                // With labels, positions are zero-based and compared to todayDateIndex, and
                // highlightDays is matched against that zero-based index. For example, labels
                // [a,b,c], todayDateIndex 1 and highlightDays [0] mark a as before and finished,
                // and b as today.
                dateTextList?.forEachIndexed { index, item ->
                    studyDayInfoList?.add(
                        HomeVipStudyDayInfo().apply {
                            dateString = item
                            isBefore = (index < todayDateIndex)
                            isToday = (index == todayDateIndex)
                            isFinishMission = highlightDays?.any { it == index } == true
                        }
                    )
                }

            }
        }
    }

    /**
     * True only for status 1. A finished lottery (status 2) makes this false and
     * isVipStudyLotteryDone true instead.
     */
    @get:JSONField(serialize = false)
    val isVipStudyLottery: Boolean
        get() {
            return lotteryStatus == LOTTERY_STATUS_NOT_NULL
        }

    @get:JSONField(serialize = false)
    val isVipStudyGiftDisplay: Boolean
        get() {
            return lotteryIconVisibleStatus == 1
        }

    @get:JSONField(serialize = false)
    val isVipStudyLotteryDone: Boolean
        get() {
            return lotteryStatus == LOTTERY_STATUS_DONE
        }

    @get:JSONField(serialize = false)
    val isVipStudyLotteryGifDisplay: Boolean
        get() {
            return lotteryRedirectGifStatus == 1
        }

    @get:JSONField(serialize = false)
    val isVipStudyLotteryClickEnable: Boolean
        get() {
            return lotteryRedirectEnable == 1
        }

    @get:JSONField(serialize = false)
    val isVipStudyPlanLocked: Boolean
        get() {
            return false
        }

    /**
     * The image description is shown only when both the button text and the image URL are
     * non-blank.
     */
    @get:JSONField(serialize = false)
    val isVipStudyImageDescDisplay: Boolean
        get() {
            return !studyCalendarText.isNullOrBlank() && !studyCalendarImgUrl.isNullOrBlank()
        }

    // Normalizes non-positive day counts before validating them
    @get:JSONField(serialize = false)
    val isVipStudyMissionDaysValid: Boolean
        get() {
            // The normalized values are written back into the properties, so later reads and
            // parcelling see 1 and 7 instead of the server's values.
            if(currDays <= 0 ){
                currDays = 1
            }

            if(totalDays <= 0 ){
                totalDays = 7
            }
            return (currDays > 0 && totalDays > 0)
        }


    /**
     * Values compared against lotteryStatus by the lottery getters.
     */
    companion object {
        const val LOTTERY_STATUS_NULL = 0
        const val LOTTERY_STATUS_NOT_NULL = 1
        const val LOTTERY_STATUS_DONE = 2
        @JvmField
        val CREATOR = object : Parcelable.Creator<HomeVipCardsContentInfo> {
            // Reads fields in exactly the order writeToParcel writes them. Where a presence flag
            // is 0, the value itself is absent and the property becomes null, not the constructor
            // default such as 0 or -1.
            override fun createFromParcel(source: Parcel): HomeVipCardsContentInfo = HomeVipCardsContentInfo(
                currDays = source.readInt(),
                totalDays = source.readInt(),
                highlightDays = if (source.readInt() != 0) {
                    // Layout is flag, count, then items. For example, [2,5] is stored as 1,2,2,5,
                    // and null is stored as a single 0.
                    ArrayList<Int>().apply {
                        repeat(source.readInt()) {
                            add(source.readInt())
                        }
                    }
                } else null,
                lotteryStatus = source.readInt(),
                memberStudyCalendarMissionList = if (source.readInt() != 0) {
                    ArrayList<StudyMissionTaskInfo>().apply {
                        repeat(source.readInt()) {
                            // Each mission is rebuilt by its own CREATOR, matching the per-item
                            // writeToParcel call on the write side.
                            add(StudyMissionTaskInfo.CREATOR.createFromParcel(source))
                        }
                    }
                } else null,
                studyCalendarHelpText = source.readString(),
                studyCalendarImgUrl = source.readString(),
                studyCalendarText = source.readString(),
                lockStatus = source.readInt(),
                lotteryRedirectUrl = source.readString(),
                lotteryRedirectEnable = source.readInt(),
                lotteryRedirectGifStatus = source.readInt(),
                todayDateIndex = source.readInt(),
                dateTextList = source.createStringArrayList(),
                lotteryIconVisibleStatus = source.readInt(),
                lotteryToastText = source.readString(),
                studyCalendarHelpTextApple = source.readString(),
                missionDialogImageUrl = source.readString(),
                missionHelpDialogImageUrl = source.readString(),
                headImgUrl =  source.readString(),
                name = source.readString(),
                motto = source.readString(),
                resourceId = if (source.readInt() != 0) {source.readLong()} else null,
                productTitle = source.readString(),
                introduction = source.readString(),
                isPurchased = if (source.readInt() != 0) {source.readInt() != 0} else null,
                completeNum = if (source.readInt() != 0) {source.readInt()} else null,
                totalNum = if (source.readInt() != 0) {source.readInt()} else null,
                coverUrl = source.readString(),
                redirectUrl =  source.readString(),
                courseProductId = if (source.readInt() != 0) {source.readLong()} else null,
                trainingCampStatus = if (source.readInt() != 0) {source.readInt()} else null,
                chapterId = if (source.readInt() != 0) {source.readLong()} else null,
            )

            override fun newArray(size: Int): Array<HomeVipCardsContentInfo?> = arrayOfNulls(size)
        }
    }

    /**
     * Returns 0 because no flags such as file descriptors are reported.
     */
    override fun describeContents() = 0

    /**
     * The with(dest) block sends each writeInt and writeString to the parcel. The !! operators
     * below are needed because mutable properties cannot be smart-cast after the null check.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(currDays)
        writeInt(totalDays)
        if (highlightDays != null) {
            writeInt(1)
            writeInt(highlightDays!!.size)
            highlightDays!!.forEach { writeInt(it) }
        } else {
            writeInt(0)
        }
        writeInt(lotteryStatus)
        if (memberStudyCalendarMissionList != null) {
            writeInt(1)
            writeInt(memberStudyCalendarMissionList!!.size)
            memberStudyCalendarMissionList!!.forEach { it.writeToParcel(dest, flags) }
        } else {
            writeInt(0)
        }
        writeString(studyCalendarHelpText)
        writeString(studyCalendarImgUrl)
        writeString(studyCalendarText)
        writeInt(lockStatus)
        writeString(lotteryRedirectUrl)
        writeInt(lotteryRedirectEnable)
        writeInt(lotteryRedirectGifStatus)
        writeInt(todayDateIndex)
        // Pairs with createStringArrayList on the read side. The Parcel encodes a null list
        // itself, so no separate flag is written here.
        writeStringList(dateTextList)
        writeInt(lotteryIconVisibleStatus)
        writeString(lotteryToastText)
        writeString(studyCalendarHelpTextApple)
        writeString(missionDialogImageUrl)
        writeString(missionHelpDialogImageUrl)
        writeString(headImgUrl)
        writeString(name)
        writeString(motto)
        // A non-null Long takes an int flag plus a long, while null takes only the int 0.
        if(resourceId != null) {
            writeInt(1)
            writeLong(resourceId!!)
        } else{
            writeInt(0)
        }
        writeString(productTitle)
        writeString(introduction)
        // Stored as two ints: true becomes 1,1, false becomes 1,0, and null becomes 0.
        if(isPurchased != null) {
            writeInt(1)
            writeInt(if(isPurchased!!) 1 else 0)
        } else{
            writeInt(0)
        }

        if(completeNum != null) {
            writeInt(1)
            writeInt(completeNum!!)
        } else{
            writeInt(0)
        }

        if(totalNum != null) {
            writeInt(1)
            writeInt(totalNum!!)
        } else{
            writeInt(0)
        }
        writeString(coverUrl)
        writeString(redirectUrl)
        if(courseProductId != null) {
            writeInt(1)
            writeLong(courseProductId!!)
        } else{
            writeInt(0)
        }
        if(trainingCampStatus != null) {
            writeInt(1)
            writeInt(trainingCampStatus!!)
        } else{
            writeInt(0)
        }
        // This is the last field in the parcel. A new field must be added at the same position
        // here and in createFromParcel, or every later read shifts.
        if(chapterId != null) {
            writeInt(1)
            writeLong(chapterId!!)
        } else{
            writeInt(0)
        }
    }
}
