/*
 * Shows the paged comment list of one note. initParam reads the note id from the fragment
 * arguments, and fetchDataWithCusPresenter passes it with pageNo and pageSize to
 * NoteCommentPresenter. The presenter answers through onGetNoteCommentListResult, which hands the
 * list to processDataList. assembleCardListWithData wraps each NoteComment in a
 * NoteCommentListCard, which is drawn by the binder registered in registMultiType.
 */
package com.valvolin.fq.pageui.note.fragment

import android.os.Bundle
import android.view.View
import app.note.state.NoteCommentListBinder
import app.note.state.NoteCommentListCard
import cn.udesk.R
import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.utils.XbToast
import com.valvolin.fq.model.NoteComment
import fq.note.listener.NoteCommentListListener
import fq.note.presenter.NoteCommentPresenter

class NoteCommentListFragment : BaseSmartListFragment<Any, NoteCommentListListener, NoteCommentPresenter>(), NoteCommentListListener {
    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle?): NoteCommentListFragment {
            return NoteCommentListFragment().apply {
                arguments = bundle
            }
        }
    }

    /**
     * Zero stands for a missing id; initParam treats it as invalid and closes the page.
     */
    private var noteId: Long = 0L

    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        list.forEach {
            // Any item that is not a NoteComment is dropped, and isLoadMore is not read, so cards
            // are always appended to cardList.
            if (it is NoteComment) {
                cardList.add(NoteCommentListCard(it))
            }
        }
    }
    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        presenter?.loadCommentList(requestType, noteId, pageNo, pageSize)
    }
    override fun getPageTitleString(): String? {
        // The title bar text is read only while checkActivityValid holds; otherwise the base title
        // is returned.
        return if (checkActivityValid()) mTitleBar?.middleTitleTextString else super.getPageTitleString()
    }
    override fun initListener() {
        super.initListener()
    }
    override fun initParam() {
        super.initParam()
        // Bundle.getLong gives 0 when the key is absent, and null arguments also give 0, so both
        // cases reach the check below.
        noteId = arguments?.getLong("EXTRA_LONG") ?: 0L
        if (noteId == 0L){
            XbToast.normal(R.string.param_exception)
            // finish does not leave this method, so the loading flags below are still set.
            activity?.finish()
        }
        setViewCreatedDataLoading(true)
        setAutoRefreshOnResume(true)
    }
    override fun initView(view: View) {
        super.initView(view)
        mTitleBar?.visibility = View.VISIBLE
        mTitleBar?.setMiddleText(R.string.comment)
    }
    override fun onGetNoteCommentListResult(requestType: HttpRequestType?, isSucc: Boolean, list: MutableList<NoteComment>?, statusError: StatusError?) {
        processDataList(requestType, isSucc, list)
    }
    override fun registMultiType() {
        super.registMultiType()
        multiTypeAdapter.register(NoteCommentListCard::class.java, NoteCommentListBinder())
    }
    override fun initPresenter(): NoteCommentPresenter? {
        return NoteCommentPresenter(this)
    }
    override fun getLayoutId(): Int = R.layout.fragment_smart_normal
}
