/*
 * Holds one study mission task as a mutable data class that can be passed through Android Parcels,
 * Java serialization, Gson (with audioBookStatus mapped from the "audiobookStatus" key) and
 * fastjson. The companion's CREATOR rebuilds an instance by reading the fields in exactly the
 * order that writeToParcel writes them, so the two must change together. The helper properties and
 * functions turn raw integer flags into booleans. Each helper is marked so that fastjson does not
 * write it out as an extra JSON key. equals and hashCode are written out by hand over all thirteen
 * constructor fields.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 学习任务 任务实体
 */
data class StudyMissionTaskInfo @JvmOverloads constructor(
    var id: Long = 0,
    var backgroundColor: String? = null,
    var backgroundImgUrl: String? = null,
    var buttonName: String? = null,
    var creditAmount: Int = 0,
    var mustDone: Int = 0,
    var redirectUrl: String? = null,
    var subTitle: String? = null,
    var title: String? = null,
    @SerializedName("audiobookStatus")
    var audioBookStatus: Int = 0,
    var userMissionStatus: Int = 0,
    var vipStatus: Int = 0,
    var validType: String? = null
) : Parcelable, Serializable {

    /**
     * These are the values of userMissionStatus; isFinishButtonStyle treats both 1 (finish) and 3
     * (received) as finished.
     */
    companion object {
        const val USER_MISSION_STATUS_NORMAL = 0
        const val USER_MISSION_STATUS_FINISH = 1
        const val USER_MISSION_STATUS_UN_RECEIVE = 2
        const val USER_MISSION_STATUS_RECEIVED = 3
        @JvmField
        val CREATOR: Parcelable.Creator<StudyMissionTaskInfo> = object : Parcelable.Creator<StudyMissionTaskInfo> {
            // The positional constructor arguments follow the same sequence. A new field needs one
            // read here and one write in writeToParcel at the same position, or every later field
            // is read from the wrong bytes.
            override fun createFromParcel(parcel: Parcel): StudyMissionTaskInfo {
                // Read order must match writeToParcel
                return StudyMissionTaskInfo(
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<StudyMissionTaskInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Only exactly 1 counts as must-do; 2 or any other non-zero value gives false.
     */
    @get:JSONField(serialize = false)
    val isMissionMustDone: Boolean
        get() = mustDone == 1

    /**
     * A zero or negative creditAmount hides the coin UI.
     */
    @get:JSONField(serialize = false)
    val isShowCoinUi: Boolean
        get() = creditAmount > 0

    @get:JSONField(serialize = false)
    val isFinishButtonStyle: Boolean
        get() = userMissionStatus == USER_MISSION_STATUS_FINISH || userMissionStatus == USER_MISSION_STATUS_RECEIVED

    @JSONField(serialize = false)
    fun getLiveTimeStr(): String? {
        return "2020-22-22"
    }

    @JSONField(serialize = false)
    fun getLiveHostUserAvatar(): String? {
        return null
    }

    @JSONField(serialize = false)
    fun isLiveIng(): Boolean {
        return false
    }

    @JSONField(serialize = false)
    fun isLiveType(): Boolean {
        return false
    }

    @JSONField(serialize = false)
    fun isMissionNotDone(): Boolean {
        return userMissionStatus == USER_MISSION_STATUS_NORMAL
    }

    @JSONField(serialize = false)
    fun isMissionNotReceived(): Boolean {
        return userMissionStatus == USER_MISSION_STATUS_UN_RECEIVE
    }

    @JSONField(serialize = false)
    fun isClickReceiveType(): Boolean {
        return validType == "15"
    }

    @JSONField(serialize = false)
    fun isAudioBookType(): Boolean {
        return audioBookStatus == 1
    }

    @JSONField(serialize = false)
    fun isVipStudyMissionTypeValid(): Boolean {
        // A null or blank validType returns false before the list is checked; otherwise membership
        // in StudyPlanModel.MISSION_TYPE_STRING_LIST decides.
        return !validType.isNullOrBlank() && StudyPlanModel.MISSION_TYPE_STRING_LIST.contains(validType)
    }

    @JSONField(serialize = false)
    fun isVipMission(): Boolean {
        return vipStatus == 1
    }

    /**
     * Compares the thirteen constructor fields in declaration order; == on the nullable strings
     * treats two nulls as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StudyMissionTaskInfo) return false
        if (id != other.id) return false
        if (backgroundColor != other.backgroundColor) return false
        if (backgroundImgUrl != other.backgroundImgUrl) return false
        if (buttonName != other.buttonName) return false
        if (creditAmount != other.creditAmount) return false
        if (mustDone != other.mustDone) return false
        if (redirectUrl != other.redirectUrl) return false
        if (subTitle != other.subTitle) return false
        if (title != other.title) return false
        if (audioBookStatus != other.audioBookStatus) return false
        if (userMissionStatus != other.userMissionStatus) return false
        if (vipStatus != other.vipStatus) return false
        if (validType != other.validType) return false
        return true
    }

    /**
     * Folds the same fields as equals, so equal objects hash alike. Null strings add 0, Int fields
     * add their raw value, and overflow wraps in Int arithmetic.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (backgroundColor?.hashCode() ?: 0)
        result = 31 * result + (backgroundImgUrl?.hashCode() ?: 0)
        result = 31 * result + (buttonName?.hashCode() ?: 0)
        result = 31 * result + creditAmount
        result = 31 * result + mustDone
        result = 31 * result + (redirectUrl?.hashCode() ?: 0)
        result = 31 * result + (subTitle?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + audioBookStatus
        result = 31 * result + userMissionStatus
        result = 31 * result + vipStatus
        result = 31 * result + (validType?.hashCode() ?: 0)
        return result
    }

    /**
     * Nullable strings go through writeString, and the matching readString in CREATOR gives back
     * null for them.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(backgroundColor)
        parcel.writeString(backgroundImgUrl)
        parcel.writeString(buttonName)
        parcel.writeInt(creditAmount)
        parcel.writeInt(mustDone)
        parcel.writeString(redirectUrl)
        parcel.writeString(subTitle)
        parcel.writeString(title)
        parcel.writeInt(audioBookStatus)
        parcel.writeInt(userMissionStatus)
        parcel.writeInt(vipStatus)
        parcel.writeString(validType)
    }

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }


}
