/*
 * Process-wide font size type exposed as LiveData. On first access, the value stored under
 * KEY_FONT_SIZE is loaded, defaulting to 1.
 */
package com.valvolin.common.model

import com.valvolin.common.network.common.SpUtil

import androidx.lifecycle.MutableLiveData

object FontSizeChangeViewModel {
    var fontSizeType = MutableLiveData(1)

    init {
        val fontSizeType: Int = SpUtil.getIntValue1("KEY_FONT_SIZE", 1)
        onFontSizeChange(fontSizeType)
    }

    /**
     * 字号变化
     *
     * @param fontSizeType
     */
    fun onFontSizeChange(fontSizeType: Int) {
        // The property is qualified because the parameter shadows it. Setting value means callers
        // must be on the main thread.
        FontSizeChangeViewModel.fontSizeType.value =
            fontSizeType
    }
}
