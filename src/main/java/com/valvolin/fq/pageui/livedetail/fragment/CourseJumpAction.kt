/*
 * Sends the user to a course's goods page, preferring its goods link and otherwise starting the
 * product detail screen through the fragment.
 */
package com.valvolin.fq.pageui.livedetail.fragment

import android.app.Activity
import app.common.navigation.productDetailIntent
import app.common.navigation.openActionUrl
import com.valvolin.common.model.CourseIntroductionModel

class CourseJumpAction(
    private val courseInfo: CourseIntroductionModel,
    private val fragment: LiveDetailFragmentV2,
) : (Activity) -> Unit {
    override fun invoke(activity: Activity) {
        // A null or blank link falls to the elvis branch; also returns the non-null link, so the
        // fallback does not run after the link opens.
        courseInfo.goodsLink?.takeIf { it.isNotBlank() }
            ?.also { url -> openActionUrl(activity, courseInfo.goodsLink) }
            ?: fragment.startActivity(productDetailIntent(activity, courseInfo.courseProductId))
    }
}
