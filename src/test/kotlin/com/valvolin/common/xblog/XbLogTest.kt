package com.valvolin.common.xblog

import android.content.Intent
import app.common.navigation.settingIntent
import com.valvolin.common.network.common.SpUtil
import com.valvolin.fq.R
import com.valvolin.fq.pageui.setting.SettingActivity
import com.valvolin.fq.pageui.splash.SplashActivity
import host.Answers
import host.AppRunner
import host.FreshProcess
import host.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/**
 * The file log that the splash starts, and its upload from the settings page (three quick taps on the title). The
 * app starts in a fresh process.
 */
@RunWith(AppRunner::class)
@Answers("account-background/log")
@FreshProcess
@Config(qualifiers = "w400dp-h1400dp")
class XbLogTest {

    @After
    fun close() = Screens.closeAll()

    @Test
    fun theLogRecordsWhatTheScreensDoAndIsUploadedFromTheSettings() {
        val app = RuntimeEnvironment.getApplication()
        val logs = File(app.filesDir, "xblog")
        // The splash, once the agreement is given, starts the file log.
        SpUtil.setBooleanValue("KEY_AGREE_XB_SERVICE_AGREEMENT", true)
        Screens.open(SplashActivity::class.java, Intent(app, SplashActivity::class.java))

        // A settings row tapped: its line is written to the day's log file.
        val settings = Screens.open(SettingActivity::class.java, settingIntent(app), 500)
        Screens.tapText(settings.window.decorView, app.getString(R.string.vip_setting_font_size))
        fun logged() = logs.listFiles { f -> f.isFile }.orEmpty().joinToString("\n") { it.readText() }
        Screens.settle(3000) { "fontSizeSettingClick" in logged() }
        // Its level and tag, the two calls above it (the log's stack depth), then the message.
        assertTrue(logged(), logged().contains(Regex("D/SettingFragment: [^\n]*XbLog\\.d[^\n]*\n[^\n]*SettingFragment\\.fontSizeSettingClick[^\n]*\nfontSizeSettingClick\n")))

        // Three quick taps on the title: a key for the upload is asked for five minutes, the logs are zipped and
        // put in the cloud store (its stand-in PUTs them to the back end), the zip is removed and the user told.
        val title = Screens.find(settings, "titlebar_title")!!
        repeat(3) { title.performClick() }
        Screens.settle(3000) { "上报完成，请反馈告知下客服" in Screens.toasts() }
        assertEquals("durationSeconds=300", Screens.backend.requests("/util/get-temporary-key").single().query)
        assertEquals(listOf("上报日志到客服", "上报完成，请反馈告知下客服"), Screens.toasts().filter { it.startsWith("上报") })
        val put = Screens.backend.requests().single { it.method == "PUT" }
        assertTrue(put.path, put.path.matches(Regex("/course-YOUR_APPID/logs/xblog_\\d{4}_\\d{1,2}_\\d{1,2}\\.zip")))
        assertTrue(File(logs, "logzip").list()!!.isEmpty())

        // A key that has expired: the store refuses the upload, the zip is removed and the user told; the flag is
        // cleared, so the next taps ask for a key again.
        Screens.useAnswers("vip/log-expired")
        repeat(3) { title.performClick() }
        Screens.settle(3000) { "上报失败，请检查网络" in Screens.toasts() }
        assertEquals(1, Screens.backend.requests("/util/get-temporary-key").size)
        assertTrue(File(logs, "logzip").list()!!.isEmpty())
        assertTrue(!XbLog.requestBool.get())

        // Again, answered without credentials: nothing is zipped or uploaded, and the user is told the same.
        File(logs, "logzip").delete()
        Screens.useAnswers("account-background/log-nokey")
        repeat(3) { title.performClick() }
        Screens.settle(3000) { Screens.toasts().count { it == "上报失败，请检查网络" } == 2 }
        assertEquals(1, Screens.backend.requests("/util/get-temporary-key").size)
        assertEquals(2, Screens.toasts().count { it == "上报失败，请检查网络" })
        assertTrue(!XbLog.requestBool.get())
        assertTrue(!File(logs, "logzip").exists())
    }
}
