/*
 * A permission callback that, once granted, deletes any existing file at the given path and
 * creates an empty one; an IOException is only printed.
 */
package com.valvolin.fq.pageui.setting.fragment

import com.valvolin.common.permission.SimpleEasyPermissionCallBack
import java.io.File
import java.io.IOException

class PrepareCoverFileCallback( val file: File) : SimpleEasyPermissionCallBack() {

    override fun onGranted() {
        try {
            if (file.exists()) {
                file.delete()
            }
            file.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
