/*
 * Lets callers get the view of the pager tab at an index.
 */
package com.valvolin.common.view

import android.view.View

interface IPagerTabView {

    /**
     * 获取指定位置 tab 的视图对象
     */
    fun getPagerTab(index: Int): View
}
