package com.valvolin.xpopup.interfaces

/** Told which row of a list popup was tapped: its index and text. */
fun interface OnSelectListener {
    fun onSelect(position: Int, text: String)
}
