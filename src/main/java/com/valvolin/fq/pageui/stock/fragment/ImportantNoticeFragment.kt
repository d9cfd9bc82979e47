/*
 * Lists important notices, either for one symbol or, when the symbol is null or empty, for the
 * whole watch list. The symbol picks the presenter call, whether the title bar shows and the
 * category each card is built with. Pages arrive through onGetImportantNoticeDataResult, and
 * assembleCardListWithData flattens each DayNotice into NoticeEntry cards, keeping a single blank
 * spacer at the end. Taps on notices with a target URL are handed to ActionManager.
 */
package com.valvolin.fq.pageui.stock.fragment

import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import app.stock.card.ImportantNoticeBinder
import app.stock.card.NoticeEntry
import app.finance.presenter.ImportantNoticePresenter
import app.fund.callback.ImportantNoticeListener
import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.adapter.binder.Blank32dpCard
import com.valvolin.common.base.adapter.binder.Blank32dpCardViewBinder
import com.valvolin.common.base.adapter.binder.EmptyCard
import com.valvolin.common.base.adapter.binder.EmptyCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.DayNotice
import com.valvolin.common.model.ImportantNotice
import com.valvolin.common.model.ImportantNoticeModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.action.ActionManager

class ImportantNoticeFragment: BaseSmartListFragment<Any, ImportantNoticeListener, ImportantNoticePresenter>(),
        ImportantNoticeListener,
        ICardItemClickListener {
    private var symbol: String? = null
    private var noticeType = -1

    //列表底部的32dp留白
    private val blank32dpCard = Blank32dpCard()

    override fun registMultiType() {
        multiTypeAdapter.register(EmptyCard::class.java, EmptyCardViewBinder(this))
        multiTypeAdapter.register(NoticeEntry::class.java, ImportantNoticeBinder(this))
        multiTypeAdapter.register(Blank32dpCard::class.java, Blank32dpCardViewBinder())
    }

    /**
     * symbol and noticeType are passed as they stand when the presenter is built, so later
     * assignments to these fields do not reach it.
     */
    override fun initPresenter() = ImportantNoticePresenter(this, symbol, noticeType)

    override fun initParam() {
        super.initParam()
        // An absent symbol becomes an empty string, which selects the watch-list mode.
        symbol = arguments?.getString(EXTRA_SYMBOL) ?: ""
        // The value stays -1 only when there are no arguments, because Bundle.getInt yields 0 for
        // a missing key.
        noticeType = arguments?.getInt(EXTRA_NOTICE_TYPE) ?: -1
    }

    override fun initView(view: View) {
        super.initView(view)
        // Paging is on, and load-more also fires by itself near the end, using the base class's
        // pageNo and pageSize.
        enablePullRefreshAndLoadMore(true, true)
        enableSmartLayoutAutoLoadMore(true)
        setViewCreatedDataLoading(true)
        // The title bar shows only in single-symbol mode.
        mTitleBar?.visibility = if (symbol.isNullOrEmpty()) GONE else VISIBLE
        mTitleBar?.setMiddleText("大事提醒")
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        if (symbol.isNullOrEmpty()) {
            presenter?.fetchWatchListImportantNotice(requestType, pageNo, pageSize)
        } else {
            presenter?.fetchSymbolImportantNotice(requestType, pageNo, pageSize)
        }
    }

    override fun onGetImportantNoticeDataResult(requestType: HttpRequestType?, isSuccess: Boolean, noticeModel: ImportantNoticeModel?, statusError: StatusError?) {
        // A failure, or a result without a model, ends the refresh or load-more; on an empty list
        // the error shows with a retry.
        if (isSuccess && noticeModel != null) {
            processDataList(requestType, true, noticeModel.items);
        } else {
            processDataList(requestType, false, null, statusError)
        }
    }


    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        // The spacer is taken out before a page is appended and added back after it, so the one
        // spacer instance always ends up as the last card.
        if (cardList.contains(blank32dpCard)) {
            cardList.remove(blank32dpCard)
        }

        list.forEach {
            // Elements that are not DayNotice are skipped.
            if (it is DayNotice) {
                val notice = it

                val msgList = notice.dataList
                // Only a day's first entry carries the date, so a day with 3 entries gives 3 cards
                // dated date, "", ""; a null dataList adds none.
                msgList?.forEachIndexed { mIndex, mb ->
                    cardList.add(NoticeEntry(mb, if (mIndex == 0) notice.date else "",
                            if (symbol.isNullOrEmpty()) {
                                NoticeEntry.getCategoryAlert()
                            } else {
                                NoticeEntry.getCategoryDefault()
                            }))
                }
            }
        }
        cardList.add(blank32dpCard)
    }

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when (which) {
            // Only a which value of 349 is handled. The first vararg must be an ImportantNotice
            // with a non-null targetUrl, which goes to ActionManager while checkActivityValid
            // allows it.
            349 -> { //大事提醒点击跳转
                (arg.getOrNull(0) as? ImportantNotice)?.let { notice ->
                    notice.targetUrl?.let { url ->
                        checkActivityValid { ActionManager(it).processActionLinkOrSchemeUrl(url) }
                    }
                }
            }
        }
    }

    companion object {
        const val EXTRA_SYMBOL = "extra_symbol"
        const val EXTRA_NOTICE_TYPE = "extra_notice_type"

        /**
         * Both values go into the arguments, so they survive fragment recreation and are read back
         * by initParam.
         */
        fun newInstance(symbol: String?, noticeType: Int): ImportantNoticeFragment {
            val args = Bundle()
            args.putString(EXTRA_SYMBOL, symbol)
            args.putInt(EXTRA_NOTICE_TYPE, noticeType)
            val fragment = ImportantNoticeFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
