/*
 * Describes where a live stream is pulled from and builds its final play URL. Parcel writing and
 * reading follow one field order. Nullable nested models are prefixed by a 0/1 flag, and the
 * template list also by its size. assembleStreamUrl joins domain, path and streamName, appends a
 * transcode template id chosen by priority, then adds an extension taken from server settings.
 * resetStreamName can be called beforehand to choose streamName from streamNames by layout.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable
import app.common.navigation.ServerSettingManager
import com.alibaba.fastjson.annotation.JSONField
import com.valvolin.common.xblog.XbLog

/**
 * 拉流类
 */
data class LiveStreamInfo constructor(
        var domain: String? = null,
        var path: String? = null,
        var streamNames:List<String>? = null,
        var streamName: String? = null,
        var layout:String? = LAYOUT_DEFAULT,//mix:表示实时合流混画，main:表示表示实时主画面
        var transcodeTemplates: List<DefinitionModel>? = null,//多码率时返回的码率信息
        var transcodeTemplate:DefinitionModel? = null,//单码率流，直接在后面拼转码模版号即可
        var smallVideoInfo:LiveSmallVideoInfo? = null
):Parcelable{

    companion object {

        const val LAYOUT_MIX = "mix"
        const val LAYOUT_MAIN = "main"
        const val LAYOUT_DEFAULT = LAYOUT_MIX

        @JvmField val CREATOR = object : Parcelable.Creator<LiveStreamInfo> {
            override fun createFromParcel(source: Parcel): LiveStreamInfo = LiveStreamInfo(
                    source.readString(),
                    source.readString(),
                    source.createStringArrayList(),
                    source.readString(),
                    source.readString(),
                    source.readInt().takeIf { it != 0 }?.run {
                        // The list is read as flag, count, then that many models. A count of 0
                        // gives an empty list, because IntRange(0, -1) is empty.
                        ArrayList<DefinitionModel>().apply {
                            val count = source.readInt()
                            IntRange(0, count - 1).forEach {
                                add(DefinitionModel.CREATOR.createFromParcel(source))
                            }
                        }
                    },
                    source.readInt().takeIf { it != 0 }?.run { DefinitionModel.CREATOR.createFromParcel(source) },
                    source.readInt().takeIf { it != 0 }?.run { LiveSmallVideoInfo.CREATOR.createFromParcel(source) }
            )

            override fun newArray(size: Int): Array<LiveStreamInfo?> = arrayOfNulls(size)
        }


    }


    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(domain)
        writeString(path)
        writeStringList(streamNames)
        writeString(streamName)
        writeString(layout)
        // Inside run, this is the list. The flag, the size and then each element are written in
        // the order the read loop expects.
        transcodeTemplates.run {
            if (this == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(this.size)
                forEach {
                    it.writeToParcel(dest, flags)
                }
            }
        }
        transcodeTemplate.run {
            if (this == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeToParcel(dest, flags)
            }
        }
        smallVideoInfo.run {
            if (this == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeToParcel(dest, flags)
            }
        }
    }

    /**
     * The annotation sits on the getter so that this derived URL stays out of fastjson output. It
     * is null when smallVideoInfo is null.
     */
    @get:JSONField(serialize = false)
    val mixLayerTypeStreamUrl:String?
        get() = smallVideoInfo?.mixVideoUrl

    @JSONField(serialize = false)
    fun isValid():Boolean{
        // path is not checked here. Only domain, streamName and layout must be non-blank.
        return !domain.isNullOrBlank() && !streamName.isNullOrBlank() && !layout.isNullOrBlank()
    }

    @JSONField(serialize = false)
    fun isLayoutMix():Boolean{
        return LAYOUT_MIX == layout
    }

    /*
    * 按 layout 从 streamNames 中选出包含它的流名作为 streamName
    * */
    @JSONField(serialize = false)
    fun resetStreamName(){
        // The first name that contains layout wins. For example, layout "mix" with names
        // ["a_main", "a_mix"] sets "a_mix". If layout is null or nothing matches, streamName is
        // left unchanged. The return exits the whole function.
        streamNames?.forEach {
            if (layout != null && it.contains(layout!!)) {
                streamName = it
                return
            }
        }
    }

    /**
     * 获取最终拉流地址
     */
    @JSONField(serialize = false)
    fun assembleStreamUrl(liveTranscodeTemplate: DefinitionModel? = null): String? {
        var streamUrl = if (isValid()) "https://$domain$path$streamName" else null
        XbLog.d("LiveStreamInfo", "assembleStreamUrl domain+path+streamName =" + streamUrl)
        // 如果有相应的转码模版，就拼接转码模版
        if (!streamUrl.isNullOrBlank()) {
            if (liveTranscodeTemplate != null) {
                streamUrl += "_" + liveTranscodeTemplate.templateId
            } else if (transcodeTemplate != null) {
                streamUrl += "_" + transcodeTemplate?.templateId
            } else {
                transcodeTemplates?.firstOrNull()?.let {
                    streamUrl += "_" + it.templateId
                }
            }
        }
        if (!streamUrl.isNullOrBlank()) {
            val livePullStreamType = ServerSettingManager.instance.getLivePullStreamType()
            streamUrl += "." + livePullStreamType
        }

        XbLog.d("LiveStreamInfo", "assembleStreamUrl streamUrl=" + streamUrl)

        // Returns null whenever isValid is false, since both suffix steps are skipped.
        return streamUrl
    }

    override fun toString(): String {
        return "LiveStreamInfo(domain=$domain, path=$path, streamNames=$streamNames, streamName=$streamName, layout=$layout, transcodeTemplates=$transcodeTemplates, transcodeTemplate=$transcodeTemplate, smallVideoInfo=$smallVideoInfo)"
    }


}
