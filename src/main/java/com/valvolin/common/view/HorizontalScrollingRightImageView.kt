package com.valvolin.common.view

import android.content.Context
import android.util.AttributeSet

/**
 * HorizontalScrollingImageView whose picture moves to the right.
 */
class HorizontalScrollingRightImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : HorizontalScrollingImageView(context, attrs) {
    override val direction: Int = 1
}
