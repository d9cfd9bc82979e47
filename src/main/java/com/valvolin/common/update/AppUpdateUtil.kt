package com.valvolin.common.update

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Hands the APK that DownloadManager finished last to the system installer; DownloadReceiver calls it
 * when a download completes.
 */
object AppUpdateUtil {
    private const val APK_MIME_TYPE = "application/vnd.android.package-archive"

    @JvmStatic
    fun installApk(context: Context?) {
        context ?: return
        val uri = latestDownloadedApk(context) ?: return
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, APK_MIME_TYPE)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (context.packageManager.queryIntentActivities(intent, 0).isNotEmpty()) {
            context.startActivity(intent)
        }
    }

    /** The newest successful download of an APK, or null when there is none. */
    private fun latestDownloadedApk(context: Context): Uri? {
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager ?: return null
        val query = DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL)
        var newestId = -1L
        var newestTime = Long.MIN_VALUE
        manager.query(query)?.use { cursor ->
            val idColumn = cursor.getColumnIndex(DownloadManager.COLUMN_ID)
            val typeColumn = cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE)
            val timeColumn = cursor.getColumnIndex(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP)
            while (cursor.moveToNext()) {
                if (cursor.getString(typeColumn) != APK_MIME_TYPE) continue
                val time = cursor.getLong(timeColumn)
                if (time > newestTime) {
                    newestTime = time
                    newestId = cursor.getLong(idColumn)
                }
            }
        }
        return if (newestId < 0) null else manager.getUriForDownloadedFile(newestId)
    }
}
