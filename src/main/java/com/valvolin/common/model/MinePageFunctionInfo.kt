/*
 * A titled section container on the mine page with function items, plus helpers that skip items
 * flagged for approval filtering.
 */
package com.valvolin.common.model

import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import kotlinx.parcelize.Parcelize

/**
 * A null isApprovalFilter counts as false; when subItems is null the getter returns null, but the
 * all-filtered check returns true, as it does for an empty list.
 */
@Parcelize
data class MinePageFunctionInfo(
    //子项目标题
    var containerTitle: String? = null,
    //子项类型
    var containerType: Int = 0,
    //子项内容
    var subItems: MutableList<MinePageFunctionItemInfo>? = null
): Parcelable {
    //获取子item（过滤掉审批过滤类型子项）
    @JSONField(serialize = false)
    fun getSubItemsUnNeedApprovalFilter() = subItems?.filter { !(it.isApprovalFilter ?: false) }

    //判断是否全部是需要审批过滤
    @JSONField(serialize = false)
    fun isSubItemsAllNeedApprovalFilter() = subItems?.find { !(it.isApprovalFilter ?: false) } == null
}
