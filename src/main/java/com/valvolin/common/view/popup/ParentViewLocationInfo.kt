package com.valvolin.common.view.popup

/**
 * Where the finger was (raw screen coordinates) when a list item was long-pressed, so a popup menu
 * can be shown at that point.
 */
class ParentViewLocationInfo {
    var x: Float = 0f
    var y: Float = 0f
}
