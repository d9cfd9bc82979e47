/*
 * Hosts a CourseChapterFragmentV2 built from the launching intent's extras, passes activity
 * results on to it, and logs a screenshot statistic only while that fragment reports its QR-code
 * dialog as shown.
 */
package com.valvolin.fq.pageui.course

import android.content.Intent
import com.valvolin.common.base.BasePlayerActivity
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.fq.pageui.course.fragment.CourseChapterFragmentV2
import com.valvolin.fq.pageui.live.LiveManager

class CourseChapterActivity : BasePlayerActivity<Any, BasePresenter<Any>>() {

    override fun initXbPageName(): String? {
        return "课程章节目录页"
    }

    override fun onCreateComplete() {
        replaceContainerFragment(CourseChapterFragmentV2.newInstance(intent?.extras))
        LiveManager.instance.checkUserSignAndLoginIM()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs after the base handling, so the fragment receives every result this activity gets.
        containerFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        registerScreenShot()
    }

    override fun onScreenShot() {
        super.onScreenShot()
        (containerFragment as? CourseChapterFragmentV2)?.let {
            if (it.isQRCodeDialogDisplay) {
                StatisticManager.eventAppCourseCataLogScreenShot()
            }
        }
    }

    /**
     * Clearing the flag stops onScreenShot from logging the statistic; this does nothing if the
     * hosted fragment is another type.
     */
    fun setQRCodeDialogDisplayFalse() {
        (containerFragment as? CourseChapterFragmentV2)?.let {
            it.isQRCodeDialogDisplay = false
        }
    }
}
