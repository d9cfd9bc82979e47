package com.valvolin.common.xblog

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.common.navigation.settingIntent
import com.valvolin.common.network.common.SpUtil
import com.valvolin.fq.R
import com.valvolin.fq.pageui.setting.SettingActivity
import com.valvolin.fq.pageui.splash.SplashActivity
import host.Answers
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
import org.robolectric.annotation.Config
import java.io.File

/** The file log that the splash starts, and its upload from the settings page (three quick taps on the title). */
@RunWith(AppRunner::class)
@Answers("acctbg/log")
@Config(qualifiers = "w400dp-h1400dp")
class XbLogTest {

    private val opened = mutableListOf<ActivityController<out Activity>>()

    private fun <T : Activity> open(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).setup().also { opened += it }.get()

    @After
    fun close() = opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }

    private fun toasts(): List<String> {
        fun texts(v: View): List<String> =
            if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            else listOfNotNull((v as? TextView)?.text?.toString())
        return shadowOf(RuntimeEnvironment.getApplication()).shownToasts.flatMap { t -> t.view?.let(::texts) ?: emptyList() }
    }

    private fun tapText(root: View, text: String) {
        fun find(v: View): View? {
            if (v is TextView && v.isShown && v.text.toString() == text) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        var item = find(root) ?: error("no \"$text\" among ${Screens.texts(root)}")
        while (!item.hasOnClickListeners()) item = item.parent as View
        item.performClick()
    }

    @Test
    fun theLogRecordsWhatTheScreensDoAndIsUploadedFromTheSettings() {
        val app = RuntimeEnvironment.getApplication()
        val logs = File(app.filesDir, "xblog")
        // The splash, once the agreement is given, starts the file log.
        SpUtil.setBooleanValue("KEY_AGREE_XB_SERVICE_AGREEMENT", true)
        open(SplashActivity::class.java, Intent(app, SplashActivity::class.java))

        // A settings row tapped: its line is written to the day's log file.
        val settings = open(SettingActivity::class.java, settingIntent(app))
        Screens.settle(500)
        tapText(settings.window.decorView, app.getString(R.string.vip_setting_font_size))
        fun logged() = logs.listFiles { f -> f.isFile }.orEmpty().joinToString("\n") { it.readText() }
        Screens.settle(3000) { "fontSizeSettingClick" in logged() }
        // Its level and tag, the two calls above it (the log's stack depth), then the message.
        assertTrue(logged(), logged().contains(Regex("D/SettingFragment: [^\n]*XbLog\\.d[^\n]*\n[^\n]*SettingFragment\\.fontSizeSettingClick[^\n]*\nfontSizeSettingClick\n")))

        // Three quick taps on the title: a key for the upload is asked for five minutes, the logs are zipped and
        // handed to the cloud store (its stand-in fails the upload), the zip is removed and the user told.
        val title = Screens.find(settings, "titlebar_title")!!
        repeat(3) { title.performClick() }
        Screens.settle(3000) { "上报失败，请检查网络" in toasts() }
        assertEquals("durationSeconds=300", Screens.backend.requests("/util/get-temporary-key").single().query)
        assertEquals(listOf("上报日志到客服", "上报失败，请检查网络"), toasts().filter { it.startsWith("上报") })
        assertTrue(File(logs, "logzip").isDirectory)
        assertTrue(File(logs, "logzip").list()!!.isEmpty())

        // Again, answered without credentials: nothing is zipped or uploaded, and the user is told the same.
        File(logs, "logzip").delete()
        Screens.backend.useAnswers(File("src/test/answers/acctbg/log-nokey"))
        repeat(3) { title.performClick() }
        Screens.settle(3000) { toasts().count { it == "上报失败，请检查网络" } == 2 }
        assertEquals(1, Screens.backend.requests("/util/get-temporary-key").size)
        assertEquals(2, toasts().count { it == "上报失败，请检查网络" })
        assertTrue(!File(logs, "logzip").exists())
    }
}
