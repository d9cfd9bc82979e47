package com.valvolin.common.base.adapter.binder

/**
 * Only the position and the card's class are passed, never the card itself.
 */
interface IDividerView {
    /**
     * 可监视分隔线显示隐藏
     * @param pos Int
     * @param cardClazz Class<*>
     * @return Boolean true 不要分隔线
     */
    fun dividerGone(pos : Int, cardClazz : Class<*>) : Boolean
}
