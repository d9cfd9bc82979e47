/*
 * Shows a vertical column of round 40dp text buttons, one for each DefinitionModel passed to
 * setDatas, and lets the user pick one. Each button is tagged with its model's templateId and
 * copies the model's isSelected flag, so selection is kept both in the models and in the views. A
 * tap hides the column with a scale animation, updates both sets of flags when a new item is
 * picked, and reports the result through OnSwitchTranscodeTemplateListener. onSelectedChange
 * copies the model selection back onto the buttons after the models change elsewhere.
 */
package com.valvolin.fq.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import cn.udesk.R
import com.valvolin.common.ktex.click
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.fq.model.DefinitionModel

class LiveDefinitionView : LinearLayout {
    private val TAG = "LiveDefinitionView"
    /**
     * The list is shared with callers, because item clicks rewrite isSelected on these same model
     * objects.
     */
    var liveTranscodeTemplateList: MutableList<DefinitionModel>? = null
    var itemViews = mutableListOf<AppCompatTextView>()
    private var onSwitchTranscodeTemplateListener: OnSwitchTranscodeTemplateListener? = null
    /**
     * Rebuilds every button from scratch. Child views and itemViews are cleared first, so a
     * repeated setDatas does not stack duplicates, and a null list leaves the column empty.
     */
    private fun initViews() {
        dp52 = DisplayUtils.dipToPx(52f)
        dp40 = DisplayUtils.dipToPx(40f)


        dp4 = DisplayUtils.dipToPx(4f)
        dp8 = DisplayUtils.dipToPx(8f)
        removeAllViews()
        itemViews.clear()
        liveTranscodeTemplateList?.forEachIndexed { index, item ->
            val itemView = AppCompatTextView(context)
            itemView.text = item.templateName
            itemView.gravity = Gravity.CENTER
            itemView.setTextColor(ContextCompat.getColorStateList(context, R.color.definition_textcolor))
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            itemView.setBackgroundResource(R.drawable.shape_30_000_40dp)
            // This templateId tag is what the click handler and onSelectedChange compare against
            // the models.
            itemView.tag = item.templateId
            itemView.isSelected = item.isSelected
            val lp = LayoutParams(dp40,  dp40)

            // Only later items get a top gap, so three items need 3 × dp40 + 2 × dp8 of height.
            if (index != 0) {
                lp.setMargins(0, dp8, 0, 0)
            }
            itemView.click {
                onDefinitionItemClick(it)
            }
            itemViews.add(itemView)
            addView(itemView, lp)
        }
    }

    private var dp52: Int = 0
    private var dp40: Int = 0
    private var dp8: Int = 0
    private var dp4: Int = 0
    private var showAnimation: Animation? = null
    private var hideAnimation: Animation? = null

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Tapping the button that is already selected reports isChange false and changes nothing.
     * Tapping another one, say B while A is selected, clears every button, sets isSelected only on
     * models whose templateId equals B's tag, marks B, and reports true with the first selected
     * model, here B. That model is null if no templateId matched.
     */
    fun onDefinitionItemClick(v: View?) {
        // The column is hidden before either branch runs, so every tap closes it.
        showDefinitionView(View.GONE)
        val hasSelected = if (v?.isSelected == true) true else false
        if (hasSelected) {
            onSwitchTranscodeTemplateListener?.onSwitchTranscodeTemplate(false)
        } else {
            itemViews.forEach {
                it.isSelected = false
            }
            liveTranscodeTemplateList?.forEach {
                it.isSelected = it.templateId == v?.tag
            }
            v?.isSelected = true
            onSwitchTranscodeTemplateListener?.onSwitchTranscodeTemplate(true, liveTranscodeTemplateList?.firstOrNull { it.isSelected })
        }
    }

    /**
     * If no model is selected, the buttons keep their current state instead of being cleared.
     */
    fun onSelectedChange() {
        liveTranscodeTemplateList?.firstOrNull { it.isSelected }?.templateId?.apply {
            itemViews.forEach {
                it.isSelected = it.tag == this
            }
        }
    }

    fun setDatas(liveTranscodeTemplateList: MutableList<DefinitionModel>? = null) {
        this.liveTranscodeTemplateList = liveTranscodeTemplateList
        initViews()
    }

    fun setOnSwitchTranscodeTemplateListener(onSwitchTranscodeTemplateListener: OnSwitchTranscodeTemplateListener? = null) {
        this.onSwitchTranscodeTemplateListener = onSwitchTranscodeTemplateListener
    }

    /**
     * Any value other than VISIBLE, including INVISIBLE, is treated as GONE. The opposite
     * animation is cancelled before the new one starts, so a quick show after a hide does not
     * leave the old scale running.
     */
    fun showDefinitionView(visibility: Int) {
        setVisibility(if (visibility == View.VISIBLE) View.VISIBLE else View.GONE)
        if (visibility == View.VISIBLE) {
            showAnimation = AnimationUtils.loadAnimation(context, R.anim.fab_scale_up)
            hideAnimation?.cancel()
            startAnimation(showAnimation)
        } else {
            hideAnimation = AnimationUtils.loadAnimation(context, R.anim.fab_scale_down)
            showAnimation?.cancel()
            startAnimation(hideAnimation)
        }
    }

    interface OnSwitchTranscodeTemplateListener {
        fun onSwitchTranscodeTemplate(isChange: Boolean, selectTranscodeTemplate: DefinitionModel? = null)
    }
}
