/*
 * One time index item with its position and a last-entry flag.
 */
package live.detail.card

import com.valvolin.fq.model.TimeIndexItemInfo

class TimeIndexCard(
    var timeIndexItem: TimeIndexItemInfo? = null,
    var index: Int = 0,
    var isLast: Boolean = false
)
