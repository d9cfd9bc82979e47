package com.valvolin.common.utils

import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.network.common.XbGlobalConstants
import java.io.File

/**
 * Folders of the app's own storage (ScopedStorage.makeDir): downloads such as update APKs, and
 * picture covers made by the app.
 */
object StorageUtils {

    /** Path of the download folder (XbGlobalConstants.getDownCacheDir), made if missing. */
    @JvmStatic
    fun getStoragePath(): String {
        val dir = ScopedStorage.makeDir(XbBaseApplication.INSTANCE, XbGlobalConstants.getDownCacheDir())
            ?: File(XbBaseApplication.INSTANCE.filesDir, XbGlobalConstants.getDownCacheDir()).apply { mkdirs() }
        return dir.absolutePath
    }

    /** Folder for cover pictures (the image cache folder), made if missing. */
    @JvmStatic
    fun coverDir(): File {
        return ScopedStorage.makeDir(XbBaseApplication.INSTANCE, XbGlobalConstants.getImageCache())
            ?: File(XbBaseApplication.INSTANCE.filesDir, XbGlobalConstants.getImageCache()).apply { mkdirs() }
    }
}
