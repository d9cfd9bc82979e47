package com.valvolin.fq.update

import android.app.NotificationManager
import android.content.Context
import app.common.navigation.urlWebViewIntent
import app.update.UpdateManager
import org.robolectric.shadows.ShadowStatFs
import com.valvolin.fq.pageui.WebViewActivity
import com.valvolin.fq.pageui.login.AccountSteps
import host.AppRunner
import host.Answers
import host.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(AppRunner::class)
@Answers("account")
class UpdateActivityTest {

    @After
    fun closeScreens() = AccountSteps.closeAll()

    @Test
    fun aWebPageAsksForTheUpdateWhichDownloadsFromItsPage() {
        val app = RuntimeEnvironment.getApplication()
        val web = AccountSteps.open(WebViewActivity::class.java, urlWebViewIntent(app, "https://m.valvolin.example/help/upgrade"))
        Screens.settle(500)
        val page = AccountSteps.webView(web)

        // The page's jsbridge upgradeApp with no newer version: the app says it is up to date.
        Screens.backend.useAnswers(File("src/test/answers/account-error"))
        page.webViewClient.shouldOverrideUrlLoading(page, "exampleapp://jsbridge?action=upgradeApp")
        Screens.settle(1500) { AccountSteps.lastToast() == "已是最新版本" }
        assertEquals("已是最新版本", AccountSteps.lastToast())
        assertEquals(1, Screens.backend.requests("/config/app-version/update").size)

        // A newer version: the update screen shows its title and notes.
        Screens.backend.useAnswers(File("src/test/answers/account"))
        AccountSteps.started()
        page.webViewClient.shouldOverrideUrlLoading(page, "exampleapp://jsbridge?action=upgradeApp")
        Screens.settle(1500) { Screens.backend.requests("/config/app-version/update").isNotEmpty() }
        Screens.settle(500)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(UpdateActivity::class.java.name, opened.component?.className)
        val update = AccountSteps.open(UpdateActivity::class.java, opened)
        Screens.settle(500)
        assertEquals("发现新版本 3.2.0", AccountSteps.text(update, "text_title"))
        assertTrue(AccountSteps.text(update, "text_content").startsWith("1. 行情页支持横屏查看"))

        // Update now: the download service starts and the progress shows in place of the buttons.
        AccountSteps.tap(update, "dialog_button_update_now")
        val service = shadowOf(app).nextStartedService
        assertEquals(DownloadXBApkService::class.java.name, service.component?.className)
        assertNotNull(Screens.find(update, "progress_bar"))
        assertEquals(null, Screens.find(update, "dialog_button_update_now"))

        // The service downloads (the device has room for it) with its notification; the APK's host can't be
        // reached here, so the download fails and the screen offers the update again.
        ShadowStatFs.registerStats(UpdateManager.getApkFile(app, "x").parentFile, 262144, 262144, 262144)
        val downloader = Robolectric.buildService(DownloadXBApkService::class.java, service).create().startCommand(0, 1).get()
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertTrue(shadowOf(nm).allNotifications.isNotEmpty() || shadowOf(downloader).lastForegroundNotification != null)
        Screens.settle(5000) { Screens.find(update, "dialog_button_update_now") != null }
        assertNotNull(Screens.find(update, "dialog_button_update_now"))
        assertEquals(null, Screens.find(update, "progress_bar"))
    }
}
