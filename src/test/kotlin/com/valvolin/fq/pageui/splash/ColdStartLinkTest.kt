package com.valvolin.fq.pageui.splash

import android.app.Activity
import android.content.Intent
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.utils.XbActivityManager
import com.microquation.linkedme.android.util.LinkProperties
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
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.util.Base64

@RunWith(AppRunner::class)
class ColdStartLinkTest {

    private val opened = mutableListOf<ActivityController<out Activity>>()

    private fun <T : Activity> open(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).setup().also { opened += it }.get()

    @After
    fun close() = opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }

    @Test
    fun aLinkOnAColdStartOpensItsScreenThroughTheSplashAndHome() {
        val app = RuntimeEnvironment.getApplication()
        // A later run (agreement given, guide seen), no screen of the app alive.
        SpUtil.setBooleanValue("KEY_AGREE_XB_SERVICE_AGREEMENT", true)
        SpUtil.setBooleanValue("KEY_IS_NEED_GUIDE_SHOW", false)
        XbActivityManager.getInstance().popAll()
        while (shadowOf(app).nextStartedActivity != null) Unit

        // LinkedME hands over the link; with no screen alive, the launcher starts with the action and its payload.
        val link = LinkProperties()
        link.controlParams["action"] = "goColumnPage"
        link.controlParams["payload"] = Base64.getEncoder().encodeToString("{\"columnId\":502}".toByteArray())
        open(LinedPageMiddleActivity::class.java, Intent(app, LinedPageMiddleActivity::class.java).putExtra("lmLinkProperties", link))
        val splashIntent = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, splashIntent.component?.className)

        // The splash keeps the action and goes home after its second; home runs the action: the column opens.
        val splash = open(SplashActivity::class.java, splashIntent)
        Screens.settle(1500) { splash.isFinishing }
        val homeIntent = shadowOf(app).nextStartedActivity
        assertEquals(XbMainActivity::class.java.name, homeIntent.component?.className)
        open(XbMainActivity::class.java, homeIntent)
        Screens.settle(500)
        val target = generateSequence { shadowOf(app).nextStartedActivity }.toList()
            .single { it.component?.className == ColumnActivity::class.java.name }
        assertEquals(502L, target.getLongExtra("EXTRA_LONG_ID", 0))

        // The action ran once: the home screen opened again runs nothing more.
        open(XbMainActivity::class.java, homeIntent)
        Screens.settle(500)
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.none { it.component?.className == ColumnActivity::class.java.name })
    }
}
