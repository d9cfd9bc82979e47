package com.valvolin.fq.pageui.splash

import android.content.Intent
import com.microquation.linkedme.android.util.LinkProperties
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.utils.XbActivityManager
import com.valvolin.fq.action.LinedPageMiddleActivity
import com.valvolin.fq.pageui.column.ColumnActivity
import com.valvolin.fq.pageui.main.XbMainActivity
import host.AppRunner
import host.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import java.util.Base64

@RunWith(AppRunner::class)
class ColdStartLinkTest {

    @After
    fun close() = Screens.closeAll()

    private fun started() = generateSequence { Screens.nextStarted() }.toList()

    @Test
    fun aLinkOnAColdStartOpensItsScreenThroughTheSplashAndHome() {
        val app = RuntimeEnvironment.getApplication()
        // A later run (agreement given, guide seen), no screen of the app alive.
        SpUtil.setBooleanValue("KEY_AGREE_XB_SERVICE_AGREEMENT", true)
        SpUtil.setBooleanValue("KEY_IS_NEED_GUIDE_SHOW", false)
        XbActivityManager.getInstance().popAll()
        started()

        // LinkedME hands over the link; with no screen alive, the launcher starts with the action and its payload.
        val link = LinkProperties()
        link.controlParams["action"] = "goColumnPage"
        link.controlParams["payload"] = Base64.getEncoder().encodeToString("{\"columnId\":502}".toByteArray())
        Screens.open(LinedPageMiddleActivity::class.java, Intent(app, LinedPageMiddleActivity::class.java).putExtra("lmLinkProperties", link))

        // The splash keeps the action and goes home after its second; home runs the action: the column opens.
        val splash = Screens.follow(SplashActivity::class.java)
        Screens.settle(1500) { splash.isFinishing }
        val homeIntent = Screens.nextStarted()!!
        assertEquals(XbMainActivity::class.java.name, homeIntent.component?.className)
        Screens.open(XbMainActivity::class.java, homeIntent, 500)
        val target = started().single { it.component?.className == ColumnActivity::class.java.name }
        assertEquals(502L, target.getLongExtra("EXTRA_LONG_ID", 0))

        // The action ran once: the home screen opened again runs nothing more.
        Screens.open(XbMainActivity::class.java, homeIntent, 500)
        assertTrue(started().none { it.component?.className == ColumnActivity::class.java.name })
    }
}
