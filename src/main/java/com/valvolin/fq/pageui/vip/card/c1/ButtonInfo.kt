/*
 * Holds an optional button label, exposed through a Java-style getter.
 */
package com.valvolin.fq.pageui.vip.card.c1

/**
 * 按钮信息数据类
 */
class ButtonInfo(
    @JvmField
    var buttonText : String? = null
) {
    /**
     * 按钮文本
     * @return 按钮文本
     */
    fun getButtonText() : String? {
        return buttonText
    }
}
