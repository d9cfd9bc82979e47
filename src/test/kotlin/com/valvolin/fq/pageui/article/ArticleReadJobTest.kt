package com.valvolin.fq.pageui.article

import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.navigation.articleDetailIntent
import com.valvolin.fq.pageui.publish.ArticlePostPublishActivity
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

/** Job 35: reading an article, its comments, commenting on it, and unlocking a locked column article. */
@RunWith(AppRunner::class)
@Answers("communityb")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1200dp")
class ArticleReadJobTest {

    @After
    fun closeScreens() = Screens.closeAll()

    @Test
    fun anArticleShowsItsCommentsAndTakesOne() {
        Screens.useAnswers("communityb")
        Screens.signIn()
        val app = RuntimeEnvironment.getApplication()
        val article = Screens.open(ArticleDetailActivity::class.java, articleDetailIntent(app, 101), settleMillis = 3000)
        Screens.shot(article.window.decorView, "article")
        assertTrue(Screens.texts(article).toString(), Screens.texts(article).containsAll(listOf("一文读懂指数基金", "基金研究所", "7赞", "文章评论一：讲得清楚")))
        assertEquals("resourceId=101", Screens.backend.requests("/timeline/article/resource/detail").single().query)
        assertTrue(Screens.backend.requests("/timeline/article/comment/list").single().query.contains("articleId=101"))
        // the author: following sends type 1 and the button reads 已关注; cancelling, once confirmed, sends type 0
        val follow = Screens.find(article, "btn_attention") as TextView
        follow.performClick()
        Screens.settle(3000) { follow.text.toString() == "已关注" }
        assertEquals("{\"type\":1,\"userId\":802}", Screens.backend.requests("/timeline/follow/user-follow").single().body)
        assertEquals("已关注", follow.text.toString())
        Screens.pastTapGuard()
        follow.performClick()
        Screens.settle(500)
        Screens.tapText(Screens.dialogs(article).last().window!!.decorView, "确定")
        Screens.settle(3000) { follow.text.toString() == "关注" }
        assertEquals("{\"type\":0,\"userId\":802}", Screens.backend.requests("/timeline/follow/user-follow").last().body)
        assertEquals("关注", follow.text.toString())

        val list = Screens.find(article, "recycler_view") as RecyclerView
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        Screens.settle(500)
        val shown = Screens.texts(article)
        assertTrue(shown.toString(), shown.containsAll(listOf("文章评论一：讲得清楚", "文章评论二：费率也要看")))

        Screens.tapText(article.window.decorView, "发表评论")
        val comment = Screens.follow(ArticlePostPublishActivity::class.java, settleMillis = 1000)
        Screens.shot(comment.window.decorView, "article-comment")
        Screens.find(comment, "tvPublish")!!.performClick()
        Screens.settle(300)
        assertEquals("请输入内容", Screens.lastToast())

        (Screens.find(comment, "et_content") as EditText).setText("指数基金适合长期持有")
        Screens.pastTapGuard()
        Screens.find(comment, "tvPublish")!!.performClick()
        Screens.settle(500)
        Screens.dialogs(comment).firstOrNull()?.let { Screens.tapText(it.window!!.decorView, "直接发布"); Screens.settle(500) }
        Screens.settle(1500)
        val body = Screens.backend.requests("/timeline/article/comment/create").single().body
        assertTrue(body, body.contains("\"articleId\":101") && body.contains("指数基金适合长期持有"))
        assertEquals("发布成功", Screens.lastToast())
        assertTrue(comment.isFinishing)
    }

    @Test
    fun aLockedColumnArticleIsUnlockedWithAFreeChance() {
        Screens.useAnswers("communityb-locked")
        Screens.signIn()
        val app = RuntimeEnvironment.getApplication()
        val article = Screens.open(ArticleDetailActivity::class.java, articleDetailIntent(app, 105), settleMillis = 3000)
        Screens.shot(article.window.decorView, "article-locked")
        assertTrue(Screens.texts(article).toString(), Screens.texts(article).containsAll(listOf("专栏：养老金的三层结构", " 3 ")))

        Screens.tapText(article.window.decorView, "解锁本文")
        Screens.settle(500)
        val dialog = Screens.dialogs(article).single()
        assertTrue(Screens.texts(dialog.window!!.decorView).toString(), Screens.texts(dialog.window!!.decorView).contains("解锁文章"))
        Screens.tapText(dialog.window!!.decorView, "确定")
        Screens.settle(2000)
        val body = Screens.backend.requests("/community/v2/member/content/unlock").single().body
        assertTrue(body, body.contains("\"contentId\":\"105\"") && body.contains("\"contentType\":2"))
        assertEquals(2, Screens.backend.requests("/timeline/article/resource/detail").size)
    }
}
