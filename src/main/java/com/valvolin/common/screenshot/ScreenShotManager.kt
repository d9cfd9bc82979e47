/*
 * Watches the device's internal and external image tables in MediaStore and calls a listener when
 * the newest image's file path looks like a screenshot. Two content observers deliver change
 * callbacks on a background HandlerThread started at construction. Each callback queries the table
 * that changed, newest-added first, and reads the first row's path and date taken. The lowercased
 * path is then matched against a keyword list. registerObserver attaches the observers through the
 * activity's content resolver, unRegisterObserver detaches them, and onDestroy stops the
 * background looper.
 */
package com.valvolin.common.screenshot

import android.app.Activity
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.provider.MediaStore
import java.util.Locale

import com.valvolin.common.xblog.XbLog

class ScreenShotManager(var mActivity: Activity?=null) {

    private val TAG = "ScreenShotManager"

    /**
     * Started in init and quit only by onDestroy; every observer callback and every query runs on
     * this thread, off the main thread.
     */
    private val mHandlerThread = HandlerThread("Screenshot_Observer")
    private val mHandler: Handler
    private val mInternalObserver: ContentObserver
    private val mExternalObserver: ContentObserver
    private var iScreenShotListener: IScreenShotListener? = null

    init {
        mHandlerThread.start()
        mHandler = Handler(mHandlerThread.looper)
        mInternalObserver =
            MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, mHandler)
        mExternalObserver =
            MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mHandler)
    }

    companion object {
        /**
         * Matched as substrings of the lowercased path, so
         * "/pictures/screenshots/screenshot_1.png" matches "screenshot".
         */
        private val KEYWORDS = arrayOf(
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap", "截屏"
        )

        /**
         * DATE_MODIFIED is queried and its index looked up, but its value is never read.
         */
        private val MEDIA_PROJECTIONS = arrayOf(
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.DATE_MODIFIED
        )
    }

    /**
     * One instance per table; it keeps its own URI because onChange(Boolean) receives no URI, so
     * the query targets the table this observer was built for.
     */
    inner class MediaContentObserver(private val mContentUri: Uri, handler: Handler) :
        ContentObserver(handler) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            XbLog.d(TAG, "uri=$mContentUri")
            handleMediaContentChange(mContentUri)
        }
    }

    private fun handleMediaContentChange(contentUri: Uri) {
        var cursor: Cursor? = null
        try {
            // Only the most recently added image is of interest
            cursor = mActivity
                ?.contentResolver
                ?.query(
                    contentUri,
                    MEDIA_PROJECTIONS,
                    null,
                    null,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " desc"
                )
            // The cursor is null when mActivity is null or the resolver returns null. An empty
            // table fails moveToFirst, so the listener is not called.
            cursor ?: return
            if (!cursor.moveToFirst()) {
                return
            }
            val dataIndex: Int = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
            val dateTakenIndex: Int =
                cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN)
            val dateModifiedIndex =
                cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED)
            // A missing column gives index -1; the resulting exception is caught below and
            // printed, and the listener is not called.
            val data: String = cursor.getString(dataIndex)
            val dateTaken: Long = cursor.getLong(dateTakenIndex)
            handleMediaRowData(data, dateTaken)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
    }

    /**
     * dateTaken is ignored, so the result depends only on the path.
     */
    private fun checkScreenShot(data: String, dateTaken: Long): Boolean {
        val screenShotData = data.lowercase(Locale.getDefault())
        for (keyWork in KEYWORDS) {
            if (screenShotData.contains(keyWork)) {
                return true
            }
        }
        return false
    }

    private fun handleMediaRowData(data: String, dateTaken: Long) {
        if (checkScreenShot(data, dateTaken)) {
            XbLog.d(TAG, "$data $dateTaken")
            if (iScreenShotListener!=null)
                iScreenShotListener?.onScreenShot()
        } else {
            XbLog.d(TAG,"Not screenshot event")
        }
    }

    /**
     * Pending messages are removed before the looper quits. A quit HandlerThread cannot be started
     * again, so this instance cannot observe afterwards.
     */
    fun onDestroy() {
        iScreenShotListener = null
        mHandler.removeCallbacksAndMessages(null)
        mHandler.looper.quit()
    }

    /**
     * Passing true also reports changes to descendant rows such as a single image URI. With a null
     * mActivity nothing is registered, but the listener is still stored.
     */
    fun registerObserver(listener: IScreenShotListener?) {
        XbLog.d(TAG, "registerObserver")
        iScreenShotListener = listener
        mActivity
            ?.contentResolver
            ?.registerContentObserver(
                MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, mInternalObserver
            )
        mActivity
            ?.contentResolver
            ?.registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mExternalObserver
            )
    }

    fun unRegisterObserver() {
        XbLog.d(TAG, "unRegisterObserver")
        iScreenShotListener = null
        mActivity?.contentResolver?.unregisterContentObserver(mInternalObserver)
        mActivity?.contentResolver?.unregisterContentObserver(mExternalObserver)
    }

    interface IScreenShotListener {
        fun onScreenShot()
    }
}
