/*
 * Integer codes for list sort order, where hot is 1 and newest is 2.
 */
package com.valvolin.common.model

/**
 * 列表排序类型
 */
class ListSortType {
    companion object {
        const val SORT_TYPE_HOT = 1  // 热度
        const val SORT_TYPE_NEWEST = 2  // 最新
    }
}
