/*
 * RecyclerView that caps its measured height at a maximum read from the mrc_maxHeight layout
 * attribute. Only the two- and three-argument constructors read it; the context-only constructor
 * leaves the cap at 0, meaning no cap.
 */
package com.valvolin.common.view.recyclerview

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.R

/**
 * Description 最大高度的RecyclerView
 */
class MaxHeightRecyclerView : RecyclerView {
    /**
     * Zero or below disables the cap, which includes MATCH_PARENT (-1) and WRAP_CONTENT (-2) from
     * getLayoutDimension.
     */
    private var mMaxHeight = 0

    constructor(context: Context) : super(context) {}


    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        var heightSpec = heightSpec
        if (mMaxHeight > 0) {
            // The parent's spec is replaced, not combined: with a 400px cap the list measures at
            // most 400px even when offered an exact 600px.
            heightSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST)
            super.onMeasure(widthSpec, heightSpec)
        } else {
            super.onMeasure(widthSpec, heightSpec)
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttrs(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAttrs(context, attrs)
    }


    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        val a: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView)
        mMaxHeight = a.getLayoutDimension(
            R.styleable.MaxHeightRecyclerView_mrc_maxHeight,
            mMaxHeight
        )
        a.recycle()
    }
}
