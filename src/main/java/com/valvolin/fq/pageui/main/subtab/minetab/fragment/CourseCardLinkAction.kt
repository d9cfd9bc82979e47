/*
 * Opens the goods link of a course card, taking the course from an untyped argument array.
 */
package com.valvolin.fq.pageui.main.subtab.minetab.fragment

import android.app.Activity
import app.common.navigation.openActionUrl
import com.valvolin.common.model.CourseIntroductionModel

class CourseCardLinkAction(private val args: Array<out Any?>) : Function1<Activity, Unit> {
    override fun invoke(it: Activity) {
        // Returns without navigating if args is empty or its first element is null or not a
        // CourseIntroductionModel.
        val course = args.getOrNull(0) as? CourseIntroductionModel ?: return
        openActionUrl(it, course.goodsLink)
    }
}
