/*
 * Holds one flag choosing a white or layout-default divider background.
 */
package com.valvolin.common.base.adapter.binder

class DividerLineFullCard(
    var isSetBgWhite: Boolean = false
)
