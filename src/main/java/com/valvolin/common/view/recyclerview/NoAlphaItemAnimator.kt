package com.valvolin.common.view.recyclerview

import androidx.recyclerview.widget.DefaultItemAnimator

/**
 * The list animator of the chat: items still move, add and remove with animation, but a changed
 * item is redrawn in place instead of cross-fading, so a streamed answer does not flicker.
 */
class NoAlphaItemAnimator : DefaultItemAnimator() {
    init {
        supportsChangeAnimations = false
    }
}
