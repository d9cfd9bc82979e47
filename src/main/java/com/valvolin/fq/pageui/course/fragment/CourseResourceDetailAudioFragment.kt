/*
 * Drives the bottom action bar of an audio course resource page. After the course detail loads
 * successfully, it shows or hides the bar and its appraise, test-question and note entries from
 * the loaded detail and the login state. Two presenters, created in initParam and detached in
 * onDestroy, answer asynchronously whether the user has appraised and whether a note exists; their
 * callbacks toggle the appraise buttons and pick the note label. Each click records a statistics
 * event with its own tab code, then passes through LoginGuard into callback classes that read this
 * fragment's ids and its two public flags when they open the next screen.
 */
package com.valvolin.fq.pageui.course.fragment

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.model.CourseResourceDetailModel
import com.valvolin.fq.pageui.course.CourseResourceDetailActivity
import app.course.presenter3.AppraisalPresenter
import app.course.presenter3.CourseNoteCheckPresenter
import app.course.view2.AppraisalCallback
import app.course.view2.CourseNoteCallback
import app.login.presenter.LoginGuard

class CourseResourceDetailAudioFragment : AbsCourseRecourseDetailAudioPlayerEventFragment(),
    AppraisalCallback, CourseNoteCallback {
    private var appraisePresenter: AppraisalPresenter? = null
    /**
     * Set from the loaded detail in checkTestQuestionShow and forced to true by onFinishExercises;
     * TestQuestionStartCallback passes it to the exercises screen.
     */
    var isFinishExercises: Boolean = false
    /**
     * Mirrors the last note-check result and decides two things on an edit-note click: the tab
     * code sent (5 or 4) and whether EditNoteStartCallback opens the existing note or the create
     * screen.
     */
    var isAlreadyEditNote: Boolean = false
    private var courseNoteCheckPresenter: CourseNoteCheckPresenter? = null

    override fun onRequestFeedBackResult(isSucc: Boolean, feedBackType: Int, statusError: StatusError?) {

    }

    override fun onGetIsAppraisedResult(
        isSucc: Boolean,
        isAppraised: Boolean,
        statusError: StatusError?
    ) {
        // The reply arrives asynchronously, so the views are touched only while the activity is
        // still valid; a failed request hides the appraise entry just as "not appraised" does.
        checkActivityValid {
            setAppraiseIsVisible(isSucc && isAppraised)
        }
    }

    /**
     * Hides appraise without any request unless the detail says the training camp is open and the
     * user is logged in; a null detail gives null != true, so it counts as not open.
     */
    private fun checkAppraiseShow() {
        if (courseResourceDetailInfo?.isOpenTrainingCamp != true || !XbUserManager.isLogin()) {
            setAppraiseIsVisible(false)
        } else {
            appraisePresenter?.requestAppraised(productId, resourceId);
        }
    }


    override fun getLayoutId(): Int =
        R.layout.course_player_fragment_course_resource_audio

    private fun checkLookNoteShow() {}

    /**
     * Logged-out users trigger no request, so the label and isAlreadyEditNote keep their previous
     * values.
     */
    private fun checkEditNoteShow() {
        if (XbUserManager.isLogin()) {
            courseNoteCheckPresenter?.checkNote(
                HttpRequestType.LIST_INIT, productId,
                resourceId
            )
        }
    }


    /**
     * isHasExercise sets both the icon view and its label, so they always share visibility; a null
     * detail hides both.
     */
    private fun checkTestQuestionShow() {
        isFinishExercises = courseResourceDetailInfo?.isFinishExercises == true
        val isShow: Boolean = courseResourceDetailInfo?.isHasExercise == true
        requireView().findViewById<ConstraintLayout>(com.valvolin.fq.R.id.container_bottom_bar)
            ?.findViewById<View>(
                com.valvolin.fq.R.id.view_test_question
            )?.visibility = if (isShow) View.VISIBLE else View.GONE
        requireView().findViewById<ConstraintLayout>(com.valvolin.fq.R.id.container_bottom_bar)
            ?.findViewById<AppCompatTextView>(
                R.id.tv_test_question
            )?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    override fun onGetCourseDetailResult(
        requestType: HttpRequestType?,
        isSucc: Boolean,
        detailInfo: CourseResourceDetailModel?,
        statusError: StatusError?
    ) {
        super.onGetCourseDetailResult(requestType, isSucc, detailInfo, statusError)
        // Only a successful load reveals the bar; a failed load leaves its visibility unchanged.
        if (isSucc) {
            startShowBottomBar()
        }
    }

    override fun initParam() {
        super.initParam()
        appraisePresenter = AppraisalPresenter(this)
        courseNoteCheckPresenter = CourseNoteCheckPresenter(this)
        setViewCreatedDataLoading(true)
    }

    override fun initView(view: View) {
        super.initView(view)
        enablePullRefreshAndLoadMore(true, false)
    }


    /**
     * When isShowBottomBar is false, none of the checks run, so no presenter requests are made.
     * Once the bar is shown, a hosting CourseResourceDetailActivity is asked to update the player
     * view's bottom margin.
     */
    private fun startShowBottomBar() {
        if (courseResourceDetailInfo != null) {
            courseResourceDetailInfo?.let { info ->
                requireView().findViewById<ConstraintLayout>(com.valvolin.fq.R.id.container_bottom_bar)?.visibility = if (info.isShowBottomBar) View.VISIBLE else View.GONE
                if (info.isShowBottomBar) {
                    checkAppraiseShow();
                    checkTestQuestionShow();
                    checkLookNoteShow();
                    checkEditNoteShow();
                    checkActivityValid{
                        if (it is CourseResourceDetailActivity) {
                            it.updatePlayerViewBottomMargin()
                        }
                    }
                }
            }
        } else {
            requireView().findViewById<ConstraintLayout>(com.valvolin.fq.R.id.container_bottom_bar)?.visibility = View.GONE
        }
    }

    override fun initListener() {
        super.initListener()
        // Each listener runs its handler before trackViewOnClick records the click; the lookups
        // are null-safe, so a view missing from the layout simply gets no listener.
        requireView().findViewById<ConstraintLayout>(R.id.container_bottom_bar)
            ?.findViewById<View>(R.id.view_appraise)
            ?.setOnClickListener { v: View? ->
                onBottomBarAppraiseClick()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        requireView().findViewById<ConstraintLayout>(R.id.container_bottom_bar)
            ?.findViewById<View>(R.id.view_look_note)
            ?.setOnClickListener { v: View? ->
                onBottomBarLookNoteClick()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        requireView().findViewById<ConstraintLayout>(R.id.container_bottom_bar)
            ?.findViewById<View>(R.id.view_test_question)
            ?.setOnClickListener { v: View? ->
                onBottomBarTestQuestionClick()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        requireView().findViewById<ConstraintLayout>(R.id.container_bottom_bar)
            ?.findViewById<View>(R.id.view_edit_note)?.setOnClickListener { v: View? ->
                onBottomBarEditNoteClick()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
    }


    /**
     * Sends tab code 3, then requires login before LookNoteStartCallback opens the notes.
     */
    private fun onBottomBarLookNoteClick() {
        StatisticManager.courseNaviTabClick(
            productId,
            chapterId,
            resourceId,
            courseResourceDetailInfo?.courseProductTitle,
            3
        )
        checkActivityValid { activity ->
            LoginGuard(activity).requireLogin(
                LookNoteStartCallback(
                    this,
                    activity
                )
            )
        }
    }

    /**
     * The edit path goes through two login checks: EditNoteCheckCallback requires login again, and
     * only then does EditNoteStartCallback run.
     */
    private fun onBottomBarEditNoteClick() {
        if (isAlreadyEditNote) {
            StatisticManager.courseNaviTabClick(
                productId,
                chapterId,
                resourceId,
                courseResourceDetailInfo?.courseProductTitle,
                5
            )
        } else {
            StatisticManager.courseNaviTabClick(
                productId,
                chapterId,
                resourceId,
                courseResourceDetailInfo?.courseProductTitle,
                4
            )
        }
        checkActivityValid { activity ->
            LoginGuard(activity).requireLogin(
                EditNoteCheckCallback(
                    activity,
                    this
                )
            )
        }
    }

    /**
     * Sends two statistics events, then chains TestQuestionCheckCallback and
     * TestQuestionStartCallback through LoginGuard, the same way as the edit-note path.
     */
    private fun onBottomBarTestQuestionClick() {
        StatisticManager.eventAppCourseCourseconttBarTestclick()
        StatisticManager.courseNaviTabClick(
            productId,
            chapterId,
            resourceId,
            courseResourceDetailInfo?.courseProductTitle,
            2
        )
        checkActivityValid { activity ->
            LoginGuard(activity).requireLogin(
                TestQuestionCheckCallback(
                    activity,
                    this
                )
            )
        }
    }

    private fun onBottomBarAppraiseClick() {
        StatisticManager.courseNaviTabClick(
            productId,
            chapterId,
            resourceId,
            courseResourceDetailInfo?.courseProductTitle,
            1
        )
        val dialog = PingjiaDialogFragment()
        // Only a successful feedback hides the appraise entry; closing the dialog leaves it
        // visible.
        dialog.display(
            childFragmentManager, productId, chapterId, resourceId,
            object : PingjiaDialogFragment.ResultListener {
                override fun onClose() {}
                override fun onFeedBackSuccess() {
                    setAppraiseIsVisible(false)
                }
            })
    }

    override fun onCourseNoteCheckResult(
        httpRequestType: HttpRequestType?,
        isSucc: Boolean,
        isAlreadyEditNote: Boolean,
        statusError: StatusError?
    ) {
        // The flag is stored before the validity check, so it updates even when the label is left
        // untouched.
        this.isAlreadyEditNote = isAlreadyEditNote
        if (checkActivityValid()) {
            // label text is a string resource chosen by whether a note already exists
            if (isAlreadyEditNote) {
                requireView().findViewById<ConstraintLayout>(com.valvolin.fq.R.id.container_bottom_bar)
                    ?.findViewById<AppCompatTextView>(
                        com.valvolin.fq.R.id.tv_edit_note
                    )?.setText(2131886317)
            } else {
                requireView().findViewById<ConstraintLayout>(com.valvolin.fq.R.id.container_bottom_bar)
                    ?.findViewById<AppCompatTextView>(
                        com.valvolin.fq.R.id.tv_edit_note
                    )?.setText(2131886315)
            }
        }
    }

    /**
     * Both presenters are detached here, pairing with their creation in initParam.
     */
    override fun onDestroy() {
        super.onDestroy()
        appraisePresenter?.detachView()
        courseNoteCheckPresenter?.detachView()
    }

    /**
     * Re-runs the note check, which refreshes both the label and isAlreadyEditNote.
     */
    fun onEventNoteEdit() {
        checkEditNoteShow()
    }
    /**
     * Order matters here. checkTestQuestionShow resets isFinishExercises from the cached detail,
     * which may still say false, so the flag is set to true afterwards and the exercises screen
     * then gets true.
     */
    fun onFinishExercises() {
        XbLog.d(TAG, "onFinishExercises")
        checkTestQuestionShow()
        isFinishExercises = true
    }

    /**
     * The icon view and the text label are always toggled together.
     */
    private fun setAppraiseIsVisible(isVisible: Boolean) {
        requireView().findViewById<ConstraintLayout>(com.valvolin.fq.R.id.container_bottom_bar)
            ?.findViewById<View>(
                com.valvolin.fq.R.id.view_appraise
            )?.visibility = if (isVisible) View.VISIBLE else View.GONE
        requireView().findViewById<ConstraintLayout>(com.valvolin.fq.R.id.container_bottom_bar)
            ?.findViewById<AppCompatTextView>(
                com.valvolin.fq.R.id.tv_appraise
            )?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    companion object {
        /**
         * The bundle is attached as given; a null bundle leaves the fragment without arguments.
         */
        fun newInstance(bundle: Bundle?): CourseResourceDetailAudioFragment {
            val instance = CourseResourceDetailAudioFragment()
            instance.arguments = bundle
            return instance
        }
    }
}
