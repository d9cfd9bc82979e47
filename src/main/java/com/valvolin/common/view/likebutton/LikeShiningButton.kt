package com.valvolin.common.view.likebutton

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.valvolin.common.R

/**
 * A like (praise) button: a click first asks the OnBeforeClickListener, which may take the click
 * (returns true) so nothing changes; otherwise the like state flips, the icon changes with a short
 * pop, and the OnLikeListener hears liked or unLiked. setLiked() only sets the state, with no
 * animation and no listener call. Icons come from the like_drawable / unlike_drawable attributes.
 */
class LikeShiningButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private val icon: ImageView = ImageView(context)
    private var likeDrawable: Drawable? = null
    private var unLikeDrawable: Drawable? = null
    private var onLikeListener: OnLikeListener? = null
    private var onBeforeClickListener: OnBeforeClickListener? = null
    private var animatorSet: AnimatorSet? = null

    var isLiked: Boolean = false
        set(value) {
            field = value
            icon.setImageDrawable(if (value) likeDrawable else unLikeDrawable)
        }

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.LikeShiningButton, defStyleAttr, 0)
        likeDrawable = array.getDrawable(R.styleable.LikeShiningButton_like_drawable)
        unLikeDrawable = array.getDrawable(R.styleable.LikeShiningButton_unlike_drawable)
        val liked = array.getBoolean(R.styleable.LikeShiningButton_liked, false)
        array.recycle()
        addView(icon, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        isLiked = liked
        setOnClickListener(this)
    }

    fun setLiked(liked: Boolean?) {
        isLiked = liked == true
    }

    fun setOnLikeListener(listener: OnLikeListener?) {
        onLikeListener = listener
    }

    fun setOnBeforeClickListener(listener: OnBeforeClickListener?) {
        onBeforeClickListener = listener
    }

    fun setLikeDrawable(drawable: Drawable?) {
        likeDrawable = drawable
        isLiked = isLiked
    }

    fun setUnlikeDrawable(drawable: Drawable?) {
        unLikeDrawable = drawable
        isLiked = isLiked
    }

    override fun onClick(v: View?) {
        if (!isEnabled || onBeforeClickListener?.onBeforeClick() == true) {
            return
        }
        isLiked = !isLiked
        if (isLiked) {
            playLikeAnim()
            onLikeListener?.liked(this)
        } else {
            onLikeListener?.unLiked(this)
        }
    }

    private fun playLikeAnim() {
        animatorSet?.cancel()
        animatorSet = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(icon, "scaleX", 0.2f, 1.2f, 1f),
                ObjectAnimator.ofFloat(icon, "scaleY", 0.2f, 1.2f, 1f)
            )
            duration = 300L
            start()
        }
    }

    override fun onDetachedFromWindow() {
        animatorSet?.cancel()
        super.onDetachedFromWindow()
    }
}
