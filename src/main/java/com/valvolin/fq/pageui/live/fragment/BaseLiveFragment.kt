/*
 * Gives live-room child fragments access to the state held by their parent LiveRootFragment.
 * Nothing is cached: every call reads the parent's current values and gives null when the parent
 * is not a LiveRootFragment.
 */
package com.valvolin.fq.pageui.live.fragment

import com.valvolin.common.base.BaseSimpleFragment
import com.valvolin.common.model.LiveConfigInfo
import com.valvolin.fq.model.LiveDetailPageModel
import com.valvolin.fq.model.LivePageExtras
import com.valvolin.fq.model.LivePushActivityInfo
import com.valvolin.fq.model.LiveRoomInfo

abstract class BaseLiveFragment : BaseSimpleFragment() {

    fun getLiveRootFragment():LiveRootFragment?{
        return  (parentFragment as? LiveRootFragment)
    }

    fun getLivePageExtras(): LivePageExtras?{
        return  (parentFragment as? LiveRootFragment)?.livePageExtras
    }

    fun getLiveRoomInfo():LiveRoomInfo?{
        return  (parentFragment as? LiveRootFragment)?.liveRoomInfo
    }

    fun getLiveConfigInfo():LiveConfigInfo?{
      return  (parentFragment as? LiveRootFragment)?.liveConfigInfo
    }

    fun getLiveRoomId():String?{
        return  (parentFragment as? LiveRootFragment)?.liveRoomInfo?.liveRoomId
    }

    /**
     * A null or non-numeric id gives 0. Example: "1024" → 1024, "abc" → 0.
     */
    fun getLiveRoomIdInt(): Int {
        return try {
            getLiveRoomId()?.toInt() ?: 0
        } catch (e: Exception) {
            0
        }
    }

    fun getLiveSn():String?{
        return  (parentFragment as? LiveRootFragment)?.liveRoomInfo?.currentLiveSn
    }



    fun getLiveDetailData(): LiveDetailPageModel?{
        return  (parentFragment as? LiveRootFragment)?.liveDetailData
    }

    fun getLivePushActivityInfo():LivePushActivityInfo?{
        return (parentFragment as? LiveRootFragment)?.liveRoomInfo?.activityPush
    }


    // The subclasses read these values both as getX() and as properties.
    val liveRootFragment: LiveRootFragment? @JvmName("liveRootFragmentProp") get() = getLiveRootFragment()
    val liveRoomInfo: LiveRoomInfo? @JvmName("liveRoomInfoProp") get() = getLiveRoomInfo()
    val liveConfigInfo: LiveConfigInfo? @JvmName("liveConfigInfoProp") get() = getLiveConfigInfo()
    val liveSn: String? @JvmName("liveSnProp") get() = getLiveSn()
    val liveDetailData: LiveDetailPageModel? @JvmName("liveDetailDataProp") get() = getLiveDetailData()
    val livePushActivityInfo: LivePushActivityInfo? @JvmName("livePushActivityInfoProp") get() = getLivePushActivityInfo()

}
