package com.valvolin.fq.pageui.post

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.common.navigation.postIntent
import com.valvolin.fq.R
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

/** Job 37: reading a post, its comments and a comment's reply thread, and replying in the thread. */
@RunWith(AppRunner::class)
@Answers("communitya/post")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1200dp")
class PostReadJobTest {

    @After
    fun closeScreens() = Screens.closeAll()

    @Test
    fun aPostShowsItsCommentsOpensAReplyThreadAndTakesAReply() {
        Screens.useAnswers("communitya/post")
        Screens.signIn(authority = listOf("PUBLISH_COMMENT"))
        val post = Screens.open(PostActivity::class.java, postIntent(RuntimeEnvironment.getApplication(), 301), settleMillis = 3000)
        Screens.shot(post.window.decorView, "post")
        val shown = Screens.texts(post)
        assertTrue(shown.toString(), shown.containsAll(listOf("第一条帖子：今天定投了沪深300", "评论一：定投贵在坚持", "评论二：沪深300估值不高", "同意，三年起步")))
        assertEquals("postId=301", Screens.backend.requests("/timeline/post/detail").single().query)

        Screens.tapText(post.window.decorView, "更多回复")
        Screens.settle(1000)
        Screens.shot(post.window.decorView, "post-replies")
        val panel = post.findViewById<View>(R.id.fragment_comment_reply_container)
        val thread = Screens.texts(panel)
        assertTrue(thread.toString(), thread.containsAll(listOf("共3条回复", "同意，三年起步", "回复小明投资记：回撤时更要坚持", "长期看好指数基金")))

        assertEquals("回复 基金研究所", panel.findViewById<TextView>(R.id.tv_edit_bottom).hint)
        panel.findViewById<View>(R.id.layout_bottom).performClick()
        Screens.settle(500)
        Screens.tapText(Screens.find(post, "vw_input")!!, "发送")
        Screens.settle(300)
        assertEquals("回复内容不能为空", Screens.lastToast())
        (Screens.find(post, "et_text") as EditText).setText("我也在定投")
        Screens.pastTapGuard()
        Screens.tapText(Screens.find(post, "vw_input")!!, "发送")
        Screens.settle(1500)
        val body = Screens.backend.requests("/timeline/post/comment/create").single().body
        assertEquals("{\"postId\":301,\"parentCommentId\":401,\"content\":\"我也在定投\"}", body)
        assertTrue(Screens.texts(panel).toString(), Screens.texts(panel).containsAll(listOf("共4条回复", "我也在定投")))
    }
}
