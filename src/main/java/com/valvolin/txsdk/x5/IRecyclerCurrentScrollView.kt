/*
 * Lets an implementer report the current vertical scroll offset of a RecyclerView.
 */
package com.valvolin.txsdk.x5

/**
 * @desc   ：实现该接口，获取RecyclerView的current滑动位置
 */
interface IRecyclerCurrentScrollView {
    fun currentRecyclerScrollY(): Int?
}
