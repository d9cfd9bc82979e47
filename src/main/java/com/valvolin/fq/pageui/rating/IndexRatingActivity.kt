/*
 * Hosts an IndexRatingFragment built from the launch intent's extras and keeps a keyboard-visible
 * flag that the fragment sets through updateSoftShowValue. While the flag is set, each touch first
 * asks the added container fragment to hide the keyboard and is then dispatched as usual, so the
 * touch itself is never consumed here.
 */
package com.valvolin.fq.pageui.rating

import android.view.MotionEvent

import com.valvolin.common.base.BasePlayerActivity
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.fq.R

import com.valvolin.common.utils.ResourceUtils

class IndexRatingActivity : BasePlayerActivity<Any, BasePresenter<Any>>() {

    private var isSoftShow = false

    override fun initView() {
        super.initView()
        replaceContainerFragment(IndexRatingFragment.create(intent?.extras))
    }

    override fun getPageTitleString(): String? {
        return ResourceUtils.getString(R.string.xbc_rating_title)
    }

    fun updateSoftShowValue(isSoftShow: Boolean) {
        this.isSoftShow = isSoftShow
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (isSoftShow) {
            containerFragment?.run {
                if (isAdded) {
                    (containerFragment as AbsIndexRatingSearchFragment).hideSoftKeyboard()
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    override fun initXbPageName(): String? {
        return "指数买卖策略"
    }
}
