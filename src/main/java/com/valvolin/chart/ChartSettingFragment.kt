/*
 * Shows a bottom-sheet dialog where the user turns chart overlays on and off: seven moving-average
 * lines, a master moving-average switch, a statistics switch and an amazing-nine switch.
 * initSwitchState reads the stored flags into each switch's selected state and binds its click
 * handler. Each click writes through QuoteChartSettingManager.setConfig, reruns initSwitchState so
 * every switch is redrawn from storage, and then notifies the listener. newInstance stores the
 * landscape flag in the arguments, onCreate reads it, and onStart uses it to size the sheet.
 */
package com.valvolin.chart

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.DialogFragment

import com.blankj.utilcode.util.ToastUtils
import com.github.mikephil.charting.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.valvolin.chart.helper.QuoteChartSettingManager
import com.valvolin.common.ktex.click
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.network.delegate.NetworkModuleDelegate
import com.valvolin.common.xblog.XbLog

import com.valvolin.common.utils.DensityUtil

class ChartSettingFragment : BottomSheetDialogFragment() {


    /**
     * Holds the inflated layout so that a later onCreateView returns the same view tree instead of
     * inflating it again.
     */
    private var rootContainer: View? = null
    /**
     * True when the sheet is shown in landscape; set only from the arguments in onCreate, and
     * false when no arguments are given.
     */
    private var isHorizontal: Boolean = false
    /**
     * Kept only in this field, so an instance recreated by the system has no listener until it is
     * set again; every call uses ?. so a null listener is skipped.
     */
    private var settingChangedListener: OnChartSettingChangedListener? = null

    /**
     * Hides the moving-average container and all seven line switches when dismiss is true, and
     * shows them otherwise.
     */
    private fun dismissMaSetting(dismiss: Boolean) {
        requireView().findViewById<LinearLayout>(R.id.ma_cell_container).visibility = if (dismiss) View.GONE else View.VISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.switch_ma_5).visibility = if (dismiss) View.GONE else View.VISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.switch_ma_10).visibility = if (dismiss) View.GONE else View.VISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.switch_ma_15).visibility = if (dismiss) View.GONE else View.VISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.switch_ma_20).visibility = if (dismiss) View.GONE else View.VISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.switch_ma_60).visibility = if (dismiss) View.GONE else View.VISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.switch_ma_120).visibility = if (dismiss) View.GONE else View.VISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.switch_ma_250).visibility = if (!dismiss) View.VISIBLE else View.GONE
    }

    fun initSwitchState() {
        // Element i of this array is read as the state of the i-th view in maItemArray and the
        // i-th key in maStateArray, so all three must list the periods in the same order.
        val maState: Array<Boolean> = QuoteChartSettingManager.maConfig()
        // Number of moving-average lines currently enabled
        var count = maState.count { it }
        // The seven switches, in the order 5, 10, 15, 20, 60, 120, 250.
        val maItemArray: Array<AppCompatImageView> = arrayOf(
            requireView().findViewById<AppCompatImageView>(R.id.switch_ma_5),
            requireView().findViewById<AppCompatImageView>(R.id.switch_ma_10),
            requireView().findViewById<AppCompatImageView>(R.id.switch_ma_15),
            requireView().findViewById<AppCompatImageView>(R.id.switch_ma_20),
            requireView().findViewById<AppCompatImageView>(R.id.switch_ma_60),
            requireView().findViewById<AppCompatImageView>(R.id.switch_ma_120),
            requireView().findViewById<AppCompatImageView>(R.id.switch_ma_250),
        )
        // Storage keys matching maItemArray index by index; index 6 (switch_ma_250) writes
        // QuoteChartSettingManager.ma250.
        val maStateArray: Array<String> = arrayOf(
            QuoteChartSettingManager.ma5,
            QuoteChartSettingManager.ma10,
            QuoteChartSettingManager.ma15,
            QuoteChartSettingManager.ma20,
            QuoteChartSettingManager.ma60,
            QuoteChartSettingManager.ma120,
            QuoteChartSettingManager.ma250,
        )
        // Sets each switch from storage and attaches its click handler, which captures this call's
        // count.
        maItemArray.forEachIndexed { index: Int, appCompatImageView: AppCompatImageView ->
            appCompatImageView.isSelected = maState[index]
            appCompatImageView.click {
                // The limit applies only when turning a line on. With four lines on, tapping a
                // fifth unselected switch shows a toast and changes nothing, but an already
                // selected switch can still be turned off.
                if (!appCompatImageView.isSelected && count == 4) {
                    ToastUtils.showShort("最多选择4条均线")
                    return@click
                }
                // A line is stored only while the master flag reads true, and a missing master
                // flag counts as true.
                if (SpUtil.getBooleanValue(QuoteChartSettingManager.maAll, true)) {
                    // Stores the opposite of the current selection; the rerun of initSwitchState
                    // then sets isSelected from storage.
                    QuoteChartSettingManager.setConfig(maStateArray[index], !appCompatImageView.isSelected)
                    initSwitchState()
                    settingChangedListener?.onSettingChanged()
                }
                if (appCompatImageView.isSelected) {
                    count--
                } else {
                    count++
                }

            }
        }
        // The master switch defaults to on when nothing is stored yet.
        requireView().findViewById<AppCompatImageView>(R.id.switch_ma_all).isSelected = SpUtil.getBooleanValue(QuoteChartSettingManager.maAll, true)
        requireView().findViewById<AppCompatImageView>(R.id.switch_ma_all).click {
            requireView().findViewById<AppCompatImageView>(R.id.switch_ma_all).isSelected = !requireView().findViewById<AppCompatImageView>(R.id.switch_ma_all).isSelected
            QuoteChartSettingManager.setConfig(QuoteChartSettingManager.maAll, requireView().findViewById<AppCompatImageView>(R.id.switch_ma_all).isSelected)
            initSwitchState()
            settingChangedListener?.onSettingChanged()
        }
        // The moving-average rows are shown only while the master switch is selected.
        dismissMaSetting(!requireView().findViewById<AppCompatImageView>(R.id.switch_ma_all).isSelected)
        // The statistics switch defaults to on, like the master switch.
        requireView().findViewById<AppCompatImageView>(R.id.switch_statistics_all).isSelected = SpUtil.getBooleanValue(QuoteChartSettingManager.statistics, true)
        requireView().findViewById<AppCompatImageView>(R.id.switch_statistics_all).click {
            requireView().findViewById<AppCompatImageView>(R.id.switch_statistics_all).isSelected = !requireView().findViewById<AppCompatImageView>(R.id.switch_statistics_all).isSelected
            // Toggling statistics also shows or hides the moving-average rows before the new value
            // is stored.
            dismissMaSetting(!requireView().findViewById<AppCompatImageView>(R.id.switch_statistics_all).isSelected)
            QuoteChartSettingManager.setConfig(QuoteChartSettingManager.statistics, requireView().findViewById<AppCompatImageView>(R.id.switch_statistics_all).isSelected)
            initSwitchState()
            settingChangedListener?.onSettingChanged()
        }


        // The amazing-nine switch defaults to off, unlike the other two.
        requireView().findViewById<AppCompatImageView>(R.id.switch_amazing_nine).isSelected = SpUtil.getBooleanValue(QuoteChartSettingManager.amazingNineState, false)
        requireView().findViewById<AppCompatImageView>(R.id.switch_amazing_nine).click {
            requireView().findViewById<AppCompatImageView>(R.id.switch_amazing_nine).isSelected = !requireView().findViewById<AppCompatImageView>(R.id.switch_amazing_nine).isSelected
            QuoteChartSettingManager.setConfig(QuoteChartSettingManager.amazingNineState, requireView().findViewById<AppCompatImageView>(R.id.switch_amazing_nine).isSelected)
            initSwitchState()
            settingChangedListener?.onSettingChanged()
        }
        // Tapping the label opens a web page through NetworkModuleDelegate, but only if the host
        // activity still exists and is not finishing.
        requireView().findViewById<TextView>(R.id.amazing_nine_label).click {
            activity?.let { activity ->
                if (!activity.isFinishing) {
                    NetworkModuleDelegate.startXbWebViewActivity(activity, "https://app.quotes.example/timeline/article/6039747")
                }
            }
        }

        // The close icon dismisses the sheet; all settings are already stored as each switch is
        // tapped.
        requireView().findViewById<AppCompatImageView>(R.id.icon_close).click {
            dismiss()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before the dialog is created, for it to take effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.SheetDialog);
        isHorizontal = arguments?.getBoolean(EXTRA_IS_HORIZONTAL) ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootContainer == null) {
            // Inflated with no parent, so the dialog's own container decides how the root is laid
            // out.
            rootContainer = inflater.inflate(R.layout.xb_chart_fragment_setting, null, false)
        }
        return rootContainer
    }

    /**
     * The sheet's size and behavior are adjusted here because the dialog and its
     * design_bottom_sheet view exist only once the dialog has started.
     */
    override fun onStart() {
        super.onStart()
        dialog?.let { dialog ->
            val bottomSheetView = dialog.findViewById<View>(R.id.design_bottom_sheet)
            if (!isHorizontal) {
                // In portrait the sheet is fixed at 550dp tall; in landscape it keeps the height
                // it already has.
                bottomSheetView?.layoutParams?.height = DensityUtil.dp2px(550f)
            }
            // Adjust the bottom sheet behavior once the view is laid out
            view?.post {
                // The view's parent is cast to FrameLayout and its behavior to
                // BottomSheetBehavior; any failed cast or missing view is caught and only logged
                // at debug level.
                try {
                    val frameLayout: FrameLayout = view?.parent as FrameLayout
                    val coordinatorLayoutLayoutParams = frameLayout.layoutParams as CoordinatorLayout.LayoutParams
                    val behavior: BottomSheetBehavior<View> = coordinatorLayoutLayoutParams.behavior as BottomSheetBehavior<View>
                    if (isHorizontal) {
                        // In landscape the sheet opens fully and skips the collapsed state when
                        // the user drags it down.
                        behavior.state = BottomSheetBehavior.STATE_EXPANDED
                        behavior.skipCollapsed = true
                    } else {
                        // In portrait the peek height matches the 550dp sheet height, so the sheet
                        // first appears at full size.
                        behavior.peekHeight = DensityUtil.dp2px(550f)
                    }
                    (bottomSheetView?.parent as View).setBackgroundColor(0x00000000)
                } catch (e: Exception) {
                    XbLog.d("底部fragment重置高度错误")
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here because initSwitchState calls requireView, which throws before the view
        // exists.
        initSwitchState()
    }

    /**
     * The listener is called after each switch change has been stored.
     */
    fun setOnChartSettingChangedListener(listener: OnChartSettingChangedListener) {
        this.settingChangedListener = listener
    }

    /**
     * Only calls super; rootContainer is kept, so the same view tree can be returned if the view
     * is created again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val EXTRA_IS_HORIZONTAL = "extra_is_horizontal"

        /**
         * 请用这种方式来代替new
         * @param isHorizontal 是否为横屏展示.
         *
         */
        fun newInstance(isHorizontal: Boolean): ChartSettingFragment {
            // The flag goes into the arguments bundle, which survives recreation of the fragment,
            // unlike the listener field.
            val fragment = ChartSettingFragment()
            val bundle = Bundle()
            bundle.putBoolean(EXTRA_IS_HORIZONTAL, isHorizontal)
            fragment.arguments = bundle
            return fragment
        }
    }
}
