package com.valvolin.common.view.recyclerview.smart

/**
 * A page whose list can be scrolled back to its top, as when its tab is tapped again.
 */
interface ISeekToScreenTopView {
    fun seekToScreenTop()
}
