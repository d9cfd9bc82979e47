/*
 * Provides a playback-speed picker that inflates a layout of five speed options, highlights at
 * most one of them, and reports taps to an IXbVideoSpeedViewListener. Both the tap handlers and
 * updateSelectSpeed move the highlight through speedSelectChange, which keeps the current choice
 * in mSelectSpeedTextView. Only taps call the listener, so code that updates the view from outside
 * does not trigger a listener call back to itself. The 1x option is highlighted when the view is
 * built.
 */
package com.valvolin.txsdk.xbplay.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.valvolin.common.ktex.click
import com.valvolin.txsdk.R
import com.valvolin.txsdk.xbplay.listener.IXbVideoSpeedViewListener

class XbVideoSpeedView : FrameLayout {

    private val TAG = "XbVideoSpeedView"

    /**
     * The five option views are filled from the inflated layout in init, and each one maps to a
     * fixed speed in initListener and updateSelectSpeed.
     */
    private var mSpeedView_2x: TextView? = null
    private var mSpeedView_15x: TextView? = null
    private var mSpeedView_125x: TextView? = null
    private var mSpeedView_1x: TextView? = null
    private var mSpeedView_075x: TextView? = null
    /**
     * Holds the currently highlighted option so speedSelectChange can clear it before highlighting
     * another, which keeps at most one option selected.
     */
    private var mSelectSpeedTextView: TextView? = null

    /**
     * Gets speed changes from taps only; while it is null, taps still move the highlight but
     * nothing is reported.
     */
    private var mXbVideoSpeedViewListener: IXbVideoSpeedViewListener? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context)
    }

    private fun init(context: Context) {
        // Inflating with this view as the root attaches the layout to this FrameLayout, so the ids
        // below are looked up among its children.
        val inflate = LayoutInflater.from(context).inflate(R.layout.vw_xb_video_speed,this)
        mSpeedView_2x = inflate.findViewById(R.id.tv_speed_2x)
        mSpeedView_15x = inflate.findViewById(R.id.tv_speed_15x)
        mSpeedView_125x = inflate.findViewById(R.id.tv_speed_125x)
        mSpeedView_1x = inflate.findViewById(R.id.tv_speed_1x)
        mSpeedView_075x = inflate.findViewById(R.id.tv_speed_075x)
        // The 1x default is set before any click handlers or listener exist, so it reports no
        // speed change.
        speedSelectChange(mSpeedView_1x)

        initListener()
    }

    private fun initListener() {
        mSpeedView_2x?.click {
            // Tapping the option that is already selected returns early, so the listener is not
            // called again with the same speed.
            if (mSpeedView_2x?.isSelected == true) {
                return@click
            }
            speedSelectChange(mSpeedView_2x)
            mXbVideoSpeedViewListener?.onSpeedChange(2.0F)
        }
        mSpeedView_15x?.click {
            if (mSpeedView_15x?.isSelected == true) {
                return@click
            }
            speedSelectChange(mSpeedView_15x)
            mXbVideoSpeedViewListener?.onSpeedChange(1.5F)
        }
        mSpeedView_125x?.click {
            if (mSpeedView_125x?.isSelected == true) {
                return@click
            }
            speedSelectChange(mSpeedView_125x)
            mXbVideoSpeedViewListener?.onSpeedChange(1.25F)
        }
        mSpeedView_1x?.click {
            if (mSpeedView_1x?.isSelected == true) {
                return@click
            }
            speedSelectChange(mSpeedView_1x)
            mXbVideoSpeedViewListener?.onSpeedChange(1.0F)
        }
        mSpeedView_075x?.click {
            if (mSpeedView_075x?.isSelected == true) {
                return@click
            }
            speedSelectChange(mSpeedView_075x)
            mXbVideoSpeedViewListener?.onSpeedChange(0.75F)
        }
    }

    /**
     * Clears isSelected on the previous option, records the new one and selects it; passing null
     * clears the highlight entirely.
     */
    private fun speedSelectChange(selectSpeedTextView: TextView?) {
        mSelectSpeedTextView?.isSelected = false
        mSelectSpeedTextView = selectSpeedTextView
        mSelectSpeedTextView?.isSelected = true
    }

    fun setXbVideoSpeedViewListener(xbVideoSpeedViewListener: IXbVideoSpeedViewListener?) {
        mXbVideoSpeedViewListener = xbVideoSpeedViewListener
    }

    /**
     * Moves the highlight to match a speed set elsewhere, without calling the listener. Matching
     * uses exact float equality: 1.25f selects the 1.25x option, while 1.3f matches nothing and
     * leaves the current selection as it is.
     */
    fun updateSelectSpeed(speed: Float) {
        val speedSelectTextView = when {
            speed == 2.0f -> {
                mSpeedView_2x
            }
            speed == 1.5f -> {
                mSpeedView_15x
            }
            speed == 1.25f -> {
                mSpeedView_125x
            }
            speed == 1.0f -> {
                mSpeedView_1x
            }
            speed == 0.75f -> {
                mSpeedView_075x
            }
            else -> {
                null
            }
        }
        speedSelectTextView?.let {
            speedSelectChange(speedSelectTextView)
        }
    }
}
