/*
 * Extends the library's classic load-more footer so that its no-more-data text comes from the
 * app's pull_footer_nothing string and its finish duration is zero. Every constructor runs that
 * same setup, and setNoMoreFooterText can replace the text afterwards.
 */
package com.valvolin.common.view.recyclerview.smart

import android.content.Context
import android.util.AttributeSet

import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.valvolin.common.R

/**
 * @Description: 自定义加载更多
 */
class PullRefreshFooterLayout : ClassicsFooter {

    constructor(context: Context) : super(context) {
        initView(context)
    }


    private fun initView(context: Context) {
        REFRESH_FOOTER_NOTHING = context.getString(R.string.pull_footer_nothing)
        this.setFinishDuration(0)
    }

    fun setNoMoreFooterText(text: String) {
        REFRESH_FOOTER_NOTHING = text
    }


    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs) {
        initView(context)
    }
}
