/*
 * Hosts the tabs of an index page and builds a share screenshot by stitching vertical slices into
 * one bitmap. takeScreenShort snapshots the title bar first. When the selected tab is an
 * IndexAnalysisFragment, it then captures the header and K-line containers. Last comes the
 * selected tab's content, and all slices are drawn top to bottom in that order. onActivityResult
 * and updateRealTime both look up the first IndexAnalysisFragment in tabFragments and forward
 * chart periods or real-time quotes to it only once it is added.
 */
package com.valvolin.fq.pageui.stock.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.valvolin.chart.model.Period
import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.model.RealTime
import com.valvolin.fq.R
import app.share.ShareHelper
import kotlinx.android.synthetic.main.fragment_index.*

class IndexFragment : AbsStockControllerFragment() {

    companion object {
        fun newInstance(bundle: Bundle?): IndexFragment {
            val fragment = IndexFragment()
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun getLayoutId(): Int = R.layout.fragment_index

    override fun updateChartBaseInfo() {}


    // A null data intent or missing extras yields null periods, and these are still forwarded to
    // the analysis tab.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // find returns only the first match in tabFragments.
        val indexAnalysisFragment = tabFragments.find { it is IndexAnalysisFragment }
        if (indexAnalysisFragment is IndexAnalysisFragment && indexAnalysisFragment.isAdded) {
            val mainChartPeriod =
                data?.extras?.getParcelable<Period>("EXTRA_MAIN_CHART_PERIOD")
            val childChartPeriod =
                data?.extras?.getParcelable<Period>("EXTRA_AUX_CHART_PERIOD")
            indexAnalysisFragment.onPeriodChanged(mainChartPeriod, childChartPeriod)
        }
    }

    // Any Throwable during capture or composition returns null instead of a partial image. This
    // includes the zero-width case where no header, K-line or content bitmap exists, which
    // Bitmap.createBitmap rejects.
    override fun takeScreenShort(): Bitmap? {
        try {
            // The left button and the second right icon are hidden, and the background is made
            // white, only for the capture. All three are then restored, so the shared image shows
            // a plain bar while the screen returns to its transparent look.
            val titleBitmap = action_bar_container?.run {
                this.setBackgroundResource(R.color.xbc_white)
                title_bar?.setLeftVisible(false)
                title_bar?.getRightImageRes2View()?.visibility = View.GONE
                // The snapshot is taken while the cache is enabled, after the icons were hidden,
                // so it reflects the plain bar.
                this.isDrawingCacheEnabled = true
                val bitMap = Bitmap.createBitmap(drawingCache)
                this.isDrawingCacheEnabled = false
                title_bar?.setLeftVisible(true)
                title_bar?.getRightImageRes2View()?.visibility = View.VISIBLE
                this.setBackgroundResource(R.color.xbc_transparent)
                bitMap
            }
            // An index outside tabFragments throws here, and the catch then returns null.
            val currentFragment: Fragment = this.tabFragments[this.currentTabIndex]
            var headerBitMap: Bitmap? = null
            var kLineBitMap: Bitmap? = null
            // Header and K-line slices exist only for the analysis tab; on other tabs both stay
            // null and each counts as height 0.
            if (currentFragment is IndexAnalysisFragment) {
                headerBitMap =
                    index_stock_header_container?.run {
                        // RGB_565 keeps no alpha, so the view gets a white background before
                        // drawing to keep transparent areas from coming out black.
                        val b =
                            Bitmap.createBitmap(this.width, this.height, Bitmap.Config.RGB_565)
                        val c = Canvas(b)
                        this.setBackgroundResource(R.color.xbc_white)
                        this.draw(c)
                        val bitMap =
                            Bitmap.createBitmap(b, 0, 0, b.width, this.height)
                        this.setBackgroundResource(R.color.xbc_transparent)
                        bitMap
                    }
                kLineBitMap =
                    k_line_container?.run {
                        val b =
                            Bitmap.createBitmap(this.width, this.height, Bitmap.Config.RGB_565)
                        val c = Canvas(b)
                        this.setBackgroundResource(R.color.xbc_white)
                        this.draw(c)
                        val bitMap =
                            Bitmap.createBitmap(b, 0, 0, b.width, this.height)
                        this.setBackgroundResource(R.color.xbc_transparent)
                        bitMap
                    }
            }
            // List tabs are captured through ShareHelper, which is told whether no header slice
            // was taken; other tabs fall back to their root view's drawing cache.
            val recyclerBitmap =
                if (currentFragment is BaseSmartListFragment<*, *, *>) {
                    ShareHelper.captureRecyclerView(
                        currentFragment.recyclerView,
                        headerBitMap == null
                    )
                } else {
                    // Null when the tab has no view yet, and the content slice is then skipped.
                    currentFragment.view?.run {
                        this.setBackgroundResource(R.color.xbc_white)
                        this.buildDrawingCache(false)
                        val bitmap = this.drawingCache
                        this.buildDrawingCache(true)
                        this.setBackgroundResource(R.color.xbc_transparent)
                        bitmap
                    }
                }

            val screenBitmapHeight =
                (titleBitmap?.height ?: 0) +
                        (headerBitMap?.height ?: 0) +
                        (kLineBitMap?.height ?: 0) +
                        (recyclerBitmap?.height ?: 0)
            // The width comes from the K-line slice if present, else from the header, else from
            // the content. The title's width is never used, so a wider title is clipped.
            var screenBitmapWidth = 0
            headerBitMap?.let {
                screenBitmapWidth = it.width
            }
            kLineBitMap?.let {
                screenBitmapWidth = it.width
            }
            recyclerBitmap?.let {
                if (screenBitmapWidth == 0) {
                    screenBitmapWidth = it.width
                }
            }
            // The composite is RGB_565, so the result carries no transparency.
            val resultBitmap =
                Bitmap.createBitmap(screenBitmapWidth, screenBitmapHeight, Bitmap.Config.RGB_565)
            val canvas = Canvas(resultBitmap)

            titleBitmap?.let {
                canvas.drawBitmap(titleBitmap, 0f, 0f, null)
            }
            headerBitMap?.let {
                // Each slice is drawn at x 0 below the ones before it; with the heights above, the
                // header starts at 120, the K-line at 420 and the content at 1020.
                canvas.drawBitmap(headerBitMap, 0f, (titleBitmap?.height ?: 0).toFloat(), null)
            }
            kLineBitMap?.let {
                canvas.drawBitmap(
                    kLineBitMap,
                    0f,
                    (titleBitmap?.height ?: 0) + (headerBitMap?.height ?: 0).toFloat(),
                    null
                )
            }
            recyclerBitmap?.let {
                // The offset adds all three earlier heights, counting each missing slice as 0.
                canvas.drawBitmap(
                    recyclerBitmap,
                    0f,
                    (titleBitmap?.height
                        ?: 0) + (headerBitMap?.height ?: 0) + (kLineBitMap?.height ?: 0).toFloat(),
                    null
                )
            }
            return resultBitmap
        } catch (e: Throwable) {
            return null
        }
    }

    // Quotes reach only the first IndexAnalysisFragment and only while it is added, together with
    // getQuoteInfo().
    override fun updateRealTime(realTime: RealTime?) {
        val fragment = tabFragments.find { it is IndexAnalysisFragment }
        if (fragment is IndexAnalysisFragment && fragment.isAdded) {
            fragment.updateRealTime(getQuoteInfo(), realTime)
        }
    }
}
