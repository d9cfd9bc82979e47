package com.valvolin.common.imageselector.crop

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.utils.DownloadPreviewImageTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = XbBaseApplication::class)
class CusBusinessCropActivityTest {

    @Test
    fun missingOrUnreadablePictureEndsWithTheErrorResult() {
        // No output Uri: the screen reports the missing data and closes.
        val noOutput = Intent().putExtra("com.valvolin.common.InputUri", Uri.fromFile(File("/nonexistent/in.jpg")))
        val absent = Robolectric.buildActivity(CusBusinessCropActivity::class.java, noOutput).setup().get()
        assertTrue(absent.isFinishing)
        assertEquals(96, shadowOf(absent).resultCode)
        assertTrue(shadowOf(absent).resultIntent.getSerializableExtra("com.valvolin.common.Error") is NullPointerException)

        // A picture that can't be read: the load fails and the error goes back the same way.
        val unreadable = Intent()
            .putExtra("com.valvolin.common.InputUri", Uri.fromFile(File("/nonexistent/in.jpg")))
            .putExtra("com.valvolin.common.OutputUri", Uri.fromFile(File("/nonexistent/out.jpg")))
        val controller = Robolectric.buildActivity(CusBusinessCropActivity::class.java, unreadable).setup()
        val failed = controller.get()
        // The picture is decoded on a background task whose result comes back on the main thread.
        for (i in 0 until 100) {
            ShadowLooper.idleMainLooper()
            if (failed.isFinishing) break
            Thread.sleep(20)
        }
        assertTrue(failed.isFinishing)
        assertEquals(96, shadowOf(failed).resultCode)
    }

    @Test
    fun aPictureThatCannotBeWrittenIsNotReportedAsSaved() {
        // The picture's folder is missing, so its file can't be written: the save ends as failed.
        var saved: Boolean? = null
        val listener = DownloadPreviewImageTask.IDownloadImageTaskListener { saved = it }
        val picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        DownloadPreviewImageTask(XbBaseApplication.INSTANCE, File("/nonexistent/out.jpg"), picture)
            .setDownloadImageTaskListener(listener).execute()
        for (i in 0 until 100) {
            ShadowLooper.idleMainLooper()
            if (saved != null) break
            Thread.sleep(20)
        }
        assertEquals(false, saved)
    }
}
