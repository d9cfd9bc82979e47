/*
 * Hosts a ValuationFragment built from the intent extras. While isSoftShow is true, every touch
 * first asks that fragment to hide the soft keyboard, then dispatches normally.
 */
package com.valvolin.fq.pageui.main.subtab.dealtab.fragment.valuation

import android.view.MotionEvent

import com.valvolin.common.base.BasePlayerActivity
import com.valvolin.common.mvp.BasePresenter

class ValuationActivity : BasePlayerActivity<Any, BasePresenter<Any>>() {

    private val TAG = "ValuationActivity"
    private var isSoftShow = false

    override fun getPageTitleString(): String? {
        return "每日估值页"
    }

    override fun initXbPageName(): String? {
        return "每日估值页"
    }

    override fun initView() {
        super.initView()
        replaceContainerFragment(ValuationFragment.create(intent?.extras))
    }

    /**
     * The hide runs before the event is passed on, so a tap outside the input closes the keyboard
     * and still reaches its target.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (isSoftShow) {
            if (containerFragment?.isAdded == true) {
                (containerFragment as ValuationFragment).hideSoftKeyboard()
            }
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * isSoftShow is changed only here, so touch-to-dismiss works only if callers report keyboard
     * visibility.
     */
    fun updateSoftShowValue(isSoftShow: Boolean) {
        this.isSoftShow = isSoftShow
    }
}
