/*
 * Handles taps on the save-QR-code bottom sheet by position. Position 1 copies clipText, when
 * present, to the clipboard through the application context and then calls WxHelper.openWx.
 * Position 2 logs a statistic event and downloads the QR image at qrImageUrl through the host
 * activity. Any other position does nothing.
 */
package com.valvolin.fq.pageui

import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.utils.ClipBoardUtil
import com.valvolin.common.utils.WxHelper
import com.valvolin.common.utils.XbImageUtils
import com.valvolin.common.widgets.dialog.SaveQRCodeBottomSheet

class SaveQRCodeClickListener(val clipText: String?,
                              val hostActivity: WebViewActivity,
                              val qrImageUrl: String)
    : SaveQRCodeBottomSheet.SaveQRCodeBottomSheetClickListener {
    override fun onSaveQRCodeBottomSheetClick(position: Int) {
        when (position) {
            1 -> {
                // A null clipText skips only the copy, and WxHelper.openWx still runs.
                clipText?.let {
                    ClipBoardUtil.clipContent(XbBaseApplication.INSTANCE, it)
                }
                WxHelper.openWx()
            }
            2 -> {
                StatisticManager.eventAppCourseCatalogBottomClick("nojump")
                XbImageUtils.downloadImage(hostActivity, qrImageUrl)
            }

        }
    }
}
