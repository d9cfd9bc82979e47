package com.valvolin.common.view

import android.content.Context
import android.util.AttributeSet

/**
 * The common module's round avatar image view; the round clipping and border come from the
 * CircleImageView library.
 */
open class CircleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : de.hdodenhof.circleimageview.CircleImageView(context, attrs, defStyle)
