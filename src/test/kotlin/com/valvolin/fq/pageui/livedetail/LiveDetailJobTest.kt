package com.valvolin.fq.pageui.livedetail

import app.common.navigation.liveDetailIntent
import com.valvolin.fq.R
import host.AppRunner
import host.Answers
import host.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** Job 49: a live session's detail page, its booking button, and a booking the back end refuses. */
@RunWith(AppRunner::class)
@Answers("live/main")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LiveDetailJobTest {

    @After
    fun close() = Screens.closeAll()

    @Test
    fun detailShowsTheSessionAndBooksIt() {
        Screens.signIn()
        val app = RuntimeEnvironment.getApplication()
        val activity = Screens.open(LiveDetailActivity::class.java, liveDetailIntent(app, "sn1"), 3000)
        Screens.shot(activity.window.decorView, "live-detail")
        Screens.assertShows(activity.window.decorView, "基金定投实战课")
        assertEquals("liveSn=sn1", Screens.backend.requests("/live/v2/stream/star/detail").first().query)

        // not started yet and not booked: the right button books the session
        val book = Screens.find(activity, "btn_bottom_right")!!
        assertEquals(app.getString(R.string.live_detail_preview_text), (book as android.widget.TextView).text.toString())
        book.performClick()
        Screens.settle()
        assertTrue(Screens.backend.requests("/live/v2/stream/star/subscribe").single().body.contains("\"liveSn\":\"sn1\""))
        assertEquals(app.getString(R.string.live_detail_preview_done_text), book.text.toString())
        assertEquals(app.getString(R.string.study_page_live_preview_success), Screens.lastToast())

        // a second visit, and the back end refuses the booking: the app shows its message
        Screens.useAnswers("live/error")
        val again = Screens.open(LiveDetailActivity::class.java, liveDetailIntent(app, "sn1"), 3000)
        Screens.find(again, "btn_bottom_right")!!.performClick()
        Screens.settle()
        assertEquals("预约人数已满", Screens.lastToast())
    }
}
