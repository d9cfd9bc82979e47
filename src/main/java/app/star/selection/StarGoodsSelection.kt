/*
 * Pairs an optional goods model with a mutable selected flag, unselected by default.
 */
package app.star.selection

import com.valvolin.common.model.StarGoodsModel

class StarGoodsSelection(
    var goods: StarGoodsModel? = null,
    var selected: Boolean = false
)
