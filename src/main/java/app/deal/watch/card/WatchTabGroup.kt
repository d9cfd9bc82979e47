/*
 * Pairs an optional tab page group with a mutable selection flag.
 */
package app.deal.watch.card

import com.alibaba.fastjson.annotation.JSONField
import com.valvolin.common.model.WatchTabPageGroupInfo

class WatchTabGroup(var groupInfo : WatchTabPageGroupInfo? = null, var isSelected : Boolean = false) {

    /**
     * Marked so fastjson leaves it out of serialization; it flips the flag and returns the new
     * value, so false becomes true.
     */
    @JSONField(serialize = false)
    fun toggleSelected(): Boolean {
        isSelected = !isSelected
        return isSelected
    }
}
