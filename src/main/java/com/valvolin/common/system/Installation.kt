/*
 * Keeps a per-install id in a file named INSTALLATION under ScopedStorage.getFileDir(). id()
 * creates the file with a random UUID if it is absent, reads it back and caches the text in sID.
 */
package com.valvolin.common.system

import com.valvolin.common.utils.ScopedStorage
import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile
import java.util.UUID

object Installation {
    var sID: String? = null
    val INSTALLATION = "INSTALLATION"

    @Synchronized
    fun id(): String? {
        if (sID == null) {
            val installation = File(ScopedStorage.getFileDir(), INSTALLATION)
            // Failures are swallowed and leave sID null, so a later call tries the file again.
            runCatching {
                if (!installation.exists()) writeInstallationFile(installation)
                sID = readInstallationFile(installation)
            }
        }
        return sID
    }

    fun readInstallationFile(installation: File): String? {
        return try {
            val file = RandomAccessFile(installation.absolutePath, "r")
            // The whole file is read as UTF-8, and any error, including a failed open, returns
            // null.
            val bytes = ByteArray(file.length().toInt())
            file.readFully(bytes)
            file.close()
            String(bytes, Charsets.UTF_8)
        } catch (t: Throwable) {
            null
        }
    }

    fun writeInstallationFile(installation: File) {
        kotlin.runCatching {
            val out = FileOutputStream(installation)
            val id = UUID.randomUUID().toString()
            out.write(id.toByteArray(Charsets.UTF_8))
            out.close()
        }
    }
}
