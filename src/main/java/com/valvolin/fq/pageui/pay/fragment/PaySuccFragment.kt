/*
 * Shows the payment-success screen as a card list built from goods that the presenter loads for
 * the order's sku. The fetch result either builds a goods section (a small-course header plus one
 * item per goods, each tagged with its index) or falls back to a single fixed success header; that
 * list goes to processDataList, and assembleCardListWithData maps it to cards ending with a finish
 * button. The term-change card opens a term-select dialog, whose confirm asks the presenter to
 * update the term. The update result then moves the selection flag inside goodsList and refreshes
 * the adapter. goodsList is the shared state: every position passed between these callbacks is an
 * index into it.
 */
package com.valvolin.fq.pageui.pay.fragment

import android.os.Bundle
import android.view.View
import app.common.navigation.ServerSettingManager
import app.common.navigation.purchasedCourseIntent
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import i.v.c.d.course.term.CourseTermListener
import i.v.c.d.course.term.CourseTermSelectListener
import i.v.c.d.feedback.CourseTermPresenter
import order.card.CommodityGoodsModel
import order.card.OrderUnusedCardModelA
import order.card.OrderUnusedCardModelB
import order.card.PaySuccSmallCardAdapter
import order.card.PaySuccessCardBinder
import order.card.PaySuccessCardModel
import app.util.BusinessUtils
import cn.udesk.R
import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.CommodityGoodsInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.utils.XbToast
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.pageui.mine.fragment.CourseTermSelectDialogFragment
import com.valvolin.fq.pageui.pay.card.CourseTermChangeCardViewBinder
import com.valvolin.fq.pageui.pay.card.PaySuccFinishCardViewBinder

/**
 * 支付成功页面
 */
class PaySuccFragment : BaseSmartListFragment<Any, CourseTermListener, CourseTermPresenter>(),
    CourseTermListener, ICardItemClickListener, CourseTermSelectListener {
    /**
     * Required argument. If it is blank, an error toast is shown and the activity is asked to
     * finish, but initParam still reads the remaining arguments.
     */
    private var skuSn: String? = null
    /**
     * The initial -1 is replaced in initParam. Bundle.getLong returns 0 for a missing key, so an
     * absent id becomes 0.
     */
    private var flowId: Long = -1
    private var productId: Long = -1
    private var goodsSn: String? = null
    private var courseType: String? = null
    /**
     * Recomputed on each fetch result: true only when at least one goods came back. It is sent
     * with every statistics event.
     */
    private var isCamp: Boolean = false

    private val TAG = "PaySuccFragment"

    //商品列表
    private var goodsList: MutableList<CommodityGoodsInfo>? = null

    companion object {
        /**
         * The bundle must carry the EXTRA_ keys that initParam reads.
         */
        fun newInstance(bundle: Bundle?): PaySuccFragment {
            val fg = PaySuccFragment()
            fg.arguments = bundle
            return fg
        }
    }

    override fun initParam() {
        super.initParam()
        skuSn = arguments?.getString("EXTRA_SKU_SN")
        if (skuSn.isNullOrBlank()) {
            XbToast.error(R.string.param_exception)
            finishActivity()
        }

        flowId = arguments?.getLong("EXTRA_FLOW_ID") ?: 0
        productId = arguments?.getLong("EXTRA_PRODUCT_ID") ?: 0
        goodsSn = arguments?.getString("EXTRA_GOODS_SN")
        courseType = arguments?.getString("EXTRA_COURSE_TYPE")

        //布局加载时就开始loading动画
        setViewCreatedDataLoading(true)
    }

    override fun initView(view: View) {
        super.initView(view)
        mTitleBar?.visibility = View.VISIBLE
        mTitleBar?.setMiddleText(R.string.pay_succ)
        mTitleBar?.setHasDivider(true)

        // All data arrives in one request, so pull-to-refresh and load-more stay off.
        enablePullRefreshAndLoadMore(false, false)
    }

    override fun initPresenter(): CourseTermPresenter {
        return CourseTermPresenter(this)
    }

    /**
     * Only three model types are recognised; anything else is dropped. The finish card is always
     * appended last, even for an empty list. For example, a small-course header plus 2 goods gives
     * 4 cards.
     */
    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        list.forEach {
            if (it is PaySuccessCardModel) {          //固定头
                cardList.add(it)
            } else if (it is OrderUnusedCardModelB) { //小课卡片
                cardList.add(it)
            } else if (it is CommodityGoodsInfo) {    //商品自定义特定卡片
                cardList.add(CommodityGoodsModel(it))
            }
        }
        //最后面添加按钮
        cardList.add(OrderUnusedCardModelA())
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        presenter?.loadCourseTermGoods(requestType, skuSn)
    }

    override fun onGetCourseTermGoodsListResult(
        httpRequestType: HttpRequestType?,
        isSucc: Boolean,
        goods: List<CommodityGoodsInfo>?,
        statusError: StatusError?
    ) {
        if (isSucc) {
            goodsList = goods?.toMutableList()
            goodsList?.forEach {
                //设置默认时间设置
                it.setDefaultTermTimeSelect(
                    ServerSettingManager.getOrderPageTermTimeCount())
            }
        } else {
            BusinessUtils.showError(statusError)
        }

        val list: MutableList<Any> = mutableListOf()
        // A non-empty goods list switches the page to the camp layout.
        if (goodsList != null && goodsList!!.size > 0) {
            isCamp = true
            list.add(OrderUnusedCardModelB())
            goodsList?.forEachIndexed { index, commodityGoodsInfo ->
                commodityGoodsInfo.dataPosition = index
                list.add(commodityGoodsInfo)
            }
        } else {
            isCamp = false
            list.add(PaySuccessCardModel())
        }

        // Success is passed as true even after a failed fetch, so the page still shows at least
        // the header and finish cards.
        processDataList(httpRequestType, true, list)

        //当前页面埋点请求
        StatisticManager.coursePaySuccessPageView(flowId, goodsSn, skuSn, productId, courseType ?: "general", isCamp)
    }

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when (which) {
            CardItemClickWhich.ACTION_PAY_SUCC_FINISH_CLICK -> {
                StatisticManager.coursePaySuccessCompleteButtonClick(flowId, goodsSn, skuSn, productId, courseType ?: "general", isCamp)
                //去个人中心
                startMineTabActivity()
            }
            CardItemClickWhich.ACTION_COURSE_TERM_CHANGE_CLICK -> {
                // The first vararg must be a CommodityGoodsInfo. If it is missing or of another
                // type, the click is ignored.
                val commodityGoodsInfo: CommodityGoodsInfo? = arg.getOrNull(0) as? CommodityGoodsInfo
                if (commodityGoodsInfo == null) {
                    return
                }
                StatisticManager.coursePaySuccessEditTimeButtonClick(flowId, goodsSn, skuSn, productId, courseType ?: "general", isCamp, commodityGoodsInfo.dataPosition)

                val terms = commodityGoodsInfo.termList
                if (null == terms || terms.isEmpty()) {
                    XbToast.normal(R.string.course_term_cannot_update)
                } else {
                    // The dialog gets this fragment as its listener, so confirming lands in
                    // onCourseTermSelectConfirm with the same dataPosition.
                    CourseTermSelectDialogFragment().display(childFragmentManager, commodityGoodsInfo
                        , commodityGoodsInfo.dataPosition, 0, this)

                    //当前弹框埋点请求
                    StatisticManager.coursePaySuccessEditTimeBulletShow(flowId, goodsSn, skuSn, productId, courseType ?: "general", isCamp)
                }
                return
            }
        }
    }

    private fun startMineTabActivity() {
        this.startActivityInKt {
            purchasedCourseIntent(it)
        }
    }

    override fun onCourseTermSelectConfirm(
        goodsInfoPosition: Int,
        selectPosition: Int,
        isChangeSelectTerm: Boolean
    ) {
        XbLog.d(TAG, "onCourseTermSelectConfirm")

        //当前弹框埋点请求
        StatisticManager.coursePaySuccessBulletConfirmClick(flowId, goodsSn, skuSn, productId, courseType ?: "general", isCamp)

        // An unchanged selection sends no request.
        if (isChangeSelectTerm) {   //时间点选中变化时，修改数据
            try {
                if (goodsList != null) {
                    val info = goodsList!![goodsInfoPosition]
                    // A null goods number or term id falls back to 0 and fails the > 0 check, so
                    // nothing is sent. A non-numeric goodsBizNo or an out-of-range index throws
                    // and is swallowed by the empty catch.
                    val goodNo = info?.goodsBizNo?.toLong() ?: 0L
                    val termId = info?.termList?.get(selectPosition)?.termId ?: 0L
                    if (goodNo > 0L && termId > 0L) {
                        presenter?.run {
                            // The loading view is dismissed in onPostUpdateCourseTermResult.
                            showLoadingView()

                            // Both positions are handed to the presenter with the request and come
                            // back in the result callback.
                            updateCourseTerm(goodNo, 1, termId, goodsInfoPosition, selectPosition)
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    override fun onPostUpdateCourseTermResult(
        isSucc: Boolean,
        goodsInfoPosition: Int,
        selectPosition: Int,
        statusError: StatusError?
    ) {

        // Dismissed on both success and failure, pairing with showLoadingView in the confirm
        // handler.
        dismissLoadingView()
        if (isSucc) {
            XbToast.success(R.string.course_term_updated)

            //修改选择的时间点成功后，清除自动弹窗间隔记录
            try {
                if (goodsList != null) {
                    val info = goodsList!![goodsInfoPosition]
                    val goodNo = info?.goodsBizNo?.toLong()
                    if (goodNo != null) {
                        // Writing 0 for this goods number resets its auto-popup interval record.
                        BusinessUtils.setAutoDisplayQrCode(goodNo, 0)
                    }
                }
            } catch (e: Exception) {
            }
            updateGoodsInfoSelectTerm(goodsInfoPosition, selectPosition)
        } else {
            BusinessUtils.showError(statusError)
        }
    }

    //刷新里面的选中状态
    private fun updateGoodsInfoSelectTerm(goodsInfoPosition: Int, selectPosition: Int) {
        try {
            // A negative position cannot be mapped back into goodsList, so the whole list is
            // fetched again.
            if (goodsInfoPosition >= 0 && selectPosition >= 0) {
                if (goodsList != null) {
                    val info: CommodityGoodsInfo? = goodsList!![goodsInfoPosition]
                    // The term returned by getSelectTerm is unflagged before the new one is
                    // flagged, so after success the newly chosen term carries the flag.
                    info?.getSelectTerm()?.isSelect = false
                    info?.termList?.get(selectPosition)?.isSelect = true
                    // The whole adapter is refreshed rather than a single item.
                    multiTypeAdapter.notifyDataSetChanged()
                }
            } else {    //位置无效时，重新拉取所有课程并刷新
                startRequest(HttpRequestType.LIST_OTHER_REFRESH)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Each model class maps to one binder. The finish and term-change binders get this fragment so
     * their clicks reach onCardItemClick.
     */
    override fun registMultiType() {
        super.registMultiType()

        multiTypeAdapter.register(PaySuccessCardModel::class.java, PaySuccessCardBinder())
        multiTypeAdapter.register(OrderUnusedCardModelB::class.java, PaySuccSmallCardAdapter())
        multiTypeAdapter.register(OrderUnusedCardModelA::class.java, PaySuccFinishCardViewBinder(this))
        multiTypeAdapter.register(CommodityGoodsModel::class.java, CourseTermChangeCardViewBinder(this))
    }
}
