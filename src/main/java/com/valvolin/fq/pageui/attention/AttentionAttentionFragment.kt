/*
 * Shows the followed-accounts list by extending the shared list fragment. Construction sets its
 * page name, page type and page-view flag, initParam sets the empty-list text, and each refresh
 * reports a follow-list page view.
 */
package com.valvolin.fq.pageui.attention

import android.os.Bundle
import com.valvolin.common.model.XbPageType
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.fq.R

class AttentionAttentionFragment: AbsAttentionFansFragment()  {
    /**
     * 初始化参数
     */
    override fun initParam() {
        super.initParam()
        // Set after super.initParam so that this message replaces any value the base class assigns
        // there.
        emptyCardTextResId = R.string.attention_no_card
    }

    override fun afterAssembleCardListNotify(isLoadMore: Boolean) {
        super.afterAssembleCardListNotify(isLoadMore)
        // This fires after every list assembly, including load-more pages; the page view is
        // reported only for a refresh.
        if (!isLoadMore) {
            StatisticManager.fqTimelineFollowListPageView()
        }
    }

    private val TAG = "AttentionAttentionFragment"

    init {
        xbFragmentPageName = "我的-关注页"
        xbPageType = XbPageType.PAGE_TYPE_ATTENTION_ATTENTION
        enableStatisticPageView = true
    }

    companion object {
            @JvmStatic
            fun newInstance(extras: Bundle?): AttentionAttentionFragment {
                val fragment = AttentionAttentionFragment()
                // The arguments may be null when the launching intent had no extras.
                fragment.arguments = extras
                return fragment
            }
        }
}
