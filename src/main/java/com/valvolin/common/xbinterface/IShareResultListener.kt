/*
 * Declares a callback reporting whether a share succeeded and its type.
 */
package com.valvolin.common.xbinterface

interface IShareResultListener {
    fun onShareResult(isSucc: Boolean, shareType: Int)
}
