package com.valvolin.common.pictureselector.preview

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.luck.picture.lib.broadcast.BroadcastManager
import com.valvolin.common.R
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.imageselector.broadcast.BroadcastAction
import com.valvolin.common.imageselector.zoompreview.GPreviewBuilder
import com.valvolin.common.model.PreViewInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = XbBaseApplication::class)
class PreviewActivityTest {

    /** Opens the preview the way the app's lists do: GPreviewBuilder from a host screen. */
    private fun openPreview(infos: List<PreViewInfo>, index: Int): PreviewActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        GPreviewBuilder.from(host)
            .to(PreviewActivity::class.java)
            .setData(infos)
            .setCurrentIndex(index)
            .setUserFragment(PreviewFragment::class.java)
            .setType(GPreviewBuilder.IndicatorType.Number)
            .start()
        val started: Intent = shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(PreviewActivity::class.java, started).setup().get()
    }

    @Test
    fun deletingAPictureTellsTheListItsPositionAndUpdatesTheCount() {
        val activity = openPreview(
            listOf(PreViewInfo("/nonexistent/a.jpg", PreViewInfo.SHOW_BUTTON_TYPE_DELETE),
                PreViewInfo("/nonexistent/b.jpg", PreViewInfo.SHOW_BUTTON_TYPE_DELETE)), 0)
        val deleted = mutableListOf<Int>()
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                deleted.add(intent.getIntExtra("position", -1))
            }
        }
        BroadcastManager.getInstance(activity).registerReceiver(receiver, BroadcastAction.ACTION_DELETE_PREVIEW_POSITION)

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.photo_del).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.saveImage).visibility)
        activity.findViewById<View>(R.id.photo_del).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(0), deleted)
        assertEquals("1/1", activity.findViewById<TextView>(R.id.ltAddDot).text.toString())
        assertEquals(1, activity.getFragments().size)
    }

    @Test
    fun deletingTheFirstOfThreePicturesCountsThePictureNowShown() {
        val activity = openPreview(
            listOf(PreViewInfo("/nonexistent/a.jpg", PreViewInfo.SHOW_BUTTON_TYPE_DELETE),
                PreViewInfo("/nonexistent/b.jpg", PreViewInfo.SHOW_BUTTON_TYPE_DELETE),
                PreViewInfo("/nonexistent/c.jpg", PreViewInfo.SHOW_BUTTON_TYPE_DELETE)), 0)
        activity.findViewById<View>(R.id.photo_del).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("1/2", activity.findViewById<TextView>(R.id.ltAddDot).text.toString())
    }

    @Test
    fun firstEntryDecidesTheButtonsAndANonPictureClosesTheScreen() {
        val download = openPreview(
            listOf(PreViewInfo("/nonexistent/a.png", PreViewInfo.SHOW_BUTTON_TYPE_DOWNLOAD)), 0)
        assertEquals(View.VISIBLE, download.findViewById<View>(R.id.saveImage).visibility)
        assertEquals(View.GONE, download.findViewById<View>(R.id.photo_del).visibility)

        val notAPicture = openPreview(listOf(PreViewInfo("/nonexistent/readme.txt", 0)), 0)
        assertTrue(notAPicture.isFinishing)
    }
}
