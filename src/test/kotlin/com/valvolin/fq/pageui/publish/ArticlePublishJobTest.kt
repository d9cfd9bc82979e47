package com.valvolin.fq.pageui.publish

import android.app.Activity
import android.text.Html
import android.widget.EditText
import app.common.navigation.articlePublishIntent
import app.common.navigation.mainTabIntent
import com.alibaba.fastjson.JSON
import com.valvolin.common.network.common.SpUtil
import com.valvolin.fq.pageui.main.XbMainActivity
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

/** Job 42: writing a long article from the community tab's publish menu, and editing one of the user's. */
@RunWith(AppRunner::class)
@Answers("posts-articles")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1200dp")
class ArticlePublishJobTest {

    @After
    fun closeScreens() = Screens.closeAll()

    /** Taps the [screen]'s publish button and expects the app to refuse with [message]. */
    private fun tapPublishExpectingToast(screen: Activity, message: String) {
        Screens.find(screen, "tvPublish")!!.performClick()
        Screens.settle(300)
        assertEquals(message, Screens.lastToast())
    }

    @Test
    fun anArticleIsWrittenFromThePublishMenuAndAnotherEdited() {
        Screens.useAnswers("posts-articles")
        Screens.signIn(authority = listOf("PUBLISH_POST"))
        SpUtil.removeKey("KEY_APP_NOTIFICATION_OPEN") // the add-topic guide shows once, on a first article
        val app = RuntimeEnvironment.getApplication()
        val main = Screens.open(XbMainActivity::class.java, mainTabIntent(app))
        Screens.settle()
        Screens.find(main, "tv_tab_community")!!.performClick()
        Screens.settle()
        Screens.find(main, "iv_publish")!!.performClick()
        Screens.settle(500)
        Screens.shot(Screens.dialogs(main).last().window!!.decorView, "publish-menu")
        Screens.tapText(Screens.dialogs(main).last().window!!.decorView, "写文章")

        val publish = Screens.follow(ArticlePublishActivity::class.java, settleMillis = 1500)
        Screens.shot(publish.window.decorView, "article-publish")
        tapPublishExpectingToast(publish, "标题需为5到50个字")
        (Screens.find(publish, "et_subject") as EditText).setText("定投三年的五点体会")
        val text = "定投贵在坚持。".repeat(16)
        (Screens.find(publish, "et_content") as EditText).setText(text)
        Screens.pastTapGuard()
        Screens.find(publish, "tvPublish")!!.performClick()
        Screens.settle(500)
        Screens.tapText(Screens.dialogs(publish).last().window!!.decorView, "直接发布")
        Screens.settle(1500)
        val sent = JSON.parseObject(Screens.backend.requests("/timeline/article/resource/create").single().body)
        assertEquals("定投三年的五点体会", sent.getString("title"))
        assertEquals(text, Html.fromHtml(sent.getString("detail"), 0).toString().trim())
        assertEquals("发布成功", Screens.lastToast())
        assertTrue(publish.isFinishing)

        val edit = Screens.open(ArticlePublishActivity::class.java, articlePublishIntent(app, schoolHouse = true, selectArticleId = 101), settleMillis = 1500)
        assertEquals("resourceId=101", Screens.backend.requests("/timeline/article/resource/detail").single().query)
        val content = Screens.find(edit, "et_content") as EditText
        assertEquals("一文读懂指数基金", (Screens.find(edit, "et_subject") as EditText).text.toString())
        assertTrue(content.text.toString(), content.text.startsWith("指数基金跟踪一个指数。"))
        tapPublishExpectingToast(edit, "正文不能少于100字")
        content.append("长期持有，按月定投。".repeat(10))
        Screens.pastTapGuard()
        Screens.find(edit, "tvPublish")!!.performClick()
        Screens.settle(1500)
        val update = JSON.parseObject(Screens.backend.requests("/timeline/article/resource/detail/update").single().body)
        assertEquals(101L, update.getLongValue("articleId"))
        assertTrue(update.toString(), Html.fromHtml(update.getString("detail"), 0).toString().contains("长期持有，按月定投。"))
        assertTrue(edit.isFinishing)
    }
}
