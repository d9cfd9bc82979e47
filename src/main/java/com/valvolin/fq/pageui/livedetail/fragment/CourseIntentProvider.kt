/*
 * Builds the course chapter intent for the held course's product id.
 */
package com.valvolin.fq.pageui.livedetail.fragment

import android.content.Context
import android.content.Intent
import app.common.navigation.courseChapterIntent
import com.valvolin.common.model.CourseIntroductionModel

class CourseIntentProvider(private val courseInfo: CourseIntroductionModel) : (Context) -> Intent {
    override fun invoke(context: Context) =
        courseChapterIntent(context, courseInfo.courseProductId).apply {
            // Clears any activities above an existing chapter screen in the task so a second copy
            // is not stacked.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
}
