/*
 * Forwards the state and idle callbacks of AppBarStateChangeListener to an implementer held only
 * through a weak reference, so this listener does not keep it reachable; once it has been
 * collected, callbacks are dropped silently.
 */
package com.valvolin.common.view.behavior

import com.google.android.material.appbar.AppBarLayout
import java.lang.ref.WeakReference

class WeakAppBarStateChangeListener  (listener: AppBarStateChangeListenerInterface)  : AppBarStateChangeListener() {
    private val weakReference = WeakReference<AppBarStateChangeListenerInterface>(listener)

    override  fun onScrollStateIDLE()
    {
        weakReference.get()?.apply {
            onScrollStateIDLE()
        }
    }

    override  fun onStateChanged(appBarLayout: AppBarLayout?, state: State?)
    {
        weakReference.get()?.apply {
            onStateChanged(appBarLayout, state)
        }
    }

}
