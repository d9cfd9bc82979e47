/*
 * Hosts the vod page by adding two child fragments, a media view and an interactive UI, which are
 * both built from this fragment's event delegate, in a single child transaction. After the
 * delegate is bound, initView must run before the network and user callbacks, because they only
 * reach the media child once it exists. The fragment listens for detail results between
 * initListener and onDestroy. A successful result stores the info on the delegate and may force
 * landscape; a failed one shows a toast and closes the activity. Player state listeners are passed
 * straight through to the delegate.
 */
package com.valvolin.fq.pageui.vod.fragment

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.View
import com.valvolin.common.model.VodVideoInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.utils.XbToast
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import vod.player.control.PlayerStateBindable
import vod.player.control.PlayerStateListener
import vod.player.control.VodInfoListener
import vod.player.presenter.VodPlayerManager

class VodRootViewFragment: BaseVodDelegateFragment(), VodInfoListener,PlayerStateBindable {

    private val TAG = "VodRootViewFragment"

    companion object {
        /**
         * The delegate is bound right after construction, before the fragment is attached, so
         * initView and initListener find it already set.
         */
        fun create(playerManager: VodPlayerManager?): VodRootViewFragment {
            val fragment = VodRootViewFragment()
            fragment.bindVodEventDelegate(playerManager)
            return fragment
        }
    }

    /**
     * Stays null until initView runs. Every pause and resume request goes only to this child, so
     * calls made before initView do nothing.
     */
    private var mVodMediaViewFragment: VodMediaViewFragment? = null
    private var mVodUIInteractiveFragment: VodUIInteractiveFragment? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_vod_root
    }

    override fun initView(view: View) {


        // Both children receive the same delegate instance that this fragment holds.
        mVodMediaViewFragment = VodMediaViewFragment.newInstance(mVodEventDelegate)

        mVodUIInteractiveFragment = VodUIInteractiveFragment.create(mVodEventDelegate)


        val fm = childFragmentManager
        val transController = fm.beginTransaction()
        mVodMediaViewFragment?.let{transController.add(R.id.fl_vod_media_container, it, "VodMediaViewFragment")}
        mVodUIInteractiveFragment?.let{transController.add(R.id.fl_vod_ui_interactive_container, it, "VodUIInteractiveFragment")}
        mVodMediaViewFragment?.let{transController.show(it)}
        mVodUIInteractiveFragment?.let{transController.show(it)}
        // commitAllowingStateLoss lets the commit go ahead even after state has been saved. Any
        // exception is only logged, and the children then stay unadded.
        try {
            transController.commitAllowingStateLoss()
        } catch (exception: Exception) {
            XbLog.d(TAG, exception.toString())
        }
    }

    override fun initListener() {
        // This registration is paired with the removal in onDestroy, so the delegate stops calling
        // back into this fragment once it is destroyed.
        mVodEventDelegate?.addDetailListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mVodEventDelegate?.removeDetailListener(this)
    }


    /**
     * 视频详情数据回调
     */
    override fun onGetVodDetailInfoResult(
        isSucc: Boolean,
        vodDetailInfo: VodVideoInfo?,
        statusError: StatusError?
    ) {
        XbLog.d(TAG, "onGetVodDetailInfoResult")

        if (isSucc) {
            // The info must be stored on the delegate first, because checkScreenOrientation reads
            // videoInfo from the delegate and not from this parameter.
            mVodEventDelegate?.videoInfo = vodDetailInfo

            checkScreenOrientation()
        } else {
            XbToast.normal(R.string.net_exception)
            finishActivity()
        }
    }


    /**
     * This pause and the net-unavailable pause take the same path, and both are skipped when the
     * activity check fails.
     */
    override fun pauseVideoWhenMobile() {
        XbLog.d(TAG, "pauseVideoWhenMobile")
        if (checkActivityValid()) {
            mVodMediaViewFragment?.pauseMediaView()
        }
    }

    override fun pauseVideoWhenNetUnAvailable() {
        XbLog.d(TAG, "pauseVideoWhenNetUnAvailable")
        if (checkActivityValid()) {
            mVodMediaViewFragment?.pauseMediaView()
        }
    }

    override fun resumeVideoByUser() {
        XbLog.d(TAG, "resumeVideoByUser")
        if (checkActivityValid()) {
            // Resume is skipped while already playing, so repeated user requests do not call
            // resumeMediaView again.
            if (mVodMediaViewFragment!=null && !mVodMediaViewFragment!!.isPlaying()) {
                mVodMediaViewFragment!!.resumeMediaView()
            }
        }
    }

    override fun resumeVideoWhenNetAvailable() {
        XbLog.d(TAG, "resumeVideoWhenNetAvailable")
        if (checkActivityValid()) {
            if (mVodMediaViewFragment !=null && !mVodMediaViewFragment!!.isPlaying()){
                // Unlike resumeVideoByUser, a network recovery does not resume playback while this
                // fragment is marked paused.
                if (!isFragmentPaused) {
                    mVodMediaViewFragment!!.resumeMediaView()
                }
            }
        }
    }

    override fun bindPlayerStateChangeListener(playerStateListener: PlayerStateListener?) {
        // Null listeners are ignored, and the add and remove calls mirror each other on the
        // delegate.
        playerStateListener?.let {
            mVodEventDelegate?.addPlayerListener(it)
        }
    }

    override fun unbindPlayerStateChangeListener(playerStateListener: PlayerStateListener?) {
        playerStateListener?.let {
            mVodEventDelegate?.removePlayerListener(it)
        }
    }

    private fun checkScreenOrientation() {
        checkActivityValid { act ->
            mVodEventDelegate?.videoInfo?.let {
                // Example: videoRatio 2 in portrait requests landscape. A videoRatio of 1, or a
                // screen that is already landscape, leaves the orientation unchanged. Nothing
                // happens without a valid activity or without videoInfo.
                if (it.videoRatio != 1 && resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    //比例不为单位 旋转屏幕到横屏
                    act.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
            }
        }
    }

}
