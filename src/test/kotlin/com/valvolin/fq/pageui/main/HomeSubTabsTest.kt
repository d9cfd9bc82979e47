package com.valvolin.fq.pageui.main

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.navigation.homeIntent
import com.valvolin.fq.R
import com.valvolin.fq.pageui.WebViewActivity
import com.valvolin.fq.pageui.login.LoginActivity
import com.valvolin.fq.pageui.profile.ProfileActivity
import com.valvolin.fq.pageui.main.subtab.maintab.fragment.MainTabFragment
import host.Answers
import host.AppRunner
import host.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The home tab's sub-tabs (jobs 15, 17 and 18), reached from the home screen's sub-tab bar. */
@RunWith(AppRunner::class)
@Answers("home/main")
@Config(qualifiers = "w400dp-h1400dp")
class HomeSubTabsTest {

    /** The home screen opened on the sub-tab [subTab], once it shows [expected] (the answers can be slow). */
    private fun open(subTab: Int, expected: List<String>): View {
        val app = RuntimeEnvironment.getApplication()
        val main = Robolectric.buildActivity(XbMainActivity::class.java, homeIntent(app)).setup().get()
        Screens.settle()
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
        val page = open(0, listOf("沪深300", "000300", "中证红利", "+自选", "已自选"))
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
    }

    @Test
    fun teachersShowTheRankingAndATapOpensTheTeacher() {
        val page = open(2, listOf("王老师", "李老师"))
        assertTrue(Screens.backend.requests("/timeline/star/score").any { it.query == "sceneCode=homePage" })
        item(page, "王老师").performClick()
        Screens.settle()
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ProfileActivity::class.java.name, next.component?.className)
    }

    @Test
    fun hotspotsShowTheCategoriesAndTheirEvents() {
        open(3, listOf("综合", "宏观", "行业", "央行下调存款准备金率", "新能源车销量创新高"))
        assertTrue(Screens.backend.requests("/timeline/v2/feed/hot-event").isNotEmpty())
    }
}
