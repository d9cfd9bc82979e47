package com.valvolin.fq.pageui.stock.fragment

import android.view.View
import app.stock.card.RelatedFundItem
import app.stock.card2.LabelCard
import app.stock.card2.LabelCardAdapter
import app.stock.card2.LiveClipCard
import app.stock.card2.LiveClipCardAdapter
import app.stock.card2.QuoteCard
import app.stock.card2.QuoteInfoCard
import app.stock.card2.TagCard
import app.stock.card2.TagCardAdapter
import app.stock.card2.ValuationCard
import app.finance.presenter.IndexAnalysisPresenter
import app.util.BusinessUtils
import cn.udesk.R
import com.valvolin.chart.OnChartLongPressListener
import com.valvolin.chart.listener.OnKlineChartClickListener
import com.valvolin.chart.model.Period
import com.valvolin.common.base.adapter.binder.Blank12dpCard
import com.valvolin.common.base.adapter.binder.Blank12dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank20dpCard
import com.valvolin.common.base.adapter.binder.Blank20dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank32dpCard
import com.valvolin.common.base.adapter.binder.Blank32dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Divider20dpCard
import com.valvolin.common.base.adapter.binder.Divider20dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Divider32dpCard
import com.valvolin.common.base.adapter.binder.Divider32dpCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.pageui.stock.card.IndexRelateFundCardViewBinder
import com.valvolin.fq.pageui.stock.card.indexdetail.IndexKLineCardViewBinder
import com.valvolin.fq.pageui.stock.card.indexdetail.IndexRatingAnalysisCardViewBinder
import com.valvolin.fq.pageui.stock.card.indexdetail.StockHeaderCardViewBinder
import com.valvolin.model.IndexAnalysisDataHolder
import com.valvolin.model.IndexInfo
import com.valvolin.model.QuoteResult
import com.blankj.utilcode.util.StringUtils
import org.greenrobot.eventbus.EventBus

abstract class AbsIndexAnalysisFragment : StockAnalysisExposureFragment<Any, IndexAnalysisPresenter.IndexAnalysisView, IndexAnalysisPresenter>(),
        IndexAnalysisPresenter.IndexAnalysisView,
        OnKlineChartClickListener,
        OnChartLongPressListener,
    ICardItemClickListener {

    val TAG = "AbsIndexAnalysisFragment"

    var mainPeriod: Period? = null
    var auxPeriod: Period? = null
    var indexAnalysisDataHolder: IndexAnalysisDataHolder? = null
    var indexName: String? = null

    val DEFAULT_CNY = "CNY"
    var symbol: String? = null

    var indexInfo: IndexInfo? = null
    var category: Int = 0
    var groupId: String? = null

    var segmentCardPosition = -1

    /**
     * Only a successful result replaces the stored holder. A failure shows the error and leaves
     * the previous data in place.
     */
    override fun onGetIndexAnalysisDataResult(
        requestType: HttpRequestType?, isSuccess: Boolean, indexAnalysisDataHolder: IndexAnalysisDataHolder?, statusError: StatusError?
    ) {
        if (isSuccess) {
            this.indexAnalysisDataHolder = indexAnalysisDataHolder
        } else {
            BusinessUtils.showError(statusError)
        }
        // The cards are rebuilt even on failure, from whatever holder was kept from an earlier
        // success. assembleCardListWithData here never reads the list argument, so listOf(1) only
        // supplies a single item.
        processDataList(requestType, true, listOf(1))
    }

    override fun getQuoteResult(): QuoteResult? {
        return indexInfo?.quoteResult
    }


    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        cardList.add(QuoteInfoCard(indexInfo))

        val quoteCard = QuoteCard(symbol, indexInfo, mainPeriod, auxPeriod, childFragmentManager)
        quoteCard.setValuationData(indexAnalysisDataHolder?.stockValuationDataModel)
        indexAnalysisDataHolder?.stockValuationDataModel?.let {
            quoteCard.setValuationType(it.currentValuationType())
        }
        quoteCard.setRoeData(indexAnalysisDataHolder?.indexRoeDataModel)
        quoteCard.setDivYieldData(indexAnalysisDataHolder?.indexDivYieldDataModel)
        quoteCard.quoteResult = getQuoteResult()
        quoteCard.label = StringUtils.getString(R.string.stock_valuation_v2_label_text)
        quoteCard.analysisType = 33
        quoteCard.glossaryPosition = 3
        // Falls back to 0 when there is no valuation model.
        val defaultYearSelectedIndex = indexAnalysisDataHolder?.stockValuationDataModel?.getDefaultYearSelectedIndex() ?: 0
        quoteCard.menuPosition = defaultYearSelectedIndex
        quoteCard.statusError = indexAnalysisDataHolder?.stockValuationStatusError

        cardList.add(quoteCard)

        val analysisRatingDataModel = indexAnalysisDataHolder?.indexAnalysisRatingDataModel
        if (analysisRatingDataModel != null) {
            // The valuation section appears when the rating is valid on its own, or when the
            // valuation status and the cycle are both valid.
            if (analysisRatingDataModel.isRatingValid() || (analysisRatingDataModel.isValuationStatusValid() && analysisRatingDataModel.isCycleValid())) {
                cardList.add(
                    TagCard(
                        StringUtils.getString(R.string.index_page_valuation_label_text), false
                    )
                )
                val valuationCard = ValuationCard(analysisRatingDataModel).apply {
                    memberInfo = indexAnalysisDataHolder?.userMemberInfo //设置用户是否是会员的信息
                    memberGuide = indexAnalysisDataHolder?.memberGuide //设置会员购买的一些指导信息
                }
                cardList.add(valuationCard)
            }
        }

        //会直播
        val liveClipList = indexAnalysisDataHolder?.liveClipList
        if (!liveClipList.isNullOrEmpty()) {
            // Holds the cardList index of the live-clip TagCard. It is captured before the add, so
            // it points at the tag itself. It is assigned only when clips exist.
            segmentCardPosition = cardList.size
            cardList.add(TagCard(StringUtils.getString(R.string.index_page_live_clip_label_text), rightLabel = StringUtils.getString(R.string.index_page_live_clip_label_more_text), type = 2))
            cardList.add(LiveClipCard(liveClipList))
        }

        //相关基金: label + 相关基金内容
        val etfList = indexInfo?.etfList
        val otcList = indexInfo?.otcList
        if (!etfList.isNullOrEmpty() || !otcList.isNullOrEmpty()) {
            cardList.add(TagCard(StringUtils.getString(R.string.index_page_fund_label_text), rightLabel = StringUtils.getString(R.string.index_page_fund_sub_label_text_more), type = 1))
            // ETF
            if (!etfList.isNullOrEmpty()) {
                cardList.add(LabelCard(StringUtils.getString(R.string.index_page_fund_sub_label_text_in)))
                val size = etfList.size
                etfList.forEachIndexed { i, fundQuoteResult ->
                    cardList.add(RelatedFundItem(fundQuoteResult, i < size - 1, isCompact = false))
                }
            }
            // OTC
            if (!otcList.isNullOrEmpty()) {
                cardList.add(LabelCard(StringUtils.getString(R.string.index_page_fund_sub_label_text_out)))
                val size = otcList.size
                otcList.forEachIndexed { i, fundQuoteResult ->
                    cardList.add(RelatedFundItem(fundQuoteResult, i < size - 1))
                }
            }
            // 标记最后一个相关基金 item
            cardList.filterIsInstance<RelatedFundItem>().lastOrNull()?.apply {
                fundLast = true
            }
        }

        // Three white spacer cards always close the list, whether or not any optional section was
        // added.
        cardList.add(Divider20dpCard(R.color.xbc_white))
        cardList.add(Divider32dpCard(R.color.xbc_white))
        cardList.add(Divider32dpCard(R.color.xbc_white))
    }

    override fun initListener() {
        super.initListener()
        // This registration is paired with the q call in onDestroy. Both must use this same
        // instance.
        EventBus.getDefault().register(this)
    }


    override fun initPresenter(): IndexAnalysisPresenter {
        return IndexAnalysisPresenter(this)
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        presenter?.loadAnalysisData(requestType, symbol)
    }

    override fun initParam() {
        super.initParam()
        symbol = arguments?.getString("EXTRA_SYMBOL")
        // Falls back to 0 both when the key is absent and when arguments is null.
        category = arguments?.getInt("EXTRA_CATEGORY", 0) ?: 0
        groupId = arguments?.getString("EXTRA_GROUP_ID")
        indexName = arguments?.getString("EXTRA_STRING")
        mainPeriod = arguments?.getParcelable<Period>("EXTRA_MAIN_CHART_PERIOD")
        auxPeriod = arguments?.getParcelable<Period>("EXTRA_AUX_CHART_PERIOD")

        // The local copy allows the smart cast. indexInfo is set only under an
        // AbsStockControllerFragment; otherwise it stays null, and the quote cards receive null.
        val parentFragment = parentFragment
        if (parentFragment is AbsStockControllerFragment) {
            indexInfo = parentFragment.indexInfo
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        enablePullRefreshAndLoadMore(true, false)
    }


    override fun registMultiType() {
        super.registMultiType()
        multiTypeAdapter.register(QuoteInfoCard::class.java, StockHeaderCardViewBinder())
        // The fragment is passed for all three parameters, since it implements the chart-click,
        // long-press and card-click listener interfaces.
        multiTypeAdapter.register(QuoteCard::class.java, IndexKLineCardViewBinder(this, this, this))
        multiTypeAdapter.register(TagCard::class.java, TagCardAdapter(this))
        multiTypeAdapter.register(ValuationCard::class.java, IndexRatingAnalysisCardViewBinder(this))

        multiTypeAdapter.register(LiveClipCard::class.java, LiveClipCardAdapter(this))
        multiTypeAdapter.register(LabelCard::class.java, LabelCardAdapter())
        multiTypeAdapter.register(RelatedFundItem::class.java, IndexRelateFundCardViewBinder(this))
        multiTypeAdapter.register(Blank12dpCard::class.java, Blank12dpCardViewBinder())
        multiTypeAdapter.register(Blank20dpCard::class.java, Blank20dpCardViewBinder())
        multiTypeAdapter.register(Blank32dpCard::class.java, Blank32dpCardViewBinder())

        multiTypeAdapter.register(Divider20dpCard::class.java, Divider20dpCardViewBinder())
        multiTypeAdapter.register(Divider32dpCard::class.java, Divider32dpCardViewBinder())
    }

    /**
     * Returns null in three cases: the RecyclerView is not initialized, no QuoteCard is in
     * cardList, or the holder at that position is not currently laid out. It assumes cardList
     * indices match adapter positions.
     */
    fun klineViewHolder(): IndexKLineCardViewBinder.ViewHolder? {
        var holder: IndexKLineCardViewBinder.ViewHolder? = null
        if (!isRecyclerViewInitialized()) {
            return null
        }
        recyclerView.run {
            val index = cardList.indexOfFirst { it is QuoteCard }
            if (index >= 0) {
                val tempHolder = this.findViewHolderForAdapterPosition(index)
                if (tempHolder is IndexKLineCardViewBinder.ViewHolder) {
                    holder = tempHolder
                }
            }
        }
        return holder
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The default of -1 is what is passed when no glossary position is given.
     */
    fun displayStockGlossary(glossaryPosition: Int = -1) {
        StockGlossaryFragment().display(childFragmentManager, glossaryPosition)
    }
}
