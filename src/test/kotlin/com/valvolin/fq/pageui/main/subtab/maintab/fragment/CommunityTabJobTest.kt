package com.valvolin.fq.pageui.main.subtab.maintab.fragment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.navigation.mainTabIntent
import app.topic.card.RecommendHostCard
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.XbMainActivity
import com.valvolin.fq.pageui.main.subtab.maintab.fragment.discovery.DiscoverTabFragment
import com.valvolin.fq.pageui.topic.TopicActivity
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
 * Job 33: the home screen's community tab: discover, the following feed, Q&A. In a sandbox of its own: after the
 * whole suite, the discover page's follow button missed its update (alone it never did; the cause wasn't found).
 */
@RunWith(AppRunner::class)
@FreshProcess
@Answers("community")
@Config(qualifiers = "w400dp-h1600dp")
class CommunityTabJobTest {

    @After
    fun closeScreens() = Screens.closeAll()

    @Test
    fun discoverFollowingAndQaaShowTheirLists() {
        Screens.useAnswers("community")
        Screens.signIn()
        val main = Screens.open(XbMainActivity::class.java, mainTabIntent(RuntimeEnvironment.getApplication()))
        Screens.settle()
        Screens.find(main, "tv_tab_community")!!.performClick()
        Screens.settle()
        val community = main.supportFragmentManager.fragments.first { it is CommunityTabFragment }.requireView()
        val discover = Screens.texts(community)
        assertTrue(discover.toString(), discover.containsAll(listOf("基金定投", "养老规划", "理财老师王一", "第一条帖子：今天定投了沪深300")))
        assertTrue(Screens.backend.requests("/timeline/v2/feed/hot").first().query.contains("offset=0"))
        // the recommended users, under their label card
        val discoverTab = main.supportFragmentManager.fragments.first { it is CommunityTabFragment }.childFragmentManager.fragments
            .first { it is DiscoverTabFragment } as DiscoverTabFragment
        val discoverList = discoverTab.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        discoverList.scrollToPosition(discoverList.adapter!!.itemCount - 1)
        Screens.settle(500)
        Screens.assertShows(discoverList, "推荐用户", "定投老李", "保险小白说")
        // following a recommended user sends type 1 and the button reads 已关注; cancelling, once confirmed, sends type 0.
        // The stand-in answers every page alike, so the list's end may load the users again: the app updates the
        // first card of the user, which is the one tapped here.
        val userCard = discoverTab.cardList.indexOfFirst { (it as? RecommendHostCard)?.recommendHost?.userInfo?.userId == 811L }
        discoverList.scrollToPosition(userCard)
        Screens.settle(500)
        fun followButton(): TextView =
            discoverList.findViewHolderForAdapterPosition(userCard)!!.itemView.findViewById(R.id.btn_attention)
        Screens.followAndCancel(main, 811, ::followButton)
        // Following, with the list scrolled away before the answer comes: the card keeps the new state, so back at the
        // row it reads 已关注 and a tap asks before it cancels (type 0) instead of following again.
        Screens.pastTapGuard()
        followButton().performClick()
        discoverList.scrollToPosition(0)
        discoverList.measure(View.MeasureSpec.makeMeasureSpec(discoverList.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(discoverList.height, View.MeasureSpec.EXACTLY))
        discoverList.layout(discoverList.left, discoverList.top, discoverList.right, discoverList.bottom)
        assertEquals(null, discoverList.findViewHolderForAdapterPosition(userCard))
        Screens.settle(3000) { Screens.backend.requests("/timeline/follow/user-follow").size == 3 && Screens.lastToast() == "关注成功" }
        assertEquals("{\"type\":1,\"userId\":811}", Screens.backend.requests("/timeline/follow/user-follow").last().body)
        discoverList.scrollToPosition(userCard)
        Screens.settle(500)
        assertEquals("已关注", followButton().text.toString())
        Screens.pastTapGuard()
        followButton().performClick()
        Screens.settle(500)
        assertEquals(3, Screens.backend.requests("/timeline/follow/user-follow").size)
        Screens.tapText(Screens.dialogs(main).last().window!!.decorView, "确定")
        Screens.settle(3000) { followButton().text.toString() == "关注" }
        assertEquals("{\"type\":0,\"userId\":811}", Screens.backend.requests("/timeline/follow/user-follow").last().body)
        discoverList.scrollToPosition(0)
        Screens.settle(500)

        Screens.tapText(community, "养老规划")
        val topic = Screens.nextStarted()!!
        assertEquals(TopicActivity::class.java.name, topic.component?.className)
        assertEquals(602L, topic.getLongExtra("EXTRA_LONG_ID", 0))

        Screens.tapText(community, "关注")
        Screens.settle(1000)
        assertEquals("size=10", Screens.backend.requests("/timeline/v2/feed/follow").single().query)
        assertTrue(Screens.texts(community).contains("关注的人发的帖子：今天加仓红利"))

        Screens.tapText(community, "问答")
        Screens.settle(1000)
        assertTrue(Screens.texts(community).any { it.contains("个人养老金值得开吗") })
    }
}
