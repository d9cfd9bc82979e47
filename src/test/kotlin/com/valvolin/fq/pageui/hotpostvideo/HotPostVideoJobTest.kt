package com.valvolin.fq.pageui.hotpostvideo

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.common.navigation.mainTabIntent
import app.util.BusinessUtils
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.pageui.main.XbMainActivity
import com.valvolin.fq.pageui.post.PostActivity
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

/**
 * Job 44: the hot post videos, opened by the app's action link: two pages of videos (the next by a swipe up), and
 * one of them played on the player stand-in, liked and commented on.
 */
@RunWith(AppRunner::class)
@Answers("posts-articles")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1200dp")
class HotPostVideoJobTest {

    @After
    fun closeScreens() = Screens.closeAll()

    /** A finger drawn up the view from [fromY] to [toY], as a user swipes. */
    private fun swipe(view: View, fromY: Float, toY: Float) {
        val t = SystemClock.uptimeMillis()
        fun event(action: Int, y: Float) = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, 200f, y, 0).also {
            view.dispatchTouchEvent(it)
            it.recycle()
        }
        event(MotionEvent.ACTION_DOWN, fromY)
        for (i in 1..10) event(MotionEvent.ACTION_MOVE, fromY + (toY - fromY) * i / 10)
        event(MotionEvent.ACTION_UP, toY)
    }

    @Test
    fun hotVideosPageAndOneIsPlayedLikedAndCommented() {
        Screens.useAnswers("posts-articles")
        Screens.signIn(authority = listOf("PUBLISH_COMMENT"))
        BusinessUtils.mobileAllowed = false // a video played on mobile data earlier in this JVM allows it for the process
        val main = Screens.open(XbMainActivity::class.java, mainTabIntent(RuntimeEnvironment.getApplication()), settleMillis = 1000)
        ActionManager(main).processActionLinkOrSchemeUrl("exampleapp://jsbridge?action=goHotPostVideoPage")
        val hot = Screens.follow(HotPostVideoActivity::class.java, settleMillis = 2000)
        Screens.shot(hot.window.decorView, "hot-videos")
        assertEquals("size=20&offsetId=0", Screens.backend.requests("/timeline/v2/feed/greatest-hits").single().query)
        assertTrue(Screens.texts(hot).containsAll(listOf("热门视频", "三分钟看懂可转债", "小明投资记", "定投指数基金的止盈方法", "基金研究所")))

        Screens.useAnswers("posts-articles-video")
        val list = Screens.find(hot, "recycler_view") as RecyclerView
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        Screens.settle(300)
        swipe(Screens.find(hot, "srl_refreshLayout")!!, 1000f, 300f)
        Screens.settle(1500)
        assertEquals("size=20&offsetId=330", Screens.backend.requests("/timeline/v2/feed/greatest-hits").single().query)
        assertEquals(22, list.adapter!!.itemCount - 1)
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        Screens.settle(300)
        assertTrue(Screens.texts(hot).containsAll(listOf("养老金账户怎么选基金", "一分钟看懂市盈率")))
        list.scrollToPosition(0)
        Screens.settle(300)

        Screens.tapCard(hot.window.decorView, "三分钟看懂可转债")
        val video = Screens.follow(PostActivity::class.java, settleMillis = 3000)
        Screens.shot(video.window.decorView, "hot-video-post")
        assertEquals("postId=311", Screens.backend.requests("/timeline/post/detail").single().query)
        assertTrue(Screens.texts(video).contains("正在使用移动网络，继续播放将消耗约5.00MB流量"))
        // one bar (the fragment's), and the hint over the wide video shows below it
        assertTrue(Screens.texts(video).toString(), "帖子详情" !in Screens.texts(video))
        val bar = Screens.find(video, "view_status_bar")!!.parent as View
        val hintTop = IntArray(2).also { Screens.find(video, "detail_video_play_error_text")!!.getLocationOnScreen(it) }[1]
        assertTrue(hintTop >= IntArray(2).also { bar.getLocationOnScreen(it) }[1] + bar.height)
        Screens.tapText(video.window.decorView, "继续播放")
        Screens.settle(2000)
        assertTrue(Screens.texts(video).toString(), Screens.texts(video).containsAll(listOf("播放视频失败", "点击重试")))

        Screens.find(video, "view_bg_praise")!!.performClick()
        Screens.settle(1000)
        assertEquals("{\"postId\":311,\"type\":1}", Screens.backend.requests("/timeline/post/like").single().body)
        Screens.find(video, "tv_comment_input")!!.performClick()
        Screens.settle(500)
        Screens.find(video, "send_view")!!.performClick()
        Screens.settle(300)
        assertEquals("评论内容不能为空", Screens.lastToast())
        (Screens.find(video, "et_text") as EditText).setText("讲得清楚，收藏了")
        Screens.pastTapGuard()
        Screens.find(video, "send_view")!!.performClick()
        Screens.settle(1500)
        assertEquals("{\"postId\":311,\"content\":\"讲得清楚，收藏了\"}", Screens.backend.requests("/timeline/post/comment/create").single().body)
        assertTrue(Screens.texts(video).toString(), Screens.texts(video).containsAll(listOf("评论 4", "13")))
    }
}
