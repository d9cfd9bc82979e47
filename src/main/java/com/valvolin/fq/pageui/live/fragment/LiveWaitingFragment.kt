/*
 * Fragment for a live room that has not started yet. newInstance hands its bundle over as the
 * fragment arguments. updateLiveWaitState stores the room info and, while the room is waiting,
 * shows the top image from backgroundUrl or hides it when the URL is blank. updateCountDownText
 * splits the remaining milliseconds into zero-padded hours, minutes and seconds on three text
 * views.
 */
package com.valvolin.fq.pageui.live.fragment

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.model.LiveRoomInfo

class LiveWaitingFragment : BaseLiveFragment() {

    companion object {
        const val TAG = "LiveWaitingFragment"

        fun newInstance(bundle: Bundle?): LiveWaitingFragment {
            val fragment = LiveWaitingFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private var countDownTimer: CountDownTimer? = null
    private var mLiveRoomInfo: LiveRoomInfo? = null
    /**
     * Intended tick length of one second, in milliseconds.
     */
    private val COUNT_DOWN_TIME_INTERVAL = 1000L

    override fun getLayoutId(): Int {
        return R.layout.fragment_live_waiting
    }

    override fun initView(view: View) {}

    override fun initListener() {}

    private fun startCountDownLiveWait() {
    }

    private fun stopCountDownLiveWait() {
    }

    /**
     * Example: 3,725,000 ms is 3725 s, which shows as "01" hours, "02" minutes (62 % 60) and "05"
     * seconds. Hours do not wrap, so 100 hours shows as "100".
     */
    private fun updateCountDownText(millisUntilFinished: Long) {
        // The update is posted to the hour view's queue. requireView is called again when the post
        // runs, and throws if the view has been destroyed by then.
        requireView().findViewById<AppCompatTextView>(R.id.tv_count_down_hour)?.post {
            var age = "${millisUntilFinished / (60 * 60 * 1000)}"
            if (age.length < 2) {
                age = "0$age"
            }
            var min = "${(millisUntilFinished / (60 * 1000)) % 60}"
            if (min.length < 2) {
                min = "0$min"
            }
            var second = "${millisUntilFinished / 1000 % 60}"
            if (second.length < 2) {
                second = "0$second"
            }
            requireView().findViewById<AppCompatTextView>(R.id.tv_count_down_hour)?.text = age
            requireView().findViewById<AppCompatTextView>(R.id.tv_count_down_minute)?.text = min
            requireView().findViewById<AppCompatTextView>(R.id.tv_count_down_second)?.text = second
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        stopCountDownLiveWait()
    }

    /**
     * Calls requireView, which throws if the fragment's view has not been created yet or has
     * already been destroyed.
     */
    fun updateLiveWaitState(liveRoomInfo: LiveRoomInfo?) {
        mLiveRoomInfo = liveRoomInfo
        liveRoomInfo?.apply {
            XbLog.d(TAG, "onGetLiveRoomInfoResult isLiveWait=" + isLiveWait)
            if (isLiveWait) {
                if (backgroundUrl.isNullOrBlank()) {
                    requireView().findViewById<SimpleDraweeView>(R.id.iv_live_course_top)?.visibility = View.GONE
                } else {
                    requireView().findViewById<SimpleDraweeView>(R.id.iv_live_course_top)?.visibility = View.VISIBLE
                    requireView().findViewById<SimpleDraweeView>(R.id.iv_live_course_top)?.setImageURI(backgroundUrl)
                }
            }
        }
    }
}
