/*
 * Holds one replay's metadata and media links, builds a Tencent Cloud player model from them,
 * tracks which transcoding quality is selected, and passes itself between Android components as a
 * Parcelable. assembleTranscodeTemplates fills transcodeTemplates; getSelectedTranscodeTemplate
 * and switchTranscodeTemplate only read or flag that list, so they see nothing until it has run.
 * transcodeTemplates is declared outside the constructor and never written to the parcel, so a
 * copy made by createFromParcel or by the data class copy() starts with an empty list.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.xblog.XbLog
import com.valvolin.txsdk.play.SuperPlayerModel
import com.valvolin.txsdk.play.SuperPlayerVideoId
import com.valvolin.txsdk.play.bean.TCVideoQuality

data class LivePlayBackInfo(
    var liveTitle: String? = null,

    var defaultCoverUrl: String? = null,
    // 媒资平台
    var vodAppId: String? = null,//媒资平台: 腾讯的app id
    var appId: Long = 0,
    // 房间id
    var roomId: String? = null,
    var liveRoomId: String? = null,

    var fileId: String? = null,
    var pSign: String? = null,
    // 回放标题
    var title: String? = null,
    // HLS 视频链接地址
    var hlsVideoUrl: String? = null,
    // 音频链接地址
    var audioUrl: String? = null,
    // 是否显示消息区
    var showReplayIm: Boolean = false,
    // 回放目录
    var timeIndexItems: MutableList<TimeIndexItemInfo>? = null,
    // 回放分享
    var replayShareInfo: LivePlayBackShareInfo? = null,
    // live push
    var activityPush: LivePushActivityInfo? = null,
) : Parcelable {

    // 保存转码模板列表
    @JSONField(serialize = false)
    var transcodeTemplates: MutableList<DefinitionModel> = ArrayList()

    /**
     * 拼装转码模板到当前对象
     */
    @JSONField(serialize = false)
    fun assembleTranscodeTemplates(videoQualities: List<TCVideoQuality>?) {
        // Clearing first makes each call a full rebuild, so calling it twice does not duplicate
        // entries.
        transcodeTemplates.clear()
        XbLog.v("assembleTranscodeTemplates", "assembleTranscodeTemplates=${videoQualities}")

        videoQualities?.forEach {
            val liveTranscodeTemplate = DefinitionModel()

            // Only these three titles produce a templateId. For example, a quality titled "高清"
            // with index 2 becomes id "SD", name "高清", bitrateIndex 2. Any other title leaves the
            // id null, and the check below drops that entry.
            when (it.title) {
                "标清" -> {
                    liveTranscodeTemplate.templateId = "FD"
                    liveTranscodeTemplate.templateName = "标清"
                }

                "高清" -> {
                    liveTranscodeTemplate.templateId = "SD"
                    liveTranscodeTemplate.templateName = "高清"
                }

                "全高清" -> {
                    liveTranscodeTemplate.templateId = "HD"
                    liveTranscodeTemplate.templateName = "超清"
                }
            }
            liveTranscodeTemplate.bitrateIndex = it.index //视频清晰度所对应的码率索引
            if (!liveTranscodeTemplate.templateId.isNullOrBlank()) {
                transcodeTemplates.add(liveTranscodeTemplate)
            }
        }

        // A previously saved choice is read back by its template id, not by its position in the
        // list.
        val selectedTranscodeTemplateId =
            SpUtil.getStringValue("KEY_SELECT_PLAYBACK_TRANSCODE_TEMPLATE_ID")

        //如果用户没选择过转码模板，则默认选中最后一个
        if (selectedTranscodeTemplateId.isNullOrBlank()) {
            // With no saved choice, the last entry kept is selected. For inputs 标清, 高清, 全高清 that
            // is "HD". An empty list selects nothing.
            transcodeTemplates.lastOrNull()?.isSelected = true
        } else {
            transcodeTemplates.forEach {
                // With a saved id, only matching entries are flagged. If none match, for example a
                // saved "HD" when only FD and SD exist, nothing is selected and
                // getSelectedTranscodeTemplate returns null.
                it.isSelected = it.templateId == selectedTranscodeTemplateId
            }
        }
    }

    /**
     * 腾讯云播放器 model
     */
    @JSONField(serialize = false)
    fun assembleVideoModel(): SuperPlayerModel? {
        // A non-blank vodAppId is required even on the URL-only path below.
        if (vodAppId.isNullOrBlank()) {
            return null
        }
        var model = SuperPlayerModel()
        // Without a fileId the model plays hlsVideoUrl directly. With a fileId it plays by video
        // id, which also needs a positive numeric app id.
        if (fileId.isNullOrBlank()) {
            if (hlsVideoUrl.isNullOrBlank()) {
                return null
            }
            model.url = hlsVideoUrl
        } else {
            val superPlayerVideoId = SuperPlayerVideoId()
            superPlayerVideoId.fileId = fileId
            // pSign is attached only when present, so a blank value leaves the video id's own
            // default untouched.
            if (!pSign.isNullOrBlank()) {
                superPlayerVideoId.pSign = pSign
            }

            model.videoId = superPlayerVideoId
            // Any parse failure counts as 0, including values outside Int range. For example,
            // "abc" gives 0 and the method returns null. The Long appId property is not used here.
            var appIdValue = try {
                vodAppId?.toInt() ?: 0
            } catch (e: Exception) {
                0
            }
            if (appIdValue <= 0) {
                return null
            }
            model.appId = appIdValue
        }
        // The title is set on both paths, just before returning.
        model.title = title
        return model
    }

    // 当前选中的转码模板
    @JSONField(serialize = false)
    fun getSelectedTranscodeTemplate(): DefinitionModel? {
        // Returns the first flagged entry, or null when none is flagged or the list is empty.
        return transcodeTemplates.find { it.isSelected }
    }

    // 切换转码模板
    @JSONField(serialize = false)
    fun switchTranscodeTemplate(liveTranscodeTemplate: DefinitionModel? = null) {
        for (item in transcodeTemplates) {
            // Each entry is flagged only if its id equals the argument's. Passing null or an
            // unknown id clears every flag, and entries sharing the chosen id are all flagged.
            item.isSelected = liveTranscodeTemplate?.templateId == item.templateId
        }
    }


    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order must mirror createFromParcel exactly. The boolean goes as 1/0, and each nullable
     * nested value is preceded by a 0/1 presence flag.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(liveTitle)
        dest.writeString(defaultCoverUrl)
        dest.writeString(vodAppId)
        dest.writeLong(appId)
        dest.writeString(roomId)
        dest.writeString(liveRoomId)
        dest.writeString(fileId)
        dest.writeString(pSign)
        dest.writeString(title)
        dest.writeString(hlsVideoUrl)
        dest.writeString(audioUrl)
        dest.writeInt(if (showReplayIm) 1 else 0)

        if (timeIndexItems == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The size is written before the items so the reader knows how many to rebuild.
            dest.writeInt(timeIndexItems!!.size)
            timeIndexItems!!.forEach {
                it.writeToParcel(dest, flags)
            }
        }

        if (replayShareInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            replayShareInfo!!.writeToParcel(dest, flags)
        }

        if (activityPush == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            activityPush!!.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<LivePlayBackInfo> {
        override fun createFromParcel(parcel: Parcel): LivePlayBackInfo {
            val liveTitle: String? = parcel.readString()
            val defaultCoverUrl: String? = parcel.readString()
            val vodAppId: String?  = parcel.readString()
            val appId: Long = parcel.readLong()
            val roomId: String? = parcel.readString()
            val liveRoomId: String? = parcel.readString()
            val fileId: String? = parcel.readString()
            val pSign: String? = parcel.readString()
            val title: String? = parcel.readString()
            val hlsVideoUrl: String? = parcel.readString()
            val audioUrl: String? = parcel.readString()
            // Any nonzero int reads back as true, matching the 1/0 written.
            val showReplayIm = parcel.readInt() != 0

            var tmpTimeIndexItems: MutableList<TimeIndexItemInfo>? = null
            // Presence flags and the list size are consumed in the same order they were written.
            if (parcel.readInt() != 0) {
                var tmpTimeIndexItemsSize = parcel.readInt()
                tmpTimeIndexItems = ArrayList<TimeIndexItemInfo>(tmpTimeIndexItemsSize).apply {
                    for (i in 0..<tmpTimeIndexItemsSize) {
                        add(TimeIndexItemInfo.CREATOR.createFromParcel(parcel))
                    }
                }
            }

            var replayShareInfo: LivePlayBackShareInfo? = null
            if (parcel.readInt() != 0) {
                replayShareInfo = LivePlayBackShareInfo.CREATOR.createFromParcel(parcel)
            }

            var activityPush: LivePushActivityInfo? = null
            if (parcel.readInt() != 0) {
                activityPush = LivePushActivityInfo.CREATOR.createFromParcel(parcel)
            }

            // Arguments are positional, in constructor order.
            return LivePlayBackInfo(
                liveTitle,
                defaultCoverUrl,
                vodAppId,
                appId,
                roomId,
                liveRoomId,
                fileId,
                pSign,
                title,
                hlsVideoUrl,
                audioUrl,
                showReplayIm,
                tmpTimeIndexItems,
                replayShareInfo,
                activityPush
            )
        }

        override fun newArray(size: Int): Array<LivePlayBackInfo?> {
            return arrayOfNulls(size)
        }
    }
}
