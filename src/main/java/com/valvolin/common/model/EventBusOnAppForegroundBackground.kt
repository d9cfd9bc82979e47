/*
 * Carries a single flag telling whether the app is in the foreground, which is false unless it is
 * set.
 */
package com.valvolin.common.model

/**
 * app是否处在前台或者后台
 */
class EventBusOnAppForegroundBackground() {

    constructor(
        isOnAppForeground: Boolean = false
    ) : this() {
        this.isOnAppForeground = isOnAppForeground
    }

    /**
     * 是否处在app前台
     */
    var isOnAppForeground: Boolean = false


}
