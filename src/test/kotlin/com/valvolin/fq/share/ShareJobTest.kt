package com.valvolin.fq.share

import android.Manifest
import app.common.navigation.articleDetailIntent
import app.common.navigation.hotspotArticleIntent
import app.common.navigation.liveDetailIntent
import app.common.navigation.noteIntent
import app.common.navigation.postIntent
import app.common.navigation.stockIntent
import app.share.SharePosterDelegate
import com.valvolin.fq.pageui.article.ArticleDetailActivity
import com.valvolin.fq.pageui.article.HotspotArticleActivity
import com.valvolin.fq.pageui.livedetail.LiveDetailActivity
import com.valvolin.fq.pageui.note.NoteActivity
import com.valvolin.fq.pageui.stock.StockActivity
import com.valvolin.model.QuoteCategory
import com.valvolin.fq.pageui.post.PostActivity
import com.valvolin.fq.pageui.publish.ArticlePostPublishActivity
import com.valvolin.fq.pageui.share.SharePosterActivity
import host.Answers
import host.AppRunner
import host.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
 * article's poster and saves it; a post's poster shows the post's card, an image post's with its pictures; the
 * poster of each other page that shares one (a hotspot event, a note, a live session, a stock, a professional article).
 */
@RunWith(AppRunner::class)
@Answers("posts-articles")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1200dp")
class ShareJobTest {

    @After
    fun closeScreens() = Screens.closeAll()

    /** Opens [screen]'s share sheet from its bottom bar's 分享 and returns the sheet. */
    private fun openPanel(screen: android.app.Activity): android.view.View {
        Screens.pastTapGuard()
        // the activity's bottom bar, not the fragment's hidden one of the same id nor a post card's
        val share = ArrayList<android.view.View>().also { screen.window.decorView.findViewsWithText(it, "分享", android.view.View.FIND_VIEWS_WITH_TEXT) }
            .single { it.isShown && it.id != com.valvolin.fq.R.id.iv_post_share }.parent as android.view.ViewGroup
        share.getChildAt(0).performClick()
        Screens.settle(1000)
        return Screens.dialogs(screen).last().window!!.decorView
    }

    @Test
    fun anArticleIsSharedAsPosterAndRepost() {
        Screens.useAnswers("posts-articles")
        Screens.signIn(authority = listOf("PUBLISH_POST"))
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val article = Screens.open(ArticleDetailActivity::class.java, articleDetailIntent(app, 101), settleMillis = 3000)
        var panel = openPanel(article)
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

        panel = openPanel(article)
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
        // the saved image is the card itself: as high and wide as the card, white at its first and last rows and columns
        val card = poster.findViewById<android.view.ViewGroup>(com.valvolin.fq.R.id.layout_container).getChildAt(0)
        val saved = com.valvolin.common.utils.ScopedStorage.makeDir(app, "xiaobangimage")!!.listFiles()!!.single()
            .let { android.graphics.BitmapFactory.decodeFile(it.path) }
        assertEquals(listOf(card.width, card.height), listOf(saved.width, saved.height))
        for (y in listOf(0, saved.height - 1)) assertTrue(android.graphics.Color.red(saved.getPixel(saved.width / 2, y)) > 200)
        for (x in listOf(0, saved.width - 1)) assertTrue(android.graphics.Color.red(saved.getPixel(x, saved.height / 2)) > 200)
        // a poster that can't be written to its file (no path yet, as before the storage permission) is not handed on
        assertNull(SharePosterDelegate(poster, null, null).renderPosterBitmap(card.parent as android.view.View, card.height, null))

        // a text post's poster: the post's card (author, time, text, topic) over the QR code
        val post = Screens.open(PostActivity::class.java, postIntent(app, 301), settleMillis = 3000)
        Screens.tapText(openPanel(post), "分享海报")
        Screens.settle(500)
        val postPoster = Screens.open(SharePosterActivity::class.java, Screens.nextStarted()!!, settleMillis = 1500)
        Screens.shot(postPoster.window.decorView, "share-poster-post")
        val shown = Screens.texts(postPoster)
        assertTrue(shown.toString(), shown.containsAll(listOf("小明投资记", "12-14", "第一条帖子：今天定投了沪深300", "基金定投")))

        // an image post's poster: its card's text over its three pictures
        Screens.useAnswers("posts-articles-images")
        val imagePost = Screens.open(PostActivity::class.java, postIntent(app, 312), settleMillis = 3000)
        Screens.tapText(openPanel(imagePost), "分享海报")
        Screens.settle(500)
        val imagePoster = Screens.open(SharePosterActivity::class.java, Screens.nextStarted()!!, settleMillis = 1500)
        Screens.shot(imagePoster.window.decorView, "share-poster-images")
        assertTrue(Screens.texts(imagePoster).toString(), Screens.texts(imagePoster).containsAll(listOf("小明投资记", "本月定投记录，三张截图")))
        assertTrue(listOf("img_left", "img_middle", "img_right").all { (Screens.find(imagePoster, it)?.height ?: 0) > 0 })
    }

    @Test
    fun eachKindOfPageSharesItsPoster() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        Screens.signIn()
        // the page's share button (not a hidden one of the same id), then the share sheet's 分享海报 opens the poster
        // page: one card with the QR code (80 dp) under it
        fun share(screen: android.app.Activity, idName: String) {
            val id = screen.resources.getIdentifier(idName, "id", screen.packageName)
            val shown = ArrayList<android.view.View>()
            fun walk(v: android.view.View) {
                if (v.id == id && v.isShown) shown += v
                if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
            }
            walk(screen.window.decorView)
            assertTrue(idName + " not shown: " + Screens.describe(screen), shown.isNotEmpty())
            shown.first().performClick()
        }
        fun poster(screen: android.app.Activity, name: String): SharePosterActivity {
            Screens.settle(3000) { Screens.dialogs(screen).isNotEmpty() }
            assertTrue(name + ": " + Screens.describe(screen), Screens.dialogs(screen).isNotEmpty())
            Screens.tapText(Screens.dialogs(screen).last().window!!.decorView, "分享海报")
            Screens.settle(500)
            val poster = Screens.open(SharePosterActivity::class.java, Screens.nextStarted()!!, settleMillis = 1500)
            Screens.shot(poster.window.decorView, name)
            assertTrue(name, (Screens.find(poster, "iv_code")?.height ?: 0) > 0)
            return poster
        }

        Screens.useAnswers("community")
        val event = Screens.open(HotspotArticleActivity::class.java, hotspotArticleIntent(app, 201), settleMillis = 3000)
        share(event, "iv_rightbutton2")
        val hotspot = poster(event, "share-poster-hotspot")
        Screens.assertShows(hotspot.window.decorView, "央行降准0.5个百分点", "政策", "利好", "沪深300", "小明投资记", "降准对债市的影响")

        Screens.useAnswers("live/main")
        val notes = Screens.open(NoteActivity::class.java, noteIntent(app, 11, 21, 31), settleMillis = 3000)
        Screens.tapText(notes.window.decorView, "分享")
        Screens.assertShows(poster(notes, "share-poster-note").window.decorView, "定投要坚持，下跌时多买份额。")

        val live = Screens.open(LiveDetailActivity::class.java, liveDetailIntent(app, "sn1"), 3000)
        share(live, "iv_rightbutton2")
        assertTrue(Screens.find(poster(live, "share-poster-live"), "imageView")!!.height > 0)

        Screens.useAnswers("stock-page")
        val stock = Screens.open(StockActivity::class.java, stockIntent(app, "SH600519", QuoteCategory.STOCK), 3000)
        share(stock, "btn_share")
        val screenshot = Screens.find(poster(stock, "share-poster-stock"), "image")!!
        // the page's screenshot shows whole, its width not cut by the poster's sides
        val seen = android.graphics.Rect()
        assertTrue(screenshot.height > 0 && screenshot.getGlobalVisibleRect(seen) && seen.width() == screenshot.width)

        Screens.useAnswers("posts-articles-professional")
        val article = Screens.open(ArticleDetailActivity::class.java, articleDetailIntent(app, 105), settleMillis = 3000)
        openPanel(article)
        Screens.assertShows(poster(article, "share-poster-professional").window.decorView, "沪深300估值周报", "本周估值回落", "沪深300", "中证银行")
    }
}
