package com.valvolin.fq.pageui.article

import app.common.navigation.articleDetailIntent
import com.valvolin.fq.pageui.article.fragment.v2.ArticleResourceFragmentV2
import com.valvolin.fq.pageui.article.fragment.v2.ArticleVideoContainerFragment
import com.valvolin.fq.pageui.listen.ListenContentReadActivity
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

/** Job 35: a listen article (its player card, store link and summary, then its text to read) and a video article. */
@RunWith(AppRunner::class)
@Answers("article-listen")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1200dp")
class ArticleListenJobTest {

    @After
    fun closeScreens() = Screens.closeAll()

    @Test
    fun aListenArticleOpensItsTextAndAVideoArticleItsPlayer() {
        Screens.useAnswers("article-listen")
        Screens.signIn()
        val app = RuntimeEnvironment.getApplication()
        val intent = articleDetailIntent(app, 107)
        assertEquals(ArticleDetailActivity::class.java.name, intent.component?.className)
        val article = Screens.open(ArticleDetailActivity::class.java, intent, settleMillis = 3000)
        Screens.shot(article.window.decorView, "article-listen")
        assertTrue(article.supportFragmentManager.fragments.any { it is ArticleResourceFragmentV2 })
        Screens.assertShows(article.window.decorView, "听书：小狗钱钱", "去书城听更多好书", "一本讲给孩子的理财启蒙书，三个习惯", "看文稿", "写想法", "21:00")

        Screens.tapText(article.window.decorView, "看文稿")
        val readIntent = Screens.nextStarted()!!
        assertEquals(ListenContentReadActivity::class.java.name, readIntent.component?.className)
        val read = Screens.open(ListenContentReadActivity::class.java, readIntent, settleMillis = 1500)
        Screens.shot(read.window.decorView, "article-listen-read")
        Screens.assertShows(read.window.decorView, "文稿", "听书：小狗钱钱")

        Screens.useAnswers("article-video")
        val video = Screens.open(ArticleDetailActivity::class.java, articleDetailIntent(app, 108), settleMillis = 3000)
        Screens.shot(video.window.decorView, "article-video")
        assertEquals("resourceId=108", Screens.backend.requests("/timeline/article/resource/detail").single().query)
        assertTrue(video.supportFragmentManager.fragments.any { it is ArticleVideoContainerFragment })
        Screens.assertShows(video.window.decorView, "三分钟看懂可转债", "债券小课堂")
    }
}
