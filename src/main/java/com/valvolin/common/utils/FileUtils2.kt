package com.valvolin.common.utils

import java.io.File

/**
 * File checks and directory copy used by the update and gallery code.
 */
object FileUtils2 {

    @JvmStatic
    fun isFileExists(path: String?): Boolean = !path.isNullOrBlank() && File(path).exists()

    /**
     * Copies the source directory's whole tree into target (created if missing), overwriting
     * files of the same name. False when source is not a directory or a copy fails.
     */
    @JvmStatic
    fun copyDir(source: File, target: File): Boolean {
        if (!source.isDirectory) return false
        return try {
            source.copyRecursively(target, overwrite = true)
        } catch (e: Exception) {
            false
        }
    }
}
