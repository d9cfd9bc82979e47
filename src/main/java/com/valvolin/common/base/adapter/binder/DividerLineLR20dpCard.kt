/*
 * Marker card that selects the left-right-20dp divider row and its background.
 */
package com.valvolin.common.base.adapter.binder

class DividerLineLR20dpCard(
    var isSetBgWhite : Boolean = false
)
