/*
 * Shows one course resource detail as a card list made of a title card, a web-view card holding
 * the detail text, and a 16dp blank spacer. initParam fixes the product, chapter and resource ids,
 * and fetchDataWithCusPresenter passes them to CourseDetailPresenter.loadDetail. The presenter
 * answers through onGetCourseDetailResult, which stores the result in detailInfo before handing it
 * to the base fragment's processDataList. assembleCardListWithData builds its cards from that
 * stored detailInfo. The web-view card's position is remembered so that onDestroy can release its
 * view holder.
 */
package com.valvolin.fq.pageui

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import app.ui.base.page.course.card.listener.detail.TitleCard
import app.ui.base.page.course.card.listener.detail.TitleCardBinder
import app.course.presenter3.CourseDetailPresenter
import app.course.view2.CourseDetailCallback
import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.adapter.binder.Blank16dpCard
import com.valvolin.common.base.adapter.binder.Blank16dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Divider8dpCard
import com.valvolin.common.base.adapter.binder.Divider8dpCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.XbWebViewCard
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.model.CourseResourceDetailModel
import com.valvolin.fq.pageui.abstracts.XbWebViewCardViewBinder

class TestSmallVideoFragment : BaseSmartListFragment<Any, CourseDetailCallback, CourseDetailPresenter>(), CourseDetailCallback,
    ICardItemClickListener {
    var productId: Long = 0
    var chapterId: Long = 0
    var resourceId: Long = 0

    private var isPause: Boolean = false
    private var isPlay: Boolean = false

    private val TAG = "TestSmallVideoFragment"


    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {

    }


    /**
     * Builds the cards from detailInfo and ignores both the list argument and isLoadMore. A null
     * detailInfo still yields all three cards, with a null title and null detail. Cards are only
     * appended here.
     */
    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {

        cardList.add(TitleCard(detailInfo?.title))
        // The position the web-view card is about to take, such as 1 when cardList was empty
        // before the title card was added. onDestroy looks up the view holder at this index.
        webviewCardPosition = cardList.size
        cardList.add(XbWebViewCard(null, null, detailInfo?.detail, false, false))
        cardList.add( Blank16dpCard())
    }

    /**
     * The presenter is cast to a nullable type, so the load is skipped when there is no presenter.
     */
    override fun fetchDataWithCusPresenter(httpRequestType: HttpRequestType?) {
        (presenter as CourseDetailPresenter?)?.loadDetail(httpRequestType, productId, chapterId, resourceId)
    }

    override fun getPageTitleString(): String? {
        // While the activity is valid, the title comes from the title bar text. Otherwise it falls
        // back to the base fragment's title.
        if (checkActivityValid()) {
            return mTitleBar?.middleTitleTextString
        }
        return super.getPageTitleString()
    }

    override fun initListener() {
        super.initListener()
    }

    override fun initParam() {
        super.initParam()

        productId = 1670347
        chapterId = 4115173
        resourceId = 5718357
        url = "http://vfx.mtime.cn/Video/2019/03/18/mp4/190318214226685784.mp4"

        // Asks the base fragment to load data when the view is created and to refresh it again on
        // every resume.
        setViewCreatedDataLoading(true)
        setAutoRefreshOnResume(true)
    }

    override fun initView(view: View) {
        super.initView(view)

    }

    override fun onBackPress(): Boolean {
        return super.onBackPress()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }


    /**
     * The latest detail received from the presenter. It is null before the first result and after
     * a result without data.
     */
    var detailInfo: CourseResourceDetailModel? = null
    override fun onGetCourseDetailResult(httpRequestType: HttpRequestType?, isSucc: Boolean, detailInfo: CourseResourceDetailModel?, statusError: StatusError?) {
        XbLog.d(TAG, "onGetCourseDetailResult")
        // Stored before processDataList runs, so that card assembly reads this result and not the
        // previous one.
        this.detailInfo = detailInfo
        // A missing detail is passed on as a null list rather than an empty one. isSucc goes along
        // with it, and statusError is not passed on.
        if (detailInfo == null) {
            processDataList(httpRequestType, isSucc, null)
        } else {
            processDataList(httpRequestType, isSucc, arrayListOf(detailInfo))
        }
    }

    override fun onDestroy() {
        (recyclerView.findViewHolderForAdapterPosition(webviewCardPosition) as? XbWebViewCardViewBinder.ViewHolder)?.let {
            XbLog.d(TAG, "X5WebViewCard releaseWebView")
            it.release()
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // isPause follows the lifecycle: true after onPause and false after onResume.
        isPause = true
    }

    override fun onResume() {
        super.onResume()
        isPause = false
    }


    /**
     * Stays 0 until assembleCardListWithData records the real position.
     */
    var webviewCardPosition = 0
    var url: String? = null

    companion object {


        @JvmStatic
        fun newInstance(bundle: Bundle?): TestSmallVideoFragment {
            val f = TestSmallVideoFragment()
            // The bundle is stored as given, so a null bundle leaves the fragment without
            // arguments.
            f.arguments = bundle
            return f
        }
    }

    override fun registMultiType() {
        super.registMultiType()
        multiTypeAdapter.register(TitleCard::class.java, TitleCardBinder())
        multiTypeAdapter.register(XbWebViewCard::class.java, XbWebViewCardViewBinder())
        multiTypeAdapter.register(XbWebViewCard::class.java, XbWebViewCardViewBinder())
        multiTypeAdapter.register(Blank16dpCard::class.java, Blank16dpCardViewBinder())
        multiTypeAdapter.register(Divider8dpCard::class.java, Divider8dpCardViewBinder())
    }

    override fun initPresenter(): CourseDetailPresenter? {
        // The presenter gets this fragment as its CourseDetailCallback.
        return CourseDetailPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.pageui_fragment_test_downloadmanagers
    }
}
