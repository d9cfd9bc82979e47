/*
 * Holds one live room's data as parsed by fastjson and passed between Android components as a
 * Parcelable. The derived getters and helpers are all excluded from JSON serialization. They read
 * the nested stream info to pick a transcode template, build play URLs and report layout and live
 * state. initDefaultStream sets the isSelected flags that selectedDefaultStream and
 * selectedDefaultStreamUrl later read, so it should run before those are used. writeToParcel and
 * CREATOR handle the fields in one shared order, with an int marker before each nullable nested
 * object.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable

import com.alibaba.fastjson.annotation.JSONField
import com.valvolin.common.network.common.SpUtil

import app.common.navigation.ServerSettingManager

data class LiveRoomInfo(
    var activityPush: LivePushActivityInfo? = null,
    var lottery: LiveLuckInfo? = null,
    var lotteryJsonString: String? = null,
    var appId: Long = 0,
    var roomId: String? = null,
    var backgroundUrl: String? = null,
    var currentLiveSn: String? = null,
    var dailyTimeStr: String? = null,
    var liveRoomId: String? = null,
    var stream: LiveStreamInfo? = null,
    var page: LiveRoomSharePageInfo? = null,
    var share: LiveRoomShareInfo? = null,
    var state: Int = 0,
    var systemTime: Long = 0,
    var wechatAppId: String? = null
) : Parcelable {
    // Selects the saved transcode template, else the stream's default one, else the first available.
    @JSONField(serialize = false)
    fun initDefaultStream() {
        var templateId = SpUtil.getStringValue("KEY_SELECT_TRANSCODE_TEMPLATE_ID")
        if (templateId.isNullOrBlank()) {
            templateId = stream?.transcodeTemplate?.templateId
        }
        // When neither source gives an id, only the first template gets flagged, and the others
        // keep whatever isSelected value they already had.
        if (templateId.isNullOrBlank()) {
            stream?.transcodeTemplates?.firstOrNull()?.isSelected = true
        } else {
            // Each template's flag is set from the id match, which clears any earlier selection.
            // If no template has the saved id, none ends up selected and selectedDefaultStream
            // returns null.
            stream?.transcodeTemplates?.forEach {
                it.isSelected = it.templateId == templateId
            }
        }
    }

    @JSONField(serialize = false)
    fun liveStreamVideoType(): String {
        return ServerSettingManager.instance.getLivePullStreamType()
    }

    @get:JSONField(serialize = false)
    val selectedDefaultStream: DefinitionModel?
        get() {
            // If several templates are flagged, the earliest one in the list wins.
            return stream?.transcodeTemplates?.firstOrNull { it.isSelected }
        }

    @get:JSONField(serialize = false)
    val selectedDefaultStreamUrl: String?
        get() = liveStreamVideoUrl(selectedDefaultStream)

    @JSONField(serialize = false)
    fun liveStreamVideoUrl(liveTranscodeTemplate: DefinitionModel? = null): String? {
        return stream?.assembleStreamUrl(liveTranscodeTemplate)
    }

    @get:JSONField(serialize = false)
    val mixLayerTypeStreamUrl: String?
        get() = stream?.mixLayerTypeStreamUrl

    @get:JSONField(serialize = false)
    val liveLayerType: String?
        get() = stream?.layout

    @get:JSONField(serialize = false)
    val isMixLayerType: Boolean
        get() {
            // A null stream, or a null result from isLayoutMix, counts as not mix.
            return (stream?.isLayoutMix()?:false)
        }

    @JSONField(serialize = false)
    fun layoutType(): String {
        // Falls back to "mix" when stream or its layout is null, unlike liveLayerType, which
        // returns null in that case.
        return stream?.layout ?: "mix"
    }

    @get:JSONField(serialize = false)
    val isLiveIng: Boolean
        get() = this.state == 1

    @get:JSONField(serialize = false)
    val isLiveWait: Boolean
        get() = this.state == 0

    @JSONField(serialize = false)
    fun liveRoomIdInt(): Int {
        // A null, non-numeric or out-of-Int-range id yields 0. For example, "42" gives 42, while
        // "abc" or "3000000000" gives 0.
        return try {
            liveRoomId?.toInt() ?: 0
        } catch (ex: Exception) {
            0
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes 0 for a null object and 1 for one that is present. createFromParcel checks this
        // marker before calling the nested CREATOR.
        if (this.activityPush == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            this.activityPush!!.writeToParcel(parcel, flags)
        }
        if (this.lottery == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            this.lottery!!.writeToParcel(parcel, flags)
        }
        parcel.writeString(this.lotteryJsonString)
        parcel.writeLong(this.appId)
        parcel.writeString(this.roomId)
        parcel.writeString(this.backgroundUrl)
        parcel.writeString(this.currentLiveSn)
        parcel.writeString(this.dailyTimeStr)
        parcel.writeString(this.liveRoomId)
        if (this.stream == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            this.stream!!.writeToParcel(parcel, flags)
        }
        if (this.page == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            this.page!!.writeToParcel(parcel, flags)
        }
        if (this.share == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            this.share!!.writeToParcel(parcel, flags)
        }
        // createFromParcel reads the values in exactly this order, so adding or reordering a field
        // needs the same change in both places.
        parcel.writeInt(this.state)
        parcel.writeLong(this.systemTime)
        parcel.writeString(this.wechatAppId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LiveRoomInfo> = object : Parcelable.Creator<LiveRoomInfo> {
            override fun createFromParcel(parcel: Parcel): LiveRoomInfo {
                // Arguments are positional and must follow the constructor order, which matches
                // the write sequence in writeToParcel.
                return LiveRoomInfo(
                    if (parcel.readInt() == 0) null else LivePushActivityInfo.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else LiveLuckInfo.CREATOR.createFromParcel(parcel),
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else LiveStreamInfo.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else LiveRoomSharePageInfo.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else LiveRoomShareInfo.CREATOR.createFromParcel(parcel),
                    parcel.readInt(),
                    parcel.readLong(),
                    parcel.readString()
                )
            }

            override fun newArray(i: Int): Array<LiveRoomInfo?> {
                return arrayOfNulls(i)
            }
        }
    }
}
