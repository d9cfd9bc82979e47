/*
 * Extends SmartRefreshLayout with helpers that reach into the installed header and footer, but
 * each helper acts only when they are the Xb-style Lottie views and does nothing for other types.
 * finishLoadMore records its noMoreData flag in a public property before delegating.
 * XbSmartFooterLayout.onFinish reads that property to choose between showing its animation and
 * showing its no-more text.
 */
package com.valvolin.common.view.recyclerview.smart

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.valvolin.common.R
import com.valvolin.common.base.XbBaseApplication

/**
 * @Description: 下拉刷新组件
 */
class PullRefreshLayout : SmartRefreshLayout {

    constructor(context: Context) : super(context) {
    }


    /**
     * Acts only when the footer is an XbSmartFooterLayout; with any other footer the text is
     * silently ignored.
     */
    fun setFooterNoHasMoreText(text: String) {
        if (this.mRefreshFooter is XbSmartFooterLayout) {
            (this.mRefreshFooter as XbSmartFooterLayout).setNoHasMoreText(text)
        }
    }

    /**
     * 会员样式下为头部设置背景色
     */
    fun setSmartRefreshVipStyle(isVipStyle: Boolean = false) {
        // The VIP colour is resolved through the application instance rather than this view's
        // context; passing false clears the header background to null instead of restoring an
        // earlier one.
        if (this.mRefreshHeader is XbSmartHeaderLayout) {
            if (isVipStyle) {
                (this.mRefreshHeader as XbSmartHeaderLayout).setBackgroundColor(
                    ContextCompat.getColor(
                        XbBaseApplication.INSTANCE,
                        R.color.xbc_g1
                    )
                )
            } else {
                (this.mRefreshHeader as XbSmartHeaderLayout).background = null
            }
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

    }

    /**
     * Holds the last flag passed to finishLoadMore; nothing in this class resets it, so it keeps
     * its value until the next call.
     */
    var noMoreData: Boolean = false

    override fun finishLoadMore(
        delayed: Int,
        success: Boolean,
        noMoreData: Boolean
    ): SmartRefreshLayout {
        // Stored before calling super so the value is already set when the footer's onFinish reads
        // it during this finish.
        this.noMoreData = noMoreData
        return super.finishLoadMore(delayed, success, noMoreData)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs
    ) {
    }
}
