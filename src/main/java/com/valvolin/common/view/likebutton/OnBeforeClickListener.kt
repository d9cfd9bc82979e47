package com.valvolin.common.view.likebutton

/**
 * A listener interface which is invoked before a click.
 */
interface OnBeforeClickListener {
    /**
     * Invoked before a click.
     *
     * @return True if the click is handled.
     */
    fun onBeforeClick(): Boolean
}
