package app.deal.watch.card

import com.alibaba.fastjson.annotation.JSONField
import com.valvolin.common.model.QuariLixTabPageGroupInfo

class WatchTabGroup(var groupInfo : QuariLixTabPageGroupInfo? = null, var isSelected : Boolean = false) {

    @JSONField(serialize = false)
    fun toggleSelected(): Boolean {
        isSelected = !isSelected
        return isSelected
    }
}
