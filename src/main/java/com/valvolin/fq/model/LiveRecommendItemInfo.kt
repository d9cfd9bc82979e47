/*
 * Holds one live recommendation entry that fastjson can fill and Android can pass around as a
 * Parcelable, with helpers that turn its integer codes into booleans. Entries with a nonzero id
 * count as clips, and their start and end seconds give a duration.
 */
package com.valvolin.fq.model

import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import kotlinx.parcelize.Parcelize

@Parcelize
data class LiveRecommendItemInfo(
    var liveSn:String? = null,
    var liveTitle:String? = null,
    var liveStartTime:Long = 0,
    var liveState:Int = 0,
    var logoType:Int = 0,
    var freeFlag:Int = 0,
    var anchorName:String? = null,
    var liveCategory:LiveCategoryInfo? = null,
    var backgroundUrl:String? = null,
    var icon:String? = null,
    var replayDetailPageUrl:String? = null,
    var liveStreamTitle:String? = null,
    var title:String? = null,
    var id: Long = 0,
    var startTime: Long = 0,
    var endTime: Long = 0,
    var videoClipTitle:String? = null,
    var liveStarType:Int = 1
): Parcelable{

    /** Clip length in milliseconds; start and end times are in seconds. */
    @JSONField(serialize = false)
    fun calcClipDuration():Long{
        // For example, start 100 and end 130 give 30000; an end before the start gives a negative
        // value.
        return (this.endTime - this.startTime) * 1000
    }

    @JSONField(serialize = false)
    fun isClipType():Boolean{
        // Any nonzero id, even negative, means a clip; the default 0 does not.
        return this.id != 0L
    }

    @JSONField(serialize = false)
    fun isFreeFlag():Boolean{
        // Only exactly 1 counts as free.
        return this.freeFlag == 1
    }

    @JSONField(serialize = false)
    fun isLogoTypeVip():Boolean{
        return this.logoType == 1
    }

}
