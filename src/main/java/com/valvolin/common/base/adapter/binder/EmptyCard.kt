/*
 * Settings for one empty-state list row; a zero id or height, or a null text, makes the binder use
 * its default.
 */
package com.valvolin.common.base.adapter.binder

class EmptyCard(
    var emptyImgResId: Int = 0,
    var emptyTextResId: Int = 0,
    var emptyTextString: String? = null,
    var isDisplayEmptyButton: Boolean = false,
    var emptyButtonResId: Int = 0,
    var emptyButtonText: String? = null,
    var enableEmptyButton: Boolean = true,
    var emptyViewHeight: Int = 0
)
