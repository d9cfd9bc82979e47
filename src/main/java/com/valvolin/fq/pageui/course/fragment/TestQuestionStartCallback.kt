/*
 * Opens the exercises screen after login, passing the fragment's ids and its isFinishExercises
 * flag as read at that moment, so a finish recorded by onFinishExercises carries over; a cancel
 * does nothing.
 */
package com.valvolin.fq.pageui.course.fragment

import android.app.Activity
import app.common.navigation.exercisesIntent
import app.login.presenter.LoginGuard

class TestQuestionStartCallback(
    private val fragment: CourseResourceDetailAudioFragment,
    private val activity: Activity
) : LoginGuard.LoginCallback {
    override fun onSuccess() {
        fragment.startActivity(
            exercisesIntent(
                activity, fragment.productId,
                fragment.chapterId, fragment.resourceId,
                fragment.isFinishExercises
            )
        )
    }

    override fun onCancel() {}
}
