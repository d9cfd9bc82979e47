/*
 * Contract to scroll a list to its top and reload, defaulting to a LIST_REFRESH request with
 * refresh type 1.
 */
package com.valvolin.common.view.recyclerview

import com.valvolin.common.system.HttpRequestType

interface ISeekToScreenTopAndRefresh {

    /**
     * 滚动到顶部并刷新数据
     */
    fun seekToScreenTopAndRefresh(
        requestType: HttpRequestType? = HttpRequestType.LIST_REFRESH
        ,refreshType: Int = 1
    )

}
