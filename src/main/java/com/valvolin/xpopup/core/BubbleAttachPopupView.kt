package com.valvolin.xpopup.core

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.valvolin.xpopup.enums.PopupAnimation

/**
 * The app's copy of XPopup's bubble popup: the content sits in a rounded bubble placed beside the
 * view it is attached to, or at a touch point (see XPopup.Builder).
 */
abstract class BubbleAttachPopupView(context: Context) : BasePopupView(context) {

    private val bubbleContainer = FrameLayout(context)
    private var innerAdded = false
    private var arrowWidth = 0
    private var arrowHeight = 0
    private var atView: View? = null
    private var touchPoint: PointF? = null
    private var animation: PopupAnimation? = null

    /** The widest the bubble may be, in pixels; 0 leaves it unbounded. */
    protected open fun getMaxWidth(): Int = 0

    /** Inflates the content into the bubble now, so the subclass can reach its views early. */
    protected fun addInnerContent() {
        if (innerAdded) return
        innerAdded = true
        bubbleContainer.addView(LayoutInflater.from(context).inflate(getImplLayoutId(), bubbleContainer, false))
    }

    fun setArrowWidth(width: Int): BubbleAttachPopupView = apply { arrowWidth = width }

    fun setArrowHeight(height: Int): BubbleAttachPopupView = apply { arrowHeight = height }

    fun setBubbleBgColor(color: Int): BubbleAttachPopupView = apply {
        bubbleContainer.background = GradientDrawable().apply {
            setColor(color)
            cornerRadius = arrowHeight.toFloat()
        }
    }

    internal fun attachTo(view: View?, point: PointF?, animation: PopupAnimation?) {
        atView = view
        touchPoint = point
        this.animation = animation
    }

    override fun addContent(content: View) {
        if (!innerAdded) {
            innerAdded = true
            bubbleContainer.addView(content)
        }
        val maxWidth = getMaxWidth()
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.TOP or Gravity.START
        bubbleContainer.setPadding(0, arrowHeight, 0, arrowHeight)
        if (maxWidth > 0) {
            bubbleContainer.measure(
                MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
            if (bubbleContainer.measuredWidth >= maxWidth) params.width = maxWidth
        }
        val anchor = atView
        if (anchor != null) {
            val location = IntArray(2)
            anchor.getLocationInWindow(location)
            params.leftMargin = location[0]
            params.topMargin = location[1] + anchor.height
        } else {
            touchPoint?.let {
                params.leftMargin = it.x.toInt()
                params.topMargin = it.y.toInt()
            }
        }
        if (bubbleContainer.background == null) {
            bubbleContainer.setBackgroundColor(Color.WHITE)
        }
        addView(bubbleContainer, params)
        if (animation == PopupAnimation.ScaleAlphaFromCenter) {
            bubbleContainer.scaleX = 0.85f
            bubbleContainer.scaleY = 0.85f
            bubbleContainer.alpha = 0f
            bubbleContainer.animate().scaleX(1f).scaleY(1f).alpha(1f).start()
        }
    }
}
