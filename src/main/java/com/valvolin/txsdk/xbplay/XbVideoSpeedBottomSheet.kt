/*
 * A bottom-sheet fragment that lets the user pick one of five playback speeds and reports each
 * change through a listener. display() puts the current speed in the arguments and the listener in
 * a field, then adds the fragment in a transaction. onCreateDialog reads the speed back, inflates
 * the layout, highlights the matching option and wires the clicks. The listener lives only in a
 * field, so a recreated instance has none. The sheet opens expanded, closes itself on pause and
 * drops the listener on destroy.
 */
package com.valvolin.txsdk.xbplay

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.valvolin.common.bottomsheet.CustomBottomSheetDialogFragment
import com.valvolin.common.ktex.click
import com.valvolin.common.xblog.XbLog
import com.valvolin.txsdk.R
import com.valvolin.txsdk.xbplay.listener.IXbVideoSpeedViewListener

class XbVideoSpeedBottomSheet : CustomBottomSheetDialogFragment() {
    /**
     * Serves as both the log tag and the fragment tag used in the transaction.
     */
    private val TAG = "XbVideoSpeedBottomSheet"
    private val EXTRA_SELECT_SPEED = "EXTRA_SELECT_SPEED"


    private var speedListener: IXbVideoSpeedViewListener? = null
    private var selectSpeed: Float = 1.0f

    override fun getCustomTheme(): Int {
        return 0
    }

    override fun interceptBackEvent(): Boolean {
        return false
    }


    /**
     * Each lookup is null-safe, so an option missing from the layout is just left unwired. These
     * speed literals must match the ones in updateSelectSpeed for the highlight to follow a click.
     */
    private fun initListener(view: View) {
        view.findViewById<AppCompatTextView>(R.id.tv_cancel)?.let {
            it.click {
                dismissAllowingStateLoss()
            }
        }
        view.findViewById<TextView>(R.id.tv_speed_2x)?.let {
            it.click {
                onSpeedClick(view, 2.0f)
            }
        }
        view.findViewById<TextView>(R.id.tv_speed_15x)?.let {
            it.click {
                onSpeedClick(view, 1.5f)
            }
        }
        view.findViewById<TextView>(R.id.tv_speed_125x)?.let {
            it.click {
                onSpeedClick(view, 1.25f)
            }
        }
        view.findViewById<TextView>(R.id.tv_speed_1x)?.let {
            it.click {
                onSpeedClick(view, 1.0f)
            }
        }
        view.findViewById<TextView>(R.id.tv_speed_075x)?.let {
            it.click {
                onSpeedClick(view, 0.75f)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        XbLog.d(TAG, "onCreateDialog")
        // This must run before initView, because the highlight depends on selectSpeed.
        initParams()
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val view = View.inflate(context, R.layout.layout_bottom_sheet_video_speed, null)
        initView(view)
        initListener(view)
        dialog.setContentView(view)
        fixedPeekHeight(view)
        return dialog
    }

    private fun initParams() {
        // getFloat gives 0.0f for a missing key, so the 1.0f fallback applies only when there are
        // no arguments. display's default of 0.0f highlights no option.
        selectSpeed = arguments?.getFloat(EXTRA_SELECT_SPEED) ?: 1.0f
    }


    private fun initView(view: View) {
        updateSelectSpeed(view)
    }

    private fun isGone(view: View?): Boolean {
        return view == null || view.visibility == View.GONE
    }

    private fun isSpeedSelect(speed: Float): Boolean {
        // Exact float equality works here because both sides come from the same literals.
        return speed == selectSpeed
    }

    private fun onSpeedClick(view: View, speed: Float) {
        // Tapping the current speed again does nothing. With 1.0f selected, tapping 1.5 moves the
        // highlight and calls the listener with 1.5f. The sheet stays open either way.
        if (selectSpeed != speed) {
            selectSpeed = speed
            updateSelectSpeed(view)
            speedListener?.onSpeedChange(selectSpeed)
        }
    }

    /**
     * Every option is set on each call, so at most one stays selected and the previous highlight
     * is cleared.
     */
    private fun updateSelectSpeed(view: View) {
        view.findViewById<TextView>(R.id.tv_speed_2x)?.let {
            it.isSelected = isSpeedSelect(2.0f)
        }
        view.findViewById<TextView>(R.id.tv_speed_15x)?.let {
            it.isSelected = isSpeedSelect(1.5f)
        }
        view.findViewById<TextView>(R.id.tv_speed_125x)?.let {
            it.isSelected = isSpeedSelect(1.25f)
        }
        view.findViewById<TextView>(R.id.tv_speed_1x)?.let {
            it.isSelected = isSpeedSelect(1.0f)
        }
        view.findViewById<TextView>(R.id.tv_speed_075x)?.let {
            it.isSelected = isSpeedSelect(0.75f)
        }
    }


    /**
     *  显示选择速度
     */
    fun display(
        speed: Float = 0.0f,
        speedListener: IXbVideoSpeedViewListener? = null,
        manager: FragmentManager?
    ) {
        // With no manager the sheet is silently not shown.
        if (manager == null) {
            return
        }
        val bundle = Bundle()
        bundle.putFloat(EXTRA_SELECT_SPEED, speed)
        // Arguments must be set before the add, since onCreateDialog reads the speed from them.
        this.arguments = bundle
        this.speedListener = speedListener
        // A commit that fails, for example after the host's state is saved, is only printed, and
        // the sheet does not appear.
        try {
            val transaction = manager.beginTransaction()
            transaction.add(this, TAG)
            transaction.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        XbLog.d(TAG, "onDestroyView")
    }

    override fun onDestroy() {
        super.onDestroy()
        XbLog.d(TAG, "onDestroy")
        // Drops the caller's listener so the destroyed fragment no longer holds a reference to it.
        speedListener = null
    }

    override fun onStart() {
        super.onStart()
        // Forces the full-height state on each start instead of the peek height.
        mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onResume() {
        super.onResume()
        XbLog.d(TAG, "onResume")
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen or backgrounding the app closes the sheet. Allowing state loss avoids
        // an exception when the state is already saved.
        dismissAllowingStateLoss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }
}
