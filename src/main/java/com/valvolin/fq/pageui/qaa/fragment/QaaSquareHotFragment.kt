/*
 * Hot tab of the question square. All list behaviour comes from AbsQaaSquareFragment; this class
 * adds only its arguments, page type 185 and LiveExposureManager for exposure statistics.
 */
package com.valvolin.fq.pageui.qaa.fragment

import android.os.Bundle
import app.exposure.manager.LiveExposureManager
import com.valvolin.fq.statistic.exposure.AbsExposureStatisticManager

class QaaSquareHotFragment : AbsQaaSquareFragment() {

    companion object {
        fun newInstance(bundle: Bundle?): QaaSquareHotFragment {
            return QaaSquareHotFragment().apply {
                if (bundle != null) {
                    arguments = bundle
                }
            }
        }
    }

    private val TAG = "QaaSquareHotFragment"

    override fun getXbPageType() = 185

    override fun getExposureStaticManager(): AbsExposureStatisticManager? = LiveExposureManager
}
