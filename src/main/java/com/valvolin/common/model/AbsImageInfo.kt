/*
 * Answers layout and URL questions about a model's images from two sources that subclasses supply:
 * imageInfos, which carries url, width and height, and the plain imageUrls list. Most accessors
 * use imageInfos when it is non-empty and fall back to imageUrls otherwise, so the two lists are
 * never merged. Thumbnail URLs come from getImageThumbUrl using the matching ImageMediaInfo's
 * size, or zeros when there is none. Derived getters and functions are marked non-serializable, so
 * fastjson writes only the underlying lists.
 */
package com.valvolin.common.model

import android.os.Parcelable

import com.alibaba.fastjson.annotation.JSONField
import com.valvolin.common.utils.XbImageUtils
import com.valvolin.common.utils.getImageThumbUrl

import java.io.Serializable

/**
 * 以实体类的方式存储图片列表。
 * JSON 解析时跳过此字段
 */
abstract class AbsImageInfo : AbsApprovalStatus(), Parcelable, Serializable {

    companion object {
        /**
         * 竖版图片|长图
         */
        const val IMAGE_PORT_LONG_ABS = 3

        /**
         * 偏正方形的（宽高比）下限
         */
        const val IMAGE_MIN_SQUARE_SCALE = 0.9

        /**
         * 偏正方形的（宽高比）上限
         */
        const val IMAGE_MAX_SQUARE_SCALE = 1.1
    }

    abstract var imageUrls: List<String>?
    abstract var imageInfos: List<ImageMediaInfo>?

    /**
     * 是否是图文
     */
    @get:JSONField(serialize = false)
    val isContainerImage: Boolean
        get() = !imageInfos.isNullOrEmpty() || !imageUrls.isNullOrEmpty()

    /**
     * 排列方向为： 一列 () 样式的，即单张图的形式
     */
    @get:JSONField(serialize = false)
    val isSingleImage: Boolean
        get() = imageInfos.let {
            // An empty imageInfos counts as absent. For example, imageInfos [] with one URL gives
            // true, and imageInfos with two entries gives false whatever imageUrls holds.
            if (it.isNullOrEmpty()) {
                imageUrls?.size == 1
            } else {
                it.size == 1
            }
        }

    /**
     * 排列方向为： 一行 () () 样式的,即双图形式
     */
    @get:JSONField(serialize = false)
    val isDoubleImage: Boolean
        get() = imageInfos.let {
            if (it.isNullOrEmpty()) {
                imageUrls?.size == 2
            } else {
                it.size == 2
            }
        }

    /**
     * 排列方向为： 行或列
     * () () ()
     * 或
     * ()
     * ()
     * ()
     * 或
     * () () ()
     * () () ()
     * 或
     * () () ()
     * ()
     * ...
     * 样式,即多图形式
     */
    @get:JSONField(serialize = false)
    val isMultiImage: Boolean
        get() = (if (imageInfos.isNullOrEmpty()) {
            // The threshold reuses IMAGE_PORT_LONG_ABS (3), so three or more images count as
            // multi. A null list counts as 0.
            imageUrls?.size ?: 0
        } else {
            imageInfos?.size ?: 0
        }) >= IMAGE_PORT_LONG_ABS

    /**
     * 获取第一张图片的信息
     * @return 图片信息 [ImageMediaInfo]
     */
    @JSONField(serialize = false)
    fun singleImageMediaInfo(): ImageMediaInfo? = imageInfos?.firstOrNull()

    /**
     * 获取第一张图片的地址
     */
    @JSONField(serialize = false)
    fun getSingleImageUrl(): String? =
            if (imageInfos.isNullOrEmpty()) {
                imageUrls?.firstOrNull()
            } else {
                imageInfos?.firstOrNull()?.url
            }

    /**
     * 获取第一张图片的缩略图地址
     */
    @JSONField(serialize = false)
    fun getSingleImageThumbUrl(): String? = getSingleImageUrl().let {
        // A null or blank URL is returned unchanged. Otherwise the size comes from the first
        // imageInfos entry, which is null when the URL came from imageUrls, so 0 by 0 is passed.
        if (it.isNullOrBlank()) {
            it
        } else singleImageMediaInfo().let { info ->
            getImageThumbUrl(it, info?.width
                    ?: 0, info?.height ?: 0)
        }
    }

    @JSONField(serialize = false)
    fun getFirstImageUrl(): String? =
            if (imageInfos.isNullOrEmpty()) {
                imageUrls?.firstOrNull()
            } else {
                imageInfos?.firstOrNull()?.url
            }

    @JSONField(serialize = false)
    fun getImageUrlByPosition(position: Int): String? =
            if (imageInfos.isNullOrEmpty()) {
                imageUrls?.getOrNull(position)
            } else {
                imageInfos?.getOrNull(position)?.url
            }

    @JSONField(serialize = false)
    fun getImageThumbUrlByPosition(position: Int): String? = getImageUrlByPosition(position).let {
        // The position indexes whichever list was chosen, and an out-of-range position yields null
        // through getOrNull.
        if (it.isNullOrBlank()) {
            it
        } else imageInfos?.getOrNull(position).let { info ->
            getImageThumbUrl(it, info?.width
                    ?: 0, info?.height ?: 0)
        }
    }

    @JSONField(serialize = false)
    fun getSingleImageDirectionType(): Int = singleImageMediaInfo().let {
        // With no first ImageMediaInfo, 0 by 0 is passed to getImageDirectionType.
        XbImageUtils.getImageDirectionType(it?.width ?: 0, it?.height
                ?: 0)
    }

    @JSONField(serialize = false)
    fun assemblePreviewList(): List<PreViewInfo>? {
        // Returns null, not an empty list, when both sources are empty.
        if (imageInfos.isNullOrEmpty() && imageUrls.isNullOrEmpty()) return null
        val previewInfos = ArrayList<PreViewInfo>()
        if (imageInfos.isNullOrEmpty()) {
            // At most nine previews are built. URL-only entries get no thumbnail or size, and both
            // branches pass 2 as the last argument.
            imageUrls?.take(9)?.forEach { url -> previewInfos.add(PreViewInfo(url, 2)) }
        } else {
            imageInfos?.take(9)?.forEach { info ->
                previewInfos.add(PreViewInfo(info.url, getImageThumbUrl(info.url, info.width, info.height), 2).apply {
                    width = info.width
                    height = info.height
                })
            }
        }
        return previewInfos
    }
}
