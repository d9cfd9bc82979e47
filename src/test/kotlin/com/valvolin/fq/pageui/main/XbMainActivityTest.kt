package com.valvolin.fq.pageui.main

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.common.navigation.homeIntent
import com.valvolin.common.model.UserData
import com.valvolin.common.model.XbUser
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.view.VerticalCompatHoriViewPager
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.pageui.aichat.AiChatConversationActivity
import com.valvolin.fq.pageui.login.LoginActivity
import com.valvolin.fq.pageui.main.dialog.XbOperationActivityDialogFragment
import com.valvolin.fq.pageui.main.subtab.maintab.fragment.MainTabFragment
import com.valvolin.fq.pageui.WebViewActivity
import host.Answers
import host.AppRunner
import host.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The home screen (jobs 13 and 14): its bottom tabs, the links that open a tab and sub-tab, the home tab's shell (operation pop-up, AI entry). */
@RunWith(AppRunner::class)
@Answers("home/main")
class XbMainActivityTest {

    private val answers = File("src/test/answers/home/main")

    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else listOfNotNull((v as? TextView)?.text?.toString())

    @Test
    fun bottomTabsSwitchScrollOrRefreshAndALinkOpensItsTabAndSubTab() {
        val app = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(XbMainActivity::class.java, homeIntent(app)).setup()
        val main = controller.get()
        Screens.settle()
        val pager = main.viewPager!!
        val home = main.pagerAdapter!!.getFragment(AbsMainActivity.TAB_HOME) as MainTabFragment
        assertEquals(0, pager.currentItem)
        assertTrue(main.findViewById<View>(R.id.tv_tab_home).isSelected)
        // Two lives are on air (list-living): the home tab's badge shows while the live sub-tab isn't chosen.
        assertEquals(View.VISIBLE, home.requireView().findViewById<View>(R.id.iv_liveing).visibility)

        main.findViewById<View>(R.id.tv_tab_mine).performClick()
        Screens.settle()
        assertEquals(3, pager.currentItem)
        assertTrue(main.findViewById<View>(R.id.tv_tab_mine).isSelected)
        assertFalse(main.findViewById<View>(R.id.tv_tab_home).isSelected)

        main.findViewById<View>(R.id.tv_tab_home).performClick()
        Screens.settle()
        assertEquals(0, pager.currentItem)
        // Tapping the shown tab only scrolls it to the top; with the refresh icon shown it also reloads the sub-tab.
        Screens.backend.useAnswers(answers)
        main.findViewById<View>(R.id.tv_tab_home).performClick()
        Screens.settle()
        assertTrue(Screens.backend.requests("/quote-platform/index/valuation/trade-policy-list").isEmpty())
        main.switchHomeTabIcon(true)
        main.findViewById<View>(R.id.tv_tab_home).performClick()
        Screens.settle()
        assertFalse(main.isTabIconRefreshType)
        assertEquals(1, Screens.backend.requests("/quote-platform/index/valuation/trade-policy-list").size)

        // A link's action builds the intent with EXTRA_TAB and EXTRA_SUB_TAB: home › live.
        main.findViewById<View>(R.id.tv_tab_quotation).performClick()
        Screens.settle()
        assertEquals(1, pager.currentItem)
        ActionManager(main).processActionLinkOrSchemeUrl("exampleapp://jsbridge?action=goLiveHomePage")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(XbMainActivity::class.java.name, intent.component?.className)
        controller.newIntent(intent)
        Screens.settle()
        assertEquals(0, pager.currentItem)
        assertEquals(1, home.requireView().findViewById<VerticalCompatHoriViewPager>(R.id.view_pager).currentItem)
        // On the live sub-tab the badge is hidden.
        assertEquals(View.GONE, home.requireView().findViewById<View>(R.id.iv_liveing).visibility)
    }

    @Test
    fun theOperationPopUpShowsTheActivityAndATapOpensItsPage() {
        val app = RuntimeEnvironment.getApplication()
        val main = Robolectric.buildActivity(XbMainActivity::class.java, homeIntent(app)).setup().get()
        Screens.settle()
        assertEquals(1, Screens.backend.requests("/community/v2/window/detail").size)
        val home = main.pagerAdapter!!.getFragment(AbsMainActivity.TAB_HOME) as MainTabFragment
        val popUp = home.childFragmentManager.fragments.filterIsInstance<XbOperationActivityDialogFragment>().single()
        assertTrue(popUp.dialog!!.isShowing)

        popUp.requireView().findViewById<View>(R.id.layout_container).performClick()
        Screens.settle()
        val page = shadowOf(app).nextStartedActivity
        assertNotNull(page)
        assertEquals(WebViewActivity::class.java.name, page.component?.className)
        assertTrue(page.getStringExtra("EXTRA_URL_WEBVIEW")!!.startsWith("https://m.example.com/activity/88"))
        // The page opens once, by the pop-up's type.
        assertNull(shadowOf(app).nextStartedActivity)
        assertNull(popUp.dialog?.takeIf { it.isShowing })

        // The publish button asks a logged-out user to log in.
        while (shadowOf(app).nextStartedActivity != null) continue
        home.requireView().findViewById<View>(R.id.iv_publish).performClick()
        Screens.settle()
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)

        // Shown once: the home tab shown again asks no more.
        main.findViewById<View>(R.id.tv_tab_mine).performClick()
        Screens.settle()
        Screens.backend.useAnswers(answers)
        main.findViewById<View>(R.id.tv_tab_home).performClick()
        Screens.settle()
        assertTrue(Screens.backend.requests("/community/v2/window/detail").isEmpty())
    }

    @Test
    fun theAiEntryShowsForAnAiMemberAndOpensTheChat() {
        // Logged in (without a phone, so no invitation check follows the pop-up); the AI status enables the chat.
        XbUserManager.xbUserInfo = UserData(uuid = "u-7", appId = "app", appType = "1", userInfo = XbUser(nickName = "Li", userId = 7))
        try {
            val app = RuntimeEnvironment.getApplication()
            val main = Robolectric.buildActivity(XbMainActivity::class.java, homeIntent(app)).setup().get()
            Screens.settle()
            assertTrue(Screens.backend.requests("/chatbot/inspiration/status").isNotEmpty())
            val home = main.pagerAdapter!!.getFragment(AbsMainActivity.TAB_HOME) as MainTabFragment
            val aiEntry = home.requireView().findViewById<View>(R.id.iv_ai_chat)
            assertEquals(View.VISIBLE, aiEntry.visibility)
            aiEntry.performClick()
            Screens.settle()
            assertEquals(AiChatConversationActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
            // A user without the right to publish is told so by the publish button.
            home.requireView().findViewById<View>(R.id.iv_publish).performClick()
            Screens.settle()
            val toast = ShadowToast.getLatestToast().view!!
            assertTrue(texts(toast).toString(), texts(toast).contains(app.getString(R.string.label_unable_publish_hint)))
        } finally {
            XbUserManager.xbUserInfo = null
        }
    }
}
