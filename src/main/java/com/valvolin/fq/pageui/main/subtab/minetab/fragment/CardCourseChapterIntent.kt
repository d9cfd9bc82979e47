/*
 * Turns a context into the course chapter intent for the user course given at construction.
 */
package com.valvolin.fq.pageui.main.subtab.minetab.fragment

import android.content.Context
import android.content.Intent
import app.common.navigation.courseChapterIntent
import com.valvolin.fq.model.UserCourseInfo

class CardCourseChapterIntent(private val courseInfo: UserCourseInfo) : Function1<Context, Intent> {
    /**
     * Only courseProductId is passed on, and the rest of UserCourseInfo is ignored.
     */
    override fun invoke(it: Context): Intent = courseChapterIntent(it, courseInfo.courseProductId)
}
