package com.valvolin.fq.pageui.profile

import app.common.navigation.profileIntent
import com.valvolin.fq.pageui.attention.AttentionActivity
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
import org.robolectric.annotation.GraphicsMode

/** Job 45: a user's profile page: the header, counts and posts; following the user; the following list. */
@RunWith(AppRunner::class)
@Answers("community")
@Config(qualifiers = "w400dp-h1200dp")
class ProfileJobTest {

    @After
    fun closeScreens() = Screens.closeAll()

    @Test
    fun profileShowsTheUserAndTheirPostsAndFollows() {
        val app = RuntimeEnvironment.getApplication()
        Screens.signIn()

        // the page's user can't be loaded: the app says so and closes the page
        Screens.useAnswers("community-pages/profile-error")
        val failed = Screens.open(ProfileActivity::class.java, profileIntent(app, authorId = 801))
        Screens.settle(1000)
        assertTrue(failed.isFinishing)
        assertEquals("网络异常，请检查网络", Screens.lastToast())

        Screens.useAnswers("community")
        val profile = Screens.open(ProfileActivity::class.java, profileIntent(app, authorId = 801))
        Screens.settle()
        val root = profile.window.decorView
        val shown = Screens.texts(root)
        assertTrue(shown.toString(), shown.containsAll(listOf("小明投资记", "定投十年", "12", "34", "9", "56", "动态",
            "小明的帖子：定投第十年的账本", "小明的帖子：红利指数怎么看")))
        assertEquals("{\"userIds\":[801]}", Screens.backend.requests("/user-center/internal/account/user-info-by-param-with-certification").single().body)
        assertEquals("size=20&userId=801", Screens.backend.requests("/timeline/v2/feed/personal").single().query)

        Screens.tapText(root, "关注")
        Screens.settle(1000)
        assertEquals("{\"type\":1,\"userId\":801}", Screens.backend.requests("/timeline/follow/user-follow").single().body)
        assertEquals("关注成功", Screens.lastToast())
        assertEquals("已关注", (Screens.find(profile, "attentionBtn") as android.widget.TextView).text.toString())

        Screens.find(profile, "view_bg_follow_count")!!.performClick()
        val following = Screens.nextStarted()!!
        assertEquals(AttentionActivity::class.java.name, following.component?.className)
        assertEquals(801L, following.getLongExtra("EXTRA_LONG_ID", 0))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aStarsProfileShowsTheirGoodsInTheServiceTab() {
        Screens.signIn()
        Screens.useAnswers("community-pages/profile-star")
        val profile = Screens.open(ProfileActivity::class.java, profileIntent(RuntimeEnvironment.getApplication(), authorId = 801))
        Screens.settle()
        Screens.shot(profile.window.decorView, "profile-service")
        val shown = Screens.texts(profile.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("服务", "定投训练营", "养老规划课", "试学内容", "试听 定投的三个误区",
            "课程目录", "第一章 定投入门", "第1课 为什么定投", "第二章 止盈", "立即购买")))
        assertEquals("{\"courseProductId\":1201,\"page\":0,\"size\":20}", Screens.backend.requests("/v2/course/new/catalog-v3").single().body)

        // A lesson of a locked chapter: the app asks to unlock the course first.
        Screens.tapText(profile.window.decorView, "第1课 为什么定投")
        assertEquals("课程未解锁，请先解锁", Screens.lastToast())

        Screens.tapText(profile.window.decorView, "养老规划课")
        Screens.settle(1000)
        assertEquals(1202, Screens.backend.requests("/v2/course/new/catalog-v3").last().body.substringAfter("courseProductId\":").substringBefore(",").toInt())
    }
}
