/*
 * Shows a pageable list of course notes, built from three ids taken from the fragment arguments;
 * subclasses decide which notes to fetch in fetchDataWithCusPresenter. Results reach
 * onGetNoteListResult, and assembleCardListWithData expands each NoteItemInfo into a run of cards
 * drawn by the binders registered in registMultiType. Card clicks come back through
 * onCardItemClick and lead to praising, commenting, opening the comment list or sharing. The
 * comment input box belongs to the host activity when it implements
 * CommentInputView.CommentInputListener, and a second presenter awards score after a successful
 * share.
 */
package com.valvolin.fq.pageui.note.fragment

import android.view.View
import app.note.state.NoteCommentCardBinder
import app.note.state.NoteContentState
import app.note.state.NoteDetailState
import app.note.state.NoteImagesBinder
import app.note.state.NoteImagesCard
import app.note.state.NoteInfoCard
import app.note.state.NoteItemHolder
import app.note.state.NoteMineCardAdapter
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import fq.note.listener.NoteListListener
import fq.note.listener.ScoreAddListener
import fq.note.presenter.NoteListPresenter
import fq.note.presenter.ScorePresenter
import app.common.navigation.noteCommentListIntent
import app.share.ShareHelper
import app.util.BusinessUtils
import cn.udesk.R
import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.adapter.binder.Blank16dpCard
import com.valvolin.common.base.adapter.binder.Blank16dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Divider8dpCard
import com.valvolin.common.base.adapter.binder.Divider8dpCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.ScoreAddModel
import com.valvolin.common.model.ShareNotePosterModel
import com.valvolin.common.model.SharePosterInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.utils.XbToast
import com.valvolin.common.view.errormask.CustomErrorMaskView
import com.valvolin.common.xblog.XbLog
import com.valvolin.common.xbinterface.IShareResultListener
import com.valvolin.fq.model.NoteComment
import com.valvolin.fq.model.NoteItemInfo
import com.valvolin.fq.model.NoteListModel
import com.valvolin.fq.pageui.note.NoteActivity
import com.valvolin.fq.pageui.note.adapter.card.NoteAvatarCardViewBinder
import com.valvolin.fq.pageui.note.adapter.card.NoteTextDescCardViewBinder
import com.valvolin.fq.share.ShareBottomSheet
import com.valvolin.fq.view.CommentInputView

/**
 * @名称： 课程笔记列表
 */
abstract class AbsNoteListFragment : BaseSmartListFragment<Any, NoteListListener, NoteListPresenter>(),
   NoteListListener,  ICardItemClickListener, ScoreAddListener {
  private val TAG = "AbsNoteListFragment"
  /**
   * The three ids default to 0, which means missing, and are sent with list, share and score
   * requests.
   */
  var courseProductId: Long = 0
  var courseResourceId: Long = 0
  var chapterId: Long = 0
  var mScoreAddPresenter: ScorePresenter? = null
  /**
   * 78dp converted to pixels for the current display in initView.
   */
  var inputViewHeight = 0

  override fun initParam() {
    super.initParam()
    courseProductId = arguments?.getLong("EXTRA_PRODUCT_ID") ?: 0
    courseResourceId = arguments?.getLong("EXTRA_RESOURCE_ID") ?: 0
    chapterId = arguments?.getLong("EXTRA_CHAPTER_ID") ?: 0
    // Bundle.getLong returns 0 for an absent key and the elvis gives 0 for null arguments, so a
    // missing id or missing bundle both close the activity.
    if (courseProductId == 0L || courseResourceId == 0L || chapterId == 0L) {
      XbToast.normal(R.string.param_exception)
      finishActivity()
    }
  }

  override fun initPresenter(): NoteListPresenter? {
    // The score presenter is created here, alongside the list presenter, and detached in
    // onDestroy.
    mScoreAddPresenter = ScorePresenter(this)
    return NoteListPresenter(this)
  }

  override fun getLayoutId(): Int {
    return R.layout.note_app_fragment_note_listview
  }

  override fun initView(view: View) {
    super.initView(view)
    enablePullRefreshAndLoadMore(true, true)
    inputViewHeight = DisplayUtils.dipToPx(context, 78f)
    XbLog.d(TAG, "initView inputViewHeight=$inputViewHeight")
  }

  override fun onViewCreatedComplete() {
    // The pager makes a page visible before its view exists; the page loads once its view is there.
    isLazyLoadData()
  }

  override fun initListener() {
    super.initListener()
  }

  override fun registMultiType() {
    super.registMultiType()
    // Every card class that assembleCardListWithData adds to cardList must be registered here, or
    // the adapter cannot bind it.
    multiTypeAdapter.register(
      NoteDetailState::class.java,
      NoteAvatarCardViewBinder())

    multiTypeAdapter.register(
      NoteImagesCard::class.java,
      NoteImagesBinder()
    )

    multiTypeAdapter.register(
      NoteContentState::class.java,
      NoteTextDescCardViewBinder())


    // The comment card receives this fragment as its click listener, which is how its clicks
    // arrive in onCardItemClick.
    multiTypeAdapter.register(
      NoteItemHolder::class.java,
      NoteCommentCardBinder(this))

    multiTypeAdapter.register(
        NoteInfoCard::class.java,
        NoteMineCardAdapter())

    //分割线
    multiTypeAdapter.register(
      Divider8dpCard::class.java,
      Divider8dpCardViewBinder()
    )
    //空白区域
    multiTypeAdapter.register(
      Blank16dpCard::class.java,
      Blank16dpCardViewBinder()
    )
  }

  override fun onVisible() {
    super.onVisible()
    // Rebinds the cards already loaded each time the page becomes visible; before the first load
    // there is nothing to redraw.
    if (cardList.isNotEmpty()) {
      multiTypeAdapter.notifyDataSetChanged()
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    mScoreAddPresenter?.detachView()
    mScoreAddPresenter = null
  }

  override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
    list.forEach {
      if (it is NoteItemInfo) {
        (getBaseEventActivity() as? NoteActivity)?.putNoteItemToMap(it)
        val noteItemInfo = (getBaseEventActivity() as? NoteActivity)?.getNoteItemFromMap(it.noteId) ?: return@forEach
        // Each note yields divider, avatar, text, optional images and comment card, so four cards
        // without images and five with them.
        cardList.add(
            Divider8dpCard(R.color.xbc_g7)
        )

        cardList.add(
                NoteDetailState(noteItemInfo))
        cardList.add(NoteContentState(noteItemInfo))

        if (!noteItemInfo.listImageUrl.isNullOrEmpty()) {
          cardList.add(NoteImagesCard(noteItemInfo))
        }
        // The comment card comes last for each note; its adapter position is what
        // onPostCreateNoteCommentResult later reads back.
        cardList.add(NoteItemHolder(noteItemInfo))
      }
    }
  }

  override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
    when(which){

      // 发表评论
      CardItemClickWhich.ACTION_NOTE_LIST_COMMENT_CLICK->{
        // The position travels through the activity's input view and returns in
        // postCreateNoteComment, then in the result callback.
        showCommentReplyInputView(position,arg[0] as NoteItemInfo)
        scrollToPosition(position)
      }

      // 点赞
      CardItemClickWhich.ACTION_NOTE_LIST_PRAISE_CLICK -> {
        val noteItem = arg[0] as? NoteItemInfo
        noteItem?.let {
            // The praise state is flipped locally before the request is sent.
            it.reversePraise()
            presenter?.praiseNote(position,it.noteId)
        }
      }

      // 全部评论列表查看
      CardItemClickWhich.ACTION_NOTE_LIST_COMMENT_MORE_CLICK ->{
        val noteItem = arg[0] as? NoteItemInfo
        noteItem?.let { noteItemInfo ->
          startActivityInKt{ noteCommentListIntent(it, noteItemInfo.noteId) }
        }
      }

      //分享
      CardItemClickWhich.ACTION_NOTE_LIST_SHARE_CLICK -> {
        val noteItem = arg[0] as? NoteItemInfo
        noteItem?.let {
          shareNote(it)
        }
      }
    }
  }

  private fun postShareSuccAddCredit() {
    mScoreAddPresenter?.postAddScore("share_note", courseProductId, chapterId, courseResourceId)
  }

  private fun scrollToPosition(position: Int){

  }


  private fun shareNote(it: NoteItemInfo) {
    // The second value is 1 for a featured note and 2 otherwise; the third is 1 for the current
    // user's own note and 2 otherwise.
    StatisticManager.noteShareButtonClick(
      it.noteId,
      if (it.isFeatured())
        1
      else
        2,
      if (it.userId!= XbUserManager.getUserId())
        2 else 1
    )

    // A rejected note still records the click statistic but never opens the share sheet.
    if (it.isAuditReject()) {
      XbToast.normal(R.string.share_fail_note_verification_failed)
      return
    }

    val landingUrl = ShareHelper.getCourseNoteLandingUrl(
      courseProductId,
      chapterId,
      courseResourceId,
      it.noteId
    )
    val posterModel = ShareNotePosterModel(
      it.noteId,
      it.courseTitle,
      it.content,
      it.userUrl,
      it.userName,
      it.createdAt
    )

    // The bottom sheet is only built and shown while the activity passes checkActivityValid.
    this.checkActivityValid({

      val bottomSheet = ShareBottomSheet().setShareResultListener(object : IShareResultListener {
        override fun onShareResult(isSucc: Boolean, shareType: Int) {
          // Only a successful share posts a score request, with the three ids and "share_note".
          if (isSucc) {
            postShareSuccAddCredit()
          }
        }
      })
      bottomSheet.display(
        this.childFragmentManager,
        getString(R.string.share_note_title),
        getString(R.string.share_note_desc),
        landingUrl,
        shareType = 3,
        posterInfo = SharePosterInfo(
          posterModel,
          shareUrl = landingUrl
        )
      )
    })
  }

  override fun onGetNoteListResult(
    requestType: HttpRequestType?,
    getNoteListType: Int,
    isSucc: Boolean,
    noteListModel: NoteListModel?,
    statusError: StatusError?
  ) {
    // A null model passes null items on to processDataList.
    processDataList(requestType, isSucc, noteListModel?.items)
  }

  override fun onPostCreateNoteCommentResult(
    position: Int,
    noteId: Long,
    content: String,
    isSucc: Boolean,
    statusError: StatusError?
  ) {
    dismissLoadingView()
    if (isSucc) {// 发表成功
      //更新评论数 增加一条评论数据
      if (cardList.size > position) {
        val card = cardList[position]
        if (card is NoteItemHolder) {
          val noteItemInfo = card.noteItem
          noteItemInfo?.let {
            // The count goes up by one and a comment built from the current user's data and the
            // local time is inserted at the top, so it shows without reloading.
            noteItemInfo.countComment = noteItemInfo.countComment + 1
            if (noteItemInfo.noteCommentList == null) {
              noteItemInfo.noteCommentList = arrayListOf()
            }
            noteItemInfo.noteCommentList?.add(
              0, NoteComment(
                content,
                System.currentTimeMillis(),
                XbUserManager.getNickName(),
                XbUserManager.getAvatar(),
                XbUserManager.getUserId()
              )
            )
            multiTypeAdapter.notifyItemChanged(position)
          }
        }
      }

      dismissCommentReplyInputView()
      StatisticManager.eventAppCoursenoteCommentCallback(noteId)
    } else {
      BusinessUtils.showError(statusError)
    }
  }


  /**
   * Both input view methods do nothing when the host activity does not implement
   * CommentInputView.CommentInputListener.
   */
  open fun dismissCommentReplyInputView() {
    (getBaseEventActivity() as? CommentInputView.CommentInputListener)?.dismissCommentReplyInputView()
  }

  /**
   * 展示评论回复输入框
   */
  open fun showCommentReplyInputView(
    position: Int,
    commentInfo: NoteItemInfo,
    ) {
    (getBaseEventActivity() as? CommentInputView.CommentInputListener)?.showCommentReplyInputView(position,commentInfo)
  }

  fun postCreateNoteComment(
            position: Int,
            noteId: Long,
            content: String) {
    // The loading view appears only when a presenter exists; onPostCreateNoteCommentResult
    // dismisses it.
    presenter?.run {
      showLoadingView()
      postComment(position, noteId, content)
    }
  }


  override fun onPostScoreAddResult(
    isSucc: Boolean,
    scoreAddResult: ScoreAddModel?,
    statusError: StatusError?
  ) {
    this@AbsNoteListFragment.checkActivityValid({
      // A null result or a score of 0 shows no toast; a score of 5 shows the formatted message
      // with 5.
      if (isSucc && (scoreAddResult?.score ?: 0) > 0) {
        val message = this.getString(R.string.share_succ_score_format, scoreAddResult?.score ?: 0)
        XbToast.success(message)
      }
    })
  }

  override fun customErrorMask(errorMaskView: CustomErrorMaskView?) {
    super.customErrorMask(errorMaskView)
    // Sets the text shown when the list comes back empty.
    errorMaskView?.setEmptyTextId(R.string.rich_editor_no_note)
  }
}
