/*
 * Screen for writing a new note; it hosts NoteCreateFragment with the intent's extras.
 */
package com.valvolin.fq.pageui.note

import com.valvolin.common.base.BaseSimpleActivity
import com.valvolin.common.model.XbPageName

class NoteCreateActivity : BaseSimpleActivity() {

    override fun initView() {
        replaceContainerFragment(
            NoteCreateFragment
                .newInstance(intent?.extras))
    }

    override fun initXbPageName(): String? {
        return XbPageName.note_publish
    }

}
