/*
 * Callback that reports a clicked item's position plus any number of extra nullable values.
 */
package com.valvolin.common.base.adapter.binder

interface IPhotoItemClickListener {
    fun onCardItemClick(position: Int, vararg arg: Any?)
}
