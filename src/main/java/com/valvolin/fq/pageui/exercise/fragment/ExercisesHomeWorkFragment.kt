/*
 * Drives a homework exercise page that chains three requests before showing the questions: the
 * exercise introduction, then an operation (advertisement) card, then the exercise resource
 * detail. The fragment is the view for the three presenters it creates in initPresenter, and each
 * result callback starts the next request. That order stores the introduce info and the
 * advertisement before the card list is built. A start overlay is inflated into the container
 * below the title bar and covers the questions while the exercises are unfinished. Answers are
 * submitted through the resource detail presenter, and onDestroy detaches all three presenters.
 */
package com.valvolin.fq.pageui.exercise.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.util.BusinessUtils
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.ktex.click
import com.valvolin.common.model.AdvertisementVO
import com.valvolin.common.model.ExerciseIntroduceInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionConstants
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.model.ExerciseDetailModel
import exercise.callback.ExerciseIntroduceView
import exercise.callback.ExerciseOperationView
import exercise.presenter.ExerciseDetailPresenter
import exercise.presenter.ExerciseIntroducePresenter
import exercise.presenter.ExerciseOperationPresenter
import exercise.presenter.ExerciseResourceDetailPresenter

class ExercisesHomeWorkFragment : ExercisesFragment(), ExerciseIntroduceView, ExerciseOperationView {

    private var exercisesIntroducePresenter: ExerciseIntroducePresenter? = null

    private var exercisesOperationPresenter: ExerciseOperationPresenter? = null

    private var exercisesHomeWorkPresenter: ExerciseResourceDetailPresenter? = null

    /**
     * Cached after the first successful introduce request; while it is non-null,
     * fetchDataWithCusPresenter skips the introduce request and goes straight to the operation
     * card.
     */
    private var exerciseIntroduceInfo: ExerciseIntroduceInfo? = null

    /**
     * Views of the start overlay, looked up in initView after inflation; they stay null when the
     * container is null.
     */
    private var tvStartViewTitle: TextView? = null
    private var ivStartViewImage: ImageView? = null
    private var tvStartViewDesc: TextView? = null
    private var tvStartViewButton: TextView? = null

    companion object{
        @JvmStatic
        fun newInstance(bundle: Bundle?): ExercisesHomeWorkFragment {
            val newInstanceFragment = ExercisesHomeWorkFragment()
            newInstanceFragment.arguments = bundle
            return newInstanceFragment
        }
    }

    override fun onGetExercisesIntroduceResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        exerciseIntroduceInfo: ExerciseIntroduceInfo?,
        statusError: StatusError?
    ) {
        // A null info counts as a failure: the error is shown and the host activity is closed, so
        // the page is never shown without its introduce data.
        if (isSuccess && exerciseIntroduceInfo != null) {
            this.exerciseIntroduceInfo = exerciseIntroduceInfo
            // Copies the finish flag into the shared state before updateExercisesIntroduce reads
            // it to decide whether the overlay is shown.
            isFinishExercises = exerciseIntroduceInfo.isFinishExercises
            updateExercisesIntroduce()
            startGetOperationImageCardRequest(requestType)
        } else {
            BusinessUtils.showError(statusError)
            finishActivity()
        }
    }

    override fun onGetExercisesOperationResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        advertisementVO: AdvertisementVO?,
        statusError: StatusError?
    ) {
        // A failed operation request only leaves advertisementVO unchanged; the exercise detail is
        // still fetched, so a missing ad never blocks the questions.
        if (isSuccess) {
            this.advertisementVO = advertisementVO
        }

        //拉取习题卡片
        startGetExercisesInfoRequest(requestType)
    }

    override fun onPostExerciseSubmitAnswerResult(isSuccess: Boolean) {
        //把试题的完成标志置为true
        if (isSuccess) {
            // Marks the cached info as finished; a failed submit leaves it unchanged.
            exerciseIntroduceInfo?.apply {
                isFinishExercises = true
            }
        }
        super.onPostExerciseSubmitAnswerResult(isSuccess)
    }

    override fun submitQuestionResult() {
        val sendData = assembleSubmitExerciseData()
        // Nothing is sent and no loading view appears when assembleSubmitExerciseData returns null
        // or the presenter has already been released.
        sendData?.let {
            exercisesHomeWorkPresenter?.also { presenter ->
                showLoadingView()
                presenter.submitExerciseResourceAnswer(it)
            }
        }
    }

    /**
     * Builds the three extra presenters with this fragment as their view, then returns the base
     * presenter unchanged.
     */
    override fun initPresenter(): ExerciseDetailPresenter? {
        exercisesIntroducePresenter = ExerciseIntroducePresenter(this)
        exercisesOperationPresenter = ExerciseOperationPresenter(this)
        exercisesHomeWorkPresenter = ExerciseResourceDetailPresenter(this)
        return super.initPresenter()
    }

    private fun startGetExercisesInfoRequest(requestType: HttpRequestType?) {
        exercisesHomeWorkPresenter?.loadExerciseResourceDetail(requestType,
            courseProductId, courseResourceId)
    }

    private fun startGetOperationImageCardRequest(requestType: HttpRequestType?) {
        exercisesOperationPresenter?.loadExerciseOperation(requestType,
            courseResourceId)
    }

    private fun updateExercisesIntroduce() {
        //判断显示隐藏'开始'界面
        fullViewContainerBelowTitlebar?.visibility = if (!isFinishExercises) View.VISIBLE else View.GONE
        exerciseIntroduceInfo?.let {
            tvStartViewTitle?.text = it.title
            tvStartViewDesc?.text = it.message
        }
    }

    override fun afterAssembleCardListNotify(isLoadMore: Boolean) {
        // Each time the card list is assembled, this reports an answer-view event for finished
        // exercises and a test-view event otherwise.
        if (isFinishExercises) {
            StatisticManager.eventAppCourseTestanswerShow(courseResourceId)
        } else {
            StatisticManager.eventAppCourseTestShow(courseResourceId)
        }
    }

    override fun checkSubmitOnBack(): Boolean {
        // While the start overlay still covers the page, this returns false without consulting the
        // base check.
        return if (fullViewContainerBelowTitlebar?.visibility == View.VISIBLE) {
            false
        } else super.checkSubmitOnBack()
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        if (exerciseIntroduceInfo == null) { //先拉取习题介绍
            exercisesIntroducePresenter?.loadExerciseIntroduce(requestType, courseProductId,
                courseChapterId, courseResourceId)
        } else { //再拉取习题运营位
            startGetOperationImageCardRequest(requestType)
        }
    }

    override fun initListener() {
        super.initListener()
        tvStartViewButton?.let {
            it.click {
                fullViewContainerBelowTitlebar?.visibility = View.GONE
            }
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        mTitleBar?.setMiddleText(R.string.fq_exercise)

        fullViewContainerBelowTitlebar?.also {
            // attachToRoot is true, so the layout is added to the container and the ids below are
            // looked up inside it.
            LayoutInflater.from(it.context).inflate(R.layout.view_exercise_introduce, it, true)
            tvStartViewTitle = it.findViewById(R.id.tv_title)
            ivStartViewImage = it.findViewById(R.id.iv_image)
            tvStartViewDesc = it.findViewById(R.id.tv_desc)
            tvStartViewButton = it.findViewById(R.id.tv_button)
        }

    }

    override fun onGetExerciseDetailResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        exerciseDetailInfo: ExerciseDetailModel?,
        statusError: StatusError?
    ) {
        super.onGetExerciseDetailResult(requestType, isSuccess, exerciseDetailInfo, statusError)
        checkBottomContainerVisible()

    }

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        super.onCardItemClick(position, which, *arg)
        // click on the operation (advertisement) card
        if (which == CardItemClickWhich.ACTION_EXERCISES_OPERATION_CLICK){
            // The advertisement is expected as the first extra argument; a missing value, a value
            // of another type, or a null jump link makes the click do nothing.
            val advertisementVO = arg.getOrNull(0) as? AdvertisementVO
            advertisementVO?.adJumpLink?.let {
                checkActivityValid { activity ->
                    val actionManager = ActionManager(activity,
                        jumpFrom = ActionConstants.FROM_OPERATE_JUMP_NATIVE)
                    actionManager.processActionXbJumpString(it)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // After the base teardown, each extra presenter is detached and its reference cleared.
        exercisesIntroducePresenter?.detachView()
        exercisesIntroducePresenter = null

        exercisesOperationPresenter?.detachView()
        exercisesOperationPresenter = null

        exercisesHomeWorkPresenter?.detachView()
        exercisesHomeWorkPresenter = null
    }

}
