/*
 * A pull-to-refresh list of purchased goods whose course term can be changed.
 * fetchDataWithCusPresenter asks CourseTermPresenter for the goods. The result is cached in
 * goodsList, each item gets a default term, and processDataList passes the list on.
 * assembleCardListWithData then wraps each item as a CommodityGoodsModel card. A term-change click
 * on a card is checked and opens the term-select dialog, whose confirm triggers
 * presenter.updateCourseTerm. On success, the result callback marks the new term selected and
 * locks further changes. The card position is used to index both goodsList and cardList.
 */
package com.valvolin.fq.pageui.mine.fragment

import android.os.Bundle
import android.view.View

import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.CommodityGoodsInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbToast
import com.valvolin.common.view.errormask.CustomErrorMaskView
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.pay.card.CourseTermChangeCardViewBinder
import i.v.c.d.course.term.CourseTermListener
import i.v.c.d.course.term.CourseTermSelectListener
import i.v.c.d.feedback.CourseTermPresenter
import order.card.CommodityGoodsModel
import app.common.navigation.ServerSettingManager
import app.common.navigation.courseMallIntent
import app.common.navigation.loginIntent
import app.util.BusinessUtils

/**
 * 调整课程时段
 */
class CourseTermChangeFragment : BaseSmartListFragment<Any, CourseTermListener, CourseTermPresenter>(), CourseTermListener,ICardItemClickListener,CourseTermSelectListener{
    // 课程数据缓存列表
    private var goodsList : List<CommodityGoodsInfo>? = null

    private val TAG = "CourseTermChangeFragment"

    override fun initParam() {
        super.initParam()
        // The list starts loading as soon as the view is created.
        setViewCreatedDataLoading(true)
    }

    override fun initView(view: View) {
        super.initView(view)
        mTitleBar?.visibility = View.VISIBLE
        mTitleBar?.setMiddleText(R.string.course_term_change_title)
        mTitleBar?.setHasDivider(true)
        // Pull-to-refresh is on and load-more is off, so every fetch replaces the whole list.
        enablePullRefreshAndLoadMore(true, false)
        // The list reloads on resume, for example after the user returns from the course mall.
        setAutoRefreshOnResume(true)
    }

    override fun initPresenter(): CourseTermPresenter {
        return CourseTermPresenter(this)
    }

    override fun registMultiType() {
        super.registMultiType()
        // The fragment itself is the binder's click listener, so card clicks arrive in
        // onCardItemClick.
        multiTypeAdapter.register(CommodityGoodsModel::class.java, CourseTermChangeCardViewBinder(this))
    }


    /**
     * The cast assumes the presenter always delivers CommodityGoodsInfo items. isLoadMore is not
     * used.
     */
    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        (list as List<CommodityGoodsInfo>).forEach {
            cardList.add(CommodityGoodsModel(it))
        }
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        (presenter as CourseTermPresenter?)?.loadCourseTermGoods(requestType)
    }

    override fun customErrorMask(errorMaskView: CustomErrorMaskView?) {
        super.customErrorMask(errorMaskView)
        errorMaskView?.setEmptyTextId(R.string.no_term_change_goods_tip)
        errorMaskView?.setEmptyButtonText(getString(R.string.go_add_goods_tip))
        // When the list is empty, the button leads the user to add goods.
        errorMaskView?.setEmptyButtonClickListener {
            startCourseMallActivity()
        }
    }

    private fun startCourseMallActivity(){
        // A logged-out user is sent to login instead of the mall.
        if (XbUserManager.isLogin()) {
            startActivityInKt {
                courseMallIntent(it, 196)
            }
        } else {
            startActivityInKt {
                loginIntent(it)
            }
        }
    }


    override fun onGetCourseTermGoodsListResult(
        httpRequestType: HttpRequestType?,
        isSucc: Boolean,
        goods: List<CommodityGoodsInfo>?,
        statusError: StatusError?
    ) {
        // On failure the previous goodsList is kept, and that older list is what gets passed to
        // processDataList.
        if (isSucc){
            this.goodsList = goods
            goods?.forEach {
                // The default term selection uses the same server cap that limits the term
                // adapter's rows.
                it.setDefaultTermTimeSelect(ServerSettingManager.getOrderPageTermTimeCount())
            }
            // The page-view statistic is counted only on the initial load, not on refreshes.
            if (httpRequestType == HttpRequestType.LIST_INIT){
                StatisticManager.personalCenterAjustCoursePageView()
            }
        }
        processDataList(httpRequestType,isSucc,this.goodsList)
    }

    // 课表展示列变更回调
    override fun onPostUpdateCourseTermResult(
        isSucc: Boolean,
        goodsInfoPosition: Int,
        selectPosition: Int,
        statusError: StatusError?
    ) {
        dismissLoadingView()
        if (isSucc){
            XbToast.success(R.string.course_term_change_success_tip)
            // Any exception here, such as a bizNo that is not numeric, is swallowed, so the local
            // selection update below still runs.
            try {
                (cardList[goodsInfoPosition] as? CommodityGoodsModel)?.let { card ->
                    card.goodsInfo?.let {
                        // 变更成功后，设置自动展示二维码弹窗
                        it.goodsBizNo?.let { bizNo ->
                            BusinessUtils.setAutoDisplayQrCode(bizNo.toLong(),0)
                        }
                    }
                }
            }catch (ex:Exception){}
            updateGoodsInfoSelectTerm(goodsInfoPosition, selectPosition)
        }else{
            BusinessUtils.showError(statusError)
        }
    }

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        // Only the term-change action is handled; every other click type is ignored.
        if (which == CardItemClickWhich.ACTION_COURSE_TERM_CHANGE_CLICK){
            val item = arg.getOrNull(0)
            (item as? CommodityGoodsInfo)?.let {
                // Goods with no terms, or whose term can no longer be changed, get a toast instead
                // of the dialog.
                if (it.termList.isNullOrEmpty()){
                    XbToast.normal(R.string.course_term_empty_tip)
                    return
                }
                if (!it.isTermUpdateEnable){
                    XbToast.normal(R.string.course_term_cannot_change_tip)
                    return
                }
                // The card position is passed to the dialog and comes back in
                // onCourseTermSelectConfirm, which ties the dialog's choice to this item.
                CourseTermSelectDialogFragment().display(
                    childFragmentManager,
                    it,
                    position,
                    1,
                    this
                )
            }
        }
    }

    // 时段选择变更通知回调
    override fun onCourseTermSelectConfirm(
        goodsInfoPosition: Int,
        selectPosition: Int,
        isChangeSelectTerm: Boolean
    ) {
        XbLog.d(TAG, "onCourseTermSelectConfirm")
        // No request is sent when the user confirms the term that was already selected.
        if (isChangeSelectTerm){
            try {
                this.goodsList?.get(goodsInfoPosition)?.let { goods ->
                    val goodsBizNo = goods.goodsBizNo?.toLong() ?: 0L
                    val termId = goods.termList?.get(selectPosition)?.termId ?: 0L
                    if (goodsBizNo > 0 && termId > 0){
                        (presenter as CourseTermPresenter?)?.apply {
                            showLoadingView()
                            // Both positions are sent through the presenter so that
                            // onPostUpdateCourseTermResult can find the card again.
                            updateCourseTerm(goodsBizNo,2,termId,goodsInfoPosition,selectPosition)
                        }
                    }
                }
            }catch (ex:Exception){}
        }
    }

    /**
     * The previously selected term is cleared before the new one is marked, so only one term stays
     * selected. isTermUpdateEnable is then set to false, so a second change attempt hits the
     * cannot-change toast.
     */
    private fun updateGoodsInfoSelectTerm(position: Int,selectPos: Int){
        try {
            (cardList[position] as? CommodityGoodsModel)?.let {
                it.goodsInfo?.getSelectTerm()?.isSelect = false
                it.goodsInfo?.termList?.get(selectPos)?.isSelect = true
                it.goodsInfo?.isTermUpdateEnable = false
                // A full refresh redraws the card with its new term.
                multiTypeAdapter.notifyDataSetChanged()
            }
        }catch (ex:Exception){}
    }

    companion object {
        /**
         * The bundle becomes the fragment's arguments unchanged.
         */
        fun newInstance(bundle: Bundle?) : CourseTermChangeFragment{
            return CourseTermChangeFragment().also {
                it.arguments = bundle
            }
        }
    }

}
