package com.valvolin.common.view

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import com.valvolin.common.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)

class MaxHeightLayoutTest {

    private val context = RuntimeEnvironment.getApplication()

    /** Measures the view with the given parent height and returns the height it set on itself. */
    private fun heightGiven(view: View, parentHeight: Int, mode: Int = MeasureSpec.EXACTLY): Int {
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        view.measure(
            MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(parentHeight, mode)
        )
        return view.layoutParams.height
    }

    @Test
    fun capsTheHeightAtTheMaxHeightAttribute() {
        val capped = Robolectric.buildAttributeSet().addAttribute(R.attr.maxHeight, "100px").build()
        // Taller parents are cut to the cap, in either measure mode; shorter ones pass through.
        assertEquals(100, heightGiven(MaxHeightLinearLayout(context, capped), 800))
        assertEquals(100, heightGiven(MaxHeightLinearLayout(context, capped), 800, MeasureSpec.AT_MOST))
        assertEquals(60, heightGiven(MaxHeightLinearLayout(context, capped), 60))
        // Without the attribute there is no cap; setMaxHeight sets one later.
        val free = MaxHeightLinearLayout(context, Robolectric.buildAttributeSet().build())
        assertEquals(800, heightGiven(free, 800))
        free.setMaxHeight(300)
        assertEquals(300, heightGiven(free, 800))
        // On a view already laid out in a window, a new cap applies at the next layout pass.
        val shown = MaxHeightLinearLayout(context, Robolectric.buildAttributeSet().addAttribute(R.attr.maxHeight, "300px").build())
            .apply { addView(View(context), ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)) }
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(shown)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(300, shown.height)
        shown.setMaxHeight(100)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(100, shown.height)

        val scroll = Robolectric.buildAttributeSet().addAttribute(R.attr.nsv_maxHeight, "120px").build()
        assertEquals(120, heightGiven(MaxHeightNestedScrollView(context, scroll), 800))
        assertEquals(90, heightGiven(MaxHeightNestedScrollView(context, scroll), 90))
    }
}
