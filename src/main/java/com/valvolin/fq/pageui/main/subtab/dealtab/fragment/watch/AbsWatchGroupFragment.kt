package com.valvolin.fq.pageui.main.subtab.dealtab.fragment.watch

import android.os.Bundle
import com.valvolin.common.model.WatchTabPageModel
import com.valvolin.common.system.HttpRequestType

abstract class AbsWatchGroupFragment : AbsWatchEmptyRecommendFragment() {

    companion object {

        @JvmStatic
        fun newInstance(
            watchProductType: Int,
            bundle: Bundle?,
            pageData: WatchTabPageModel?
        ): AbsWatchGroupFragment {
            val controllerFragment: AbsWatchControllerFragment
            // type 1 is the fund tab page, anything else the stock tab page
            if (watchProductType == 1) {
                controllerFragment = WatchFundTabPageFragment().apply {
                    arguments = bundle
                    setTabPageData(pageData)
                }
                return controllerFragment
            } else {
                controllerFragment = WatchStockTabPageFragment().apply {
                    arguments = bundle
                    setTabPageData(pageData)
                }
                return controllerFragment
            }
        }
    }

    fun reAssembleMainTabUI() {
        // Runs only for the default all group, and only once its page has rendered and loaded
        // successfully. It scrolls to the top, clears the cards, resets pageNo to 0 and replays
        // the cached watch list as a successful refresh.
        if (isDefaultAllGroup()) {
            //重新组装数据场景: 如果默认分组的数据已经加载完成,并且成功获取到关注列表数据
            if (getTabPageData()?.isRenderedUI == true && getTabPageData()?.isSuccessLoadData == true) {
                //滚动到顶部
                recyclerView.scrollToPosition(0)
                //组装数据
                resetCardList()
                pageNo = 0
                //刷新
                processDataList(
                    HttpRequestType.LIST_REFRESH,
                    true,
                    getTabPageData()?.watchDataList
                )
                getTabPageData()?.isRenderedUI = true
            }
        }
    }

    fun refreshMainTabUI() {
        // Only redraws the existing cards without rebuilding them, and does nothing before the
        // first render.
        if (isDefaultAllGroup()) {
            if (getTabPageData()?.isRenderedUI == true) {
                multiTypeAdapter.notifyDataSetChanged()
            }
        }
    }

}
