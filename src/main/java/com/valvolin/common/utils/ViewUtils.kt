package com.valvolin.common.utils

import android.view.View

/**
 * View helpers of the app's screens: setVisibility() takes a view that may be null and changes it
 * only when its visibility differs.
 */
object ViewUtils {

    @JvmStatic
    fun setVisibility(view: View?, visibility: Int) {
        if (view != null && view.visibility != visibility) {
            view.visibility = visibility
        }
    }
}
