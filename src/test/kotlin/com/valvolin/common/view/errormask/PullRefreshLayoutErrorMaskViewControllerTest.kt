package com.valvolin.common.view.errormask

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import com.valvolin.common.R
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.view.errormask.PullRefreshLayoutErrorMaskViewController.ListViewState
import com.valvolin.common.view.recyclerview.smart.OnPullRefreshListener
import com.valvolin.common.view.recyclerview.smart.PullRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = XbBaseApplication::class)
class PullRefreshLayoutErrorMaskViewControllerTest {

    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.valvolin.fq.R.style.AppTheme)

    private fun maskView(): CustomErrorMaskView {
        val card = LayoutInflater.from(context)
            .inflate(R.layout.item_smart_blank_error_mask_card, FrameLayout(context), false)
        return card.findViewById(R.id.vw_maskView)
    }

    @Test
    fun eachListStateShowsTheMaskItCallsFor() {
        val mask = maskView()
        val controller = PullRefreshLayoutErrorMaskViewController(PullRefreshLayout(context), mask)

        controller.showViewStatus(ListViewState.STATE_EMPTY_LOADING)
        assertEquals(CustomErrorMaskView.State.LOADING, mask.state)
        assertTrue(mask.isClickable)

        controller.showViewStatus(ListViewState.STATE_EMPTY_RETRY)
        assertEquals(CustomErrorMaskView.State.ERROR, mask.state)
        assertTrue(mask.isClickable)

        controller.showViewStatus(ListViewState.STATE_EMPTY_BLANK, "nothing here")
        assertEquals(CustomErrorMaskView.State.EMPTY, mask.state)
        assertEquals("nothing here", mask.findViewById<android.widget.TextView>(R.id.empty_text).text.toString())

        controller.showViewStatus(ListViewState.STATE_HIDE_MASK)
        assertEquals(CustomErrorMaskView.State.CONTENT, mask.state)
        assertEquals(View.GONE, mask.findViewById<View>(R.id.empty_layout).visibility)
        assertFalse(mask.isClickable)

        // List states leave the mask as it is and only stop it taking clicks.
        controller.showViewStatus(ListViewState.STATE_EMPTY_RETRY)
        controller.showViewStatus(ListViewState.STATE_LIST_NO_MORE)
        assertEquals(CustomErrorMaskView.State.ERROR, mask.state)
        assertFalse(mask.isClickable)
    }

    @Test
    fun listRefreshStartsTheLayoutsRefreshAndReachesTheListener() {
        val layout = PullRefreshLayout(context)
        val controller = PullRefreshLayoutErrorMaskViewController(layout, maskView())
        var refreshed = 0
        controller.setOnRefreshListener(object : OnPullRefreshListener {
            override fun onRefresh() {
                refreshed++
            }
        })
        controller.showViewStatus(ListViewState.STATE_LIST_REFRESH)
        assertEquals(1, refreshed)
    }
}
