package com.valvolin.fq.update

import app.common.navigation.mainTab3Intent
import app.common.navigation.settingIntent
import com.valvolin.common.model.XbVersion
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.XbMainActivity
import com.valvolin.fq.pageui.setting.SettingActivity
import host.Answers
import host.AppRunner
import host.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The update check from its two screens: a tile of the mine tab (its link is the upgradeApp action) and the settings row. */
@RunWith(AppRunner::class)
@Answers("account-background/update")
@Config(qualifiers = "w400dp-h1400dp")
class UpdateEntriesTest {

    @After
    fun close() = Screens.closeAll()

    @Test
    fun theMineTabAndTheSettingsAskForTheUpdateWhichOpensOrIsUpToDate() {
        val app = RuntimeEnvironment.getApplication()
        // The mine tab's tile, with no newer version on the server: the app says it is up to date.
        val main = Screens.open(XbMainActivity::class.java, mainTab3Intent(app))
        Screens.settle(3000) { "检查更新" in Screens.texts(main) }
        Screens.tapText(main.window.decorView, "检查更新")
        Screens.settle(3000) { "已是最新版本" in Screens.toasts() }
        assertEquals(1, Screens.backend.requests("/config/app-version/update").size)
        assertTrue(Screens.toasts().toString(), "已是最新版本" in Screens.toasts())

        // The settings row, with a newer version: the update screen opens with it.
        Screens.useAnswers("account-update")
        val settings = Screens.open(SettingActivity::class.java, settingIntent(app), 1000)
        generateSequence { Screens.nextStarted() }.toList()
        Screens.tapText(settings.window.decorView, app.getString(R.string.pageui_mine_hori_bar_string_4))
        Screens.settle(3000) { Screens.backend.requests("/config/app-version/update").isNotEmpty() }
        Screens.settle(500)
        val update = generateSequence { Screens.nextStarted() }.toList()
            .single { it.component?.className == UpdateActivity::class.java.name }
        assertEquals("3.2.0", update.getParcelableExtra<XbVersion>("EXTRA_PARCELABLE")?.versionName)
    }
}
