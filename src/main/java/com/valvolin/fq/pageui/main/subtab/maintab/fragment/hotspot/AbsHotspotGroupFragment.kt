/*
 * Shows one hotspot category page inside a group of pages. The page takes its data from a shared
 * HotspotTabPageModel and knows its own position in the parent pager. Only the default "all" group
 * re-renders cached data or redraws its rows when the main tab asks. Statistics and reporting run
 * only while the parent HotspotContainerFragment shows this page's index.
 */
package com.valvolin.fq.pageui.main.subtab.maintab.fragment.hotspot

import android.os.Bundle

import com.valvolin.common.model.HotspotTabPageModel
import com.valvolin.common.system.HttpRequestType

class AbsHotspotGroupFragment : AbsHotspotFragment() {
    /**
     * Stays -1 until newInstance sets it.
     */
    private var pageIndex = -1

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle?, tabPageModel: HotspotTabPageModel?, indexPageInGroup: Int): AbsHotspotGroupFragment {
            val fragment = AbsHotspotGroupFragment()
            fragment.arguments = bundle
            // The model is stored on the instance rather than in the arguments bundle.
            fragment.pageDataHolder = tabPageModel
            fragment.pageIndex = indexPageInGroup
            return fragment
        }
    }

    override fun initParam() {
        super.initParam()

        // The "all" category gets the bare page name; any other category has its categoryName
        // appended.
        xbFragmentPageName = if (pageDataHolder?.hotspotCategory?.isTypeAll() == true) {
            "发现-热点"
        } else {
            "发现-热点" + pageDataHolder?.hotspotCategory?.categoryName
        }
        enableStatisticPageView = true
    }

    /**
     * Acts only for the default all group when its holder has already been rendered and loaded
     * successfully. It scrolls to the top, clears the cards, resets pageNo to 0, and feeds the
     * cached pageDataList back in as a refresh, so no request is made.
     */
    fun reAssembleMainTabUI() {
        if (isDefaultAllGroup()) {
            if (pageDataHolder?.isRenderedUI == true) {
                if (pageDataHolder?.isSuccessLoadData == true) {//之前加载过
                    recyclerView.scrollToPosition(0)
                    resetCardList()
                    pageNo = 0
                    processDataList(HttpRequestType.LIST_REFRESH, true, pageDataHolder?.pageDataList)
                    pageDataHolder?.isRenderedUI = true
                }
            }
        }
    }

    /**
     * Redraws the existing rows without changing the data.
     */
    fun refreshMainTabUI() {
        if (isDefaultAllGroup()) {
            if (pageDataHolder?.isRenderedUI == true) {
                multiTypeAdapter.notifyDataSetChanged()
            }
        }
    }

    fun isViewPagerCurrent(): Boolean {
        // True only when the parent's current page equals pageIndex.
        return (parentFragment as? HotspotContainerFragment)?.isViewPagerCurrent(pageIndex) ?: false
    }

    override fun statisticPageView() {
        if (isViewPagerCurrent()) {
            super.statisticPageView()
        }
    }

    override fun isCanReport(): Boolean {
        return isViewPagerCurrent()
    }

}
