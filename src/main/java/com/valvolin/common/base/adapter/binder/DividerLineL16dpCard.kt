/*
 * Marker card that selects the left-16dp divider row and its background.
 */
package com.valvolin.common.base.adapter.binder

class DividerLineL16dpCard(
    var isSetBgWhite : Boolean = false
)
