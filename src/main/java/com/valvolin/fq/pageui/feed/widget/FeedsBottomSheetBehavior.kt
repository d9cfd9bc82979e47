package com.valvolin.fq.pageui.feed.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.lang.ref.WeakReference

/**
 * The feeds sheet of the stock page (fl_status, layout_behavior in its layout): Material's bottom sheet plus
 * - its own findScrollingChild, which FeedsViewPager answers with the page on show first, so the nested
 *   scrolls of whichever feed page is shown move the sheet;
 * - a callback that also tells whether a slide comes from the user dragging the sheet;
 * - the hooks FeedsBrdigeRecycleView drives: once the analysis list behind the sheet reaches its end, a
 *   placeholder as tall as the sheet's hidden content ends the list, and while it is visible the collapsed
 *   sheet rises with the list (setFirstPeekHeight).
 */
class FeedsBottomSheetBehavior<V : View> : BottomSheetBehavior<V> {

    constructor() : super()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    interface BottomSheetCallback {
        fun onStateChanged(bottomSheet: View, newState: Int)

        fun onSlide(bottomSheet: View, slideOffset: Float, isDraging: Boolean)
    }

    companion object {
        @JvmStatic
        fun from(view: View): FeedsBottomSheetBehavior<View> {
            val params = view.layoutParams as? CoordinatorLayout.LayoutParams
                ?: throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
            @Suppress("UNCHECKED_CAST")
            return params.behavior as? FeedsBottomSheetBehavior<View>
                ?: throw IllegalArgumentException("The view is not associated with FeedsBottomSheetBehavior")
        }
    }

    private var sheetRef: WeakReference<V>? = null
    private var recycleViewRef: WeakReference<RecyclerView>? = null
    private var childVisible = false
    /** Visible height of the collapsed sheet while it follows the list; 0 while it rests at the peek height. */
    private var firstPeekHeight = 0

    fun addBottomSheetCallback(callback: BottomSheetCallback) {
        addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                callback.onStateChanged(bottomSheet, newState)
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                callback.onSlide(bottomSheet, slideOffset, state == STATE_DRAGGING)
            }
        })
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean {
        val handled = super.onLayoutChild(parent, child, layoutDirection)
        sheetRef = WeakReference(child)
        updateScrollingChild(child)
        applyFirstPeekHeight()
        return handled
    }

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            updateScrollingChild(child)
        }
        return super.onInterceptTouchEvent(parent, child, event)
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout, child: V, directTargetChild: View, target: View, axes: Int, type: Int
    ): Boolean {
        updateScrollingChild(child)
        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type)
    }

    /** The first nested-scrolling view under [view], depth first (FeedsViewPager puts its shown page first). */
    fun findScrollingChild(view: View?): View? {
        if (view == null || view.visibility != View.VISIBLE) return null
        if (ViewCompat.isNestedScrollingEnabled(view)) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val scrollingChild = findScrollingChild(view.getChildAt(i))
                if (scrollingChild != null) return scrollingChild
            }
        }
        return null
    }

    /** Material keeps the sheet's scrolling child in a package-private field; it is set to the one found here. */
    private fun updateScrollingChild(sheet: V) {
        val scrollingChild = findScrollingChild(sheet) ?: return
        try {
            val field = BottomSheetBehavior::class.java.getDeclaredField("nestedScrollingChildRef")
            field.isAccessible = true
            field.set(this, WeakReference(scrollingChild))
        } catch (e: ReflectiveOperationException) {
            // Material's own scrolling child stays.
        }
    }

    /** Height of the sheet's content hidden below the peek height: how far the list's placeholder can raise it. */
    fun contentHeight(): Int {
        val sheet = sheetRef?.get() ?: return 0
        return (sheet.height - peekHeight).coerceAtLeast(0)
    }

    /** Whether the list's placeholder is on show; once it is not, the sheet goes back to its peek height. */
    fun setChildVisible(visible: Boolean) {
        childVisible = visible
        if (!visible && firstPeekHeight != 0) {
            firstPeekHeight = 0
            applyFirstPeekHeight()
        }
    }

    /** The analysis list whose end the collapsed sheet follows. */
    fun setRecycleView(recycleView: RecyclerView) {
        recycleViewRef = WeakReference(recycleView)
    }

    /** Shows [height] pixels of the collapsed sheet (its peek height plus the list's scroll past its end). */
    fun setFirstPeekHeight(height: Int) {
        if (!childVisible) return
        firstPeekHeight = height
        applyFirstPeekHeight()
    }

    private fun applyFirstPeekHeight() {
        if (state != STATE_COLLAPSED) return
        val sheet = sheetRef?.get() ?: return
        val parentHeight = (sheet.parent as? View)?.height ?: return
        val visibleHeight = if (firstPeekHeight > 0) firstPeekHeight else peekHeight
        val top = (parentHeight - visibleHeight).coerceIn(expandedOffset, parentHeight)
        ViewCompat.offsetTopAndBottom(sheet, top - sheet.top)
    }
}
