/*
 * Handles the two choices of the save-QR-code bottom sheet opened by QRCodeDialogFragment,
 * downloading the image at that fragment's imageUrl.
 */
package com.valvolin.fq.pageui.course.fragment

import android.content.Context
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.utils.WxHelper
import com.valvolin.common.utils.XbImageUtils
import com.valvolin.common.widgets.dialog.SaveQRCodeBottomSheet

class SaveQRCodeClickListener(val context: Context, val fragment: QRCodeDialogFragment) : SaveQRCodeBottomSheet.SaveQRCodeBottomSheetClickListener {
    /**
     * Type 1 logs "jump", downloads, and calls WxHelper.openWx only when the download reports
     * success; type 2 logs "nojump" and only downloads; any other type does nothing.
     */
    override fun onSaveQRCodeBottomSheetClick(type: Int) {
        when (type) {
            1 -> {
                StatisticManager.eventAppCourseCatalogBottomClick("jump")
                XbImageUtils.downloadImage(context, fragment.imageUrl, object : XbImageUtils.DownLoadListener {
                    override fun onTaskEnd(hasDownSuccessfully: Boolean) {
                        if (hasDownSuccessfully) {
                            WxHelper.openWx()
                        }
                    }
                })
            }
            2 -> {
                StatisticManager.eventAppCourseCatalogBottomClick("nojump")
                XbImageUtils.downloadImage(context, fragment.imageUrl)
            }
        }
    }
}
