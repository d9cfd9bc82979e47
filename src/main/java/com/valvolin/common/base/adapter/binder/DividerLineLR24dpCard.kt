/*
 * Marker card that selects the left-right-24dp divider row and its background.
 */
package com.valvolin.common.base.adapter.binder

class DividerLineLR24dpCard(
    var isSetBgWhite : Boolean = false
)
