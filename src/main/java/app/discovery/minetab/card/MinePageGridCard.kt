/*
 * Grid card model; MinePageGridCardBinder caps the grid's columns at spanCount, or at 5 when
 * spanCount is not positive.
 */
package app.discovery.minetab.card

import com.valvolin.common.model.MinePageFunctionInfo

class MinePageGridCard(
    var minePageGridFunction: MinePageFunctionInfo? = null,
    var isNeedFilter: Boolean = false,
    // 网格的列数
    var spanCount: Int = 5
)
