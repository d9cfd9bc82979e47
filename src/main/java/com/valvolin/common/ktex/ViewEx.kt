/*
 * Extension helpers for Android views and text views: throttled single clicks and double clicks,
 * fade and scale show/hide animations, resizing and padding, Glide image loading, and visibility
 * or text helpers that hide a view when its content is empty. The click helpers keep their state
 * in view tags, storing the last click time and the allowed interval under two separate ids, so
 * each view tracks its own timing. The animation helpers keep the running animator in a tag, one
 * id for fade and one for scale. The show helpers check that tag and the hide helpers replace what
 * it holds.
 */
package com.valvolin.common.ktex

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.valvolin.common.R
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.utils.SimpleAnimatorListener

import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.TextViewCompat

import com.blankj.utilcode.util.SizeUtils

/**
 * Interval in milliseconds used when no delay has been stored on the view with clickWithTrigger or
 * withTrigger.
 */
private const val DEFAULT_DELAY_TIME = 350L
/**
 * The two tag ids only need to differ from each other; LAST_TIME_TAG holds the last click time and
 * DELAY_TIME_TAG holds the interval.
 */
private val LAST_TIME_TAG = R.id.view_click_delay_time
private val DELAY_TIME_TAG = R.id.view_click_delay_last_time

/**
 * 添加点击事件
 *
 * @param block 处理事件，默认带有350ms的延时范围，如果 350ms内继续点击按钮，会延迟这个时长继续响应后续的点击，会重新开启 350ms 计数
 */
fun <T : View> T.click(block: (T) -> Unit) {
    setOnClickListener {
        // The block is skipped for a throttled click, but the tracking call below still runs for
        // every tap.
        if (clickEnable()) {
            block(it as T)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }
}

/**
 * 快速点击判断
 */
private fun <T : View> T.clickEnable(): Boolean {
    val currentClickTime = System.currentTimeMillis()
    // The last time is stored even when the click is rejected, so repeated tapping keeps pushing
    // the window forward. With a 350 ms interval, taps at t=0, 200, 500 and 900 run only at 0 and
    // 900, because 500-200=300 is under 350 and 900-500=400 is not. The stored time starts at 0,
    // so the first tap always passes.
    val enable = currentClickTime - getTriggerLastTime() >= getTriggerDelay()
    setTriggerLastTime(currentClickTime)
    return enable
}

/**
 * 添加点击事件，同 [click]
 *
 * @param time 延时范围，默认为 [DEFAULT_DELAY_TIME]，如果点击后的 [time] 时间内继续点击按钮，会延迟这个时长继续响应后续的点击，会重新开启 [time] 计数
 */
fun <T : View> T.clickWithTrigger(time: Long = DEFAULT_DELAY_TIME, block: (T) -> Unit) {
    // The delay stays on the view's tag, so it also affects any later click or doubleClick
    // listener set on this view.
    setTriggerDelay(time)
    setOnClickListener {
        if (clickEnable()) {
            block(it as T)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }
}

/**
 * 快速双击事件
 */
fun <T : View> T.doubleClick(block: (T) -> Unit) {
    setOnClickListener {
        if (doubleClickEnable()) {
            block(it as T)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }
}

/**
 * 快速双击判断
 */
private fun <T : View> T.doubleClickEnable(): Boolean {
    val currentClickTime = System.currentTimeMillis()
    // The first tap only records its time and returns false. A second tap within the interval
    // returns true and resets the time to 0, so a third quick tap starts a new pair. With 350 ms,
    // taps at 1000, 1200 and 1300 fire only at 1200.
    val enable = if (currentClickTime - getTriggerLastTime() <= getTriggerDelay()) {
        setTriggerLastTime(0)
        true
    } else {
        setTriggerLastTime(currentClickTime)
        false
    }
    return enable
}

/**
 * 给 View 添加独立的 [Tag] Key，用于存储上次点击时间
 */
private fun <T : View> T.setTriggerLastTime(value: Long) = setTag(LAST_TIME_TAG, value)
/**
 * Returns 0 when no click has been recorded yet, which makes the first click pass the throttle
 * check.
 */
private fun <T : View> T.getTriggerLastTime(): Long =
    if (getTag(LAST_TIME_TAG) != null) getTag(LAST_TIME_TAG) as Long else 0

/**
 * 给 View 添加独立的 [Tag] Key，用于存储点击间隔
 */
private fun <T : View> T.setTriggerDelay(value: Long) = setTag(DELAY_TIME_TAG, value)
/**
 * Falls back to DEFAULT_DELAY_TIME when neither clickWithTrigger nor withTrigger has set an
 * interval.
 */
private fun <T : View> T.getTriggerDelay(): Long =
    if (getTag(DELAY_TIME_TAG) != null) getTag(DELAY_TIME_TAG) as Long else DEFAULT_DELAY_TIME

/**
 * 透明度渐变动画实现 view 可见变为不可见
 */
fun View.goneWithAlphaAnim(duration: Long = 300, startDelay: Long = 0) {
    val key = R.id.view_ex_alpha_anim_tag
    // 如果上一个动画还没执行完，释放
    val lastAlphaAnimator = getTag(key)
    // Listeners are removed before cancel because cancelling an Animator also delivers an end
    // event. The old listener would otherwise hide the view or clear the tag that is set again
    // below.
    if (lastAlphaAnimator != null && lastAlphaAnimator is ObjectAnimator) {
        lastAlphaAnimator.removeAllListeners()
        lastAlphaAnimator.cancel()
    }
    clearAnimation()
    val alphaAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0f)
    alphaAnimator.duration = duration
    if (startDelay > 0) {
        alphaAnimator.startDelay = startDelay
    }
    alphaAnimator.addListener(object : SimpleAnimatorListener() {
        override fun onAnimationEnd(animation: Animator?, isReverse: Boolean) {
            super.onAnimationEnd(animation, isReverse)
            // The view becomes GONE only after the fade finishes. Alpha is left at 0, so a later
            // show has to animate it back to 1.
            this@goneWithAlphaAnim.setGone()
            setTag(key, null)
        }
    })

    // Storing the animator lets showWithAlphaAnim skip while this fade runs, and lets a later hide
    // call cancel it.
    setTag(key, alphaAnimator)
    alphaAnimator.start()
}

/**
 * 缩放渐变动画实现 view 可见变为不可见
 */
fun View.goneWithScaleAnim(duration: Long = 300, startDelay: Long = 0) {
    val key = R.id.view_ex_scale_anim_tag
    // 如果上一个动画还没执行完，释放
    val lastScaleAnimator = getTag(key)
    if (lastScaleAnimator != null && lastScaleAnimator is ObjectAnimator) {
        lastScaleAnimator.removeAllListeners()
        lastScaleAnimator.cancel()
    }
    clearAnimation()
    val startScale = 1f
    val endScale = 0f
    // Scale and alpha shrink together from 1 to 0 in one animator, so cancelling it stops all
    // three properties at once.
    val scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(
        this,
        PropertyValuesHolder.ofFloat(View.SCALE_X, startScale, endScale),
        PropertyValuesHolder.ofFloat(View.SCALE_Y, startScale, endScale),
        PropertyValuesHolder.ofFloat(View.ALPHA, startScale, endScale)
    )
    scaleAnimator.duration = duration
    if (startDelay > 0) {
        scaleAnimator.startDelay = startDelay
    }
    scaleAnimator.addListener(object : SimpleAnimatorListener() {
        override fun onAnimationEnd(animation: Animator?, isReverse: Boolean) {
            super.onAnimationEnd(animation, isReverse)
            this@goneWithScaleAnim.setGone()
            setTag(key, null)
        }
    })

    setTag(key, scaleAnimator)
    scaleAnimator.start()
}

/**
 * 是否完全可见
 */
fun View.isWholeVisibility(): Boolean {
    val rect = Rect()
    // getLocalVisibleRect returns false when the view is not on screen at all. Otherwise the
    // clipped rectangle must match the full width and height, so a view cut off by even one pixel
    // returns false.
    return getLocalVisibleRect(rect) && rect.height() == height && rect.width() == width
}

/**
 * 使用 Glide 加载网络图片
 *
 * 图片场景专用
 *
 * @param imageUrl 网络图片地址
 */
fun ImageView.loadByGlide(imageUrl: String? = null, @DrawableRes placeholderDrawableResId: Int = R.drawable.bg_rect_color_g7, @DrawableRes errorDrawableResId: Int = R.drawable.bg_rect_color_g7) {
    // A null or blank URL returns at once, leaving whatever drawable the ImageView already shows.
    if (imageUrl.isNullOrBlank()) return
    // The GIF path depends only on the URL's extension, compared case-sensitively, so ".GIF" takes
    // the static-image branch.
    if (MimeTypeMap.getFileExtensionFromUrl(imageUrl) == "gif") {
        with(Glide.with(this).asGif().load(imageUrl).dontTransform().diskCacheStrategy(DiskCacheStrategy.ALL)) {
            // A resource id of 0 means no placeholder or error drawable is set on the request.
            if (placeholderDrawableResId != 0) {
                placeholder(placeholderDrawableResId)
            }
            if (errorDrawableResId != 0) {
                error(errorDrawableResId)
            }
            into(this@loadByGlide)
        }
    } else {
        with(Glide.with(this).load(imageUrl).dontAnimate().dontTransform().diskCacheStrategy(DiskCacheStrategy.ALL)) {
            if (placeholderDrawableResId != 0) {
                placeholder(placeholderDrawableResId)
            }
            if (errorDrawableResId != 0) {
                error(errorDrawableResId)
            }
            into(this@loadByGlide)
        }
    }
}

/**
 * 去除加粗
 */
fun TextView.removeTextBold() {
    paint?.apply {
        isFakeBoldText = false
    }
}

/**
 * 重新调整视图大小及位置
 *
 * @param w   宽(px)
 * @param h   高(px)
 * @param lm  左外间距(px)
 * @param tm  顶外间距(px)
 * @param rm  右外间距(px)
 * @param bm  底外间距(px)
 */
@JvmOverloads
fun View.resize(w: Int = -1, h: Int = -1, lm: Int = -1, tm: Int = -1, rm: Int = -1, bm: Int = -1) {
    // The layout pass is requested only if at least one value actually changed.
    var layouted = false

    // A negative value means "leave unchanged"; 0 is a real size and is applied.
    if (w >= 0 && layoutParams.width != w) {
        layoutParams.width = w
        layouted = true
    }

    if (h >= 0 && layoutParams.height != h) {
        layoutParams.height = h
        layouted = true
    }

    (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
        if (lm >= 0 && it.leftMargin != lm) {
            it.leftMargin = lm
            layouted = true
        }

        if (tm >= 0 && it.topMargin != tm) {
            it.topMargin = tm
            layouted = true
        }

        if (rm >= 0 && it.rightMargin != rm) {
            it.rightMargin = rm
            layouted = true
        }

        if (bm >= 0 && it.bottomMargin != bm) {
            it.bottomMargin = bm
            layouted = true
        }
    }

    if (layouted) {
        requestLayout()
    }
}

/**
 * 重新调整视图大小及位置
 *
 * @param w   宽(dp)
 * @param h   高(dp)
 * @param lm  左外间距(dp)
 * @param tm  顶外间距(dp)
 * @param rm  右外间距(dp)
 * @param bm  底外间距(dp)
 */
@JvmOverloads
fun View.resizeByDp(w: Float = -1f, h: Float = -1f, lm: Float = -1f, tm: Float = -1f, rm: Float = -1f, bm: Float = -1f) {
    fun toInt(float: Float = -1f): Int {
        // Positive dp values are converted to pixels, while 0 and negatives pass through
        // unchanged. For example, 0f stays 0 and -1f stays -1, which resize treats as "leave
        // unchanged".
        return if (float > 0) DisplayUtils.dipToPx(float) else float.toInt()
    }
    resize(toInt(w), toInt(h), toInt(lm), toInt(tm), toInt(rm), toInt(bm))
}

/**
 * 重新调整视图Padding
 *
 * @param pl  左内间距(px)
 * @param pt  顶内间距(px)
 * @param pr  右内间距(px)
 * @param pb  底内间距(px)
 */
@JvmOverloads
fun View.resizePadding(pl: Int = 0, pt: Int = 0, pr: Int = 0, pb: Int = 0) {
    // Defaults are 0 rather than "keep", so any side left out is set to zero padding.
    var resize = false

    val padL = if (pl == this.paddingLeft) {
        this.paddingLeft
    } else {
        resize = true
        pl
    }

    val padT = if (pt == this.paddingTop) {
        this.paddingTop
    } else {
        resize = true
        pt
    }

    val padR = if (pr == this.paddingRight) {
        this.paddingRight
    } else {
        resize = true
        pr
    }

    val padB = if (pb == this.paddingBottom) {
        this.paddingBottom
    } else {
        resize = true
        pb
    }

    if (resize) {
        setPadding(padL, padT, padR, padB)   // 调用完成后会自动requestLayout()
    }
}

/**
 * 修改TextView文本自动适配Size
 */
fun TextView.setAutoTextSize(minSize: Int? = null, maxSize: Int? = null) {
    try {
        // The text is limited to one line, because auto-sizing shrinks text to fit a single line
        // here.
        maxLines = 1

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // When a bound is null it falls back to the current text size converted from px to dp.
            // If both are null, min equals max and the size stays fixed. The step granularity is 1
            // dp.
            this.setAutoSizeTextTypeUniformWithConfiguration(
                minSize ?: SizeUtils.px2dp(textSize),
                maxSize ?: SizeUtils.px2dp(textSize),
                1, TypedValue.COMPLEX_UNIT_DIP
            )
        } else {
            TextViewCompat.setAutoSizeTextTypeWithDefaults(this, 1)
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                this,
                minSize ?: SizeUtils.px2dp(textSize),
                maxSize ?: SizeUtils.px2dp(textSize),
                1,
                TypedValue.COMPLEX_UNIT_DIP
            )
        }
    } catch (e: Exception) {
    }
}

/**
 * 应用DIN字体库
 */
fun TextView.setDinTTF(): Unit =
    setTypeface(ResourcesCompat.getFont(this.context, R.font.font_din))

/**
 * 隐藏视图(gone)
 *
 * 条件:当前不为gone时才会变更
 */
fun <T : View> T.setGone() {
    if (visibility != View.GONE) {
        visibility = View.GONE
    }
}

/**
 * ImageView网络图片设置、判断与显示
 *
 * @param imageUrl 图片地址
 */
fun ImageView.setImageResIdAndCheckVisible(imageUrl: String? = null, @DrawableRes placeholderDrawableResId: Int = R.drawable.bg_rect_color_g7, @DrawableRes errorDrawableResId: Int = R.drawable.bg_rect_color_g7) {
    if (imageUrl.isNullOrBlank()) {
        setGone()
    } else {
        setVisible()
        loadByGlide(imageUrl, placeholderDrawableResId, errorDrawableResId)
    }
}

/**
 * 隐藏视图(invisible)
 *
 * 条件:当前不为invisible时才会变更
 */
fun <T : View> T.setInvisible() {
    if (visibility != View.INVISIBLE) {
        visibility = View.INVISIBLE
    }
}

/**
 * 应用苹方字体库
 */
fun TextView.setPingFangTTF(): Unit =
    setTypeface(ResourcesCompat.getFont(this.context, R.font.font_pingfang_light))

/**
 * TextView文本资源设置、判断与显示
 */
fun TextView.setTextAndCheckVisible(text: String? = null, textAndStrokeColor: Int = 0, bgColor: Int = 0) {
    // Blank or null text hides the view instead of showing an empty label.
    if (text.isNullOrBlank()) {
        setGone()
    } else {
        setVisible()
        setText(text)
        // A colour value of 0 means "don't change", so a real fully transparent colour cannot be
        // applied through this method.
        if (textAndStrokeColor == 0 && bgColor == 0) return
        try {
            (background as? GradientDrawable)?.let {
                // mutate gives this view its own drawable state, so changing stroke or fill does
                // not alter other views that share the same background resource.
                it.mutate()
                if (textAndStrokeColor != 0) {
                    it.setStroke(SizeUtils.dp2px(0.5f), textAndStrokeColor)
                }
                if (bgColor != 0) {
                    it.setColor(bgColor)
                }
                background = it
                // The text colour is changed only inside this block, so it stays the same when the
                // background is not a GradientDrawable.
                if (textAndStrokeColor != 0) {
                    setTextColor(textAndStrokeColor)
                }
            }
        } catch (e: Exception) {
        }
    }
}

/**
 * 设置加粗
 */
fun TextView.setTextBold(isFakeBoldText: Boolean = true) {
    paint?.apply {
        this.isFakeBoldText = isFakeBoldText
    }
}

/**
 * 更改视图显示状态
 *
 * 1. 传true，则判断是否为gone或invisible，是则变更
 * 2. 传false，则判断是否为visible，是则变更
 * 3. 不传参，直接显示视图
 *
 * @param isVisibility 是否全预期显示
 */
fun <T : View> T.setVisible(isVisibility: Boolean? = null) {
    // With false, the view is hidden only if it is VISIBLE, so an INVISIBLE view stays INVISIBLE
    // instead of becoming GONE.
    if (isVisibility != null) {
        if (isVisibility) {
            if (visibility != View.VISIBLE) {
                visibility = View.VISIBLE
            }
        } else {
            if (visibility == View.VISIBLE) {
                visibility = View.GONE
            }
        }
    } else {
        if (visibility != View.VISIBLE) {
            visibility = View.VISIBLE
        }
    }
}

/**
 * 应用TextView字体放大规则
 *
 * @param textSize      文本大小，单位[unit]
 * @param fontSizeType  文本大小类型：0 小，1 标准，2 大
 * @param unit          文本大小单位，默认dp
 */
fun TextView.setXbTextSize(textSize: Float, fontSizeType: Int, unit: Int = TypedValue.COMPLEX_UNIT_DIP) {
    // Type 2 with size 14 gives 15 and with size 18 gives 20. Type 0 with size 18 gives 16 and
    // with size 14 gives 13. Type 0 at 12 or below, and any type other than 0, 1 or 2, leaves the
    // current size untouched.
    when (fontSizeType) {
        2 -> {
            if (textSize >= 16f) {
                setTextSize(unit, textSize + 2)
            } else {
                setTextSize(unit, textSize + 1)
            }
        }
        1 -> {
            setTextSize(unit, textSize)
        }
        0 -> {
            if (textSize >= 16f) {
                setTextSize(unit, textSize - 2)
            } else if (textSize > 12f) {
                setTextSize(unit, textSize - 1)
            }
        }
    }
}

/**
 * 透明度渐变动画实现 view 可见
 */
fun View.showWithAlphaAnim(duration: Long = 300, startDelay: Long = 0, goneDelay: Long = 0) {
    val key = R.id.view_ex_alpha_anim_tag
    // 如果上一个动画还没执行完，当前所在动画进行中，不执行当前动画
    val lastAlphaAnimator = getTag(key)
    // The alpha tag is shared with goneWithAlphaAnim, so a show call is ignored while either a
    // show or a hide fade is running.
    if (lastAlphaAnimator != null) return
    val alphaAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, 0f, 1f)
    alphaAnimator.duration = duration
    if (startDelay > 0) {
        alphaAnimator.startDelay = startDelay
    }
    // The view is made visible before the animation starts so the fade from 0 is drawn.
    this.setVisible()
    alphaAnimator.addListener(object : SimpleAnimatorListener() {
        override fun onAnimationEnd(animation: Animator?, isReverse: Boolean) {
            super.onAnimationEnd(animation, isReverse)
            // Auto-hide happens only when goneDelay is at least the show duration. With duration
            // 300, goneDelay 2000 fades the view out after a 2000 ms delay, while the default 0
            // keeps it shown. The tag is not cleared on that path; goneWithAlphaAnim replaces it.
            if (goneDelay >= duration) {
                // 自动隐藏延时，执行动画
                this@showWithAlphaAnim.goneWithAlphaAnim(startDelay = goneDelay)
            } else {
                setTag(key, null)
            }
        }
    })
    setTag(key, alphaAnimator)
    alphaAnimator.start()
}

/**
 * 缩放渐变动画实现 view 可见
 */
fun View.showWithScaleAnim(duration: Long = 300, goneDelay: Long = 0) {
    val key = R.id.view_ex_scale_anim_tag
    // 如果上一个动画还没执行完，当前所在动画进行中，不执行当前动画
    val lastScaleAnimator = getTag(key)
    // The scale tag is shared with goneWithScaleAnim, so this call does nothing while any scale
    // show or hide is in progress.
    if (lastScaleAnimator != null) return
    val startScale = 0f
    val endScale = 1f
    val scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(
        this,
        PropertyValuesHolder.ofFloat(View.SCALE_X, startScale, endScale),
        PropertyValuesHolder.ofFloat(View.SCALE_Y, startScale, endScale),
        PropertyValuesHolder.ofFloat(View.ALPHA, startScale, endScale)
    )
    scaleAnimator.duration = duration
    this.setVisible()
    scaleAnimator.addListener(object : SimpleAnimatorListener() {
        override fun onAnimationEnd(animation: Animator?, isReverse: Boolean) {
            super.onAnimationEnd(animation, isReverse)
            // With duration 300, a goneDelay of 1000 chains goneWithScaleAnim to start 1000 ms
            // later, while any goneDelay under 300 just clears the tag and leaves the view shown.
            if (goneDelay >= duration) {
                // 自动隐藏延时，执行动画
                this@showWithScaleAnim.goneWithScaleAnim(startDelay = goneDelay)
            } else {
                setTag(key, null)
            }
        }
    })
    setTag(key, scaleAnimator)
    scaleAnimator.start()
}

/**
 * 保留当前View类型的情况下，添加Trigger
 */
fun <T : View> T.withTrigger(delay: Long = 500): T {
    // Only stores the interval; it takes effect through the click or doubleClick listener, whose
    // check reads it. The default here is 500 ms, not DEFAULT_DELAY_TIME.
    setTriggerDelay(delay)
    return this
}
