package com.valvolin.common.base.adapter.binder

/**
 * item 点击事件
 */
interface ICardItemClickListener {
    /**
     * @param position item所在位置
     * @param which 点击哪部分
     * @param arg 在列表加入的数据 自行强转
     */
    fun onCardItemClick(position: Int, which: Int, vararg arg: Any?)
}
