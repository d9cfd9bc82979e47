package com.valvolin.fq.model

/**
 * Posted while the new version's package downloads: either a progress event (bytes so far of the
 * whole) or the end of the download, successful or not.
 */
class UpdateDownloadFinishEventBusModel private constructor(
    val isProgressEvent: Boolean,
    val isSucc: Boolean,
    val downloadedLength: Long,
    val totalLength: Long
) {
    /** Progress: downloadedLength of totalLength bytes have arrived. */
    constructor(downloadedLength: Long, totalLength: Long) : this(true, false, downloadedLength, totalLength)

    /** The download ended; isSucc tells whether the package arrived whole. */
    constructor(isSucc: Boolean) : this(false, isSucc, 0, 0)
}
