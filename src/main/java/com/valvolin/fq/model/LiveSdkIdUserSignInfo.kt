/*
 * Groups app IDs and user signatures for the IM, whiteboard, RTC and VOD services, and checks
 * whether the IM and whiteboard credentials are usable. The helper methods parse the IDs to
 * integers and are left out of fastjson output.
 */
package com.valvolin.fq.model

import com.alibaba.fastjson.annotation.JSONField

data class LiveSdkIdUserSignInfo(
    // IM
    var im: LiveSdkIdInfo?=null,
    var imUserSign: String?=null,

    // 互动白板(IW)
    var iw:LiveSdkIdInfo?=null,
    var iwUserSign:String?=null,

    // RTC
    var rtc: LiveSdkIdInfo?=null,
    var rtcUserSign: String?=null,

    // VOD
    var vod: LiveSdkIdInfo?=null,
)
{
    @JSONField(serialize = false)
    fun boardSdkId():Int{
        // A missing ID and text that toInt cannot parse both give 0, which isValid rejects.
        return try {
            iw?.sdkAppId?.toInt() ?: 0
        }catch (e:Exception){
            0
        }
    }

    @JSONField(serialize = false)
    fun imSdkId():Int{
        return try {
            im?.sdkAppId?.toInt() ?: 0
        }catch (e:Exception){
            0
        }
    }


    @JSONField(serialize = false)
    fun isValid():Boolean{
        return !im?.sdkAppId.isNullOrBlank()
                && !imUserSign.isNullOrBlank()
                && !iw?.sdkAppId.isNullOrBlank()
                && !iwUserSign.isNullOrBlank()
                && imSdkId() > 0 && boardSdkId() > 0
    }
}
