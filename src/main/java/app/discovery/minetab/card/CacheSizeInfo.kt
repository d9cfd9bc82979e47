/*
 * Holds byte counts for several kinds of cache and derives their total and megabyte text for
 * display; the derived getters are excluded from fastjson serialization.
 */
package app.discovery.minetab.card

import com.alibaba.fastjson.annotation.JSONField
import com.valvolin.common.utils.ArithUtils

class CacheSizeInfo(
    var glideCacheSize: Long = 0,
    var videoCache: Long = 0,
    var downFileSize: Long = 0,
    var imageCacheSize: Long = 0,
    var smallImageCacheSize: Long = 0
) {
    val totalSize: Long
        @JSONField(serialize = false) get() = glideCacheSize + videoCache + downFileSize + imageCacheSize + smallImageCacheSize
    val totalSizeText: String?
        @JSONField(serialize = false) get() {
            val totalSize = totalSize
            // The total is divided by 1048576 through ArithUtils.div with a scale argument of 2
            // and suffixed with MB, and a negative total yields null.
            return if (totalSize >= 0) ArithUtils.div(
                totalSize.toDouble(), 1048576.0, 2
            ).toString() + "MB" else null
        }
    val videoCacheSizeText: String?
        @JSONField(serialize = false) get() = if (videoCache >= 0) ArithUtils.div(
            videoCache.toDouble(), 1048576.0, 2
        ).toString() + "MB" else null
}
