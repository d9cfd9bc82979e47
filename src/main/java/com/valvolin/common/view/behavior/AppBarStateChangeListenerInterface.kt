/*
 * Callbacks matching AppBarStateChangeListener's abstract methods, so they can be forwarded to any
 * implementer.
 */
package com.valvolin.common.view.behavior

import com.google.android.material.appbar.AppBarLayout

interface AppBarStateChangeListenerInterface {
    fun onScrollStateIDLE()
    fun onStateChanged(appBarLayout: AppBarLayout?, state: AppBarStateChangeListener.State?)
}
