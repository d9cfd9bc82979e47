package com.valvolin.xpopup.enums

/**
 * The app's copy of XPopup's popup animations: how a popup's content comes in. Only the one the
 * app asks for.
 */
enum class PopupAnimation {
    /** Grows from the centre while fading in. */
    ScaleAlphaFromCenter
}
