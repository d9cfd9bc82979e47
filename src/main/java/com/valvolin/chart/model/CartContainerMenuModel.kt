/*
 * Mutable holder for a menu title and an Int bizType, both null until set.
 */
package com.valvolin.chart.model

class CartContainerMenuModel(
    var menuTitle: String? = null,
    var bizType: Int? = null
)
