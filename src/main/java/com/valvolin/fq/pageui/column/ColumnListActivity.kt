/*
 * Shows a ColumnListFragment, built from the launching intent's extras, and reports the column
 * list page name. Its page title is a fixed string resource read through the application instance,
 * not from the title bar.
 */
package com.valvolin.fq.pageui.column

import com.valvolin.common.base.BasePlayerActivity
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.model.XbPageName
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.fq.pageui.column.fragment.ColumnListFragment

class ColumnListActivity : BasePlayerActivity<Any, BasePresenter<Any>>() {
    override fun initXbPageName(): String? {
        return XbPageName.column_list_page
    }

    override fun onCreateComplete() {
        super.onCreateComplete()
        replaceContainerFragment(ColumnListFragment.newInstance(intent?.extras))
    }

    override fun getPageTitleString(): String? {
        return XbBaseApplication.INSTANCE.getString(2131886257)
    }
}
