/*
 * Names the integer codes 1 to 4 for what started a refresh: automatic, tab button, pull-down or
 * lazy load.
 */
package com.valvolin.common.model

class XbRefreshType {
    companion object {
        const val REFRESH_TYPE_AUTO = 1
        
        const val REFRESH_TYPE_TAB_BUTTON = 2
        
        /**
         * 下拉刷新
         */
        const val REFRESH_TYPE_DROP_DOWN = 3
        
        const val REFRESH_TYPE_LAZY_LOAD = 4
    }
}
