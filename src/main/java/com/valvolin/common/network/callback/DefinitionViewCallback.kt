/*
 * Declares one callback for switching definition, defaulting to level 1, unselected and not
 * clicked.
 */
package com.valvolin.common.network.callback

interface DefinitionViewCallback {
    /**
     * 切换清晰度
     */
    fun changeDefinition(
        definitionType: Int? = 1,  //清晰度等级
        definitionContent: String? = null, //清晰度rate
        isSelected: Boolean = false,  //是否选中
        isClick: Boolean = false
    )
}
