package com.valvolin.xpopup.core

import android.content.Context
import android.view.Gravity
import android.view.View

/**
 * The app's copy of XPopup's positioned popup: the content sits at the top of the window,
 * centred horizontally, where the subclass's layout asks for no other place.
 */
abstract class PositionPopupView(context: Context) : BasePopupView(context) {

    override fun addContent(content: View) {
        val params = LayoutParams(content.layoutParams.width, content.layoutParams.height)
        params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        addView(content, params)
    }
}
