/*
 * Shows a course quiz as a card list, records the user's picks, submits them and then reloads the
 * same page in result mode. initParam reads the course ids from the arguments,
 * fetchDataWithCusPresenter asks the presenter for the quiz, and onGetExerciseDetailResult stores
 * the model, takes the mode from its isSubmit flag and passes its items on to processDataList.
 * Picks are recorded only as isUserAnswer flags on the option objects, and the submit button, the
 * back check and the request builder all read them back from exerciseDetailInfo. isFinishExercises
 * is the one switch between answering and result mode, and it decides which cards, title, bottom
 * bar and statistics appear.
 */
package com.valvolin.fq.pageui.exercise.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import exercise.callback.ExerciseDetailView
import exercise.card.ExerciseMultiCard
import exercise.card.ExerciseOptionCard
import exercise.card.ExerciseTitleCard
import exercise.card.ExercisesOperationCard
import exercise.card.TestResultAdapter
import exercise.card.TestResultCard
import exercise.card.TestScoreAdapter
import exercise.card.TestScoreCard
import exercise.card.TestTitleAdapter
import exercise.presenter.ExerciseDetailPresenter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.adapter.binder.Blank32dpCard
import com.valvolin.common.base.adapter.binder.Blank32dpCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.model.AdvertisementVO
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.utils.XbToast
import com.valvolin.common.widgets.TitleBar
import com.valvolin.common.widgets.dialog.XbCustomAlertDialog
import com.valvolin.fq.R
import com.valvolin.fq.model.EventFinishExercises
import com.valvolin.fq.model.ExerciseDetailModel
import com.valvolin.fq.model.ExerciseInfo
import com.valvolin.fq.pageui.exercise.card.ExerciseMultiCardViewBinder
import com.valvolin.fq.pageui.exercise.card.ExerciseSingleCardViewBinder
import com.valvolin.fq.pageui.exercise.card.ExercisesOperationCardViewBinder
import org.greenrobot.eventbus.EventBus

/**
 * Serves as the list page, the presenter's view callback and the click listener for the option
 * card binders.
 */
open class ExercisesFragment :
    BaseSmartListFragment<Any, ExerciseDetailView, ExerciseDetailPresenter>(),
    ExerciseDetailView,
    ICardItemClickListener {

    /**
     * Last quiz loaded from the server, which is replaced on each load and set to null when a load
     * returns no model.
     */
    var exerciseDetailInfo: ExerciseDetailModel? = null

    /**
     * False means answering mode and true means result mode; it starts from EXTRA_BOOLEAN, is
     * overwritten by the server's isSubmit and becomes true after a successful submit.
     */
    var isFinishExercises = false
    /**
     * Submit button, inflated at most once and only in answering mode, so it stays null on a page
     * that opens in result mode.
     */
    var mBtmBottom: View? = null
    /**
     * When set with a non-blank adImgUrl, an operation card is placed near the top of the first
     * page.
     */
    var advertisementVO: AdvertisementVO? = null

    /**
     * Enables submit only when every item has at least one option marked isUserAnswer; with three
     * questions and two answered it stays disabled, an item with null options counts as
     * unanswered, and a null model or item list leaves the flag true.
     */
    private fun checkBottomBarStatus() {
        var isSelectedAll = true
        exerciseDetailInfo?.items?.forEach { item ->
            var isSelectedOne = false
            item.options?.forEach { option ->
                if (option.isUserAnswer) {
                    isSelectedOne = true
                }
            }
            if (!isSelectedOne) {
                isSelectedAll = false
                // This only skips to the next item; the result is already false, so later items
                // cannot change it.
                return@forEach
            }
        }
        mBtmBottom?.isEnabled = isSelectedAll
    }

    /**
     * Only the product and resource ids are validated; the chapter id is used only for the
     * submit-click statistic.
     */
    var courseProductId: Long = 0
    var courseChapterId: Long = 0
    var courseResourceId: Long = 0

    override fun initPresenter(): ExerciseDetailPresenter? {
        return ExerciseDetailPresenter(this)
    }

    override fun initParam() {
        super.initParam()
        courseProductId = arguments?.getLong("EXTRA_PRODUCT_ID") ?: 0
        courseChapterId = arguments?.getLong("EXTRA_CHAPTER_ID") ?: 0
        courseResourceId = arguments?.getLong("EXTRA_RESOURCE_ID") ?: 0
        isFinishExercises = arguments?.getBoolean("EXTRA_BOOLEAN") ?: false
        // A zero id means the argument was missing, so the page shows a toast and closes instead
        // of requesting.
        if (courseProductId == 0L || courseResourceId == 0L) {
            XbToast.normal(R.string.param_exception)
            activity?.finish()
        }
        viewCreatedDataLoading = true
        setAutoRefreshOnResume(true)
    }

    override fun initView(view: View) {
        super.initView(view)
        mTitleBar?.visibility = View.VISIBLE
        // The mode may still change after the first load, so the title is set again in
        // afterAssembleCardListNotify.
        mTitleBar?.setMiddleText(if (isFinishExercises) R.string.test_result else R.string.test)
        mTitleBar?.setHasDivider(true)
        enablePullRefreshAndLoadMore(false, false)
        // Called here and after every load result, because a page opened as answering may only
        // learn its mode from the server.
        updateBottomContainerBar()

    }

    private fun updateBottomContainerBar() {
        val containerBar = bottomContainerbar
        // The null check on mBtmBottom keeps reloads from inflating a second bar into the
        // container.
        if (containerBar != null && !isFinishExercises && mBtmBottom == null) {
            LayoutInflater.from(containerBar.context)
                .inflate(R.layout.top_shadow_btm_submit_bar, containerBar, true)
            containerBar.visibility = View.VISIBLE
            bottomContainerbarTopShadow?.visibility = View.VISIBLE
            mBtmBottom = containerBar.findViewById(R.id.tv_submit_bottombar)
            // Starts disabled until checkBottomBarStatus sees every question answered.
            mBtmBottom?.isEnabled = false
            mBtmBottom?.click {
                StatisticManager.submitTestButtonClick(
                    courseProductId,
                    courseChapterId,
                    courseResourceId
                )
                submitQuestionResult()
            }
        }
    }

    override fun initListener() {
        super.initListener()
        mTitleBar?.setTitleBarClickListener(object : TitleBar.ITitleBarClickListener {
            override fun onLeftButtonClick() {
                // The back check may consume the press by asking about unsaved answers; only when
                // it does not is the activity finished.
                if (!onBackPress()) {
                    finishActivity()
                }
            }

            override fun onRightButtonClick() {
            }

        })

    }

    override fun registMultiType() {
        super.registMultiType()
        multiTypeAdapter.register(TestScoreCard::class.java, TestScoreAdapter())
        multiTypeAdapter.register(ExerciseTitleCard::class.java, TestTitleAdapter())
        // The single and multi binders get this fragment, so option clicks arrive in
        // onCardItemClick.
        multiTypeAdapter.register(ExerciseOptionCard::class.java, ExerciseSingleCardViewBinder(this@ExercisesFragment))
        multiTypeAdapter.register(ExerciseMultiCard::class.java, ExerciseMultiCardViewBinder(this@ExercisesFragment))
        multiTypeAdapter.register(TestResultCard::class.java, TestResultAdapter())
        multiTypeAdapter.register(ExercisesOperationCard::class.java, ExercisesOperationCardViewBinder(this))
        multiTypeAdapter.register(Blank32dpCard::class.java, Blank32dpCardViewBinder())
    }


    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        presenter?.loadExerciseDetail(requestType, courseProductId, courseResourceId)
    }

    /**
     * The model and mode are set before processDataList so the cards are built for the right mode,
     * and the bar is set up before its enabled state is computed; on failure the old mode is kept.
     */
    override fun onGetExerciseDetailResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        detailModel: ExerciseDetailModel?,
        error: StatusError?
    ) {
        this.exerciseDetailInfo = detailModel
        detailModel?.run {
            isFinishExercises = isSubmit
        }
        processDataList(requestType, isSuccess, detailModel?.items)
        updateBottomContainerBar()
        checkBottomBarStatus()
    }

    /**
     * 提交答题结果
     */
    open fun submitQuestionResult() {
        // Data is null only when no model or item list is loaded, and then nothing is sent and no
        // loading view is shown.
        val data = assembleSubmitExerciseData()
        data?.run {
            presenter?.let {
                showLoadingView()
                it.submitExerciseAnswer(data)
            }
        }
    }

    /**
     * On success it scrolls to the top, switches to result mode, hides the bar, broadcasts the
     * finish event and reloads to get scores; on failure the user stays on the answering page.
     */
    override fun onPostExerciseSubmitAnswerResult(isSuccess: Boolean) {
        dismissLoadingView()
        if (isSuccess) {
            seekToScreenTop()
            isFinishExercises = true
            checkBottomContainerVisible()
            EventBus.getDefault().post(EventFinishExercises())
            // 刷新页面数据
            startRequest(HttpRequestType.LIST_INIT)
        }
    }

    /**
     * On the first page only, it adds the score card (result mode) and the ad card; then for each
     * question with options it adds a title, one card per option (type 0 single, any other type
     * multi), a result card in result mode, and a spacer.
     */
    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        if (!isLoadMore && isFinishExercises) {
            cardList.add(TestScoreCard(exerciseDetailInfo))
        }
        if (!isLoadMore && null != advertisementVO && !advertisementVO?.adImgUrl.isNullOrBlank()) {
            cardList.add(ExercisesOperationCard(advertisementVO))
        }
        var index = 0
        list.forEach {
            if (it is ExerciseInfo) {
                if (!it.options.isNullOrEmpty()) {
                    cardList.add(ExerciseTitleCard(index, it, isFinishExercises))
                    var rightAnswerStr = ""
                    var optionIndex = 0
                    it.options?.forEach { option ->
                        if (it.type == 0) {
                            cardList.add(
                                ExerciseOptionCard(
                                    index,
                                    it,
                                    option,
                                    optionIndex,
                                    isFinishExercises
                                )
                            )
                        } else if (it.type == 1) {
                            cardList.add(
                                ExerciseMultiCard(
                                    index,
                                    it,
                                    option,
                                    optionIndex,
                                    isFinishExercises
                                )
                            )
                        } else {
                            cardList.add(
                                ExerciseMultiCard(
                                    index,
                                    it,
                                    option,
                                    optionIndex,
                                    isFinishExercises
                                )
                            )
                        }

                        // Correct options build the answer letters, e.g. correct options at
                        // positions 0 and 2 give "AC"; CHAR covers at most seven options.
                        if (option.isCorrect) {
                            rightAnswerStr += CHAR[optionIndex]
                        }
                        optionIndex++
                    }
                    if (isFinishExercises) {
                        cardList.add(TestResultCard(rightAnswerStr, it.analysis ?: ""))
                    }
                    cardList.add(Blank32dpCard())
                }
                // Counts every ExerciseInfo, including ones without options, so the number passed
                // to each title card follows the question's place in the list.
                index++
            }
        }
    }

    /**
     * Runs after the list is refreshed, then logs a view event for the answer page or the question
     * page.
     */
    override fun afterAssembleCardListNotify(isLoadMore: Boolean) {
        super.afterAssembleCardListNotify(isLoadMore)
        mTitleBar?.setMiddleText(if (isFinishExercises) R.string.test_result else R.string.test)
        if (isFinishExercises) {
            // SA 内容资源：答案页展示
            StatisticManager.eventAppCourseTestanswerShow(courseResourceId)
        } else {
            // SA 内容资源：答题页展示
            StatisticManager.eventAppCourseTestShow(courseResourceId)
        }
    }

    /**
     * For a single-choice click it clears every option of that question, marks the clicked one and
     * redraws the whole list; a multi-choice click changes no flag here and only rechecks the
     * submit button.
     */
    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when (which) {
            // a single-choice option was picked: only that option stays selected
            CardItemClickWhich.ACTION_TEST_QUESTION_SINGLE_CLICK -> {
                (cardList.getOrNull(position) as? ExerciseOptionCard)?.run {
                    exerciseInfo?.options?.forEach { option ->
                        if (option.isUserAnswer) {
                            option.isUserAnswer = false
                        }
                    }
                    exerciseOption?.isUserAnswer = true
                    multiTypeAdapter.notifyDataSetChanged()
                    checkBottomBarStatus()
                }
            }
            CardItemClickWhich.ACTION_TEST_QUESTION_MULTI_CLICK -> checkBottomBarStatus()
        }
    }

    /**
     * Uses the title bar's text while the activity is valid, so the page title follows the mode.
     */
    override fun getPageTitleString(): String? {
        if (checkActivityValid()) {
            return mTitleBar?.middleTitleTextString
        }
        return super.getPageTitleString()
    }

    override fun onBackPress(): Boolean {
        // True means a confirmation was prepared and the back press is consumed.
        if (checkSubmitOnBack()) {
            return true
        }
        return super.onBackPress()
    }

    /**
     * Only in answering mode with at least one question answered does it build a non-cancelable
     * prompt whose positive button finishes the activity; otherwise, or with no context, it
     * returns false.
     */
    open fun checkSubmitOnBack(): Boolean {
        if (!isFinishExercises) {
            var isOptionSelected = false
            exerciseDetailInfo?.items?.forEach label@{
                var selected = false
                it.options?.forEach {
                    if (it.isUserAnswer) {
                        selected = true
                        // Leaves this question's options once one pick is found.
                        return@forEach
                    }
                }
                if (selected) {
                    isOptionSelected = true // 只需要有一道题目有选，就提示
                    // Moves on to the next question; isOptionSelected stays true, so the rest of
                    // the loop cannot undo it.
                    return@label
                }
            }

            if (isOptionSelected) {
                context?.run {
                    XbCustomAlertDialog.Builder(this)
                        .setCancelable(false)
                        .setCancelOutside(false)
                        .setDialogContent(R.string.submit_on_back)
                        .setPositiveButton { dialog, which ->
                            getActivity()?.finish()
                        }
                        .create()
                    return true
                }
            }
        }
        return false
    }

    /**
     * Hides the bar and its shadow when there are no questions or the quiz is finished, and shows
     * them otherwise.
     */
    fun checkBottomContainerVisible() {
        val listItem = exerciseDetailInfo?.items
        if (listItem.isNullOrEmpty()) {
            bottomContainerbar?.visibility = View.GONE
            bottomContainerbarTopShadow?.visibility = View.GONE
        } else {
            bottomContainerbar?.visibility =
                if (isFinishExercises) View.GONE else View.VISIBLE
            bottomContainerbarTopShadow?.visibility =
                if (isFinishExercises) View.GONE else View.VISIBLE
        }
    }

    /**
     * For each question it joins the zero-based indexes of chosen options with commas, e.g. picks
     * 0 and 2 give "0,2", and unlike the result cards it sends indexes, not letters; it returns
     * null only when no model or item list is loaded.
     */
    fun assembleSubmitExerciseData(): JSONObject? {
        var requestData: JSONObject? = null
        exerciseDetailInfo?.run {
            if (items != null) {
                val userAnswerInfoList = JSONArray()
                items?.forEach { exerciseInfo ->
                    val optionSize = exerciseInfo.options?.size ?: 0
                    var rightOptionIndex = ""
                    var rightNum = 0
                    for (i in 0 until optionSize) {
                        if (exerciseInfo.options?.get(i)?.isUserAnswer == true) {
                            if (rightNum > 0) {
                                rightOptionIndex += ",$i"
                            } else {
                                rightOptionIndex += "$i"
                            }
                            rightNum++
                        }
                    }
                    // Questions with no pick are left out of the list instead of being sent with
                    // an empty answer.
                    if (rightOptionIndex.isNotBlank() && rightOptionIndex.isNotEmpty()) {
                        val item = JSONObject()
                        item["answer"] = rightOptionIndex
                        //题目id
                        item["exerciseId"] = exerciseInfo.exerciseId
                        //用户选中的答案
                        userAnswerInfoList.add(item)
                    }
                }

                // Built whenever items exist, even when no question was answered and the list is
                // empty.
                requestData = JSONObject()

                requestData!!["courseProductId"] = courseProductId
                requestData!!["courseResourceId"] = courseResourceId
                requestData!!["userAnswerInfoList"] = userAnswerInfoList
            }
        }
        return requestData
    }

    companion object {
        /**
         * Letters for option positions 0 to 6, used only for the correct answer text on result
         * cards.
         */
        val CHAR = arrayOf("A", "B", "C", "D", "E", "F", "G")

        /**
         * The bundle becomes the arguments that initParam reads for the ids and the finished flag.
         */
        @JvmStatic
        fun newInstance(bundle: Bundle?): ExercisesFragment {
            return ExercisesFragment().apply {
                arguments = bundle
            }
        }
    }

}
