/*
 * Opens a note screen once login succeeds, choosing by the fragment's isAlreadyEditNote at that
 * moment: an existing note opens through noteIntent, and otherwise noteCreateIntent opens the
 * create screen. Both get the fragment's product, chapter and resource ids; a cancel does nothing.
 */
package com.valvolin.fq.pageui.course.fragment

import android.app.Activity
import app.common.navigation.noteCreateIntent
import app.common.navigation.noteIntent
import app.login.presenter.LoginGuard

class EditNoteStartCallback(
    private val fragment: CourseResourceDetailAudioFragment,
    private val activity: Activity
) : LoginGuard.LoginCallback {
    override fun onSuccess() {
        if (fragment.isAlreadyEditNote) {
            fragment.startActivity(
                noteIntent(
                    activity, fragment.productId, fragment.chapterId,
                    fragment.resourceId, 2
                )
            )
        } else {
            fragment.startActivity(
                noteCreateIntent(
                    activity, fragment.productId, fragment.chapterId,
                    fragment.resourceId, 1
                )
            )
        }
    }

    override fun onCancel() {}
}
