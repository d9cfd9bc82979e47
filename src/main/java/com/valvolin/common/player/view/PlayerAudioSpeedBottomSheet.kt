/*
 * Shows a bottom-sheet dialog where the user picks an audio playback speed, which is then applied
 * through XbPlayerManager. display() adds the fragment in a transaction, and onCreateDialog then
 * inflates the layout, marks the button that matches the manager's current speed, and wires the
 * click handlers. A tap records a statistic, and only if the speed differs does it change the
 * speed, refresh the selection and show a toast. The sheet expands fully on start, closes itself
 * when paused and reports closing to StatisticManager on dismiss.
 */
package com.valvolin.common.player.view

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.valvolin.common.R
import com.valvolin.common.bottomsheet.CustomBottomSheetDialogFragment
import com.valvolin.common.ktex.click
import com.valvolin.common.player.XbPlayerConstants
import com.valvolin.common.player.XbPlayerManager
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.utils.XbToast
import com.valvolin.common.xblog.XbLog

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

/**
 * 声音播放速度上拉抽屉
 */
class PlayerAudioSpeedBottomSheet() : CustomBottomSheetDialogFragment() {

    /**
     * Serves both as the log tag and as the fragment tag used when the sheet is added.
     */
    private val TAG = "PlayerAudioSpeedBottomSheet"

    override fun getCustomTheme(): Int {
        return 0
    }

    /**
     * Returns without showing anything on a null manager; otherwise sets an empty arguments bundle
     * and adds this fragment under TAG with a plain commit, and any exception from the
     * transaction, such as committing after state was saved, is printed and swallowed so the sheet
     * simply does not appear.
     */
    fun display(fragmentManager: FragmentManager?) {
        if (fragmentManager == null) {
            return
        }
        arguments = Bundle()
        try {
            val beginTransaction: FragmentTransaction = fragmentManager.beginTransaction()
            beginTransaction.add(this, TAG)
            beginTransaction.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        XbLog.d(TAG, "onCreateDialog")
        initParams()
        // The superclass must build the dialog before content is set; the cast expects it to
        // return a BottomSheetDialog.
        val bottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val view = View.inflate(context, R.layout.layout_bottom_sheet_audio_speed, null)
        initView(view)
        initListener(view)
        bottomSheetDialog.setContentView(view)
        fixedPeekHeight(view)
        return bottomSheetDialog
    }

    private fun initParams() {

    }

    private fun initView(view: View) {
        updateSelectSpeed(view)
    }

    private fun isGone(view: View?): Boolean {
        return view == null || view.visibility == View.GONE
    }

    private fun initListener(mContentView: View) {

        mContentView.findViewById<AppCompatTextView>(R.id.tv_cancel)?.run {
            click {
                dismissAllowingStateLoss()
            }
        }

        // The view named 05x sends 0.7f, which equals SPEED_07x, so updateSelectSpeed marks this
        // view.
        mContentView.findViewById<TextView>(R.id.tv_speed_05x)?.run {
            click {
                onPlaySpeedClick(mContentView, 0.7f)
            }
        }

        mContentView.findViewById<TextView>(R.id.tv_speed_1x)?.run {
            click {
                onPlaySpeedClick(mContentView, 1f)
            }
        }

        mContentView.findViewById<TextView>(R.id.tv_speed_15x)?.run {
            click {
                onPlaySpeedClick(mContentView, 1.5f)
            }
        }

        mContentView.findViewById<TextView>(R.id.tv_speed_2x)?.run {
            click {
                onPlaySpeedClick(mContentView, 2f)
            }
        }

        mContentView.findViewById<TextView>(R.id.tv_speed_25x)?.run {
            click {
                onPlaySpeedClick(mContentView, 2.5f)
            }
        }
    }

    /**
     * A button is selected only when its constant exactly equals XbPlayerManager.playSpeed, so a
     * current speed outside these five leaves none selected; views not found are skipped.
     */
    private fun updateSelectSpeed(mContentView: View) {
        var tvSpeed = mContentView.findViewById<TextView>(R.id.tv_speed_05x)
        if (null != tvSpeed) {
            tvSpeed.isSelected = XbPlayerConstants.PlaySpeed.SPEED_07x == XbPlayerManager.playSpeed
        }

        tvSpeed = mContentView.findViewById<TextView>(R.id.tv_speed_1x)
        if (null != tvSpeed) {
            tvSpeed.isSelected = XbPlayerConstants.PlaySpeed.SPEED_1x == XbPlayerManager.playSpeed
        }

        tvSpeed = mContentView.findViewById<TextView>(R.id.tv_speed_15x)
        if (null != tvSpeed) {
            tvSpeed.isSelected = XbPlayerConstants.PlaySpeed.SPEED_15x == XbPlayerManager.playSpeed
        }

        tvSpeed = mContentView.findViewById<TextView>(R.id.tv_speed_2x)
        if (null != tvSpeed) {
            tvSpeed.isSelected = XbPlayerConstants.PlaySpeed.SPEED_2x == XbPlayerManager.playSpeed
        }

        tvSpeed = mContentView.findViewById<TextView>(R.id.tv_speed_25x)
        if (null != tvSpeed) {
            tvSpeed.isSelected = XbPlayerConstants.PlaySpeed.SPEED_25x == XbPlayerManager.playSpeed
        }
    }

    // 播放速度选择
    private fun onPlaySpeedClick(mContentView: View, playSpeed: Float) {
        StatisticManager.playSpeedSelectClick("${playSpeed}X")
        // Tapping the speed that is already active still records the statistic but changes nothing
        // and shows no toast.
        if (playSpeed != XbPlayerManager.playSpeed) {
            XbPlayerManager.changePlaySpeed(playSpeed)
            updateSelectSpeed(mContentView)

            if (playSpeed == 1f) {
                XbToast.normal(R.string.play_speed_toast_normal_text)
            } else {
                // Example: 1.5f fills the template with "1.5" and 2f with "2.0"; 1f instead uses
                // the fixed normal-speed text.
                XbToast.normal(getString(R.string.play_speed_toast_text, "$playSpeed"))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        XbLog.d(TAG, "onResume")
    }

    override fun onPause() {
        super.onPause()
        // Closes the sheet whenever its host pauses, allowing state loss because this may run
        // after state has been saved.
        dismissAllowingStateLoss()
    }

    override fun onStart() {
        super.onStart()
        // Forces the sheet fully open each time it starts, rather than leaving it at its peek
        // height.
        if (null != mBehavior) {
            mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        XbLog.d(TAG, "onDestroyView")
    }

    override fun onDestroy() {
        super.onDestroy()
        XbLog.d(TAG, "onDestroy")
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Records the close statistic before the superclass handles the dismissal, whether the
        // cancel button, a pause or the user closed the sheet.
        StatisticManager.playSpeedSettingClose()
        super.onDismiss(dialog)
    }

    override fun interceptBackEvent(): Boolean = false
}
