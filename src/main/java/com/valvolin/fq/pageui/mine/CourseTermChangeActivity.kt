/*
 * Hosts CourseTermChangeFragment in the base single-container activity and supplies the page name
 * and title.
 */
package com.valvolin.fq.pageui.mine

import com.valvolin.common.base.BaseSimpleActivity
import com.valvolin.common.model.XbPageName
import com.valvolin.fq.R
import com.valvolin.fq.pageui.mine.fragment.CourseTermChangeFragment

/**
 * 调整课程
 */
class CourseTermChangeActivity : BaseSimpleActivity() {
    override fun initXbPageName(): String? {
        return XbPageName.course_term_change_page
    }

    override fun initView() {
        // The launching intent's extras are handed on unchanged as the fragment's arguments.
        replaceContainerFragment(CourseTermChangeFragment.newInstance(intent?.extras))
    }

    override fun getPageTitleString(): String {
        return getString(R.string.course_term_change_title)
    }

}
