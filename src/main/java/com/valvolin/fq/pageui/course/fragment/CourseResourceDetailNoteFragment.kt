/*
 * Shows the notes in the course resource detail play tab and pins the signed-in user's own note
 * above everyone else's. On a first load or refresh, fetchDataWithCusPresenter asks the presenter
 * for the user's notes. onGetNoteListResult then keeps them in mineNoteList and requests all notes
 * with the same request type. assembleCardListWithData turns a note list into cards, putting the
 * pinned note first and leaving out its duplicate. Signed-out users get a login card instead of
 * notes. The write button and the login card both pass through LoginGuard, and the list is
 * reloaded afterwards.
 */
package com.valvolin.fq.pageui.course.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import app.ui.base.page.course.card.listener.detail.CardTypeModel
import app.ui.base.page.course.card.listener.detail.CourseDetailCreateNoteCard
import app.login.presenter.LoginGuard
import app.note.state.NoteContentState
import app.note.state.NoteDetailState
import app.note.state.NoteImagesCard
import app.note.state.NoteItemHolder
import app.common.navigation.noteCreateIntent
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.Divider8dpCard
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.view.errormask.CustomErrorMaskView
import com.valvolin.fq.R
import com.valvolin.fq.model.NoteItemInfo
import com.valvolin.fq.model.NoteListModel
import com.valvolin.fq.pageui.course.adapter.card.resourcedetail.CourseDetailCreateNoteCardViewBinder
import com.valvolin.fq.pageui.course.adapter.card.resourcedetail.CourseDetailLoginCardViewBinder
import com.valvolin.fq.pageui.note.fragment.AbsNoteListFragment
import com.valvolin.fq.view.CommentInputView

/**
 * 目录:播放tab内笔记
 */
class CourseResourceDetailNoteFragment : AbsNoteListFragment() {

    /**
     * Marker item with no data, added as the only list entry when the all-notes request returns
     * nothing but the user has a note of their own.
     */
    class NoteEmptyCard

    companion object {
        /**
         * Request code used by goCreateNote; onActivityResult matches on it to refresh after a
         * note is saved.
         */
        const val REQUEST_CODE_CREATE_NOTE = 101

        @JvmStatic
        fun newInstance(bundle: Bundle?): CourseResourceDetailNoteFragment {
            val fragment = CourseResourceDetailNoteFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * 我的笔记
     */
    var mineNoteList: NoteListModel? = null
    private val TAG: String = "CourseResourceDetailNoteFragment"
    override fun initParam() {
        super.initParam()
    }

    override fun registMultiType() {
        super.registMultiType()
        // These binders let the adapter render the create-note card and the login card that this
        // class adds to cardList.
        multiTypeAdapter.register(CourseDetailCreateNoteCard::class.java, CourseDetailCreateNoteCardViewBinder(this))
        multiTypeAdapter.register(CardTypeModel::class.java, CourseDetailLoginCardViewBinder(this))
    }

    override fun customErrorMask(errorMaskView: CustomErrorMaskView?) {
        super.customErrorMask(errorMaskView)
        // The empty state offers a write-note button, which goes through the same login and phone
        // checks as the card action.
        errorMaskView?.setEmptyButtonText(getString(R.string.note_write))
        errorMaskView?.setEmptyButtonTextColor(
            ContextCompat.getColor(
                XbBaseApplication.INSTANCE, com.valvolin.txsdk.R.color.xbc_g1
            )
        )
        errorMaskView?.setEmptyButtonClickListener {
            goCreateNote()
        }
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        if (XbUserManager.isLogin()) {
            enablePullRefreshAndLoadMore(true, true)
            // Load-more only pages through all notes, because the user's own note is pinned once,
            // on the first page.
            if (requestType == HttpRequestType.LIST_LOAD_MORE) {
                startRequestGetNoteList(requestType)
            } else {
                // The first load or refresh fetches the user's notes first; all notes are
                // requested only after that result comes back.
                startRequestGetMineNote(requestType)
            }
        } else {
            //未登录时直接以空结果回调
            enablePullRefreshAndLoadMore(false, false)
            onGetNoteListResult(
                requestType,
                0,
                true,
                null
            )
        }
    }

    override fun onGetNoteListResult(
        requestType: HttpRequestType?,
        getNoteListType: Int,
        isSucc: Boolean,
        noteListModel: NoteListModel?,
        statusError: StatusError?
    ) {
        // This check comes before the type check, so a signed-out user always sees the login card,
        // whatever the result.
        if (!XbUserManager.isLogin()) {
            processDataList(
                requestType, true, listOf(
                    CardTypeModel()
                )
            )
            return
        }

        // 3: 我的笔记
        if (isSucc && getNoteListType == 3) {
            // Mine-notes result type 3: store it, then chain the all-notes request so it can be
            // filtered against this note.
            mineNoteList = noteListModel
            //获取所有笔记列表,在请求回调中塞入
            startRequestGetNoteList(requestType)
        } else if (requestType != HttpRequestType.LIST_LOAD_MORE
            && getNoteListType != 3
            && isSucc && (noteListModel?.items.isNullOrEmpty() && getMineNoteItemInfo() != null)
        ) {
            // 当请求所有笔记的时候,过滤时没有显示用户自己笔记的情况
            processDataList(requestType, isSucc, listOf(NoteEmptyCard()))
        } else {
            super.onGetNoteListResult(
                requestType,
                getNoteListType,
                isSucc,
                noteListModel,
                statusError
            )
        }
    }

    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        if (!XbUserManager.isLogin()) {
            cardList.add(
                CardTypeModel(1)
            )
            return
        }
        // Null when mineNoteList, its items, or the list is empty. In that case nothing is pinned
        // and no note is filtered out.
        val firstNoteItemInfo = getMineNoteItemInfo()
        // Only the first page gets a header card: either the pinned own note, or a create-note
        // card when other notes exist.
        if (!isLoadMore) {
            //初始化
            if (firstNoteItemInfo != null) {
                assembleNoteItemInfoCard(firstNoteItemInfo, true)
            } else if (list.isNotEmpty()) {
                cardList.add(CourseDetailCreateNoteCard())
            }
        }

        val itor = list.iterator()
        while (itor.hasNext()) {
            val listItem = itor.next()
            if (listItem is NoteItemInfo) {
                // Skips the pinned note in every page, including load-more. Example: own note id 7
                // and all notes 5, 7, 9 give cards for 7 (pinned), then 5 and 9. Items that are
                // not NoteItemInfo are dropped.
                if (firstNoteItemInfo == null || firstNoteItemInfo.noteId != listItem.noteId) {
                    assembleNoteItemInfoCard(listItem, false)
                }
            }
        }
    }

    /**
     * @param isMineNote true:我的笔记模块
     */
    private fun assembleNoteItemInfoCard(
        noteItemInfo: NoteItemInfo,
        isMineNote: Boolean = false
    ) {
        // Each note becomes four cards, or five when it has images: divider, header, text,
        // optional images, then the action holder.
        cardList.add(Divider8dpCard(R.color.xbc_g7))
        cardList.add(NoteDetailState(noteItemInfo, isMineNote))
        cardList.add(NoteContentState(noteItemInfo))
        if (!noteItemInfo.listImageUrl.isNullOrEmpty()) {
            cardList.add(NoteImagesCard(noteItemInfo))
        }
        cardList.add(NoteItemHolder(noteItemInfo))
    }

    private fun getMineNoteItemInfo(): NoteItemInfo? {
        // Only the first of the user's notes is pinned; any others appear where they fall in the
        // all-notes list.
        return mineNoteList?.items?.firstOrNull()
    }

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        super.onCardItemClick(position, which, *arg)
        // 125: 写笔记, 126: 登录后刷新列表
        when (which) {
            CardItemClickWhich.ACTION_COURSE_RESOURCE_NOTE_TAB_CREATE_NOTE -> {
                goCreateNote()
            }
            CardItemClickWhich.ACTION_COURSE_RESOURCE_MASK_VIEW_CARD_CLICK -> {
                // The login card asks the user to sign in, and on success reloads from the first
                // page so the own-notes request runs.
                checkActivityValid {
                    LoginGuard(it).requireLogin(object : LoginGuard.LoginCallback {
                        override fun onSuccess() {
                            startRequest(
                                HttpRequestType.LIST_INIT
                            )
                        }

                        override fun onCancel() {}
                    })
                }
            }
        }
    }

    /**
     * 跳转笔记编辑界面
     */
    private fun goCreateNote() {
        checkActivityValid {
            // The click is counted before the login check, so it is counted even if login is
            // cancelled.
            StatisticManager.myNotesWriteNoteButtonClick()
            LoginGuard(it).requireLogin(object : LoginGuard.LoginCallback {
                override fun onSuccess() {
                    // The editor opens only after login succeeds and a phone number is confirmed
                    // as bound. Cancelling at either step does nothing.
                    LoginGuard(it).ensureMobileBound(object : LoginGuard.LoginCallback {
                        override fun onSuccess() {
                            startActivityForResultInKt(REQUEST_CODE_CREATE_NOTE) { context ->
                                noteCreateIntent(
                                    context,
                                    courseProductId,
                                    chapterId,
                                    courseResourceId,
                                    3
                                )
                            }
                        }

                        override fun onCancel() {}
                    })
                }

                override fun onCancel() {
                }
            })
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (REQUEST_CODE_CREATE_NOTE == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                // Only a saved note (RESULT_OK) triggers a refresh; backing out of the editor
                // leaves the list as it is.
                startRequest(HttpRequestType.LIST_OTHER_REFRESH)
            }
        }
    }

    private fun startRequestGetMineNote(requestType: HttpRequestType?) {
        presenter?.loadMineNotes(
            requestType,
            courseProductId,
            courseResourceId,
            chapterId,
            pageNo,
            pageSize
        )
    }

    /**
     * Used both when chained after the own-notes result and directly for load-more. Page values
     * come from the parent class.
     */
    private fun startRequestGetNoteList(requestType: HttpRequestType?) {
        presenter?.loadAllNotes(
            requestType,
            courseProductId,
            courseResourceId,
            chapterId,
            pageNo,
            pageSize
        )
    }

    override fun showCommentReplyInputView(position: Int, commentInfo: NoteItemInfo) {
        checkActivityValid {
            (it as CommentInputView.CommentInputListener).showCommentReplyInputView(position, commentInfo)
        }
    }

    override fun dismissCommentReplyInputView() {
        checkActivityValid {
            (it as CommentInputView.CommentInputListener).dismissCommentReplyInputView()
        }
    }

    override fun onPause() {
        super.onPause()
        checkActivityValid {
            // Hides the comment input at once on pause, but only when the host implements the
            // listener.
            if (it is CommentInputView.CommentInputListener) {
                it.dismissInputViewRightNow()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
