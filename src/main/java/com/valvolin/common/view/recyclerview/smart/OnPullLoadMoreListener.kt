package com.valvolin.common.view.recyclerview.smart

/**
 * Told when the user pulls a PullRefreshLayout up to load the next page.
 */
interface OnPullLoadMoreListener {
    fun onLoadMore()
}
