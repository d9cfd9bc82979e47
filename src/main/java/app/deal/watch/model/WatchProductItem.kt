package app.deal.watch.model

import com.alibaba.fastjson.annotation.JSONField
import com.valvolin.common.model.WatchProductCodeData

/**
 * 表示单个自选产品项，附带本地选中状态。
 */
class WatchProductItem(
    val productData: WatchProductCodeData? = null,
    var selected: Boolean = false
) {
    /**
     * 切换选中状态。
     */
    @JSONField(serialize = false)
    fun toggleSelected() {
        // Changes local state only; fastjson is told not to serialize this.
        selected = !selected
    }
}
