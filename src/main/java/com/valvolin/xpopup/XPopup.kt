package com.valvolin.xpopup

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.view.MotionEvent
import android.view.View
import com.valvolin.xpopup.core.BasePopupView
import com.valvolin.xpopup.core.BubbleAttachPopupView
import com.valvolin.xpopup.enums.PopupAnimation
import com.valvolin.xpopup.impl.AttachListPopupView
import com.valvolin.xpopup.interfaces.OnSelectListener

/**
 * The app's copy of XPopup's entry point: a [Builder] collects where and how a popup shows and
 * hands the settings to the popup in [Builder.asCustom].
 */
object XPopup {

    /** Where the last touch on a view passed to [fixLongClick] went down, in window coordinates. */
    @JvmStatic
    var longClickPoint: PointF? = null
        private set

    /** Records each touch-down on [view], so a popup opened by its long click can show there. */
    @SuppressLint("ClickableViewAccessibility")
    @JvmStatic
    fun fixLongClick(view: View) {
        view.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                longClickPoint = PointF(event.rawX, event.rawY)
            }
            false
        }
    }

    class Builder(private val context: Context) {
        private var atView: View? = null
        private var touchPoint: PointF? = null
        private var animation: PopupAnimation? = null
        private var hasShadowBg = true
        private var isViewMode = false
        private var isDestroyOnDismiss = false
        private var dismissOnTouchOutside = true

        /** Places the popup beside [view]. */
        fun atView(view: View): Builder = apply { atView = view }

        /** Places the popup at the point where [event] went down. */
        fun touchPoint(event: MotionEvent): Builder = apply { touchPoint = PointF(event.rawX, event.rawY) }

        fun popupAnimation(animation: PopupAnimation): Builder = apply { this.animation = animation }

        /** Whether the window behind the popup is dimmed. */
        fun hasShadowBg(hasShadowBg: Boolean): Builder = apply { this.hasShadowBg = hasShadowBg }

        /** Whether the popup is a layer of the activity's window rather than a dialog of its own. */
        fun isViewMode(isViewMode: Boolean): Builder = apply { this.isViewMode = isViewMode }

        fun isDestroyOnDismiss(isDestroyOnDismiss: Boolean): Builder =
            apply { this.isDestroyOnDismiss = isDestroyOnDismiss }

        /** Whether a touch outside the popup closes it. */
        fun dismissOnTouchOutside(dismiss: Boolean): Builder = apply { dismissOnTouchOutside = dismiss }

        /**
         * A list of [data] rows, each with the icon of the same index in [iconIds], beside the
         * view given to [atView]; a tap on a row tells [selectListener] and closes the list.
         * [bindLayoutId] and [bindItemLayoutId] replace the list and row layouts when not 0.
         */
        fun asAttachList(
            data: Array<String>,
            iconIds: IntArray?,
            selectListener: OnSelectListener?,
            bindLayoutId: Int = 0,
            bindItemLayoutId: Int = 0
        ): AttachListPopupView {
            val popupView = AttachListPopupView(context, bindLayoutId, bindItemLayoutId)
            popupView.setStringData(data, iconIds)
            popupView.setOnSelectListener(selectListener)
            popupView.isDismissOnTouchOutside = dismissOnTouchOutside
            asCustom(popupView)
            return popupView
        }

        /** Gives the collected settings to [popupView]; the caller then shows it. */
        fun asCustom(popupView: BasePopupView): BasePopupView {
            popupView.setBackgroundColor(if (hasShadowBg) Color.argb(0x7f, 0, 0, 0) else Color.TRANSPARENT)
            if (popupView is BubbleAttachPopupView) {
                popupView.attachTo(atView, touchPoint ?: longClickPoint.takeIf { atView == null }, animation)
            }
            return popupView
        }
    }
}
