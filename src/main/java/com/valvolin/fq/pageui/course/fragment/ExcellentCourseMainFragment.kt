/*
 * Shows a course list built from two chained requests: training camps first, then advanced
 * courses, merged into one list and turned into section labels, cards and blank spacers.
 * fetchDataWithCusPresenter clears the stored camps and asks trainPresenter for them.
 * onGetTrainingCourseResult stores the reply and only then asks the main presenter for courses.
 * onRequestCourseResult puts camps ahead of courses and passes them to processDataList, which
 * leads to assembleCardListWithData. Card clicks open a course web page and send a click statistic
 * with the card's position.
 */
package com.valvolin.fq.pageui.course.fragment

import android.os.Bundle
import android.view.View
import app.common.navigation.courseWebViewIntent
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import course.excellent.card.CourseCard
import course.excellent.card.SessionLabel
import course.excellent.card.SessionLabelBinder
import course.excellent.card.TrainingCard
import course.excellent.card.TrainingCardBinder
import app.course.presenter3.GeneralCourseListPresenter
import app.course.presenter3.TrainingCampListPresenter
import app.course.view2.CourseListCallback
import app.course.view2.TrainingCourseCallback
import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.adapter.binder.Blank20dpCard
import com.valvolin.common.base.adapter.binder.Blank20dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank32dpCard
import com.valvolin.common.base.adapter.binder.Blank32dpCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.utils.DPIUtil
import com.valvolin.fq.R
import com.valvolin.fq.model.CourseDisplayInfo
import com.valvolin.fq.model.CourseDisplayInfoListModel
import com.valvolin.fq.model.ExcellentCourseListModel
import com.valvolin.fq.model.ExcellentCourseModel
import com.valvolin.fq.pageui.course.adapter.card.excellent.ExcellentCourseCardViewBinder

/**
 * Serves as the callback for both presenters and as the click listener given to the training and
 * course card binders.
 */
class ExcellentCourseMainFragment : BaseSmartListFragment<Any, CourseListCallback, GeneralCourseListPresenter>(),
    CourseListCallback, TrainingCourseCallback, ICardItemClickListener {
    companion object {

        @JvmStatic
        fun newInstance(bundle: Bundle?): ExcellentCourseMainFragment {
            return ExcellentCourseMainFragment().apply {
                arguments = bundle
            }
        }

    }

    /**
     * 用于精品课列表前 item 的间距填充
     */
    private var mCourseLabelPaddingTop: Int = 0

    /**
     * 训练营课程列表
     */
    private var mCourseTrainCampListModel: CourseDisplayInfoListModel? = null
    /**
     * Second presenter, created beside the main one in initPresenter and released in onDestroy.
     */
    private var trainPresenter: TrainingCampListPresenter? = null

    /**
     * let is only a scope here: trainPresenter is set as a side effect, and the main presenter is
     * the returned value.
     */
    override fun initPresenter(): GeneralCourseListPresenter? = let {
        trainPresenter = TrainingCampListPresenter(this)
        GeneralCourseListPresenter(this)
    }

    override fun initParam() {
        super.initParam()
        setViewCreatedDataLoading(true)
        setAutoRefreshOnResume(true)
        // 48dp in pixels, used as the top padding of the advanced course label so that it stands
        // apart from the camp cards above it.
        mCourseLabelPaddingTop = DPIUtil.dip2px(48f).toInt()
    }

    override fun initView(view: View) {
        super.initView(view)
        mTitleBar?.visibility = View.VISIBLE
        mTitleBar?.setMiddleText(R.string.title_course_center)
        mTitleBar?.setHasDivider(true)
        enablePullRefreshAndLoadMore(true, false)
        enableScrollOverScrollDrag(true)
    }

    override fun registMultiType() {
        super.registMultiType()
        multiTypeAdapter.register(SessionLabel::class.java, SessionLabelBinder())                           // 版块标题
        multiTypeAdapter.register(TrainingCard::class.java, TrainingCardBinder(this))                        // 训练营课程卡片
        multiTypeAdapter.register(CourseCard::class.java, ExcellentCourseCardViewBinder(this))               // 精品课卡片
        multiTypeAdapter.register(Blank20dpCard::class.java, Blank20dpCardViewBinder())                    // 20dp 空白
        multiTypeAdapter.register(Blank32dpCard::class.java, Blank32dpCardViewBinder())                    // 32dp 空白
    }

    override fun getPageTitleString(): String? {
        if (checkActivityValid()) {
            return mTitleBar?.middleTitleTextString
        }
        return super.getPageTitleString()
    }

    /**
     * Running index of course cards. It is reset only when assembly is not a load-more, so paged
     * courses keep counting on from the earlier pages.
     */
    private var courseIndex = 0

    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        if (!isLoadMore) {
            courseIndex = 0
        }
        // The flags are local, so each call adds at most one camp label and one course label. For
        // example, 2 camps and 3 courses give a camp label, camp cards 0 and 1, a course label, a
        // 20dp blank, and then 3 course cards, each followed by a 32dp blank: 11 cards in all.
        var isAddCampTitle = false
        var isAddCourseTitle = false
        // Unlike courseIndex, the camp index restarts at 0 on every call.
        var tempCampIndex = 0
        list.forEach {
            when (it) {
                is CourseDisplayInfo -> {
                    if (!isAddCampTitle) {
                        isAddCampTitle = true
                        cardList.add(SessionLabel(getString(R.string.title_business_camp)))
                    }
                    cardList.add(TrainingCard(it, tempCampIndex))
                    tempCampIndex++
                }
                is ExcellentCourseModel -> {
                    if (!isAddCourseTitle) {
                        isAddCourseTitle = true
                        cardList.add(SessionLabel(getString(R.string.title_advanced_course), mCourseLabelPaddingTop))
                        cardList.add(Blank20dpCard())
                    }
                    cardList.add(CourseCard(it, courseIndex))
                    cardList.add(Blank32dpCard())
                    courseIndex++
                }
            }
        }
    }

    /**
     * 先拉取训练营课程列表，返回后再拉取精品课列表
     */
    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        // Drops the previous camp result, so the merge in onRequestCourseResult only sees camps
        // from this round.
        mCourseTrainCampListModel = null
        trainPresenter?.loadTrainingCampList(requestType)
    }

    override fun onGetTrainingCourseResult(requestType: HttpRequestType?, isSucc: Boolean, model: CourseDisplayInfoListModel?, statusError: StatusError?) {
        // isSucc and statusError are not checked: whatever model arrives is kept, and the course
        // request is issued either way.
        mCourseTrainCampListModel = model
        presenter?.loadGeneralCourseList(requestType)
    }

    override fun onRequestCourseResult(requestType: HttpRequestType?, isSucc: Boolean, model: ExcellentCourseListModel?, statusError: StatusError?) {
        // Camps go first so that the camp section is assembled above the course section. Only the
        // course request's isSucc is passed on.
        val totalList = mutableListOf<Any>()
        mCourseTrainCampListModel?.items?.let {
            totalList.addAll(it)
        }
        model?.items?.let {
            totalList.addAll(it)
        }
        processDataList(
            requestType,
            isSucc,
            totalList,
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only this fragment detaches the second presenter, so it is released here.
        trainPresenter?.detachView()
        trainPresenter = null
    }

    /**
     * 1.点击训练营课程的回调
     * 2.点击精品课程的回调
     */
    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        // Ignores clicks once the activity is no longer valid.
        if (!checkActivityValid()) return
        when (which) {
            // 训练营课程卡片点击跳转
            CardItemClickWhich.ACTION_TRAINING_CARD_CLICK -> {
                context?.let { ctx ->
                    (arg.getOrNull(0) as? CourseDisplayInfo)?.let {
                        startActivity(courseWebViewIntent(ctx, it.id, 2))
                        // The position comes from the second vararg and falls back to 0 when it is
                        // missing or not an Int. It shadows the method's own position parameter.
                        val position = (arg.getOrNull(1) as? Int) ?: 0
                        StatisticManager.appCourseAggregationCampClick(it.id, it.flowId, position, it.goodsSn)
                    }
                }
            }
            // 精品课卡片点击跳转
            CardItemClickWhich.ACTION_COURSE_CARD_CLICK -> {
                context?.let { ctx ->
                    (arg.getOrNull(0) as? ExcellentCourseModel)?.let {
                        // Course cards open the same web view intent as camp cards, with the same
                        // fixed value 2. Only the statistic call differs.
                        startActivity(courseWebViewIntent(ctx, it.id, 2))
                        val position = (arg.getOrNull(1) as? Int) ?: 0
                        StatisticManager.appCourseAggregationCourseClick(it.id, it.flowId, position, it.goodsSn)
                    }
                }
            }
        }
    }
}
