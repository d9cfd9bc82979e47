/*
 * Audio tab of the course resource detail page, built on the parent audio player fragment, with
 * pull-to-refresh and load-more switched off once its view is built.
 */
package com.valvolin.fq.pageui.course.fragment

import android.os.Bundle
import android.view.View

class CourseResourceDetailAudioTabFragment : AbsCourseRecourseDetailAudioPlayerEventFragment() {

    companion object {
        fun create(bundle: Bundle?): CourseResourceDetailAudioTabFragment {
            val fragment = CourseResourceDetailAudioTabFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView(view: View) {
        super.initView(view = view)
        //隐藏上下划动效果
        enablePullRefreshAndLoadMore(false, false)
    }

}
