package com.valvolin.common.view.textview

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.valvolin.common.utils.XbToast

/**
 * Text watcher for an input with a length limit: text past maxLength is cut back and, when a
 * tip is given, the tip is toasted. noEmoji drops emoji (surrogate pairs) as they are typed,
 * noLineBreak drops line breaks. The listener hears every change after the cut.
 */
class CustomTextWatcher(
    private val editText: EditText,
    private val noEmoji: Boolean,
    private val noLineBreak: Boolean,
    private val maxLength: Int,
    private val limitTipResId: Int?,
    private val listener: IMultiTextWatcherListener?,
) : TextWatcher {

    constructor(editText: EditText, noEmoji: Boolean, noLineBreak: Boolean, maxLength: Int,
                listener: IMultiTextWatcherListener?) :
            this(editText, noEmoji, noLineBreak, maxLength, null, listener)

    interface IMultiTextWatcherListener {
        fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int)
        fun afterTextChanged(s: String?)
    }

    private var editing = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (!editing) listener?.onTextChanged(s, start, before, count)
    }

    override fun afterTextChanged(s: Editable?) {
        if (editing || s == null) return
        editing = true
        var i = s.length - 1
        while (i >= 0) {
            val c = s[i]
            if ((noLineBreak && (c == '\n' || c == '\r')) || (noEmoji && Character.isSurrogate(c))) {
                s.delete(i, i + 1)
            }
            i--
        }
        if (maxLength > 0 && s.length > maxLength) {
            s.delete(maxLength, s.length)
            limitTipResId?.let { XbToast.normal(it) }
        }
        if (editText.selectionEnd > s.length) editText.setSelection(s.length)
        editing = false
        listener?.afterTextChanged(s.toString())
    }
}
