/*
 * Default PermissionOnceCallBack that does nothing on grant and shows a toast on denial: neverRes
 * for a permanent refusal, failureRes otherwise.
 */
package com.valvolin.common.permission

import com.blankj.utilcode.util.ToastUtils
import com.valvolin.common.R

open class SimpleEasyPermissionCallBack @JvmOverloads constructor(
    private val failureRes: Int = R.string.permission_apply_fail,
    private val neverRes: Int = R.string.permission_apply_fail_always
) : EasyPermissions.PermissionOnceCallBack {
    override fun onGranted() {
    }

    override fun onDenied(isDeniedForever: Boolean) {
        if (isDeniedForever) {
            // A resource id of 0 or less suppresses that toast.
            if (neverRes > 0) {
                ToastUtils.showShort(neverRes)
            }
        } else if (failureRes > 0) {
            ToastUtils.showShort(failureRes)
        }
    }
}
