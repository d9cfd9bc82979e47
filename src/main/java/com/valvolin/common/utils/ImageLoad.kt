package com.valvolin.common.utils

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.valvolin.common.R
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.model.XbUser
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.xblog.XbLog
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import jp.wasabeef.glide.transformations.BlurTransformation

/**
 * Hosts used as URL prefixes. They are declared var, so they can be reassigned within this file.
 */
private var PREFIX = "https://static.example"
private var COURSE_PREFIX = "https://course-static.example"

const val IMAGE_FILE_SUFFIX_JPG = ".jpg"
const val IMAGE_FILE_SUFFIX_PNG = ".png"
const val IMAGE_FILE_SUFFIX_JPEG = ".jpeg"

/**
 * Matches ".png", ".jpg" or ".jpeg" only at the very end of the string. Matching is case-sensitive
 * unless the caller sets a flag.
 */
const val REG_PIC_SUFFIX = "(\\.png|\\.jpe?g)$"

private const val TAG = "ImageLoad"

/** 小于等于200的缩略图 */
const val THUMB_MAX_SIZE = 200

/** 较大缩略图的尺寸 */
const val THUMB_BIG_MAX_SIZE = 300

/** 缩略图尺寸倍数 */
const val RATIO = 2.0f

/** 是否开启图片宽高缩略图*/
const val isOpenImageWHThumb = false

/**
 * 获取指定的图像地址
 * @param originUrl 图片地址
 * @param width 加载图片的准确宽度，类型为屏幕宽度、ImageView 宽度或自定义宽度
 * @param height 加载图片的准确高度，类型为屏幕宽度、ImageView 宽度或自定义宽度
 * @param isGauss 是否毛玻璃化
 * @param isWater 是否显示水印
 * @param byLongSide 是否按照图片的尺寸转换规则进行长边拉取
 * @param angle 图片旋转角度
 */
@JvmOverloads
fun getImageUrl(
    originUrl: String?,
    width: Int = 0,
    height: Int = 0,
    isGauss: Boolean = false,
    isWater: Boolean = false,
    byLongSide: Boolean = false,
    angle: Int = 0
): String? {
    // Returns originUrl as given. Width, height and the flags do not change the result, so callers
    // of this function load the raw URL.
    return originUrl
}

/**
 * 获取指定图像的缩略图地址
 * @param originUrl 图片地址
 * @param width 加载图片的准确宽度，类型为屏幕宽度、ImageView 宽度或自定义宽度
 * @param height 加载图片的准确高度，类型为屏幕宽度、ImageView 宽度或自定义宽度
 */
/** The thumbnail URL of this image URL, as getImageThumbUrl(this) gives it. */
@JvmName("imageThumbUrlOf")
fun String?.getImageThumbUrl(): String? = getImageThumbUrl(originUrl = this)

@JvmOverloads
fun getImageThumbUrl(
    originUrl: String? = null,
    width: Int = 0,
    height: Int = 0,
    customRatio: Float = 0.0f,
    isForceOpenImageWHThumb: Boolean = false,
    isOverrideWidthAndHeight: Boolean = false
): String? {
    // A null or blank URL is returned unchanged, with no query appended.
    if (originUrl.isNullOrBlank()) {
        return originUrl
    }
    var formatWebp = "/webp"
    // GIF URLs get no "/webp" segment, so the format is left as it is.
    if ("gif" == MimeTypeMap.getFileExtensionFromUrl(originUrl)) {
        formatWebp = ""
    }
    // This flag overrides every other option. It needs both sides positive; otherwise the plain
    // URL is returned.
    if (isOverrideWidthAndHeight) {
        return if (width > 0 && height > 0) {
            "$originUrl?imageView2/format$formatWebp/2/w/${width}/h/${height}"
        } else originUrl
    }
    // isOpenImageWHThumb is false, so this branch runs only when isForceOpenImageWHThumb is set.
    if (isOpenImageWHThumb || isForceOpenImageWHThumb) {
        if (width <= 0 && height <= 0) {
            return "$originUrl?imageView2/format$formatWebp/rq/20"
        }
        // Only the sign of width and height matters here. A positive side becomes 200 whatever its
        // actual value.
        var widthThumb = if (width > 0) THUMB_MAX_SIZE else 0
        var heightThumb = if (height > 0) THUMB_MAX_SIZE else 0
        if (width > 0 && height > 0) {
            val direction = XbImageUtils.getImageDirectionType(width, height)
            //特定方向类型使用较大的缩略图尺寸
            if (direction == 2 || direction == 4) {
                widthThumb = THUMB_BIG_MAX_SIZE
                heightThumb = THUMB_BIG_MAX_SIZE
            }
        }
        val widthVal: Int
        val heightVal: Int
        // customRatio of zero or less falls back to RATIO. For example, width 100, height 50 and a
        // direction other than 2 or 4 give 200 * 2 = 400 for both sides. With customRatio 1.5 they
        // give 300.
        if (customRatio > 0) {
            widthVal = (widthThumb.toFloat() * customRatio).toInt()
            heightVal = (heightThumb.toFloat() * customRatio).toInt()
        } else {
            widthVal = (widthThumb.toFloat() * RATIO).toInt()
            heightVal = (heightThumb.toFloat() * RATIO).toInt()
        }
        //加载图片的准确宽度，类型为屏幕宽度、ImageView 宽度或自定义宽度
        return when {
            widthVal > 0 && heightVal > 0 -> {
                "$originUrl?imageView2/format$formatWebp/2/w/${widthVal}/h/${heightVal}"
            }
            widthVal > 0 -> {
                "$originUrl?imageView2/format$formatWebp/2/w/${widthVal}"
            }
            heightVal > 0 -> {
                "$originUrl?imageView2/format$formatWebp/2/h/${heightVal}"
            }
            else -> originUrl
        }

    } else {
        // This is the default path: only a quality parameter is appended, with no resizing.
        return "$originUrl?imageView2/format$formatWebp/rq/20"
    }
}

private val mAvatarSize = DisplayUtils.dipToPx(XbBaseApplication.INSTANCE, 40F)
private val avatarPlaceholderRes = R.drawable.icon_default_user_avatar
private val avatarErrorRes = avatarPlaceholderRes

/**
 * 加载用户信息中的头像
 * @param userInfo 用户信息
 */
fun ImageView.loadAvatar(userInfo: XbUser?) {
    // A null userId is never treated as the current user.
    val isSelfHead = userInfo?.userId != null && userInfo.userId == XbUserManager.getUserId()
    //判断是否是用户自己的头像，如果是自己的头像不加载缩略图
    val avatarUrl = if (isSelfHead) {
        userInfo?.headImgUrl
    } else {
        getImageThumbUrl(userInfo?.headImgUrl)
    }
    loadAvatar(avatarUrl)
}

/**
 * 加载指定的头像
 * @param avatar 用户头像地址
 */
fun ImageView.loadAvatar(avatar: String?) {
    Glide.with(this)
        .asBitmap()
        .load(avatar)
        .dontAnimate()
        .dontTransform()
        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        .placeholder(avatarPlaceholderRes) //占位图
        .error(avatarErrorRes) //错误图
        .into(this)
}

/**
 * 缓存中指定的头像
 * @param avatar 用户头像地址
 */
fun ImageView.loadAvatarWithCache(avatar: String?) {
    Glide.with(this)
        .asBitmap()
        .load(avatar)
        .dontAnimate()
        .dontTransform()
        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        .placeholder(avatarPlaceholderRes) //占位图
        .error(avatarErrorRes) //错误图
        .into(this)
}

/**
 * 显示指定的图像
 * @param url 图片地址
 * @param width 加载图片的准确宽度，类型为屏幕宽度、ImageView 宽度或自定义宽度
 * @param height 加载图片的准确高度，类型为屏幕宽度、ImageView 宽度或自定义宽度
 * @param placeholderRes 占位图
 * @param placeholderErrorRes 错误图
 * @param isAnim 是否平滑切换
 * @param listener 加载监听器
 */
@JvmOverloads
fun ImageView.loadImage(
    url: String?,
    width: Int = 0,
    height: Int = 0,
    placeholderRes: Int = R.drawable.bg_rect_color_g7,
    placeholderErrorRes: Int = R.drawable.bg_rect_color_g7,
    isAnim: Boolean = false,
    listener: RequestListener<Drawable>? = null,
    isBlur: Boolean = false
) {
    val newUrl = getImageUrl(url, width, height)
    val builder = Glide.with(context).load(newUrl)
    if (isAnim) {
        builder.transition(DrawableTransitionOptions.withCrossFade(150))
    }
    // Passing -1 skips the placeholder or error drawable.
    if (placeholderRes != -1) {
        builder.placeholder(placeholderRes)
    }
    if (placeholderErrorRes != -1) {
        builder.error(placeholderErrorRes)
    }
    if (isBlur) {
        val radius = 20
        val sampling = 2
        builder.transform(BlurTransformation(radius, sampling))
    }
    builder.listener(listener).into(this)
}

/**
 * 显示指定的图片资源
 * @param imageRes 图片资源
 */
fun ImageView.loadImage(imageRes: Int) {
    Glide.with(context).load(imageRes).into(this)
}

/**
 * 缓存中显示指定的图像
 * @param imageUrl 图片地址
 */
fun ImageView.loadImageWithCache(
    imageUrl: String?,
    placeholderRes: Int = R.drawable.bg_rect_color_g7,
    placeholderErrorRes: Int = R.drawable.bg_rect_color_g7,
    isSetVisibility: Boolean = false,
    isCircle: Boolean = false
) {
    // Visibility is only touched when isSetVisibility is true. The load still runs for a blank
    // URL. With isCircle the picture is cropped to a circle (e.g. certification badges).
    if (isSetVisibility) {
        if (imageUrl.isNullOrBlank()) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
        }
    }
    Glide.with(this)
        .asBitmap()
        .load(imageUrl)
        .dontAnimate()
        .let { if (isCircle) it.circleCrop() else it.dontTransform() }
        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        .placeholder(placeholderRes) //占位图
        .error(placeholderErrorRes) //错误图
        .into(this)
}

/**
 * 毛玻璃化指定的图片，固定高斯系数为 @param radius,缩放系数为 @param sampling
 * @param url 图片地址
 * @param width 加载图片的准确宽度，类型为屏幕宽度、ImageView 宽度或自定义宽度
 * @param height 加载图片的准确高度，类型为屏幕宽度、ImageView 宽度或自定义宽度
 * @param radius 高斯系数
 * @param sampling 缩放系数
 */
@JvmOverloads
fun ImageView.loadBlurImage(url: String, width: Int = 0, height: Int = 0, radius: Int = 16, sampling: Int = 2) {
    val newUrl = getImageUrl(url, width, height)
    Glide.with(context)
        .load(newUrl)
        .centerCrop()
        .placeholder(R.drawable.bg_rect_color_g7)
        .error(R.drawable.bg_rect_color_g7)
        .transform(BlurTransformation(radius, sampling))
        .into(this)
}

/**
 * 加载gif图片
 */
fun ImageView.loadGifImage(url: String?) {
    Glide.with(context).load(url).into(this)
}

/**
 * 加载指定尺寸的正方形图
 * @param url 图片地址
 * @param imageSize 加载图片的准确宽度、高度，类型为屏幕宽度、ImageView 宽度或自定义宽度
 */
@JvmOverloads
fun ImageView.loadSquareImage(url: String?, imageSize: Int = 360) {
    val newUrl = getImageUrl(url, imageSize, imageSize)
    Glide.with(context).load(newUrl).placeholder(R.drawable.bg_rect_color_g7)
        .error(R.drawable.bg_rect_color_g7).into(this)
}

/**
 * 加载圆角图片
 * @param url 图片地址
 * @param radius 圆角半径，以 dpi 为单位
 * @param width 加载图片的准确宽度，类型为屏幕宽度、ImageView 宽度或自定义宽度
 * @param height 加载图片的准确高度，类型为屏幕宽度、ImageView 宽度或自定义宽度
 */
@JvmOverloads
fun ImageView.loadRoundedCornersImage(url: String?, radius: Int, width: Int = 0, height: Int = 0) {
    // radius is in dp here and is converted to pixels before the call.
    loadRoundedCornersImageOfPx(url, DisplayUtils.dipToPx(XbBaseApplication.INSTANCE, radius.toFloat()), width, height)
}

/**
 * 加载圆角图片
 * @param url 图片地址
 * @param radius 圆角半径，以像素为单位
 * @param width 加载图片的准确宽度，类型为屏幕宽度、ImageView 宽度或自定义宽度
 * @param height 加载图片的准确高度，类型为屏幕宽度、ImageView 宽度或自定义宽度
 */
fun ImageView.loadRoundedCornersImageOfPx(url: String?, radius: Int, width: Int = 0, height: Int = 0) {
    val newUrl = getImageUrl(url, width, height)
    // The placeholder and error drawable use the same corner radius, so the empty state matches
    // the rounded image.
    val bg = GradientDrawable()
    bg.cornerRadius = radius.toFloat()
    bg.setColor(ContextCompat.getColor(context, R.color.xbc_g7))

    Glide.with(context)
        .load(newUrl)
        .dontAnimate()
        .transform(RoundedCornersTransformation(radius, 0))
        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        .placeholder(bg)
        .error(bg).into(this)
}

const val IMAGE_SIZE_360 = 360
const val IMAGE_SIZE_180 = 180
const val IMAGE_SIZE_720 = 720

/**
 * 旋转图片
 * @param degree 旋转角度
 */
fun rotateBitmapByDegree(bitmap: Bitmap?, degree: Int): Bitmap? {
    // Returns the same instance for zero degrees; nothing is recycled.
    if (degree == 0) return bitmap
    var newBitmap: Bitmap? = null
    val matrix = Matrix()
    matrix.postRotate(degree.toFloat())
    // A null bitmap throws inside the try and is logged. It falls through to return null.
    try {
        newBitmap = Bitmap.createBitmap(bitmap!!, 0, 0, bitmap.width, bitmap.height, matrix, true)
    } catch (e: Exception) {
        XbLog.e(TAG, "exception is : " + e)
    }
    // If rotation failed, the original is returned and is not recycled.
    if (newBitmap == null) newBitmap = bitmap
    // On success the input bitmap is recycled, so callers must not use it afterwards.
    if (bitmap != newBitmap && !bitmap!!.isRecycled) {
        bitmap.recycle()
    }
    return newBitmap
}
