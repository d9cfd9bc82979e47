/*
 * Shows the follower list by extending the shared list fragment. Construction sets its page name,
 * page type and page-view flag, initParam sets the empty-list text, and each refresh reports a
 * fans-list page view.
 */
package com.valvolin.fq.pageui.attention

import android.os.Bundle
import com.valvolin.common.model.XbPageType
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.fq.R

class AttentionFansFragment : AbsAttentionFansFragment() {
    /**
     * 初始化参数
     */
    override fun initParam() {
        super.initParam()
        // Set after super.initParam so that this message replaces any value the base class assigns
        // there.
        emptyCardTextResId = R.string.attention_no_fans_card
    }

    override fun afterAssembleCardListNotify(isLoadMore: Boolean) {
        super.afterAssembleCardListNotify(isLoadMore)
        // This fires after every list assembly; the page view is reported only for a refresh,
        // not for each load-more page.
        if (!isLoadMore) {
            StatisticManager.fqTimelineFansListPageView()
        }
    }

    private val TAG = "AttentionFansFragment"

    init {
        xbFragmentPageName = "我的-粉丝页"
        xbPageType = XbPageType.PAGE_TYPE_ATTENTION_FANS
        enableStatisticPageView = true
    }

    companion object {
        @JvmStatic
        fun newInstance(extras: Bundle?): AttentionFansFragment {
            val fragment = AttentionFansFragment()
            // The arguments may be null when there were no extras.
            fragment.arguments = extras
            return fragment
        }
     }
}
