package app.common.navigation

import app.course.presenter.HomeDataCache
import com.valvolin.fq.R
import com.valvolin.fq.pageui.WebViewActivity
import com.valvolin.fq.pageui.search.SearchActivity
import com.valvolin.fq.pageui.setting.SettingActivity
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

/**
 * What the app fetches as it starts (the server's config, the preloaded teacher ranking), read by the screens that
 * use it. The app starts in a fresh process: in the shared one, the earlier apps' onTerminate (Robolectric's call)
 * disposed the requests of these singletons, so they would never get their answers.
 */
@RunWith(AppRunner::class)
@Answers("account-background/config")
@FreshProcess
@Config(qualifiers = "w400dp-h1400dp")
class ServerConfigScreensTest {

    @After
    fun close() = Screens.closeAll()

    @Test
    fun theConfigAndThePreloadedTeachersFromTheStartShowOnTheirScreens() {
        val app = RuntimeEnvironment.getApplication()
        // Asked for once as the app started.
        Screens.settle(3000) { HomeDataCache.teacherListData != null && Screens.backend.requests("/config/info").isNotEmpty() }
        assertEquals(1, Screens.backend.requests("/config/info").size)
        assertEquals("sceneCode=search", Screens.backend.requests("/timeline/star/score").single().query)

        // The settings' "about" row opens the page the config names.
        val settings = Screens.open(SettingActivity::class.java, settingIntent(app), 500)
        Screens.tapText(settings.window.decorView, app.getString(R.string.pageui_mine_hori_bar_string_3))
        Screens.settle(500)
        val about = generateSequence { Screens.nextStarted() }.last()
        assertEquals(WebViewActivity::class.java.name, about.component?.className)
        assertEquals("https://m.valvolin.example/about", about.getStringExtra("EXTRA_URL_WEBVIEW"))

        // The search page (once its hot words come) shows the teacher ranking preloaded at the start, not asked again.
        val search = Screens.open(SearchActivity::class.java, searchIntent(app), 1000)
        val shown = Screens.texts(search)
        assertTrue(shown.toString(), shown.containsAll(listOf("1 指数基金", "暂无搜索历史", "周老师", "吴老师")))
        assertEquals(1, Screens.backend.requests("/timeline/star/score").size)
    }
}
