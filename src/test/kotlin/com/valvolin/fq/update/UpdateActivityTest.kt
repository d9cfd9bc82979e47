package com.valvolin.fq.update

import app.common.navigation.updateIntent
import app.common.navigation.urlWebViewIntent
import app.update.UpdateManager
import org.robolectric.shadows.ShadowStatFs
import com.valvolin.common.model.XbVersion
import com.valvolin.fq.pageui.WebViewActivity
import com.valvolin.fq.pageui.login.AccountSteps
import host.AppRunner
import host.Answers
import host.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.json.JSONObject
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
        val web = Screens.open(WebViewActivity::class.java, urlWebViewIntent(app, "https://m.valvolin.example/help/upgrade"), settleMillis = 500)
        Screens.settle(500)
        val page = AccountSteps.webView(web)

        // The page's jsbridge upgradeApp with no newer version: the app says it is up to date.
        Screens.backend.useAnswers(File("src/test/answers/account-error"))
        page.webViewClient.shouldOverrideUrlLoading(page, "exampleapp://jsbridge?action=upgradeApp")
        AccountSteps.assertToast("已是最新版本")
        assertEquals(1, Screens.backend.requests("/config/app-version/update").size)

        // A newer version: the update screen shows its title and notes. (Its APK is served by the stand-in, so the
        // answer names the stand-in's address.)
        val answers = File("target/answers/account-update")
        answers.deleteRecursively()
        File("src/test/answers/account-update").copyRecursively(answers)
        val versionAnswer = File(answers, "config/app-version/update.json")
        versionAnswer.writeText(versionAnswer.readText().replace("{backend}", Screens.backend.baseUrl()))
        Screens.backend.useAnswers(answers)
        AccountSteps.started()
        page.webViewClient.shouldOverrideUrlLoading(page, "exampleapp://jsbridge?action=upgradeApp")
        Screens.settle(1500) { Screens.backend.requests("/config/app-version/update").isNotEmpty() }
        Screens.settle(500)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(UpdateActivity::class.java.name, opened.component?.className)
        val update = Screens.open(UpdateActivity::class.java, opened, settleMillis = 500)
        assertEquals("发现新版本 3.2.0", AccountSteps.text(update, "text_title"))
        assertTrue(AccountSteps.text(update, "text_content").startsWith("1. 行情页支持横屏查看"))

        // Update now: the download service starts and the progress shows in place of the buttons.
        AccountSteps.tap(update, "dialog_button_update_now")
        val service = shadowOf(app).nextStartedService
        assertEquals(DownloadXBApkService::class.java.name, service.component?.className)
        assertNotNull(Screens.find(update, "progress_bar"))
        assertEquals(null, Screens.find(update, "dialog_button_update_now"))

        // The service (in the foreground, with its notification) downloads the APK onto the device, which has room
        // for it; then the screen offers to install it.
        val apk = UpdateManager.getApkFile(app, JSONObject(versionAnswer.readText()).getJSONObject("data").getString("updateUrl"))
        apk.delete()
        ShadowStatFs.registerStats(apk.parentFile, 262144, 262144, 262144)
        val downloader = Robolectric.buildService(DownloadXBApkService::class.java, service).create().startCommand(0, 1).get()
        assertNotNull(shadowOf(downloader).lastForegroundNotification)
        Screens.settle(5000) { Screens.find(update, "dialog_button_install") != null }
        assertEquals(1, Screens.backend.requests("/download/valvolin-3.2.0.apk").size)
        assertTrue(File(answers, "download/valvolin-3.2.0.apk").readBytes().contentEquals(apk.readBytes()))
        assertNotNull(Screens.find(update, "dialog_button_install"))

        // Install: the file is not signed as the installed app is, so it never reaches the installer.
        AccountSteps.started()
        AccountSteps.tap(update, "dialog_button_install")
        assertTrue(AccountSteps.started().isEmpty())
    }

    @Test
    fun aDownloadLeftHalfDoneEndsOnlyWithTheWholePackage() {
        val app = RuntimeEnvironment.getApplication()
        val answers = File("target/answers/account-update-half")
        answers.deleteRecursively()
        File("src/test/answers/account-update").copyRecursively(answers)
        Screens.backend.useAnswers(answers)
        val served = File(answers, "download/valvolin-3.2.0.apk").readBytes()
        val version = XbVersion(title = "3.2.0", versionCode = 808100, versionName = "3.2.0",
            updateUrl = Screens.backend.baseUrl() + "/download/valvolin-3.2.0.apk")
        // The first half of the package is on the device from a download that stopped.
        val apk = UpdateManager.getApkFile(app, version.updateUrl!!)
        apk.writeBytes(served.copyOf(served.size / 2))
        ShadowStatFs.registerStats(apk.parentFile, 262144, 262144, 262144)
        val update = Screens.open(UpdateActivity::class.java, updateIntent(app, version), settleMillis = 500)
        fun download() {
            AccountSteps.tap(update, "dialog_button_update_now")
            Robolectric.buildService(DownloadXBApkService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        }

        // The server fails: the half is no package, so the screen offers the update again instead of installing.
        File(answers, "download/valvolin-3.2.0.apk.status").writeText("500")
        download()
        Screens.settle(5000) { Screens.find(update, "dialog_button_update_now") != null }
        assertNotNull(Screens.find(update, "dialog_button_update_now"))
        assertEquals(null, Screens.find(update, "dialog_button_install"))

        // The server sends the whole package (it takes no range): it replaces the half instead of following it.
        File(answers, "download/valvolin-3.2.0.apk.status").delete()
        download()
        Screens.settle(5000) { Screens.find(update, "dialog_button_install") != null }
        assertTrue(served.contentEquals(apk.readBytes()))
    }
}
