package com.valvolin.fq.pageui.post

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.common.navigation.postIntent
import com.valvolin.common.widgets.TitleBar
import com.valvolin.fq.R
import host.Answers
import host.AppRunner
import host.FreshProcess
import host.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Job 37: reading a post, its comments and a comment's reply thread, and replying in the thread; following its author;
 * a post with one picture; the old post page, which the server's setting picks. That setting comes with the app's
 * start and stays in the process (the setting manager serves its first app only, AppRunner), so the class runs in a
 * process of its own, the old page first.
 */
@RunWith(AppRunner::class)
@Answers("community-pages/post")
@FreshProcess
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1200dp")
class PostReadJobTest {

    @After
    fun closeScreens() = Screens.closeAll()

    @Test
    fun aPostShowsItsCommentsOpensAReplyThreadAndTakesAReply() {
        Screens.useAnswers("community-pages/post")
        Screens.signIn(authority = listOf("PUBLISH_COMMENT"))
        val post = Screens.open(PostActivity::class.java, postIntent(RuntimeEnvironment.getApplication(), 301), settleMillis = 3000)
        Screens.shot(post.window.decorView, "post")
        val shown = Screens.texts(post)
        assertTrue(shown.toString(), shown.containsAll(listOf("第一条帖子：今天定投了沪深300", "评论一：定投贵在坚持", "评论二：沪深300估值不高", "同意，三年起步")))
        assertEquals("postId=301", Screens.backend.requests("/timeline/post/detail").single().query)
        // one title bar: the fragment's, not the page's own as well
        assertEquals(shown.toString(), 1, shown.count { it == "帖子详情" })
        // the author's 关注 on the post's card (the follow status: not followed)
        Screens.followAndCancel(post, 801) { post.findViewById(R.id.tv_post_attention) }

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

        // a new comment on the post goes on top of the comments
        val again = Screens.open(PostActivity::class.java, postIntent(RuntimeEnvironment.getApplication(), 301), settleMillis = 3000)
        Screens.pastTapGuard()
        again.findViewById<View>(R.id.view_bg_comment).performClick()
        Screens.settle(500)
        (Screens.find(again, "et_text") as EditText).setText("新评论：先看估值")
        Screens.pastTapGuard()
        Screens.tapText(Screens.find(again, "vw_input")!!, "发送")
        Screens.settle(1500)
        assertEquals("{\"postId\":301,\"content\":\"新评论：先看估值\"}", Screens.backend.requests("/timeline/post/comment/create").last().body)
        val comments = Screens.texts(again)
        assertTrue(comments.toString(), comments.indexOf("新评论：先看估值") in 0 until comments.indexOf("评论一：定投贵在坚持"))

        // a post with one picture: its page shows the text and the picture
        Screens.useAnswers("community-pages/post-image")
        val imagePost = Screens.open(PostActivity::class.java, postIntent(RuntimeEnvironment.getApplication(), 302), settleMillis = 3000)
        Screens.shot(imagePost.window.decorView, "post-single-image")
        Screens.assertShows(imagePost.window.decorView, "一张图：本月收益曲线", "小明投资记")
        assertTrue((Screens.find(imagePost, "iv_single_image")?.height ?: 0) > 0)
    }

    @Test
    @Answers("community-pages/post-v1")
    fun aPostOnTheOldPageShowsTheAuthorsFollow() {
        val app = RuntimeEnvironment.getApplication()
        // the app's start fetched the setting that picks the old page
        Screens.settle(10000) { postIntent(app, 301).component?.className == PostDetailActivity::class.java.name }
        val intent = postIntent(app, 301)
        assertEquals(PostDetailActivity::class.java.name, intent.component?.className)
        Screens.useAnswers("community-pages/post")
        Screens.signIn()
        val post = Screens.open(PostDetailActivity::class.java, intent, settleMillis = 3000)
        Screens.shot(post.window.decorView, "post-v1")
        Screens.assertShows(post.window.decorView, "第一条帖子：今天定投了沪深300", "评论一：定投贵在坚持")
        val follow = post.findViewById<TextView>(R.id.tv_post_attention)
        assertTrue(follow.isShown && follow.width > 0 && follow.height > 0)
        Screens.followAndCancel(post, 801) { post.findViewById(R.id.tv_post_attention) }
        // the title bar: its title, and back closes the page
        assertEquals("帖子详情", post.findViewById<TitleBar>(R.id.title_bar).getMiddleTitleTextString())
        assertTrue(post.findViewById<View>(R.id.title_bar).isShown)
        assertEquals(1, Screens.texts(post).count { it == "帖子详情" })
        Screens.pastTapGuard()
        post.findViewById<View>(R.id.titlebar_leftbutton).performClick()
        assertTrue(post.isFinishing)
    }
}
