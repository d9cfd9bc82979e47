/*
 * Callback contract for reporting a download's start, integer progress, finish and failure.
 */
package com.valvolin.common.download

interface DownloadCallback {
    fun onStart()
    fun onDownloading(progress: Int)
    fun onFinish()
    fun onFailure()
}
