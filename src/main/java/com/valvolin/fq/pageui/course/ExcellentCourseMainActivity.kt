/*
 * Shows ExcellentCourseMainFragment as the screen's content once creation completes, passing the
 * launching intent's extras, or null when there is no intent.
 */
package com.valvolin.fq.pageui.course

import com.valvolin.common.base.BasePlayerActivity
import com.valvolin.common.model.XbPageName
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.fq.pageui.course.fragment.ExcellentCourseMainFragment

class ExcellentCourseMainActivity : BasePlayerActivity<Any, BasePresenter<Any>>() {

    override fun initXbPageName(): String? = XbPageName.course_hot_page

    override fun onCreateComplete() {
        replaceContainerFragment(ExcellentCourseMainFragment.newInstance(intent?.extras))
    }
}
