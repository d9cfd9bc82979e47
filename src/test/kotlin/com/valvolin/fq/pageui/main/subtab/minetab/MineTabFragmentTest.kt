package com.valvolin.fq.pageui.main.subtab.minetab

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.navigation.mainTab3Intent
import com.valvolin.fq.R
import com.valvolin.fq.pageui.course.CourseChapterActivity
import com.valvolin.fq.pageui.login.LoginActivity
import com.valvolin.fq.pageui.attention.AttentionActivity
import com.valvolin.fq.pageui.message.MessageConversationActivity
import com.valvolin.fq.pageui.profile.ProfileActivity
import com.valvolin.fq.pageui.setting.SettingActivity
import com.valvolin.fq.pageui.main.subtab.minetab.adapter.MineImageScrollAdapter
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
import org.robolectric.annotation.GraphicsMode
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

    /** The item of the list whose texts hold [text] (or the view in it that takes taps). */
    private fun tap(list: RecyclerView, text: String) {
        fun find(v: View): View? {
            if (v is TextView && v.text.toString() == text) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        var item = find(list)!!
        while (item.parent !== list && !item.hasOnClickListeners()) item = item.parent as View
        item.performClick()
        Screens.settle()
    }

    /** A finger on [text] in the list: whatever view lies under it takes the touch. */
    private fun touch(list: RecyclerView, text: String) {
        val shown = Screens.findText(list, text)!!
        val at = IntArray(2).also(shown::getLocationInWindow)
        val origin = IntArray(2).also(list::getLocationInWindow)
        val x = (at[0] - origin[0] + shown.width / 2).toFloat()
        val y = (at[1] - origin[1] + shown.height / 2).toFloat()
        val now = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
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
        touch(list, "我的订单")
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        touch(list, "学习记录")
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

    @Test
    fun aGridWhoseTilesAreAllGoneStillShowsThePage() {
        // The config's grid of common functions comes with no tiles: the page shows, the grid's title and all.
        Screens.useAnswers("home/mine-empty-grid")
        try {
            val app = RuntimeEnvironment.getApplication()
            val main = Screens.open(XbMainActivity::class.java, mainTab3Intent(app), 3000)
            val mine = main.pagerAdapter!!.getFragment(AbsMainActivity.TAB_MINE) as MineTabFragment
            val list = mine.requireView().findViewById<RecyclerView>(R.id.recycler_view)
            val shown = Screens.texts(list)
            assertTrue(shown.toString(), shown.containsAll(listOf("点击登录", "学习记录", "我的订单", "常用功能")))
        } finally {
            Screens.closeAll()
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun signedInTheUsersCardCountsAndEntriesOpenTheirScreens() {
        Screens.signIn(nickName = "Li")
        try {
            val app = RuntimeEnvironment.getApplication()
            val main = Screens.open(XbMainActivity::class.java, mainTab3Intent(app), 3000)
            val mine = main.pagerAdapter!!.getFragment(AbsMainActivity.TAB_MINE) as MineTabFragment
            val list = mine.requireView().findViewById<RecyclerView>(R.id.recycler_view)
            Screens.settle(5000) { Screens.texts(list).contains("345") }
            Screens.shot(main.window.decorView, "mine-tab")
            val shown = Screens.texts(list)
            assertTrue(shown.toString(), shown.containsAll(listOf("Li", "12", "345", "学习记录", "我的订单", "帮助中心", "基金定投入门课")))

            // The card opens the user's page, its counts the followed and the followers.
            list.getChildAt(0).performClick()
            Screens.settle()
            assertEquals(ProfileActivity::class.java.name, Screens.nextStarted()?.component?.className)
            val card = list.getChildAt(0)
            card.findViewById<View>(R.id.layout_follow).performClick()
            Screens.settle()
            val follow = Screens.nextStarted()!!
            assertEquals(AttentionActivity::class.java.name, follow.component?.className)
            assertEquals(0, follow.getIntExtra("EXTRA_INT", -1))
            card.findViewById<View>(R.id.layout_follower).performClick()
            Screens.settle()
            assertEquals(1, Screens.nextStarted()!!.getIntExtra("EXTRA_INT", -1))

            // A course of the user's opens its chapters.
            Screens.tapText(list, "基金定投入门课")
            Screens.settle()
            val course = Screens.nextStarted()!!
            assertEquals(CourseChapterActivity::class.java.name, course.component?.className)
            assertEquals(101L, course.getLongExtra("EXTRA_PRODUCT_ID", 0))

            // The title bar's messages and settings; a tile that asks for sign-in now opens its link, and so does a
            // picture of the row of pictures.
            mine.requireView().findViewById<View>(R.id.iv_message).performClick()
            Screens.settle()
            assertEquals(MessageConversationActivity::class.java.name, Screens.nextStarted()?.component?.className)
            mine.requireView().findViewById<View>(R.id.iv_setting).performClick()
            Screens.settle()
            assertEquals(SettingActivity::class.java.name, Screens.nextStarted()?.component?.className)
            touch(list, "我的订单")
            assertEquals("https://m.example.com/orders", Screens.nextStarted()?.getStringExtra("EXTRA_URL_WEBVIEW"))
            val pictures = (0 until list.childCount).map { list.getChildAt(it) }
                .firstNotNullOf { it.findViewById<RecyclerView>(R.id.vw_recyclerview)?.takeIf { r -> r.adapter is MineImageScrollAdapter } }
            assertEquals(2, pictures.adapter!!.itemCount)
            pictures.getChildAt(1).performClick()
            Screens.settle()
            assertEquals("https://m.example.com/bill", Screens.nextStarted()?.getStringExtra("EXTRA_URL_WEBVIEW"))
        } finally {
            Screens.closeAll()
        }
    }
}
