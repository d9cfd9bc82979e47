package com.valvolin.txsdk.x5

import android.app.Activity
import android.webkit.JavascriptInterface
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.pictureselector.preview.PreviewActivity
import com.valvolin.common.utils.XbActivityManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.ref.SoftReference

@RunWith(RobolectricTestRunner::class)
@Config(application = XbBaseApplication::class)
class XbWebViewJavascriptInterfaceTest {

    @Test
    fun anImageTappedInThePageOpensThePreviewOverTheTopScreen() {
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        XbActivityManager.getInstance().activitiesReferences.add(SoftReference(page))
        val bridge = XbWebViewJavascriptInterface()

        // A call without an image opens nothing.
        bridge.xbWebViewImageClick(null)
        assertNull(shadowOf(page).nextStartedActivity)

        bridge.xbWebViewImageClick("https://img.example/a.png", 10f, 0f, 300f, 200f)
        assertEquals(PreviewActivity::class.java.name, shadowOf(page).nextStartedActivity.component?.className)
    }

    /** A page whose list is scrolled, as the article page tells the bridge. */
    class ScrolledPage : Activity(), IRecyclerCurrentScrollView {
        override fun currentRecyclerScrollY(): Int? = 0
    }

    @Test
    fun aTapWithOnlyTheUrlOrAnImageNarrowerThanAPixelStillOpensThePreview() {
        val page = Robolectric.buildActivity(ScrolledPage::class.java).setup().get()
        XbActivityManager.getInstance().activitiesReferences.add(SoftReference(page))
        val bridge = XbWebViewJavascriptInterface()

        // The web view finds a bridge method by its name and the number of arguments the page passes.
        bridge.javaClass.methods.single {
            it.name == "xbWebViewImageClick" && it.parameterCount == 1 && it.isAnnotationPresent(JavascriptInterface::class.java)
        }.invoke(bridge, "https://img.example/a.png")
        assertEquals(PreviewActivity::class.java.name, shadowOf(page).nextStartedActivity.component?.className)

        bridge.xbWebViewImageClick("https://img.example/b.png", 10f, 0f, 0.5f, 200f)
        assertEquals(PreviewActivity::class.java.name, shadowOf(page).nextStartedActivity.component?.className)
    }
}
