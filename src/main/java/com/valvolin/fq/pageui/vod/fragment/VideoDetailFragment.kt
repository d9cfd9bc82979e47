/*
 * A list fragment whose data fetch and card assembly do nothing, and whose initPresenter returns
 * null, so it has no presenter.
 */
package com.valvolin.fq.pageui.vod.fragment

import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.system.HttpRequestType

class VideoDetailFragment : BaseSmartListFragment<Any, Any, BasePresenter<Any>>() {

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {

    }

    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {

    }

    override fun initPresenter(): BasePresenter<Any>? {
        return null
    }
}
