package com.valvolin.common.view.listener

/**
 * Adds bottom navigator visibility and height to the soft keyboard show and dismiss callbacks.
 */
interface ISoftKeyNavigatorView:ISoftKeyView {
    /**
     * 键盘数据可视变化
     * @param showNavigator -> true 键盘数据显示 false 键盘数据隐藏
     * @param navigatorHeight -> 键盘高度
     */
    fun onBottomNavigatorChange(
        showNavigator: Boolean,
        navigatorHeight: Int)
}
