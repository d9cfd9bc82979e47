package com.valvolin.common.view.recyclerview.touchhelper

/** A row that shows when an ItemTouchHelper picks it up (onItemSelected) and lets it go (onItemClear). */
interface ItemTouchHelperViewHolder {
    fun onItemSelected()

    fun onItemClear()

    /** True while a text field of the row has the focus. */
    fun hasEditTextFocused(): Boolean
}
