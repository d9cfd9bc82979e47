/*
 * Copies text to and reads text from the system clipboard as plain-text ClipData. Copying shows a
 * success toast only when the clipboard service is obtained, and otherwise just logs. Pasting
 * reads only the first item of the current primary clip.
 */
package com.valvolin.common.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

import com.valvolin.common.R
import com.valvolin.common.xblog.XbLog

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * @desc 复制工具
 */

object ClipBoardUtil {
    private const val TAG = "ClipBoardUtil"
    private const val DEFAULT_LABEL = "default_label"

    @JvmOverloads
    @JvmStatic
    fun clipContent(context: Context, content: String, copySuccToastRes: Int = R.string.baselib_copy_succ,
                    label: String = DEFAULT_LABEL) {
        // A safe cast, so a missing or unexpected service yields null and the copy is skipped
        // rather than crashing.
        val manager: ClipboardManager? =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        val clip: ClipData = ClipData.newPlainText(label, content)
        manager?.let {
            XbLog.d(TAG, "复制成功")
            it.setPrimaryClip(clip)
            XbToast.success(copySuccToastRes)
        } ?: XbLog.d(TAG, "复制失败")
    }

    @JvmStatic
    fun pasteContent(context: Context): String? {
        val manager: ClipboardManager? =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        // Returns null when the service, the clip or its text is absent; non-text items give null
        // text.
        return manager?.primaryClip?.getItemAt(0)?.text?.toString()
    }

}
