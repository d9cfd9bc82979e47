package com.valvolin.fq.share

import android.Manifest
import app.common.navigation.articleDetailIntent
import app.common.navigation.postIntent
import com.valvolin.fq.pageui.article.ArticleDetailActivity
import com.valvolin.fq.pageui.post.PostActivity
import com.valvolin.fq.pageui.publish.ArticlePostPublishActivity
import com.valvolin.fq.pageui.share.SharePosterActivity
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

/**
 * Job 48: an article's share panel, filled from the share info answer: WeChat friend with no WeChat app tells the
 * user to install it, a repost opens the publish page with the article attached, and the poster page draws the
 * article's poster and saves it; a post's poster shows the post's card, an image post's with its pictures.
 */
@RunWith(AppRunner::class)
@Answers("communityb")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1200dp")
class ShareJobTest {

    @After
    fun closeScreens() = Screens.closeAll()

    @Test
    fun anArticleIsSharedAsPosterAndRepost() {
        Screens.useAnswers("communityb")
        Screens.signIn(authority = listOf("PUBLISH_POST"))
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val article = Screens.open(ArticleDetailActivity::class.java, articleDetailIntent(app, 101), settleMillis = 3000)
        fun openPanel(screen: android.app.Activity = article): android.view.View {
            Screens.pastTapGuard()
            // the activity's bottom bar, not the fragment's hidden one of the same id
            val share = ArrayList<android.view.View>().also { screen.window.decorView.findViewsWithText(it, "分享", android.view.View.FIND_VIEWS_WITH_TEXT) }
                .single { it.isShown }.parent as android.view.ViewGroup
            share.getChildAt(0).performClick()
            Screens.settle(1000)
            return Screens.dialogs(screen).last().window!!.decorView
        }
        var panel = openPanel()
        Screens.shot(panel, "share-panel")
        assertEquals(listOf("分享海报", "微信好友", "朋友圈", "转发", "复制链接", "取消"), Screens.texts(panel))
        assertEquals("{\"contentId\":\"101\",\"contentType\":\"2\",\"appShareKey\":\"12\"}",
            Screens.backend.requests("/timeline/share/content-share-attr").single().body)
        Screens.tapText(panel, "微信好友")
        Screens.settle(500)
        assertEquals("请先安装微信", Screens.lastToast())

        Screens.tapText(panel, "转发")
        Screens.settle(500)
        val repost = Screens.nextStarted()!!
        assertEquals(ArticlePostPublishActivity::class.java.name, repost.component?.className)
        val publish = Screens.open(ArticlePostPublishActivity::class.java, repost, settleMillis = 1000)
        assertTrue(Screens.texts(publish).toString(), Screens.texts(publish).contains("一文读懂指数基金"))

        panel = openPanel()
        Screens.tapText(panel, "分享海报")
        Screens.settle(500)
        val posterIntent = Screens.nextStarted()!!
        val poster = Screens.open(SharePosterActivity::class.java, posterIntent, settleMillis = 1500)
        Screens.shot(poster.window.decorView, "share-poster")
        assertTrue(Screens.texts(poster).toString(), Screens.texts(poster).containsAll(listOf("一文读懂指数基金", "基金研究所", "微信好友", "朋友圈", "保存图片")))

        // saving: the app asks the MediaStore for the MIME type "image/*", which this host's MediaStore refuses (printed
        // and passed over by ScopedStorage); the poster's own file decides what the app tells
        Screens.tapText(poster.window.decorView, "保存图片")
        Screens.settle(2000)
        assertEquals("图片已保存到相册", Screens.lastToast())

        // a text post's poster: the post's card (author, time, text, topic) over the QR code
        val post = Screens.open(PostActivity::class.java, postIntent(app, 301), settleMillis = 3000)
        Screens.tapText(openPanel(post), "分享海报")
        Screens.settle(500)
        val postPoster = Screens.open(SharePosterActivity::class.java, Screens.nextStarted()!!, settleMillis = 1500)
        Screens.shot(postPoster.window.decorView, "share-poster-post")
        val shown = Screens.texts(postPoster)
        assertTrue(shown.toString(), shown.containsAll(listOf("小明投资记", "12-14", "第一条帖子：今天定投了沪深300", "基金定投")))

        // an image post's poster: its card's text over its three pictures
        Screens.useAnswers("communityb-images")
        val imagePost = Screens.open(PostActivity::class.java, postIntent(app, 312), settleMillis = 3000)
        Screens.tapText(openPanel(imagePost), "分享海报")
        Screens.settle(500)
        val imagePoster = Screens.open(SharePosterActivity::class.java, Screens.nextStarted()!!, settleMillis = 1500)
        Screens.shot(imagePoster.window.decorView, "share-poster-images")
        assertTrue(Screens.texts(imagePoster).toString(), Screens.texts(imagePoster).containsAll(listOf("小明投资记", "本月定投记录，三张截图")))
        assertTrue(listOf("img_left", "img_middle", "img_right").all { (Screens.find(imagePoster, it)?.height ?: 0) > 0 })
    }
}
