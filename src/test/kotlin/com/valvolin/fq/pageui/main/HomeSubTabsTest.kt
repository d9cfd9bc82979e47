package com.valvolin.fq.pageui.main

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.navigation.homeIntent
import com.valvolin.fq.R
import com.valvolin.fq.model.LivePageExtras
import com.valvolin.fq.pageui.live.LiveActivity
import com.valvolin.fq.pageui.main.subtab.live.LiveScreenActivity
import com.valvolin.fq.pageui.WebViewActivity
import com.valvolin.fq.pageui.interpret.HotClipCollectionActivity
import com.valvolin.fq.pageui.rating.IndexRatingActivity
import com.valvolin.fq.pageui.login.LoginActivity
import com.valvolin.fq.pageui.profile.ProfileActivity
import com.valvolin.fq.pageui.main.subtab.maintab.fragment.MainTabFragment
import host.Answers
import host.AppRunner
import host.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The home tab's sub-tabs (jobs 15 to 18), reached from the home screen's sub-tab bar. */
@RunWith(AppRunner::class)
@Answers("home/main")
@Config(qualifiers = "w400dp-h1400dp")
class HomeSubTabsTest {

    /** The home screen opened on the sub-tab [subTab], once it shows [expected] (the answers can be slow). */
    private fun open(subTab: Int, expected: List<String>): View {
        val app = RuntimeEnvironment.getApplication()
        val main = Screens.open(XbMainActivity::class.java, homeIntent(app), 3000)
        val home = main.pagerAdapter!!.getFragment(AbsMainActivity.TAB_HOME) as MainTabFragment
        home.switchTab(subTab)
        val page = home.tabFragments[subTab].requireView()
        Screens.settle(10000) { Screens.texts(page).containsAll(expected) }
        val shown = Screens.texts(page)
        assertTrue(shown.toString(), shown.containsAll(expected))
        return page
    }

    private fun item(root: View, text: String): View {
        fun find(v: View): View? {
            if (v is TextView && v.text.toString() == text) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        var item = find(root)!!
        while (item.parent !is RecyclerView) item = item.parent as View
        return item
    }

    @Test
    fun opportunitiesShowTheIndexPicksAndATapOpensTheIndexOrAsksForLogin() {
        val page = open(0, listOf("热门直播解读", "上证50估值回到低位了吗", "中证1000的三个信号", "指数评级", "沪深300", "000300", "中证红利", "+自选", "已自选"))
        assertTrue(Screens.backend.requests("/quote-platform/index/valuation/trade-policy-list").isNotEmpty())
        val app = RuntimeEnvironment.getApplication()
        item(page, "沪深300").performClick()
        Screens.settle()
        val index = shadowOf(app).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, index.component?.className)
        assertEquals("https://m.example.com/index/000300", index.getStringExtra("EXTRA_URL_WEBVIEW"))
        item(page, "沪深300").findViewById<View>(R.id.btn_follow).performClick()
        Screens.settle()
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        // Each section's "more" opens its own list: the hot lives' clips, the index ratings.
        item(page, "热门直播解读").findViewById<View>(R.id.tv_more).performClick()
        Screens.settle()
        assertEquals(HotClipCollectionActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        item(page, "指数评级").findViewById<View>(R.id.tv_more).performClick()
        Screens.settle()
        assertEquals(IndexRatingActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @After
    fun closeAll() = Screens.closeAll()

    @Test
    fun liveShowsLivesPreviewsFiltersAndReplaysAndTheFilterPicksTheReplays() {
        // Signed in, so a live card opens the live room itself.
        Screens.signIn()
        val app = RuntimeEnvironment.getApplication()
        val page = open(1, listOf("开盘直播：指数估值解读", "午间复盘：红利基金怎么选", "明早预告：港股通资金流向",
            "周末答疑：定投怎么止盈", "估值解读", "李老师专场", "回放：一文看懂指数估值", "回放：债基的三种风险"))
        Screens.tapText(page, "开盘直播：指数估值解读")
        Screens.settle()
        val live = shadowOf(app).nextStartedActivity
        assertEquals(LiveActivity::class.java.name, live.component?.className)
        assertEquals("L1001", live.getParcelableExtra<LivePageExtras>("EXTRA_LIVE_PAGE_EXTRAS")?.liveSn)

        // A filter of the home page opens the replays with it chosen.
        Screens.tapText(page, "李老师专场")
        Screens.settle()
        val filter = shadowOf(app).nextStartedActivity
        assertEquals(LiveScreenActivity::class.java.name, filter.component?.className)
        val root = Screens.open(LiveScreenActivity::class.java, filter).window.decorView
        Screens.settle(10000) { Screens.texts(root).contains("回放：宽基指数轮动") }
        assertTrue(Screens.texts(root).toString(), Screens.texts(root).containsAll(listOf("回放：估值百分位怎么看", "回放：宽基指数轮动", "会员专享")))
        assertTrue(Screens.backend.requests("/live/v2/stream/star/playback-search").single().body!!.contains("\"h2\""))

        // Another choice asks again with both and shows the new replays.
        Screens.useAnswers("home/filter")
        Screens.tapText(root, "会员专享")
        Screens.settle(10000) { Screens.texts(root).contains("回放：李老师答疑债基") }
        val body = Screens.backend.requests("/live/v2/stream/star/playback-search").single().body!!
        assertTrue(body, body.contains("\"h2\"") && body.contains("\"p2\""))
        assertTrue(Screens.texts(root).toString(), Screens.texts(root).containsAll(listOf("回放：李老师谈红利策略", "回放：李老师答疑债基")))
        assertFalse(Screens.texts(root).contains("回放：宽基指数轮动"))
    }

    @Test
    fun teachersShowTheRankingAndATapOpensTheTeacher() {
        val page = open(2, listOf("王老师", "李老师"))
        assertTrue(Screens.backend.requests("/timeline/star/score").any { it.query == "sceneCode=homePage" })
        item(page, "王老师").performClick()
        Screens.settle()
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ProfileActivity::class.java.name, next.component?.className)

        // Signed in: following 王老师 sends type 1 and the button reads 已关注; cancelling, once confirmed, sends type 0.
        Screens.signIn()
        Screens.followAndCancel(page.context as android.app.Activity, 101) { item(page, "王老师").findViewById(R.id.btn_follow) }
    }

    @Test
    fun hotspotsShowTheCategoriesAndTheirEvents() {
        open(3, listOf("综合", "宏观", "行业", "今天", "央行下调存款准备金率", "新能源车销量创新高"))
        assertTrue(Screens.backend.requests("/timeline/v2/feed/hot-event").isNotEmpty())
    }
}
