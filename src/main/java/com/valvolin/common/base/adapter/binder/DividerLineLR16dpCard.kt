/*
 * Marker card that selects the left-right-16dp divider row and its background.
 */
package com.valvolin.common.base.adapter.binder

class DividerLineLR16dpCard(
    var isSetBgWhite : Boolean = false
)
