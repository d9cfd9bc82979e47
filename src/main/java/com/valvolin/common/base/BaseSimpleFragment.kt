/*
 * Base for fragments without a presenter, whose view-created hook does nothing.
 */
package com.valvolin.common.base

import com.valvolin.common.mvp.BasePresenter

abstract class BaseSimpleFragment : BaseFragment<Any, BasePresenter<Any>>() {
    override fun initPresenter(): BasePresenter<Any>? {
        return null
    }

    override fun onViewCreatedComplete() {
    }
}
