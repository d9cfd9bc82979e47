/*
 * Featured-notes list that reuses AbsNoteListFragment and changes only the request: it asks the
 * presenter for featured notes of the inherited course product, resource and chapter, one page at
 * a time.
 */
package com.valvolin.fq.pageui.note.fragment

import android.os.Bundle
import com.valvolin.common.system.HttpRequestType

class NoteFeaturedFragment  : AbsNoteListFragment() {
    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle?): NoteFeaturedFragment {
            return NoteFeaturedFragment().apply {
                arguments = bundle
            }
        }
    }

    private val TAG = NoteFeaturedFragment::class.java.name

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        presenter?.loadFeaturedNotes(requestType,
            courseProductId,
            courseResourceId,
            chapterId,
            pageNo,
            pageSize)
    }

}
