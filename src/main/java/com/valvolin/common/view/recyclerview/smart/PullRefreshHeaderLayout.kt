/*
 * Extends the library's classic pull-to-refresh header so that every constructor sets a zero
 * finish duration. When XML attributes are given, the pulling prompt can be overridden through
 * prhl_pull_string. With no attributes, or with that attribute missing or blank, the inherited
 * pulling text is kept.
 */
package com.valvolin.common.view.recyclerview.smart

import android.content.Context
import android.util.AttributeSet

import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.valvolin.common.R

/**
 * @Description: 自定义下拉刷新
 */
class PullRefreshHeaderLayout : ClassicsHeader {

    constructor(context: Context) : super(context) {
        init(context, null)
        this.setFinishDuration(0)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            context.obtainStyledAttributes(attrs, R.styleable.PullRefreshHeaderLayout).run {
                val pullString = getString(R.styleable.PullRefreshHeaderLayout_prhl_pull_string)
                if (!pullString.isNullOrBlank()) {
                    REFRESH_HEADER_PULLING = pullString
                }
                // Returns the TypedArray to the framework once the single getString is done, so
                // the array must not be read after this call.
                recycle()
            }
        }
    }


    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
        this.setFinishDuration(0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs
    ) {
        init(context, attrs)
        this.setFinishDuration(0)
    }
}
