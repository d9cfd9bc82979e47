/*
 * Runs as the first step of the edit-note login chain. On success it requires login a second time
 * and hands the same fragment and activity to EditNoteStartCallback; a cancel does nothing.
 */
package com.valvolin.fq.pageui.course.fragment

import android.app.Activity
import app.login.presenter.LoginGuard

class EditNoteCheckCallback(
    private val activity: Activity,
    private val fragment: CourseResourceDetailAudioFragment
) : LoginGuard.LoginCallback {
    override fun onSuccess() {
        LoginGuard(activity).requireLogin(
                EditNoteStartCallback(fragment, activity)
        )
    }

    override fun onCancel() {}
}
