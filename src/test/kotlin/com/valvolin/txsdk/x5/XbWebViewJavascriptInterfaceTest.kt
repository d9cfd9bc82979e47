package com.valvolin.txsdk.x5

import android.app.Activity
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
}
