package com.valvolin.fq.view

import android.graphics.Color
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PagerTitleViewTest {

    @Test
    fun titleColourFollowsScrollNotSelection() {
        val title = EqualTransitionPagerTitleView(RuntimeEnvironment.getApplication())
        title.normalColor = Color.GRAY
        title.selectedColor = Color.RED

        // Scrolling fully onto the page gives the selected colour, fully off it the normal one.
        title.onEnter(0, 3, 1f, true)
        assertEquals(Color.RED, title.currentTextColor)
        title.onLeave(0, 3, 1f, true)
        assertEquals(Color.GRAY, title.currentTextColor)

        // Selecting or deselecting without scroll progress leaves the colour as it was.
        title.onSelected(0, 3)
        assertEquals(Color.GRAY, title.currentTextColor)
        title.onEnter(0, 3, 1f, true)
        title.onDeselected(0, 3)
        assertEquals(Color.RED, title.currentTextColor)
    }
}
