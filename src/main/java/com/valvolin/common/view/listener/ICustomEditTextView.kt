/*
 * Callbacks an edit text view reports for paste length and focus changes.
 */
package com.valvolin.common.view.listener

interface ICustomEditTextView {
    fun onEditTextPaste(pasteLength :Int)
    fun onEditTextFocus(hasFocus: Boolean,type:Int)
}
