/*
 * Requests a switch of the main tab to tabIndex; both constructors leave it at -1 if no index is
 * given.
 */
package com.valvolin.common.model

/**
 * 主页切换主要的tab
 */
class EventBusMainSwitchTab() {

    constructor(tabIndex: Int = -1) : this() {
        this.tabIndex = tabIndex
    }

    /**
     * tab的索引值
     */
    var tabIndex: Int = -1
}
