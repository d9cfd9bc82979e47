/*
 * Gives child fragments of the broadcaster screen read access to live room data held by their
 * parent fragment. Each accessor checks whether the parent is a LivePusherRootFragment and returns
 * null otherwise, so the values exist only while this fragment is hosted directly under that root.
 * The JvmName-renamed members let subclasses use the same values either as getX() calls or as
 * properties.
 */
package com.valvolin.fq.pageui.livepusher.fragment

import androidx.fragment.app.Fragment
import com.valvolin.common.base.BaseSimpleFragment
import com.valvolin.common.model.LivePusherDetailInfo
import com.valvolin.common.model.LivePusherModel

/**
 * 直播主播端的Fragment基类
 *
 */
abstract class BaseLivePusherFragment : BaseSimpleFragment() {
    /**
     * Returns null both when the parent is not the root fragment and when the root has no detail
     * info yet; the two sibling getters below behave the same way.
     */
    fun getLiveRoomId(): String? {
        val parentFragment: Fragment? = parentFragment
        return if (parentFragment !is LivePusherRootFragment) {
            null
        } else parentFragment.getLivePusherDetailInfo()?.liveRoomId
    }

    fun getLiveSn(): String? {
        val parentFragment: Fragment? = parentFragment
        return if (parentFragment !is LivePusherRootFragment) {
            null
        } else parentFragment.getLivePusherDetailInfo()?.liveSn
    }

    fun getLiveTitle(): String? {
        val parentFragment: Fragment? = parentFragment
        return if (parentFragment !is LivePusherRootFragment) {
            null
        } else parentFragment.getLivePusherDetailInfo()?.liveTitle
    }

    /**
     * Null before the fragment is attached, since parentFragment is then null, and also under any
     * other parent.
     */
    val livePusherRootFragment: LivePusherRootFragment?
        get() {
            val parentFragment: Fragment? = parentFragment
            return if (parentFragment !is LivePusherRootFragment) {
                null
            } else parentFragment as LivePusherRootFragment
        }

    fun getLivePusherDetailInfo(): LivePusherDetailInfo? {
        val parentFragment: Fragment? = parentFragment
        return if (parentFragment !is LivePusherRootFragment) {
            null
        } else parentFragment.getLivePusherDetailInfo()
    }

    fun getLivePusherPageModel(): LivePusherModel? {
        val parentFragment: Fragment? = parentFragment
        return if (parentFragment !is LivePusherRootFragment) {
            null
        } else parentFragment.livePusherPageModel
    }

    /**
     * A null id gives 0; a non-numeric id such as "abc" makes toInt throw, which is caught, so the
     * result stays 0; "1024" yields 1024.
     */
    fun getLiveRoomIdInt(): Int {
        var roomId = 0
        try {
            roomId = getLiveRoomId()?.toInt() ?: 0
        } catch (e: Exception) {
        }
        return roomId
    }

    // The subclasses read these values both as getX() and as properties.
    val livePusherDetailInfo: LivePusherDetailInfo? @JvmName("livePusherDetailInfoProp") get() = getLivePusherDetailInfo()
    /**
     * The JVM getter of a property named liveSn would be getLiveSn(), which clashes with the
     * function above, so it is renamed; liveTitle follows the same rule.
     */
    val liveSn: String? @JvmName("liveSnProp") get() = getLiveSn()
    val liveTitle: String? @JvmName("liveTitleProp") get() = getLiveTitle()
    /**
     * Renamed because the livePusherRootFragment property already compiles to
     * getLivePusherRootFragment().
     */
    @JvmName("livePusherRootFragmentFun")
    fun getLivePusherRootFragment(): LivePusherRootFragment? = livePusherRootFragment
}
