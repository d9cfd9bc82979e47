/*
 * Loads all notes for one course product, resource and chapter page by page, passing the parent's
 * ids and the current pageNo and pageSize to the presenter.
 */
package com.valvolin.fq.pageui.note.fragment

import android.os.Bundle
import com.valvolin.common.system.HttpRequestType

/**
 * @名称： 课程笔记列表
 */
class NoteAllFragment : AbsNoteListFragment() {
  private val TAG = NoteAllFragment::class.java.name

  override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
    presenter?.loadAllNotes(
        requestType,
        courseProductId,
        courseResourceId,
        chapterId,
        pageNo,
        pageSize)
  }

  companion object {
    @JvmStatic
    fun newInstance(bundle: Bundle?): NoteAllFragment {
      val fragment = NoteAllFragment()
      fragment.arguments = bundle
      return fragment
    }
  }

}
