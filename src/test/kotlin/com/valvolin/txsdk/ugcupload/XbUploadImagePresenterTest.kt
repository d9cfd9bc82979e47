package com.valvolin.txsdk.ugcupload

import com.luck.picture.lib.entity.LocalMedia
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.model.CredentialsModel
import com.valvolin.common.model.TemporaryKeyModel
import com.valvolin.common.network.utils.MainSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = XbBaseApplication::class)
class XbUploadImagePresenterTest {

    private data class Result(val success: Boolean, val errorMsg: String?, val errorCode: Int)

    private class Recorder : IXbUploadImagesListener {
        val results = mutableListOf<Result>()
        override fun onUploadImagesProcess(process: Int) {}
        override fun onUploadImagesResult(success: Boolean, resultUrl: String?, txFileId: String?, errorMsg: String?, errorCode: Int) {
            results += Result(success, errorMsg, errorCode)
        }
    }

    @Before
    fun setUp() {
        // The app's preferences (read for the COS debug flag) come from the application MainSDK holds.
        MainSDK.init(RuntimeEnvironment.getApplication())
    }

    private val key = TemporaryKeyModel(CredentialsModel("token", "id", "secret"), startTime = 1L, expiredTime = 301L)

    /** The batch step that runs once the temporary key has come back from the server. */
    private fun uploadBatch(list: List<LocalMedia>): List<Result> {
        val recorder = Recorder()
        XbUploadImagePresenter::class.java
            .getDeclaredMethod("forEachUploadImage", List::class.java, TemporaryKeyModel::class.java)
            .apply { isAccessible = true }
            .invoke(XbUploadImagePresenter(recorder), list, key)
        // An upload answers from a thread of its own.
        repeat(100) { if (recorder.results.isEmpty()) Thread.sleep(50) }
        return recorder.results
    }

    private fun media(path: String, accessUrl: String? = null) = LocalMedia().apply {
        this.path = path
        mimeType = "image/jpeg"
        this.accessUrl = accessUrl
    }

    @Test
    fun batchReportsNothingLeftAsSuccessAMissingFileAndAFailedUploadAsErrors() {
        // Items uploaded in an earlier round are skipped, so nothing is left to do.
        assertEquals(listOf(Result(true, null, 0)), uploadBatch(listOf(media("/gone.jpg", accessUrl = "https://cos/a.jpg"))))

        // A pending file that no longer exists fails the whole batch before any upload, naming its path.
        val missing = uploadBatch(listOf(media("/sdcard/missing.jpg")))
        assertEquals(1, missing.size)
        assertEquals(false, missing[0].success)
        assertEquals(XbUploadImagePresenter.UPLOAD_ERROR_FILE_DELETED, missing[0].errorCode)
        assertTrue(missing[0].errorMsg!!.endsWith(" /sdcard/missing.jpg"))

        // An upload that the store refuses (the key has expired) counts as failed, with the store's message.
        val file = File.createTempFile("upload", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val item = media(file.absolutePath).apply { uploadErrorCode = 9 }
        val failed = uploadBatch(listOf(item))
        assertTrue(item.uploaded)
        assertEquals(listOf(Result(false, item.uploadErrorMsgString, item.uploadErrorCode)), failed)
        assertTrue(item.uploadErrorCode != 9 && item.uploadErrorMsgString != null)
    }
}
