/*
 * Lists the user's own notes for a course context and offers a write-note button on the empty
 * page. Each incoming note is put into the host NoteActivity's map, and its cards are built from
 * the instance read back by noteId. The empty button checks mobile binding, then login, before
 * opening note creation under REQUEST_CODE. An OK result from that screen reloads the list with
 * LIST_INIT.
 */
package com.valvolin.fq.pageui.note.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import app.common.navigation.noteCreateIntent
import app.login.presenter.LoginGuard
import app.note.state.NoteImagesCard
import app.note.state.NoteInfoCard
import app.note.state.NoteItemHolder
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.Divider8dpCard
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.view.errormask.CustomErrorMaskView
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.model.NoteItemInfo
import com.valvolin.fq.pageui.note.NoteActivity

class NoteMineFragment : AbsNoteListFragment() {
    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle?): NoteMineFragment {
            return NoteMineFragment().apply {
                arguments = bundle
            }
        }
        /**
         * Matched in onActivityResult to reload the list after a note is created.
         */
        const val REQUEST_CODE = 1
        /**
         * Passed as the last argument of noteCreateIntent.
         */
        const val CURRENT_TAB = 2
    }

    private val TAG = NoteMineFragment::class.java.name

    /**
     * 缓存noteItem对象
     */
    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        list.forEach {
            if (it is NoteItemInfo) {
                // If the host is not a NoteActivity, the lookup below is null and the note is
                // skipped with no cards. The same happens when the map has no entry for its
                // noteId.
                val activity = (activity as? NoteActivity)
                activity?.putNoteItemToMap(it)
                val noteItemInfo: NoteItemInfo = (activity as? NoteActivity)?.getNoteItemFromMap(it.noteId) ?: return@forEach
                // Each note yields, in this order, a divider, an info card, an images card only
                // when it has image URLs, and an item card.
                cardList.add(Divider8dpCard(cn.udesk.R.color.xbc_g7))
                cardList.add(NoteInfoCard(noteItemInfo))
                // The image test reads the incoming item, while the cards hold the instance read
                // back from the map.
                if (!it.listImageUrl.isNullOrEmpty()) {
                    cardList.add(NoteImagesCard(noteItemInfo))
                }
                cardList.add(NoteItemHolder(noteItemInfo))
            }
        }
    }

    override fun customErrorMask(errorMaskView: CustomErrorMaskView?) {
        super.customErrorMask(errorMaskView)
        errorMaskView?.setEmptyButtonText(getString(R.string.note_btn_write))
        errorMaskView?.setEmptyButtonTextColor(ContextCompat.getColor(XbBaseApplication.INSTANCE, com.valvolin.txsdk.R.color.xbc_g1))
        errorMaskView?.setEmptyButtonClickListener {
            StatisticManager.myNotesWriteNoteButtonClick()
            context?.let { fragmentContext ->
                LoginGuard(fragmentContext).ensureMobileBound(object : LoginGuard.LoginCallback {
                    override fun onSuccess() {
                        LoginGuard(fragmentContext).requireLogin(object : LoginGuard.LoginCallback {
                            override fun onSuccess() {
                                // The result comes back to onActivityResult under REQUEST_CODE.
                                startActivityForResultInKt(REQUEST_CODE) { context ->
                                    noteCreateIntent(context, courseProductId, chapterId, courseResourceId, CURRENT_TAB)
                                }
                            }

                            override fun onCancel() {}
                        })
                    }

                    override fun onCancel() {}

                })
            }
        }
    }
    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        XbLog.d("NoteMineFragment", "fetchDataWithCusPresenter")
        presenter?.loadMineNotes(requestType, courseProductId, courseResourceId, chapterId, pageNo, pageSize)
    }

    override fun initView(view: View) {
        super.initView(view)
        enablePullRefreshAndLoadMore(true, false)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for REQUEST_CODE reloads with LIST_INIT; a cancelled create screen
        // leaves the list as it is.
        if (REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode) {
            startRequest(HttpRequestType.LIST_INIT)
        }
    }
}
