/*
 * Clears a reflected field on the InputMethodManager so it stops holding a reference to a view.
 * The Field lookup is cached in shared object state across calls, and the hasField flag stops
 * further attempts once the field is known to be missing.
 */
package com.valvolin.common.utils

import android.content.Context
import android.view.inputmethod.InputMethodManager

import java.lang.reflect.Field

object FixSpecialLeaks {
    /**
     * 缓存的反射字段
     */
    private var field: Field? = null
    private var hasField = true

    /**
     * 修复Android InputManager导致的内存泄露问题
     */
    fun fixIMMLeak(context: Context) {
        if (!hasField) {
            return
        }
        val immm = context.getSystemService(Context.INPUT_METHOD_SERVICE)
        // This hard cast sits outside the try, so a context without that service throws here.
        val imm = immm as InputMethodManager
        val arr = arrayOf<String>(
            "mLastSrvView"
        )

        // Loops over the single name in arr.
        for (i in 0..0) {
            val s = arr[i]
            try {
                if (field == null) {
                    field = imm.javaClass.getDeclaredField(s)
                }
                if (field == null) {
                    hasField = false
                }
                if (field != null) {
                    field!!.isAccessible = true
                }
                // Setting the field to null drops the manager's reference; any reflection failure
                // is caught and printed.
                field?.set(imm, null)
            } catch (t: Throwable) {
                t.printStackTrace()
            }

        }
    }
}
