package com.valvolin.fq.pageui.main.subtab.minetab

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.navigation.mainTab3Intent
import com.valvolin.fq.R
import com.valvolin.fq.pageui.login.LoginActivity
import com.valvolin.fq.pageui.main.AbsMainActivity
import com.valvolin.fq.pageui.main.XbMainActivity
import com.valvolin.fq.pageui.main.subtab.minetab.fragment.MineTabFragment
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
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The mine tab (job 73), logged out: the login entry, the tiles of the page config, each opening its screen. */
@RunWith(AppRunner::class)
@Answers("home/main")
@Config(qualifiers = "w400dp-h1400dp")
class MineTabFragmentTest {

    private fun allTexts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { allTexts(v.getChildAt(it)) }
        else listOfNotNull((v as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() })

    /** The item of the list whose texts hold [text], and in it the view [id] (or the item itself). */
    private fun tap(list: RecyclerView, text: String, id: Int = 0) {
        fun find(v: View): View? {
            if (v is TextView && v.text.toString() == text) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        var item = find(list)!!
        while (item.parent !== list && !(item.hasOnClickListeners() && id == 0)) item = item.parent as View
        (if (id != 0) item.findViewById<View>(id) else item).performClick()
        Screens.settle()
    }

    @Test
    fun theLoginEntryAndTilesShowAndEachEntryOpensItsScreen() {
        val app = RuntimeEnvironment.getApplication()
        val main = Robolectric.buildActivity(XbMainActivity::class.java, mainTab3Intent(app)).setup().get()
        Screens.settle()
        assertEquals(AbsMainActivity.TAB_MINE, main.viewPager!!.currentItem)
        val mine = main.pagerAdapter!!.getFragment(AbsMainActivity.TAB_MINE) as MineTabFragment
        val list = mine.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(1, Screens.backend.requests("/timeline/personal/page/config").size)
        val shown = Screens.texts(list)
        assertTrue(shown.toString(), shown.containsAll(listOf("点击登录", "学习记录", "我的订单", "常用功能", "行情自选", "帮助中心")))

        // The user's card, logged out, and the settings button lead to login.
        list.getChildAt(0).performClick()
        Screens.settle()
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        mine.requireView().findViewById<View>(R.id.iv_setting).performClick()
        Screens.settle()
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)

        // A tile that asks for sign-in leads to login; one whose link is an action opens its tab and sub-tab.
        tap(list, "我的订单", R.id.view_bg_right)
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        tap(list, "学习记录", R.id.view_bg_left)
        val watch = shadowOf(app).nextStartedActivity
        assertEquals(XbMainActivity::class.java.name, watch.component?.className)
        assertEquals(1, watch.getIntExtra("EXTRA_TAB", -1))
        assertEquals(1, watch.getIntExtra("EXTRA_SUB_TAB", -1))
        tap(list, "帮助中心")
        assertEquals("https://m.example.com/help", shadowOf(app).nextStartedActivity.getStringExtra("EXTRA_URL_WEBVIEW"))

        // Shown again, the tab reloads its page; an error answer (the presenter keeps no message) shows the app's
        // network message.
        main.findViewById<View>(R.id.tv_tab_home).performClick()
        Screens.settle()
        Screens.backend.useAnswers(File("src/test/answers/home/error"))
        main.findViewById<View>(R.id.tv_tab_mine).performClick()
        Screens.settle()
        assertEquals(1, Screens.backend.requests("/timeline/personal/page/config").size)
        val toast = ShadowToast.getLatestToast()
        assertTrue(allTexts(toast.view!!).contains(app.getString(R.string.net_exception)))
    }
}
