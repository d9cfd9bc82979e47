/*
 * Screen that shows the note comment list fragment, passing it the intent's extras.
 */
package com.valvolin.fq.pageui.note

import com.valvolin.common.base.BaseSimpleActivity
import com.valvolin.common.model.XbPageName
import com.valvolin.fq.pageui.note.fragment.NoteCommentListFragment

class NoteCommentListActivity: BaseSimpleActivity() {
    override fun initXbPageName(): String? {
        return XbPageName.note_comment
    }

    override fun initView() {
        replaceContainerFragment(NoteCommentListFragment.newInstance(intent?.extras))
    }

}
