package app.deal.watch.model

import com.valvolin.common.model.WatchTabPageGroupInfo

/**
 * 自选分组分页项，包装 `WatchTabPageGroupInfo`。
 */
class WatchGroupItem(
    val groupInfo: WatchTabPageGroupInfo? = null
)
