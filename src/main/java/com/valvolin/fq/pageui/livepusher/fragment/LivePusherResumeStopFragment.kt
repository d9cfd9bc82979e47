/*
 * A live-pusher pane that asks whether to resume or stop a live stream, and also reports a network
 * error. updateResumeOrStopType stores the case and sets the label. Both buttons delegate to
 * livePusherRootFragment: stop ends the live stream, and resume passes back the stored type. Each
 * time the pane is shown, the live title is refreshed.
 */
package com.valvolin.fq.pageui.livepusher.fragment

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.StringUtils
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setTextBold
import com.valvolin.fq.R

class LivePusherResumeStopFragment : BaseLivePusherFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_live_pusher_resume_stop
    }

    override fun initListener() {
        requireView().findViewById<AppCompatTextView>(R.id.btn_stop)?.click {
            livePusherRootFragment?.stopLiveAndFinish()
        }
        requireView().findViewById<AppCompatTextView>(R.id.btn_resume)?.click {
            // The stored type is passed so the root knows which case this prompt was shown for.
            // Before any update call it is 0.
            livePusherRootFragment?.resumeLivePusher(type)
        }
    }

    override fun initView(view: View) {
        requireView().findViewById<AppCompatTextView>(R.id.tv_label)?.setTextBold()
        requireView().findViewById<AppCompatTextView>(R.id.btn_stop)?.setTextBold()
        requireView().findViewById<AppCompatTextView>(R.id.btn_resume)?.setTextBold()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden.not()) {
            // Prefers the title of the first entry in livingLiveList and falls back to the detail
            // info title. If both are null, null is formatted into the string.
            val title = getLivePusherPageModel()?.livingLiveList
                ?.firstOrNull()
                ?.liveTitle ?:livePusherDetailInfo?.liveTitle
            requireView().findViewById<AppCompatTextView>(R.id.tv_live_title)?.text =
                StringUtils.getString(cn.udesk.R.string.live_pusher_resume_stop_live_title, title)
        }
    }

    /**
     * The default of 0 matches none of the constants.
     */
    private var type: Int = 0
    /**
     * 更新ResumeStop的类型
     */
    fun updateResumeOrStopType(type: Int) {
        this.type = type
        // requireView throws when the view does not exist, so this must be called between view
        // creation and view destruction.
        requireView().findViewById<AppCompatTextView>(R.id.tv_label)?.text = when (type) {
            TYPE_STOP -> StringUtils.getString(cn.udesk.R.string.live_pusher_stop_ask_title)
            TYPE_NETWORK_ERROR -> StringUtils.getString(cn.udesk.R.string.live_pusher_network_error_title)
            else -> { // TYPE_RESUME
                StringUtils.getString(cn.udesk.R.string.live_pusher_resume_ask_title)
            }
        }
    }

    companion object {
        const val TYPE_RESUME = 1
        const val TYPE_NETWORK_ERROR = 2
        const val TYPE_STOP = 3

        const val TAG = "LivePusherResumeStopFragment"
        /**
         * The bundle may be null, in which case the fragment has no arguments.
         */
        fun newInstance(bundle: Bundle?): LivePusherResumeStopFragment {
            val fragment = LivePusherResumeStopFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
