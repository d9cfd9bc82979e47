/*
 * Shows a dialog that cannot be cancelled by back press or an outside touch, urging the user to
 * finish paying, with a looping minute-and-second countdown and two buttons that report to an
 * optional listener. display writes three flags into the arguments, keeps the listener in a field
 * and adds the fragment through a transaction. onViewCreated then reads the flags, binds the views
 * and texts, and starts the timer, in that order. onDestroyView cancels the timer and drops the
 * listener and button handlers.
 */
package com.valvolin.fq.pageui.pay.fragment

import android.app.Dialog
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.valvolin.common.ktex.click
import com.valvolin.common.widgets.dialog.BaseDialogFragment
import com.valvolin.fq.R

import androidx.fragment.app.FragmentManager

class DetainDialogFragment : BaseDialogFragment() {

    private var btnCancel: TextView? = null
    private var btnOk: TextView? = null
    private var tvTopTitle: TextView? = null
    private var tvHour: TextView? = null
    private var tvMinute: TextView? = null
    private var tvSecond: TextView? = null
    private var ivIconLeft: ImageView? = null
    private var ivIconMiddle: ImageView? = null
    private var ivIconRight: ImageView? = null
    private var tvIconLeft: TextView? = null
    private var tvIconMiddle: TextView? = null
    private var tvIconRight: TextView? = null

    private var countDownTimer: CountDownTimer? = null

    private var isUserPayCancel: Boolean = false
    private var isDisplayDiscount: Boolean = false
    private var isOpenTrainingCamp: Boolean = false


    private var iClickListener: DetainDialogClickListener ?= null

    fun display(
        fragmentManager: FragmentManager?,
        isUserPayCancel: Boolean = false,
        isDisplayDiscount: Boolean = false,
        isOpenTrainingCamp: Boolean = false,
        iClickListener : DetainDialogClickListener ?= null
    ) {
        // With a null manager nothing happens: no arguments are set and the dialog is not shown.
        fragmentManager?.let {
            val bundle = Bundle()
            bundle.putBoolean(EXTRA_IS_USER_PAY_CANCEL, isUserPayCancel)
            bundle.putBoolean(EXTRA_IS_DISPLAY_DISCOUNT, isDisplayDiscount)
            bundle.putBoolean(EXTRA_IS_OPEN_TRAINING_CAMP, isOpenTrainingCamp)
            arguments = bundle


            // Only the flags go through arguments; the listener is held only in this field.
            this.iClickListener = iClickListener

            try {
                val transaction = it.beginTransaction()
                transaction.add(this, TAG)
                // commitAllowingStateLoss lets the add go ahead even after the host has saved its
                // state, and any exception is printed rather than thrown.
                transaction.commitAllowingStateLoss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, cn.udesk.R.style.dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog  {
        val dialog = super.onCreateDialog(savedInstanceState)
        setTranslucentStatus(dialog)
        // Together with setCancelable(false) in initParam, this means the dialog closes only
        // through the two buttons.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_detain, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        countDownTimer?.cancel()
        countDownTimer = null
        btnOk?.setOnClickListener(null)
        btnCancel?.setOnClickListener(null)
        iClickListener=null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initParam()
        initView(view)
        startCountDownTimer()
    }

    fun initParam() {
        // Each flag falls back to false when the arguments or the key are absent.
        isUserPayCancel = arguments?.getBoolean(EXTRA_IS_USER_PAY_CANCEL) ?: false
        isDisplayDiscount = arguments?.getBoolean(EXTRA_IS_DISPLAY_DISCOUNT) ?: false
        isOpenTrainingCamp = arguments?.getBoolean(EXTRA_IS_OPEN_TRAINING_CAMP) ?: false
        setCancelable(false)
    }

    fun initView(view: View?) {
        tvTopTitle = view?.findViewById(cn.udesk.R.id.tv_title)
        tvHour = view?.findViewById(R.id.tv_hour)
        tvMinute = view?.findViewById(R.id.tv_minutes)
        tvSecond = view?.findViewById(R.id.tv_seconds)
        ivIconLeft = view?.findViewById(R.id.iv_icon_left)
        ivIconMiddle = view?.findViewById(R.id.iv_icon_center)
        ivIconRight = view?.findViewById(R.id.iv_icon_right)
        tvIconLeft = view?.findViewById(R.id.tv_detain_left)
        tvIconMiddle = view?.findViewById(R.id.tv_detain_center)
        tvIconRight = view?.findViewById(R.id.tv_detain_right)
        btnCancel = view?.findViewById(cn.udesk.R.id.btn_cancel)
        btnOk = view?.findViewById(R.id.btn_ok)

        tvTopTitle?.setText(if (isDisplayDiscount) R.string.detain_title_type_2 else R.string.detain_title_type_1)
        // Only the middle icon and the middle and right captions depend on this flag; the left
        // icon and caption keep their layout defaults.
        if (isOpenTrainingCamp) {
            ivIconMiddle?.setImageResource(cn.udesk.R.drawable.icon_detail_2)
            tvIconMiddle?.setText(R.string.detain_last_icon_2_middle)
            tvIconRight?.setText(R.string.detain_last_icon_2_right)
        } else {
            ivIconMiddle?.setImageResource(cn.udesk.R.drawable.icon_detail_4)
            tvIconMiddle?.setText(R.string.detain_last_icon_1_middle)
            tvIconRight?.setText(R.string.detain_last_icon_1_right)
        }

        // The listener is told which button was pressed, together with the flag given to display,
        // before the dialog dismisses itself.
        btnCancel?.click {
            iClickListener?.onDetainDialogCancelButtonClick(isUserPayCancel)
            dismissAllowingStateLoss()
        }

        btnOk?.click {
            iClickListener?.onDetainDialogPayButtonClick(isUserPayCancel)
            dismissAllowingStateLoss()
        }
    }

    /**
     * 59 × 60 × 1000 + 59 × 1000 = 3,599,000 ms, so the display starts at 59:59.
     */
    private val COUNT_DOWN_TIME_MILL: Long = 59 * 60 * 1000 + 59 * 1000
    private val COUNT_DOWN_TIME_INTERNAL: Long = 1 * 1000

    private fun startCountDownTimer() {
        // The timer object is created once; later calls, including the one from onFinish, cancel
        // it and start it again from the full duration, so the countdown loops.
        if (countDownTimer == null) {
            countDownTimer = object : CountDownTimer(COUNT_DOWN_TIME_MILL, COUNT_DOWN_TIME_INTERNAL) {
                override fun onFinish() {
                    // restart the countdown while the dialog is still shown
                    if (isAdded && checkActivityValid()) {
                        startCountDownTimer()
                    }
                }

                override fun onTick(millisUntilFinished: Long) {
                    updateCountDownText(millisUntilFinished)
                }
            }
        }
        countDownTimer?.cancel()
        countDownTimer?.start()
    }

    private fun updateCountDownText(millisUntilFinished: Long) {
        // The update is posted through tvHour's queue, so if tvHour is missing from the layout
        // neither label changes.
        tvHour?.post {
            // Whole minutes remaining; because the time never exceeds 59:59, the padded value is
            // always two digits. For 65,000 ms this gives 1, shown as 01.
            var minute = (millisUntilFinished / (1000 * 60)).toString()
            if (minute.length < 2) {
                minute = "0$minute"
            }

            // Seconds within the current minute: 65,000 ms gives 65 % 60 = 5, shown as 05.
            var second = (millisUntilFinished / 1000 % 60).toString()
            if (second.length < 2) {
                second = "0$second"
            }

            tvMinute?.text = minute
            tvSecond?.text = second
        }
    }

    companion object {
        const val TAG = "DetainDialogFragment"
        const val EXTRA_IS_USER_PAY_CANCEL = "EXTRA_IS_USER_PAY_CANCEL"
        const val EXTRA_IS_DISPLAY_DISCOUNT = "EXTRA_IS_DISPLAY_DISCOUNT"
        const val EXTRA_IS_OPEN_TRAINING_CAMP = "EXTRA_IS_OPEN_TRAINING_CAMP"
    }


    /**
     * Both callbacks receive the isUserPayCancel flag that was given to display.
     */
    public interface DetainDialogClickListener{

        fun onDetainDialogPayButtonClick(isUserPayCancel:Boolean)

        fun onDetainDialogCancelButtonClick(isUserPayCancel:Boolean)

    }
}
