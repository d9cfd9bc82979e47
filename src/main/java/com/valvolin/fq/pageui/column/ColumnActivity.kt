/*
 * Shows a ColumnFragment, built from the launching intent's extras, inside a BasePlayerActivity
 * and reports the column resource list page name. initView makes the default title bar visible and
 * transparent. When that bar is an AnimTitleBar, it also starts the bar fully transparent without
 * changing the status colour. Public setters change the middle text and pass alpha values to the
 * bar. getPageTitleString reads the middle title back.
 */
package com.valvolin.fq.pageui.column

import android.view.View
import androidx.core.content.ContextCompat
import cn.udesk.R
import com.valvolin.common.base.BasePlayerActivity
import com.valvolin.common.model.XbPageName
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.widgets.AnimTitleBar
import com.valvolin.fq.pageui.column.fragment.ColumnFragment

class ColumnActivity : BasePlayerActivity<Any,BasePresenter<Any>>() {
    override fun initXbPageName(): String? {
        return XbPageName.column_resource_list_page
    }

    override fun onCreateComplete() {
        super.onCreateComplete()
        replaceContainerFragment(ColumnFragment.newInstance(intent?.extras))
    }

    override fun initView() {
        super.initView()
        defaultLayoutTitleBar?.visibility = View.VISIBLE
        defaultLayoutTitleBar?.setBackgroundColor(ContextCompat.getColor(this, R.color.xbc_transparent))
        if (defaultLayoutTitleBar is AnimTitleBar) {
            // only the fifth parameter is passed, all others keep their defaults
            (defaultLayoutTitleBar as? AnimTitleBar)?.initAnimTitleBarAlphaZero(isNeedChangeStatusColor = false)
        }
    }

    override fun getPageTitleString(): String? {
        if (!isFinishing) {
            return defaultLayoutTitleBar?.getMiddleTitleTextString()
        }
        // Once the activity is finishing, the title comes from the base class instead of the title
        // bar.
        return super.getPageTitleString()
    }


    /**
     * set title bar middle text
     */
     fun setTitleString(title: String?) {
        // A null title leaves the current middle text unchanged.
        title?.let {
            defaultLayoutTitleBar?.setMiddleText(it)
        }
    }

    fun setTitleBarAlphaStatus(visuable: Float) {
        if (defaultLayoutTitleBar is AnimTitleBar) {
            (defaultLayoutTitleBar as? AnimTitleBar)?.setTitleBarAlphaStatus(visuable)
        }
    }
}
