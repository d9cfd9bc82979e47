package com.valvolin.fq.pageui.topic

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.common.navigation.topicIntent
import app.common.navigation.topicListIntent
import host.Answers
import host.AppRunner
import host.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.greenrobot.eventbus.EventBus
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Job 39: the topic square, a topic's page with its posts, following the topic. */
@RunWith(AppRunner::class)
@Answers("community")
@Config(qualifiers = "w400dp-h1200dp")
class TopicJobTest {

    @After
    fun closeScreens() = Screens.closeAll()

    @Test
    fun topicSquareOpensATopicThatShowsItsPostsAndFollows() {
        Screens.useAnswers("community")
        Screens.signIn()
        val list = Screens.open(TopicListActivity::class.java, topicListIntent(RuntimeEnvironment.getApplication()))
        Screens.settle()
        assertTrue(Screens.texts(list.window.decorView).containsAll(listOf("基金定投", "养老规划")))

        Screens.tapCard(list.window.decorView, "基金定投")
        val topic = Screens.follow(TopicActivity::class.java)
        assertEquals(601L, topic.intent.getLongExtra("EXTRA_LONG_ID", 0))
        Screens.settle()
        val root = topic.window.decorView
        val shown = Screens.texts(root)
        assertTrue(shown.toString(), shown.containsAll(listOf("定投心得交流", "讨论", "精华", "第一条帖子：今天定投了沪深300")))
        assertEquals("topicId=601", Screens.backend.requests("/timeline/topic/get").single().query)
        assertTrue(Screens.backend.requests("/timeline/v2/feed/hot").first().query.contains("topicId=601"))

        // The products tab: the fund label, the funds the topic names, then the stock label and its stocks.
        Screens.tapText(root, "相关产品")
        Screens.settle()
        val products = Screens.texts(root)
        assertTrue(products.toString(), products.containsAll(listOf("基金", "沪深300指数联接", "+8.12%", "股票", "招商银行", "+1.20%", "五粮液")))
        assertEquals("codeList=110020,000961", Screens.backend.requests("/fund-product/query-total").single().query)

        Screens.find(topic, "btn_follow")!!.performClick()
        Screens.settle(1000)
        assertEquals("{\"followTopicId\":\"601\",\"opType\":0}", Screens.backend.requests("/timeline/v2/relation/follow").single().body)
        assertEquals("已关注话题", Screens.lastToast())
        assertEquals("已关注", (Screens.find(topic, "btn_follow") as TextView).text.toString())
    }

    @Test
    fun recommendedUsersLeaveTheEventBusWhenTheTopicCloses() {
        Screens.useAnswers("community")
        val topic = Screens.open(TopicActivity::class.java, topicIntent(RuntimeEnvironment.getApplication(), 601))
        Screens.settle()
        // the feed's last card recommends users, each row listening for follow changes while it shows
        val feed = Screens.find(topic, "recycler_view") as RecyclerView
        feed.scrollToPosition(feed.adapter!!.itemCount - 1)
        Screens.settle(500)
        val users = Screens.find(topic, "interested_people_recycler") as RecyclerView
        val rows = (0 until users.childCount).map { users.getChildViewHolder(users.getChildAt(it)) }
        assertTrue(rows.isNotEmpty() && rows.all { EventBus.getDefault().isRegistered(it) })
        Screens.closeAll()
        assertTrue(rows.none { EventBus.getDefault().isRegistered(it) })
    }

    @Test
    fun aTopicWithADroppedTabOpensOnTheRequestedAndTheDefaultTab() {
        Screens.useAnswers("community")
        val app = RuntimeEnvironment.getApplication()
        // Topic 602's first tab, a course tab with course id 0, is left out, so "讨论" is the pager's first page.
        for (intent in listOf(topicIntent(app, 602, confID = "t1"), topicIntent(app, 602))) {
            val topic = Screens.open(TopicActivity::class.java, intent)
            Screens.settle()
            assertEquals(0, (Screens.find(topic, "view_pager") as ViewPager).currentItem)
        }
    }
}
