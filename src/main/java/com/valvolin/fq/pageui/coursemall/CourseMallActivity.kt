/*
 * Shows the course mall screen. Once the base player activity finishes creating, it builds a
 * CourseMallFragment from the launching intent's extras and puts it in the container. It also
 * supplies the page title and the page name.
 */
package com.valvolin.fq.pageui.coursemall

import com.valvolin.common.base.BasePlayerActivity
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.fq.R
import com.valvolin.fq.pageui.coursemall.fragment.CourseMallFragment

class CourseMallActivity : BasePlayerActivity<Any,BasePresenter<Any>>() {
    override fun getPageTitleString(): String? {
        return getString(R.string.course_mall_title)
    }

    override fun onCreateComplete() {
        super.onCreateComplete()
        val courseListFragment = CourseMallFragment.create(this.intent?.extras)
        replaceContainerFragment(courseListFragment)
    }

    override fun initXbPageName(): String? {
        return "课程商城页"
    }

}
