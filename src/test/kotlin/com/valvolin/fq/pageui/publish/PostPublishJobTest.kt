package com.valvolin.fq.pageui.publish

import android.widget.EditText
import app.common.navigation.postPublishIntent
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

/** Job 41: publishing a post with text and a topic. */
@RunWith(AppRunner::class)
@Answers("posts-articles")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1200dp")
class PostPublishJobTest {

    @After
    fun closeScreens() = Screens.closeAll()

    @Test
    fun aPostWithTextAndATopicIsSentAndAnEmptyOneIsNot() {
        Screens.useAnswers("posts-articles")
        Screens.signIn(authority = listOf("PUBLISH_POST"))
        val publish = Screens.open(PostPublishActivity::class.java, postPublishIntent(RuntimeEnvironment.getApplication()), settleMillis = 1500)
        Screens.shot(publish.window.decorView, "post-publish")
        assertTrue(Screens.texts(publish).toString(), Screens.texts(publish).containsAll(listOf("发布", "请选择话题", "基金定投")))

        Screens.tapText(publish.window.decorView, "发布")
        Screens.settle(300)
        assertEquals("请输入内容", Screens.lastToast())
        assertTrue(Screens.backend.requests("/timeline/post/create").isEmpty())

        Screens.tapText(publish.window.decorView, "基金定投")
        (Screens.find(publish, "etContent") as EditText).setText("定投第三年，收益转正")
        Screens.pastTapGuard()
        Screens.tapText(publish.window.decorView, "发布")
        Screens.settle(1500)
        val body = Screens.backend.requests("/timeline/post/create").single().body
        assertTrue(body, body.contains("定投第三年，收益转正") && body.contains("\"topicId\":601"))
        assertEquals("发布成功", Screens.lastToast())
        assertTrue(publish.isFinishing)
    }
}
