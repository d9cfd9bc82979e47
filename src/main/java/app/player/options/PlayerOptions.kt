/*
 * Holds one set of media player settings as mutable flags and numbers, filled in by a constructor
 * whose every argument has a default. Construction runs the property initializers first, then the
 * constructor body overwrites each property from its matching argument. equals and hashCode use
 * the same fourteen properties, so instances with equal settings compare and hash alike. Every
 * property is a var, so changing one after an instance serves as a hash key changes its hash code.
 */
package app.player.options

class PlayerOptions {
    // 是否使用mediaDataSource
    var usingMediaDataSource: Boolean = false
    @JvmOverloads constructor(
        enableMediaCodec: Boolean = false,
        enableMediaCodecAutoRotate: Boolean = false,
        enableMediaCodecHandleResolutionChange: Boolean = false,
        enableOpenSLES: Boolean = false,
        enableEnableSurfaceView: Boolean = false,
        enableEnableTextureView: Boolean = false,
        enableDetachedSurfaceTextureView: Boolean = false,
        enableNoView: Boolean = false,
        enableUsingMediaDataSource: Boolean = false,
        renderView: Int = 0,
        mediaPlayer: Int = 0,
        enableBackgroundPlay: Boolean = false,
        pixelFormat: String? = null,
        aspectRation: Int = 0
    ) {
        // These assignments run after every property initializer, including those declared below
        // this constructor, so the argument values win; with no arguments each property keeps its
        // initial false, 0 or null.
        this.mediaCodec = enableMediaCodec
        this.mediaCodecAutoRotate = enableMediaCodecAutoRotate
        this.mediaCodecHandleResolutionChange = enableMediaCodecHandleResolutionChange
        this.openSLES = enableOpenSLES
        this.surfaceView = enableEnableSurfaceView
        this.textureView = enableEnableTextureView
        this.detachedSurfaceTextureView = enableDetachedSurfaceTextureView
        this.noView = enableNoView
        this.usingMediaDataSource = enableUsingMediaDataSource
        this.renderView = renderView
        this.mediaPlayer = mediaPlayer
        this.backgroundPlay = enableBackgroundPlay
        this.pixelFormat = pixelFormat
        // The parameter aspectRation lands in aspectRatio.
        this.aspectRatio = aspectRation
    }

    // 【是否使用mediacode】
    var mediaCodec =
        false
    // 是否使用mediacode自动旋转
    // 是否使用mediacodec分辨率调整
    var mediaCodecAutoRotate = false
    var mediaCodecHandleResolutionChange = false

    // 【是否使用opensl】
    var openSLES = false

    // 是否使用SurfaceView
    var surfaceView = false

    // 是否使用TextureView
    var textureView = false

    // 是否使用DetachedSurfaceTextureView
    var detachedSurfaceTextureView = false

    // 是否不关联渲染view
    var noView = false

    // 渲染view类型
    var renderView = 0

    // 播放器内核
    var mediaPlayer = 0

    // 是否使能后台播放
    var backgroundPlay = false

    // 像素格式
    var pixelFormat: String? = null

    // 视频的宽高比模式
    var aspectRatio: Int = 0

    companion object {
        @JvmField
        val ASPECT_RATIOS: IntArray = intArrayOf(0, 1, 2, 3, 4, 5)
    }

    /**
     * After the identity check, properties are compared one by one and the first mismatch returns
     * false; two null pixelFormat values match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlayerOptions) return false
        if (mediaCodec != other.mediaCodec) return false
        if (mediaCodecAutoRotate != other.mediaCodecAutoRotate) return false
        if (mediaCodecHandleResolutionChange != other.mediaCodecHandleResolutionChange)
            return false
        if (openSLES != other.openSLES) return false
        if (surfaceView != other.surfaceView) return false
        if (textureView != other.textureView) return false
        if (detachedSurfaceTextureView != other.detachedSurfaceTextureView)
            return false
        if (noView != other.noView) return false
        if (usingMediaDataSource != other.usingMediaDataSource) return false
        if (renderView != other.renderView) return false
        if (mediaPlayer != other.mediaPlayer) return false
        if (backgroundPlay != other.backgroundPlay) return false
        if (pixelFormat != other.pixelFormat) return false
        return aspectRatio == other.aspectRatio
    }

    /**
     * Folds the properties in the same order as equals, multiplying by 31 before adding each; a
     * boolean adds 1 or 0 and a null pixelFormat adds 0. With only mediaPlayer = 1, the result is
     * 1 after that step, then 31, 961 and 29791; all defaults hash to 0.
     */
    override fun hashCode(): Int {
        var result = (if (mediaCodec) 1 else 0)
        result = 31 * result + (if (mediaCodecAutoRotate) 1 else 0)
        result = 31 * result + (if (mediaCodecHandleResolutionChange) 1 else 0)
        result = 31 * result + (if (openSLES) 1 else 0)
        result = 31 * result + (if (surfaceView) 1 else 0)
        result = 31 * result + (if (textureView) 1 else 0)
        result = 31 * result + (if (detachedSurfaceTextureView) 1 else 0)
        result = 31 * result + (if (noView) 1 else 0)
        result = 31 * result + (if (usingMediaDataSource) 1 else 0)
        result = 31 * result + renderView
        result = 31 * result + mediaPlayer
        result = 31 * result + (if (backgroundPlay) 1 else 0)
        result = 31 * result + (pixelFormat?.hashCode() ?: 0)
        result = 31 * result + aspectRatio
        return result
    }

    /**
     * Labels reuse constructor parameter names such as enableMediaCodec and aspectRation rather
     * than the property names.
     */
    override fun toString(): String {
        return "IjkOption(" + "enableMediaCodec=" + mediaCodec + ", " + "enableMediaCodecAutoRotate=" + mediaCodecAutoRotate + ", " + "enableMediaCodecHandleResolutionChange=" + mediaCodecHandleResolutionChange + ", " + "enableOpenSLES=" + openSLES + ", " + "enableEnableSurfaceView=" + surfaceView + ", " + "enableEnableTextureView=" + textureView + ", " + "enableDetachedSurfaceTextureView=" + detachedSurfaceTextureView + ", " + "enableNoView=" + noView + ", " + "enableUsingMediaDataSource=" + usingMediaDataSource + ", " + "renderView=" + renderView + ", " + "mediaPlayer=" + mediaPlayer + ", " + "enableBackgroundPlay=" + backgroundPlay + ", " + "pixelFormat=" + pixelFormat + ", " + "aspectRation=" + aspectRatio + ")"
    }
}
