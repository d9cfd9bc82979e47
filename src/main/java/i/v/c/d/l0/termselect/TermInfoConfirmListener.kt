/*
 * Receives the goods item position, the chosen term position, and whether the selection changed.
 */
package i.v.c.d.l0.termselect

/**
 * 期数信息确认回调
 */
interface TermInfoConfirmListener {
    fun onTermInfoConfirm(goodsInfoPosition: Int, selectPosition: Int, isChangeSelectTerm: Boolean)
}
