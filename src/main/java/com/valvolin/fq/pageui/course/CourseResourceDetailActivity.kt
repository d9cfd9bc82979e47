/*
 * Drives the course resource detail screen on top of the audio detail base activity, passing
 * title-bar, comment-input and scroll requests to its video or audio fragment when one exists. The
 * title bar's back and play buttons go to the video fragment only while it is attached. Note
 * replies run from the list to the input view (vw_input), and on confirm back to the video
 * fragment to be posted. A page-view statistic is reported on each resume and after each
 * successful detail load, and sticky bus events refresh the audio fragment.
 */
package com.valvolin.fq.pageui.course

import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import com.valvolin.common.ktex.click
import com.valvolin.common.model.EventNoteEditRefresh
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.utils.StatusBarUtil
import com.valvolin.common.utils.XbToast
import com.valvolin.common.widgets.TitleBar
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.model.CourseResourceDetailModel
import com.valvolin.fq.model.EventFinishExercises
import com.valvolin.fq.model.NoteItemInfo
import com.valvolin.fq.view.CommentInputView
import com.valvolin.txsdk.x5.IRecyclerCurrentScrollView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CourseResourceDetailActivity : AbsCourseResourceDetailAudioActivity(), CommentInputView.CommentInputListener,
    IRecyclerCurrentScrollView {

    override fun initParam() {
        super.initParam()
        // Set after super.initParam() has run, so this value is the one in effect once parameter
        // setup finishes.
        isCheckAddSoftKeyListenerChangePadding = true
    }

    override fun initXbPageName(): String? {
        return "课程资源详情页"
    }

    override fun initListener() {
        super.initListener()
        titleBar?.setTitleBarClickListener(object : TitleBar.ITitleBarClickListener {
            override fun onRightButtonClick() {
            }

            override fun onLeftButtonClick() {
                // An attached video fragment handles the back press itself; otherwise the
                // activity's normal back navigation runs.
                if (videoFragment?.isAdded == true) {
                    videoFragment?.onBackPress()
                } else {
                    onBackPressed()
                }
            }
        })

        // The input view is passed itself as the view whose keyboard changes it watches; each
        // lookup is by id, so a missing view just skips the call.
        findViewById<CommentInputView>(R.id.vw_input)?.initKeybordListener(findViewById<CommentInputView>(R.id.vw_input))
        findViewById<CommentInputView>(R.id.vw_input)?.setCommentInputViewListener(this)
        titleBarPlayView?.click { onTitleBarPlayViewClick() }
    }

    /**
     * Acts only when a change is needed: with isDisplay=true and the play view not VISIBLE, or
     * isDisplay=false and it VISIBLE, it returns unchanged. Example: isDisplay=false with the play
     * view GONE hides the title text and shows the play view. A null play view skips everything.
     */
    fun toggleTitleBarDisplay(isDisplay: Boolean) {
        titleBarPlayView?.run {
            if (isDisplay && this.visibility != VISIBLE) {
                return
            } else if (!isDisplay && this.visibility == VISIBLE) {
                return
            }
            titleBar?.setTitleTextVisible(isDisplay)

            titleBarPlayView?.visibility = if (isDisplay) GONE else VISIBLE
        }
    }

    /**
     * Leaving full screen restores the title bar but not the play view, which stays GONE until
     * toggleTitleBarDisplay(false) shows it.
     */
    fun updateVideoUIOnFullScreenChanged(isFull: Boolean) {
        XbLog.d(TAG, "updateVideoUIOnFullScreenChanged isFull=$isFull")
        if (isFull) {
            titleBar?.visibility = GONE
            titleBarPlayView?.visibility = GONE
            setDisableAnimVisibility(true)

            StatusBarUtil.darkMode(this, false)
        } else {
            titleBar?.visibility = VISIBLE
            setDisableAnimVisibility(false)
            StatusBarUtil.darkMode(this, true)
        }

    }

    private fun onTitleBarPlayViewClick() {
        if (videoFragment?.isAdded == true) {
            videoFragment?.onTitleBarPlayViewClick()
        }
    }

    override fun showCommentReplyInputView(position: Int, dataObject: Any?) {
        // Only a NoteItemInfo payload opens the input; null or any other type is ignored.
        val itemDataObj = dataObject as? NoteItemInfo
        itemDataObj?.run {
            findViewById<CommentInputView>(R.id.vw_input)?.show(position, this)
        }
    }

    override fun dismissCommentReplyInputView() {
        // Both dismiss paths clear the typed text first, so the next show starts empty.
        findViewById<CommentInputView>(R.id.vw_input)?.clearInputContent()
        findViewById<CommentInputView>(R.id.vw_input)?.dismiss()
    }

    override fun dismissInputViewRightNow() {
        findViewById<CommentInputView>(R.id.vw_input)?.clearInputContent()
        findViewById<CommentInputView>(R.id.vw_input)?.dismissNow()
    }

    override fun onCommentInputViewConfirm(position: Int, dataObject: Any?, replyContent: String?) {
        // A reply of only spaces is not empty and passes this check.
        if (replyContent.isNullOrEmpty()) {
            XbToast.normal(R.string.please_input_comment)
            return
        }

        val itemDataObj = dataObject as? NoteItemInfo
        itemDataObj?.run {
            // The reply is posted for the note's id through the video fragment; with no video
            // fragment nothing is posted, and the input is not dismissed here.
            videoFragment?.postCreateNoteComment(position, this.noteId, replyContent)
        }
    }

    override fun onResume() {
        super.onResume()
        // Does nothing until detailInfo is loaded, which is why a successful detail result reports
        // again.
        reportStatisticEvent()

    }

    override fun currentRecyclerScrollY(): Int? {
        // Null when there is no audio fragment.
        return audioFragment?.currentRecyclerScrollY()
    }

    private fun reportStatisticEvent() {
        detailInfo?.run {
            StatisticManager.resourceDetailPageView(
                this@CourseResourceDetailActivity.productId,
                this@CourseResourceDetailActivity.resourceId,
                courseProductTitle,
                title
            )

        }
    }

    override fun getWatchRootView(): View? {
        return findViewById<CommentInputView>(R.id.vw_input)
    }

    override fun onGetCourseDetailResult(
        requestType: HttpRequestType?,
        isSucc: Boolean,
        detailInfo: CourseResourceDetailModel?,
        statusError: StatusError?
    ) {
        super.onGetCourseDetailResult(requestType, isSucc, detailInfo, statusError)
        if (isSucc) {
            reportStatisticEvent()
        }
    }

    /**
     * Being sticky, an event posted before this activity registered is still delivered on
     * registration, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onFinishExercises(event: EventFinishExercises) {
        XbLog.d(TAG, "onFinishExercises")
        audioFragment?.onFinishExercises()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventNoteEdit(event: EventNoteEditRefresh) {
        XbLog.d(TAG, "onEventNoteEdit")
        audioFragment?.onEventNoteEdit()
    }
}
