/*
 * Shows the course mall as a list of cards: at most one boutique course, then a label and hot
 * courses laid out two per card. The presenter loads a CourseMallDataHolder and answers through
 * onGetCourseTabPageDataResult. That method flattens the data with assembleHttpListData and passes
 * the list to processDataList. The assembleCardListWithData override copies the cards into
 * cardList, and afterAssembleCardListNotify records a page view. Requests start from onVisible or
 * onResume after the lazy load, as a refresh or an init depending on whether cardList already has
 * content. Binders built with this fragment send clicks to onCardItemClick, which opens course
 * pages by action code and records statistics.
 */
package com.valvolin.fq.pageui.coursemall.fragment

import android.os.Bundle
import android.view.View

import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.adapter.binder.Blank10dpCard
import com.valvolin.common.base.adapter.binder.Blank10dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank16dpCard
import com.valvolin.common.base.adapter.binder.Blank16dpCardViewBinder
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.Divider10dpCard
import com.valvolin.common.base.adapter.binder.Divider10dpCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.model.CourseDisplayInfo
import com.valvolin.fq.model.CourseMallDataHolder
import com.valvolin.fq.model.UserCourseInfo

import i.v.c.d.coursecard.BoutiqueCardBinder
import i.v.c.d.coursecard.BoutiqueCardModel
import i.v.c.d.coursecard.CourseHotCard
import i.v.c.d.coursecard.CourseHotCardBinder
import i.v.c.d.coursecard.CourseHotLabelCard
import i.v.c.d.coursecard.CourseHotLabelCardBinder
import i.v.c.d.coursecard.MainTabLabelCard
import i.v.c.d.coursecard.MainTabLabelCardBinder

import app.course.callback.CourseMallResultListener
import app.course.mall.presenter.CourseMallPresenter
import app.common.navigation.ServerSettingManager
import app.common.navigation.courseChapterIntent
import app.common.navigation.courseWebViewIntent
import app.common.navigation.excellentCourseMainIntent

class CourseMallFragment : BaseSmartListFragment<Any,CourseMallResultListener,CourseMallPresenter>(),CourseMallResultListener,ICardItemClickListener{
    /**
     * Holds the last data holder that loaded successfully; failed results leave it unchanged.
     */
    private












    var pageDataHolder:CourseMallDataHolder? = null
    val TAG = "CourseMallFragment";


    /**
     * Registers one binder per card type that the list can hold, including the spacer and divider
     * types; binders given this fragment report their clicks to onCardItemClick.
     */
    override fun registMultiType() {
        super.registMultiType()
        multiTypeAdapter.register(
            BoutiqueCardModel::class.java, BoutiqueCardBinder(this))
        multiTypeAdapter.register(
            CourseHotLabelCard::class.java, CourseHotLabelCardBinder())
        multiTypeAdapter.register(
            CourseHotCard::class.java, CourseHotCardBinder(this))
        multiTypeAdapter.register(
            MainTabLabelCard::class.java,
            MainTabLabelCardBinder(this)
        )
        multiTypeAdapter.register(Divider10dpCard::class.java, Divider10dpCardViewBinder())
        multiTypeAdapter.register(Blank16dpCard::class.java, Blank16dpCardViewBinder())
        multiTypeAdapter.register(Blank10dpCard::class.java, Blank10dpCardViewBinder())
    }

    /**
     * Runs after the base class rebuilds the list, so a page view is recorded for init and refresh
     * results alike.
     */
    override fun afterAssembleCardListNotify(isLoadMore: Boolean) {
        super.afterAssembleCardListNotify(isLoadMore)
        privateStatisticPageView()
    }

    /**
     * Null or empty lists contribute nothing, so data with neither list yields an empty result;
     * hot cards follow the boutique card.
     */
    private fun assembleHttpListData(courseTabPageData: CourseMallDataHolder): List<Any> {
        val cardList: MutableList<Any> = ArrayList()
        //精品课
        var hasBoutique = false

        // Only the first boutique item becomes a card; any further items are ignored.
        courseTabPageData.boutiqueCourseList?.let {courseInfoListModel ->
            if (!courseInfoListModel.items.isNullOrEmpty()){
                courseInfoListModel.items?.getOrNull(0)?.let { courseDisplayInfo ->
                    cardList.add(BoutiqueCardModel(courseDisplayInfo))
                    hasBoutique = true
                }
            }
        }
        //热门
        courseTabPageData.hotCourseList?.let {courseInfoListModel ->
            if (!courseInfoListModel.items.isNullOrEmpty()){
                // The label is told whether a boutique card sits above it.
                cardList.add(CourseHotLabelCard(hasBoutique))


                val hotCourseCount = ServerSettingManager.instance.getHomePageHotCourseCount()
                // With a configured count the rows follow it, so 5 gives 2. Otherwise they follow
                // the item count, so 5 items give 2, and an absent list gives 0.
                val row:Int  = if(hotCourseCount > 0 )  (hotCourseCount+1)/2 - 1 else (courseInfoListModel.items?.size?:1)/2

                // row is the last index and the range includes it, so row 2 gives three passes
                // that pair items (0,1), (2,3) and (4,5); with five items the third card gets
                // items[4] and a null second item, and i*2 is passed as that card's starting
                // position.
                for (i in 0 .. row){
                    val firstItem = courseInfoListModel.items?.getOrNull(i*2)
                    val secondItem = courseInfoListModel.items?.getOrNull(i*2+1)
                    // A pass whose first item lies past the end of the list adds no card, so a
                    // configured count of 10 with 3 items still yields only two cards.
                    firstItem?.let {
                        cardList.add(CourseHotCard(firstItem,secondItem,i*2))
                    }
                }
            }
        }
        return cardList
    }

    /**
     * 埋点
     */
    private fun privateStatisticPageView(){
        // Compared with true, so a null visibility counts as not visible and nothing is logged.
        if (isVisibleInPager == true) {
            XbLog.d(TAG, "statisticPageView")
            StatisticManager.fqCourseMallPageView(pageFrom)
        }
    }

    /**
     * Every later load passes through here, so the request type depends only on whether cards are
     * already shown.
     */
    private fun refreshOrInitRequest() {
        //如果已经加载过了刷新，没有加载，则重新加载
        XbLog.d(TAG, "refreshOrInitRequest ${this.cardList.size}")
        if (cardList.isNotEmpty()) {
            startRequest(HttpRequestType.LIST_REFRESH)
        } else {
            startRequest(HttpRequestType.LIST_INIT)
        }
    }
    /**
     * Only boutique, hot-label and hot cards are copied, and anything else is dropped; each
     * boutique card is preceded by MainTabLabelCard(1), whose "more" click opens the excellent
     * course page, and cardList is not cleared here.
     */
    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        for (data in list){
            if(data is BoutiqueCardModel){
                cardList.add(MainTabLabelCard(1))
                cardList.add(data)
            } else if(data is CourseHotLabelCard){

                cardList.add(data)
            } else if(data is CourseHotCard){
                cardList.add(data)
            }
        }
    }

    /**
     * The request type, possibly null, goes to the presenter unchanged.
     */
    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        presenter?.reload(requestType)
    }

    override fun initPresenter(): CourseMallPresenter {
        return CourseMallPresenter(this)
    }

    override fun initParam() {
        super.initParam()
        // Falls back to 181 when there are no arguments or the key is absent; create copies the
        // activity's extras into the arguments, so the value comes from the launching intent.
        pageFrom = arguments?.getInt("EXTRA_PAGE_FROM",181)?:181
    }

    override fun initView(view: View) {
        super.initView(view)
        enablePullRefreshAndLoadMore(true, false)
        setViewCreatedDataLoading(true)
    }

    override fun onResume() {
        super.onResume()
        // Reloads only when resuming after a pause while visible in the pager and after the lazy
        // load has happened.
        if (isFragmentPausedResume && isVisibleInPager == true && isLazyLoaded) {
            refreshOrInitRequest()
        }
    }

    override fun onVisible() {
        super.onVisible()
        // Becoming visible before the view is prepared or before the lazy load starts no request
        // here.
        if (isPrepared && isLazyLoaded) {
            XbLog.d(TAG, "onVisible isPrepared isLazyLoaded")
            refreshOrInitRequest()
        }
    }

    /**
     * 课程商城页数据请求结果，成功时组装列表数据.
     * @param requestType
     * @param isSucc
     * @param courseTabPageData
     * @param statusError
     */
    override fun onGetCourseTabPageDataResult(
        requestType: HttpRequestType?,
        isSucc: Boolean,
        courseTabPageData: CourseMallDataHolder?,
        statusError: StatusError?
    ) {
        // On failure or null data, the null list still goes to processDataList with the failure
        // flag.
        if (isSucc && courseTabPageData != null) {
            pageDataHolder = courseTabPageData
            processDataList(requestType, isSucc, assembleHttpListData(courseTabPageData))
        } else {
            processDataList(requestType, isSucc, null)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_common_list_layout


    /**
     * which selects the action, arg[0] carries the clicked model and, for hot courses, arg[1] the
     * rank; an unexpected argument type leads to no navigation.
     */
    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when(which){
            //推荐课程点击
            CardItemClickWhich.ACTION_TRAINING_CARD_CLICK -> {
                checkActivityValid {_activity ->
                    val firstObj = arg.getOrNull(0)
                    if (firstObj is CourseDisplayInfo){
                        firstObj?.let {
                            startActivity(courseWebViewIntent(_activity, firstObj.id,1))
                            StatisticManager.recommendCourseClick(firstObj.id,firstObj.flowId,firstObj.goodsSn)
                        }
                    }
                }
            }
            //热门课程点击，已购买进入章节，未购买进入详情
            CardItemClickWhich.ACTION_MAIN_COURSE_HOT -> {
                checkActivityValid {_activity ->
                    val firstObj = arg.getOrNull(0)
                    if (firstObj is CourseDisplayInfo){
                        // Purchased courses open their chapter list; others open the web course
                        // page.
                        if(firstObj.purchased){
                            startActivityInKt{ context ->
                                courseChapterIntent(context, firstObj.id)
                            }
                        } else{
                            startActivity(courseWebViewIntent(_activity, firstObj.id,1))
                        }
                        val secondObj = arg.getOrNull(1)
                        // The rank stays 0 when the second argument is missing or not an Int.
                        var courseRank = 0
                        if (secondObj is Int){
                            courseRank = secondObj
                        }
                        StatisticManager.appHomepageCampClick(firstObj.id,firstObj.flowId,courseRank,firstObj.goodsSn)
                    }
                }
            }

            //已购课程点击，登录后进入章节
            CardItemClickWhich.ACTION_COURSE_TAB_CLICK -> {
                val firstObj = arg.getOrNull(0)
                // Only a logged-in user with a UserCourseInfo argument opens the chapter page;
                // otherwise the click does nothing.
                if (firstObj is UserCourseInfo && XbUserManager.isLogin()){
                    checkActivityValid {
                        startActivityInKt{ context ->
                            courseChapterIntent(context, firstObj.courseProductId)
                        }
                    }
                }
            }

            //查看更多点击
            CardItemClickWhich.ACTION_MAIN_TAB_CARD_MORE -> {
                checkActivityValid {_activity ->
                    val firstObj = arg.getOrNull(0)
                    firstObj?.let {
                        if (firstObj is MainTabLabelCard){
                            // Only type 1, the label added above boutique cards, records the click
                            // and opens the excellent course page.
                            if (firstObj.type == 1){
                                StatisticManager.preContentViewMoreClick()
                                if (firstObj.type == 1){
                                    startActivity(excellentCourseMainIntent(_activity))
                                }

                            }
                        }

                    }
                }
            }
        }

    }
    companion object {
        /**
         * Null extras leave the arguments unset, so initParam uses the default page source of 181.
         */
        fun create(extras: Bundle?): CourseMallFragment {
            val fragment = CourseMallFragment()
            if (extras != null) {
                fragment.arguments = extras
            }
            return fragment
        }
    }

}
