package com.valvolin.fq.pageui.post.presenter

import android.view.View
import app.common.navigation.mainTabIntent
import com.valvolin.fq.pageui.main.XbMainActivity
import com.valvolin.fq.pageui.main.subtab.maintab.fragment.CommunityTabFragment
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

/** Job 34: acting on the community tab's feed cards: like, collect, report, share, delete one's own post, book the insurance planner. */
@RunWith(AppRunner::class)
@Answers("community")
@Config(qualifiers = "w400dp-h2400dp")
class FeedCardActionsJobTest {

    @After
    fun closeScreens() = Screens.closeAll()

    @Test
    fun likeCollectReportDeleteAndBookFromTheDiscoverFeed() {
        Screens.useAnswers("community")
        Screens.signIn(userId = 7L)
        val main = Screens.open(XbMainActivity::class.java, mainTabIntent(RuntimeEnvironment.getApplication()))
        Screens.settle()
        Screens.find(main, "tv_tab_community")!!.performClick()
        Screens.settle()
        val feed = main.supportFragmentManager.fragments.first { it is CommunityTabFragment }.childFragmentManager.fragments.first().requireView()
        fun card(text: String): View {
            var v: View = Screens.findText(feed, text)!!
            while (v.parent !is androidx.recyclerview.widget.RecyclerView) v = v.parent as View
            return v
        }
        fun View.tap(idName: String) {
            findViewById<View>(resources.getIdentifier(idName, "id", context.packageName)).performClick()
            Screens.settle(1000)
        }
        fun menu(text: String) {
            Screens.tapText(Screens.dialogs(main).last().window!!.decorView, text)
            Screens.settle(1000)
        }
        Screens.backend.requests().clear()

        card("第一条帖子：今天定投了沪深300").tap("tv_post_praise")
        assertEquals("{\"postId\":301,\"type\":1}", Screens.backend.requests("/timeline/post/like").single().body)
        assertTrue(Screens.texts(card("第一条帖子：今天定投了沪深300")).contains("6"))

        card("第一条帖子：今天定投了沪深300").tap("iv_post_more")
        menu("收藏")
        assertTrue(Screens.backend.requests("/timeline/collection/user-collect").single().body.contains("301"))
        assertEquals("收藏成功", Screens.lastToast())

        Screens.pastTapGuard()
        card("第一条帖子：今天定投了沪深300").tap("iv_post_more")
        menu("举报")
        assertTrue(Screens.backend.requests("/timeline/post/comment/complaint").single().body.contains("301"))
        assertEquals("举报成功", Screens.lastToast())

        // the one-picture posts' cards (a tall picture, a wide one) and the articles' cards (no picture, a wide one, a tall one): a worded 分享 opens the share sheet, 更多 the menu
        val list = card("第一条帖子：今天定投了沪深300").parent as androidx.recyclerview.widget.RecyclerView
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        Screens.settle(500)
        for (post in listOf("第四条：一张图看懂定投", "第五条：一张宽图看收益", "第二条：一文读懂指数基金", "第六条：一张宽图读懂债基", "第七条：一张图读懂养老金")) {
            Screens.pastTapGuard()
            Screens.tapText(card(post), "分享")
            Screens.settle(1000)
            assertTrue(Screens.texts(Screens.dialogs(main).last().window!!.decorView).contains("分享海报"))
            menu("取消")
            Screens.pastTapGuard()
            Screens.tapText(card(post), "更多")
            Screens.settle(1000)
            assertTrue(Screens.texts(Screens.dialogs(main).last().window!!.decorView).containsAll(listOf("收藏", "举报")))
            menu("取消")
        }

        // the insurance planner of a post: a failed booking shows the back end's message, a second try books
        card("第三条：我的保险规划").tap("tv_post_insurance")
        val sheet = Screens.dialogs(main).last().window!!.decorView
        assertTrue(Screens.texts(sheet).contains("保险规划师张三"))
        Screens.useAnswers("community-pages/appointment-error")
        Screens.find(main, "btn_insurance")!!.performClick()
        Screens.settle(1000)
        assertEquals("{\"adminUserId\":\"a-55\",\"telephone\":\"13800000000\"}",
            Screens.backend.requests("/community/v2/insurance/appointment").single().body)
        assertEquals("规划师今天已约满", Screens.lastToast())
        Screens.useAnswers("community")
        Screens.pastTapGuard()
        Screens.find(main, "btn_insurance")!!.performClick()
        Screens.settle(1000)
        assertEquals("预约成功", Screens.lastToast())
        card("第三条：我的保险规划").tap("tv_post_insurance")
        assertEquals("已预约", (Screens.find(main, "btn_insurance") as android.widget.TextView).text.toString())
        Screens.find(main, "iv_close")!!.performClick()
        Screens.settle(500)

        // one's own post: deleting asks first
        card("第三条：我的保险规划").tap("iv_post_more")
        menu("删除")
        menu("确定")
        assertTrue(Screens.backend.requests("/timeline/post/delete").single().body.contains("302"))
        assertEquals("删除成功", Screens.lastToast())
    }
}
