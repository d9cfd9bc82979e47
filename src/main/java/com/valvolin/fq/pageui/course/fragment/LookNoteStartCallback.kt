/*
 * After login succeeds, opens the note screen through noteIntent for the fragment's product,
 * chapter and resource, without the extra argument the edit path passes; a cancel does nothing.
 */
package com.valvolin.fq.pageui.course.fragment

import android.app.Activity
import app.common.navigation.noteIntent
import app.login.presenter.LoginGuard

class LookNoteStartCallback(
    private val fragment: CourseResourceDetailAudioFragment,
    private val activity: Activity
) : LoginGuard.LoginCallback {
    override fun onSuccess() {
        fragment.startActivity(
            noteIntent(
                activity, fragment.productId, fragment.chapterId,
                fragment.resourceId
            )
        )
    }

    override fun onCancel() {}
}
