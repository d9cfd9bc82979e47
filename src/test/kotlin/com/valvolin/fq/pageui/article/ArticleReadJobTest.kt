package com.valvolin.fq.pageui.article

import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.navigation.articleDetailIntent
import com.tencent.smtt.sdk.WebView
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.R
import com.valvolin.fq.pageui.article.fragment.v2.ArticleResourceFragmentV2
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Job 35: reading an article, its comments, commenting on it, and unlocking a locked column article. */
@RunWith(AppRunner::class)
@Answers("posts-articles")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1200dp")
class ArticleReadJobTest {

    @After
    fun closeScreens() = Screens.closeAll()

    @Test
    fun anArticleShowsItsCommentsAndTakesOne() {
        Screens.useAnswers("posts-articles")
        Screens.signIn()
        val app = RuntimeEnvironment.getApplication()
        val article = Screens.open(ArticleDetailActivity::class.java, articleDetailIntent(app, 101), settleMillis = 3000)
        Screens.shot(article.window.decorView, "article")
        assertTrue(Screens.texts(article).toString(), Screens.texts(article).containsAll(listOf("一文读懂指数基金", "基金研究所", "7赞", "文章评论一：讲得清楚")))
        assertEquals("resourceId=101", Screens.backend.requests("/timeline/article/resource/detail").single().query)
        assertTrue(Screens.backend.requests("/timeline/article/comment/list").single().query.contains("articleId=101"))
        // the author: following sends type 1 and the button reads 已关注; cancelling, once confirmed, sends type 0
        val follow = Screens.find(article, "btn_attention") as TextView
        Screens.followAndCancel(article, 802) { follow }

        // the more menu's 字体大小 (the row scrolled to its end): the bar's large end saves size 2, and 确定 closes the sheet
        Screens.pastTapGuard()
        article.supportFragmentManager.fragments.filterIsInstance<ArticleResourceFragmentV2>().single()
            .requireView().findViewById<View>(R.id.iv_rightbutton2).performClick()
        Screens.settle(500)
        (Screens.find(article, "hori_recycler_view") as RecyclerView).let { it.scrollToPosition(it.adapter!!.itemCount - 1) }
        Screens.settle(300)
        Screens.tapText(Screens.dialogs(article).last().window!!.decorView, "字体大小")
        Screens.settle(500)
        val font = Screens.dialogs(article).last().window!!.decorView
        (Screens.find(article, "seek_bar") as SeekBar).progress = 100
        Screens.settle(300)
        Screens.shot(font, "article-font-size")
        assertEquals(2, SpUtil.getIntValue1("KEY_FONT_SIZE", 1))
        Screens.tapText(font, "确定")
        Screens.settle(500)
        assertTrue(Screens.dialogs(article).none { it.window!!.decorView === font })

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

        // the author edits the article: pulled to refresh, the page's web view loads the new text
        Screens.useAnswers("posts-articles-edited")
        val page = article.supportFragmentManager.fragments.filterIsInstance<ArticleResourceFragmentV2>().single()
        page.startRequest(HttpRequestType.LIST_REFRESH)
        Screens.settle(1500)
        list.scrollToPosition(0)
        Screens.settle(500)
        val web = list.findViewHolderForAdapterPosition(page.webViewCardPosition)!!.itemView
            .findViewById<FrameLayout>(R.id.web_view_container).getChildAt(0) as WebView
        val loaded = shadowOf(web.view as android.webkit.WebView).let { it.lastLoadDataWithBaseURL?.data ?: it.lastLoadData?.data }
        assertTrue(loaded, loaded!!.contains("补充：定投可以摊薄成本。"))
    }

    @Test
    fun aLockedColumnArticleIsUnlockedWithAFreeChance() {
        Screens.useAnswers("posts-articles-locked")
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
