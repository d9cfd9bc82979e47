package com.valvolin.common.view.recyclerview.smart

/**
 * Told when the user pulls a PullRefreshLayout down to refresh.
 */
interface OnPullRefreshListener {
    fun onRefresh()
}
