package app.deal.watch.model

import com.valvolin.common.model.QuariLixTabPageGroupInfo

/**
 * 自选分组分页项，包装 `QuariLixTabPageGroupInfo`。
 */
class QuariLixGroupItem(
    val groupInfo: QuariLixTabPageGroupInfo? = null
)
