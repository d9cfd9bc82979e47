/*
 * Waiting tab of the question square, built on AbsQaaSquareFragment with page type 186 and
 * MusicExposureManager. A boolean argument switches it into a standalone page with its own titled
 * title bar.
 */
package com.valvolin.fq.pageui.qaa.fragment

import android.os.Bundle
import android.view.View
import app.exposure.manager.MusicExposureManager
import com.valvolin.fq.R
import com.valvolin.fq.statistic.exposure.AbsExposureStatisticManager

class QaaSquareWaitFragment : AbsQaaSquareFragment() {

    companion object {
        fun newInstance(isSinglePage: Boolean = false): QaaSquareWaitFragment {
            return QaaSquareWaitFragment().apply {
                // A bundle is always created, so the flag is stored even when it is false.
                val bundle = Bundle()
                bundle.putBoolean("EXTRA_BOOLEAN", isSinglePage)
                arguments = bundle
            }
        }
    }

    private val TAG = "QaaSquareWaitFragment"
    private var isSinglePage = false

    override fun initParam() {
        super.initParam()
        // Missing arguments give false, which keeps the embedded layout.
        isSinglePage = arguments?.getBoolean("EXTRA_BOOLEAN", false) ?: false
    }

    override fun initView(view: View) {
        super.initView(view)
        // Only the standalone page loads on view creation and shows its own title bar.
        if (isSinglePage) {
            setViewCreatedDataLoading(true)
            mTitleBar?.apply {
                setVisibility(View.VISIBLE)
                setMiddleText(R.string.qaa_square_wait)
                setHasDivider(true)
            }
        }
    }

    override fun getXbPageType() = 186

    override fun getExposureStaticManager(): AbsExposureStatisticManager? = MusicExposureManager
}
