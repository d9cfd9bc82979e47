/*
 * Holds the function info for the image row and whether its sub-items are filtered.
 */
package app.discovery.minetab.card

import com.valvolin.common.model.MinePageFunctionInfo

class MineImageScrollCard(val minePageFunctionInfo: MinePageFunctionInfo? = null,
                          val isNeedFilter: Boolean = false
)
