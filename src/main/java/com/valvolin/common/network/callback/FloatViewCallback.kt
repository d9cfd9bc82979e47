/*
 * Lets a floating view request a jump with optional action, payload and URL, or dismiss itself.
 */
package com.valvolin.common.network.callback

interface FloatViewCallback {
    fun jumpLive(action: String? = null, payload: String? = null, redirectUrl: String? = null)
    fun dismissView()
}
