package vipjobs

import android.util.Base64
import android.view.ViewGroup
import app.common.navigation.urlWebViewIntent
import app.udesk.UdeskManager
import com.valvolin.common.widgets.TitleBar
import com.valvolin.fq.R
import com.valvolin.fq.pageui.WebViewActivity
import host.AppRunner
import host.Answers
import host.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import java.net.URLEncoder

/** Job 77 (and 72 through it): an in-app web page whose JS bridge calls reach ActionHelper. */
@RunWith(AppRunner::class)
@Answers("vip")
@Config(qualifiers = "w400dp-h2400dp")
class WebJobsTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun closeScreens() = Screens.closeAll()

    private fun bridge(action: String, payload: String) =
        "exampleapp://jsbridge?action=$action&payload=" +
            URLEncoder.encode(Base64.encodeToString(URLEncoder.encode(payload, "UTF-8").toByteArray(), Base64.NO_WRAP), "UTF-8")

    private fun systemWebView(group: ViewGroup): android.webkit.WebView? {
        for (i in 0 until group.childCount) {
            val v = group.getChildAt(i)
            if (v is android.webkit.WebView) return v
            if (v is ViewGroup) systemWebView(v)?.let { return it }
        }
        return null
    }

    @Test
    fun pageLoadsItsUrlAndTheBridgeSetsSharingAndOpensCustomerService() {
        Screens.signIn()
        val page = Screens.open(WebViewActivity::class.java, urlWebViewIntent(app, "https://h5.example/guide"))
        Screens.settle()
        val web = systemWebView(page.findViewById(R.id.layout_webview_container))!!
        assertEquals("https://h5.example/guide", shadowOf(web).lastLoadedUrl)

        // The page's bridge call for its share data: the share button shows in the title bar.
        val client = shadowOf(web).webViewClient
        assertTrue(client.shouldOverrideUrlLoading(web, bridge("setShareData", """{"title":"Guide","desc":"Read it","link":"https://h5.example/guide","menuList":["wechat"]}""")))
        Screens.settle()
        assertTrue(page.findViewById<TitleBar>(R.id.title_bar).findViewById<android.view.View>(com.valvolin.common.R.id.iv_rightbutton).isShown)

        // 72: the page opens customer service: the Udesk chat is entered.
        assertTrue(client.shouldOverrideUrlLoading(web, bridge("openCustomerServer", """{"groupId":"g-7"}""")))
        Screens.settle()
        assertTrue(UdeskManager.instance.isChatOpen)
    }
}
