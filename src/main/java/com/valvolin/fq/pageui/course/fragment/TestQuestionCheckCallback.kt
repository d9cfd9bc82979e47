/*
 * Runs as the first step of the test-question login chain. Login success triggers a second login
 * check whose success TestQuestionStartCallback handles; a cancel does nothing.
 */
package com.valvolin.fq.pageui.course.fragment

import android.app.Activity
import app.login.presenter.LoginGuard

class TestQuestionCheckCallback(
    private val activity: Activity,
    private val fragment: CourseResourceDetailAudioFragment
) : LoginGuard.LoginCallback {
    override fun onSuccess() {
        LoginGuard(activity).requireLogin(
                TestQuestionStartCallback(fragment, activity)
        )
    }

    override fun onCancel() {}
}
