/*
 * Once storage permission is granted, saves the poster view through the sheet's
 * SharePosterDelegate; nothing happens if that delegate was already released.
 */
package com.valvolin.fq.pageui.live.fragment

import android.view.View
import com.valvolin.common.permission.SimpleEasyPermissionCallBack

class SavePosterPermissionCallback(private val sheet: LiveShareBottomSheet, private val view: View) :
    SimpleEasyPermissionCallBack() {
    override fun onGranted() {
        sheet.sharePosterDelegate?.savePoster(view)
    }
}
