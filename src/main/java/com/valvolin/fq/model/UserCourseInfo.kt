/*
 * Holds one user's course record: progress counts, product identifiers, purchase, unlock and
 * expiry state, and optional lecturer and live-stream data. It can be stored or sent as Java
 * Serializable, as fastjson JSON, or as an Android Parcel. The Parcel path only works if
 * writeToParcel writes fields in exactly the order that CREATOR reads them back into the
 * constructor. The status helpers only compare trainingCampStatus against the companion constants,
 * and JSONField(serialize = false) keeps them and the UI flag out of JSON output.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import com.valvolin.common.model.LiveListItemDataModel
import com.valvolin.common.model.XbUser
import java.io.Serializable

/**
 * JvmOverloads gives Java callers constructors with trailing defaults, so a new property with a
 * default keeps existing calls compiling; equals, hashCode and copy cover only these constructor
 * properties.
 */
data class UserCourseInfo @JvmOverloads constructor(
    //当前学到的章节根id
    var chapterId: Long = 0,
    //当前学到的章节根名称
    var chapterTitle: String? = null,
    //该课程下的完成课节数
    var completeNum: Int = 0,
    //商品id
    var courseProductId: Long = 0,
    //商品统一识别码
    var goodsSn: String? = null,
    //真正的skuId
    var skuSn: String? = null,
    //封面海报
    var coverUrl: String? = null,
    //图标
    var icon: String? = null,
    //创建时间
    var createdAt: Long = 0,
    //是否已经解锁课程
    var isPurchased: Boolean = false,
    var productTitle: String? = null,
    //provider_id 供应商id
    var resourceId: Int = 0,
    var resourceTitle: String? = null,
    //spu开课时间
    var termStartTime: Long = 0,
    //该课程下总课节数
    var totalNum: Int = 0,
    // 训练营课程状态 -1-普通课程; 0-未开始; 1-已开始但当前期数未解锁;2-已全部开始但被锁住;3-已开始且全部解锁
    var trainingCampStatus: Int = TRAINING_CAMP_STATUS_NORMAL,
    //解锁方式
    var unlockMode: Int = 0,
    //解锁时间
    var unlockTime: Long = 0,
    //课程状态描述
    var userStatusDesc: String? = null,

    var simpleDesc: String? = null,
    //直播老师信息
    var lecturerUser: XbUser? = null,
    //直播交易相关的信息
    var liveStreamInfo: LiveListItemDataModel? = null,
    // Course.COURSE_USER_STATUS_* 类似中
    var userExpireStatus: Int? = null,
    // 用户课程部分过期
    var userExpireAt: Long = 0,
    var isOpenExpire: Boolean = false
) : Serializable, Parcelable {
    /**
     * This flag is declared outside the constructor, so it is not part of equals or copy and is
     * never parceled. It reads false again after a Parcel round trip.
     */
    @JSONField(serialize = false)
    var isMineMoreCard = false//判断是在首页还是在更多页面点击的 true 首页 false 更多
    /**
     * True only for status 1; a value of 3 returns false here.
     */
    @JSONField(serialize = false)
    fun isStartedUnlocked(): Boolean {
        //已开课，且已解锁
        return trainingCampStatus == TRAINING_CAMP_STATUS_STARTED_UNLOCKED
    }
    /**
     * True only for status 3.
     */
    @JSONField(serialize = false)
    fun isStartedAllUnlocked(): Boolean {
        //已全部开课，且已解锁
        return trainingCampStatus == TRAINING_CAMP_STATUS_STARTED_ALL_UNLOCKED
    }
    /**
     * Any value other than -1 counts, including 0, 2 and values outside the listed constants.
     */
    @JSONField(serialize = false)
    fun isTrainingCampCourse(): Boolean {
        //不是普通课程
        return trainingCampStatus != TRAINING_CAMP_STATUS_NORMAL
    }
    /**
     * The annotation targets the getter because a computed property has no field; it is false
     * whenever liveStreamInfo is null.
     */
    @get:JSONField(serialize = false)
    val isContainerLivePreview: Boolean
        get() = liveStreamInfo != null && liveStreamInfo!!.isLiveUnStart

    companion object {
        const val TRAINING_CAMP_STATUS_NORMAL = -1 // 普通课程
        const val TRAINING_CAMP_STATUS_UNSTART = 0 // 未开始
        const val TRAINING_CAMP_STATUS_STARTED_UNLOCKED = 1 // 已开始但当前期数未解锁
        const val TRAINING_CAMP_STATUS_STARTED_LOCKED = 2 // 已全部开始但被锁住
        const val TRAINING_CAMP_STATUS_STARTED_ALL_UNLOCKED = 3 // 已开始且全部解锁
        @JvmField
        val CREATOR: Parcelable.Creator<UserCourseInfo> = object : Parcelable.Creator<UserCourseInfo> {
            override fun createFromParcel(source: Parcel): UserCourseInfo {
                // Arguments follow the write order one to one. For example, the flag int 1 is
                // followed by the status int, while 0 yields null without a second read.
                return UserCourseInfo(
                    source.readLong(),
                    source.readString(),
                    source.readInt(),
                    source.readLong(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readLong(),
                    source.readInt() != 0,
                    source.readString(),
                    source.readInt(),
                    source.readString(),
                    source.readLong(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readLong(),
                    source.readString(),
                    source.readString(),
                    source.readParcelable(UserCourseInfo::class.java.classLoader),
                    source.readParcelable(UserCourseInfo::class.java.classLoader),
                    if (source.readInt() == 0) null else source.readInt(),
                    source.readLong(),
                    source.readInt() != 0,
                )
            }

            // The Parcelable contract uses this to build typed arrays; slots start null and are
            // filled by the caller.
            override fun newArray(size: Int): Array<UserCourseInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * 0 tells Android no file descriptors are written into the Parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(chapterId)
        dest.writeString(chapterTitle)
        dest.writeInt(completeNum)
        dest.writeLong(courseProductId)
        dest.writeString(goodsSn)
        dest.writeString(skuSn)
        dest.writeString(coverUrl)
        dest.writeString(icon)
        dest.writeLong(createdAt)
        dest.writeInt(if (isPurchased) 1 else 0)
        dest.writeString(productTitle)
        dest.writeInt(resourceId)
        dest.writeString(resourceTitle)
        dest.writeLong(termStartTime)
        dest.writeInt(totalNum)
        dest.writeInt(trainingCampStatus)
        dest.writeInt(unlockMode)
        dest.writeLong(unlockTime)
        dest.writeString(userStatusDesc)
        dest.writeString(simpleDesc)
        // Nullable objects go through writeParcelable, which accepts null and is matched by
        // readParcelable on the read side.
        dest.writeParcelable(lecturerUser, flags)
        dest.writeParcelable(liveStreamInfo, flags)
        // 0 marks a null userExpireStatus, 1 is followed by its value
        if (userExpireStatus == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(userExpireStatus!!)
        }
        dest.writeLong(userExpireAt)
        // This is the last value in the Parcel layout; a new field must be written here and read
        // at the same position in createFromParcel.
        dest.writeInt(if (isOpenExpire) 1 else 0)
    }
}
