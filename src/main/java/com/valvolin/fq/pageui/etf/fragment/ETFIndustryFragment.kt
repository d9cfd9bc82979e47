/*
 * Shows an ETF industry list that can be sorted on the device and shared as one long image. Data
 * flows from fetchDataWithCusPresenter through the presenter to onGetETFIndustryResult. That
 * method caches the raw items and hands them to filterDataList, which sorts a copy by the current
 * sortType and passes it to the base list, where assembleCardListWithData wraps each item as a
 * card. The sort buttons change sortType and re-run filterDataList on the cached list without a
 * new request. Sharing opens a bottom sheet; its icon click reaches this fragment through a weakly
 * held listener, which renders a header plus the list into one bitmap for ShareImageUtil.
 */
package com.valvolin.fq.pageui.etf.fragment

import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import app.common.navigation.searchIntent as getSearchPageIntent
import app.etf.card.EtfTopItem as ETFIndustrySimpleCard
import app.etf.page.EtfIndustryPresenter
import app.share.ShareIconActionListener as ShareActionListener
import app.share.ShareHelper as ShareImageUtil

import cn.udesk.R

import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.adapter.binder.Blank32dpCard
import com.valvolin.common.base.adapter.binder.Blank32dpCardViewBinder
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.notNull
import com.valvolin.common.model.ETFDataInfo
import com.valvolin.common.model.ETFListDataModel
import com.valvolin.common.model.SharePosterInfo
import com.valvolin.common.network.common.XbGlobalConstants
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.widgets.TitleBar
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.pageui.etf.card.ETFIndustrySimpleCardViewBinder
import com.valvolin.fq.share.ShareBottomSheet

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils

import java.lang.ref.WeakReference

class ETFIndustryFragment : BaseSmartListFragment<Any?, EtfIndustryPresenter.EtfIndustryView?, EtfIndustryPresenter>(), EtfIndustryPresenter.EtfIndustryView,
        ShareActionListener, ICardItemClickListener,
    View.OnClickListener {

    private val TAG = "ETFIndustryFragment"

    // 排序方式
    // 0 默认
    // 3/4 涨跌幅 升序/降序
    // 7/8 成交额 升序/降序
    private var sortType = 0

    /**
     * Items of the latest result in server order. filterDataList sorts only a copy, so this order
     * is kept and code 0 can restore it. When this is null or empty, sharing does nothing.
     */
    private var etfList: List<ETFDataInfo>? = null
    private var timestamp: Long? = null
    /**
     * Shown as the date line on the share image.
     */
    private var timestampStr: String? = null

    override fun getLayoutId(): Int {
        return 2131558592
    }

    /**
     * Turns on pull-to-refresh but not load-more, refreshes on resume and loads once the view is
     * created. The share icon on the title bar leads to onShareClick; the title bar is looked up
     * twice, and if it is missing both calls do nothing.
     */
    override fun initView(view: View) {
        super.initView(view)
        enablePullRefreshAndLoadMore(true, false)
        setAutoRefreshOnResume(true)
        setViewCreatedDataLoading(true)

        getView()?.findViewById<TitleBar>(com.valvolin.fq.R.id.title_bar)?.setRightImageRes2(R.drawable.icon_titlebar_share) {
            onShareClick()
        }
        getView()?.findViewById<TitleBar>(com.valvolin.fq.R.id.title_bar)?.setRightImageRes2Margin(35f, 8f)
    }

    /**
     * Each item class must be registered before its cards can be bound: item cards get a binder
     * that reports clicks back to this fragment, and the trailing blank card gets its own binder.
     */
    override fun registMultiType() {
        super.registMultiType()
        multiTypeAdapter.register(ETFIndustrySimpleCard::class.java, ETFIndustrySimpleCardViewBinder(this))

        multiTypeAdapter.register(Blank32dpCard::class.java, Blank32dpCardViewBinder())
    }

    override fun initListener() {
        super.initListener()
        getView()?.findViewById<LinearLayout>(com.valvolin.fq.R.id.btn_sort_chg_percent)?.setOnClickListener(this)
        getView()?.findViewById<LinearLayout>(com.valvolin.fq.R.id.btn_sort_amount)?.setOnClickListener(this)
    }

    override fun initPresenter(): EtfIndustryPresenter? {
        return EtfIndustryPresenter(this)
    }

    /**
     * Requests the full list with "all"; the answer comes back through onGetETFIndustryResult, not
     * as a return value.
     */
    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        val presenter = this.presenter as EtfIndustryPresenter?
        presenter?.loadIndustryList(requestType, "all")
    }

    override fun onGetETFIndustryResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        etfList: ETFListDataModel?,
        statusError: StatusError?
    ) {
        // Overwritten even on failure, so a failed request with no model clears the cache and a
        // later share click returns early.
        this.etfList = etfList?.items
        this.timestamp = etfList?.timestamp
        this.timestampStr = etfList?.timestampStr

        // Passing the cached items through filterDataList keeps the user's chosen order after
        // every refresh.
        filterDataList(requestType, isSuccess, this.etfList)

    }

    /**
     * Every element must be an ETFDataInfo, since each is cast before wrapping. isLoadMore is
     * ignored, and a 32dp blank card is always appended after the items, so an empty list still
     * yields one card.
     */
    override fun assembleCardListWithData(list: List<*>, isLoadMore: Boolean) {
        list.forEach { e ->
            cardList.add(ETFIndustrySimpleCard(e as ETFDataInfo))
        }

        cardList.add(Blank32dpCard())
    }

    /**
     * Only ETF clicks whose first argument is an ETFDataInfo are handled. The click is logged with
     * a null tab name, then the item's link is opened through ActionManager inside
     * checkActivityValid.
     */
    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        if (which == CardItemClickWhich.ACTION_ETF_CLICK) {
            val fundBean = arg.firstOrNull()
            if (fundBean is ETFDataInfo) {
                // 统计
                StatisticManager.etfPageFundProductClick(
                    fundBean.symbol, fundBean.name, fundBean.type, getPageViewNameString(), null)
                // 跳转
                checkActivityValid {
                    ActionManager(it).processActionLinkOrSchemeUrl(fundBean.link)
                }
            }
        }
    }

    /**
     * Both sort icons are reset first, so at most one shows a direction afterwards. The percent
     * button cycles 0→4 (descending)→3 (ascending)→0. The amount button cycles 0→8→7→0. Example:
     * sortType 4, tap amount → 8, the amount icon shows descending and the percent icon goes back
     * to default.
     */
    private fun handleSortLogic(vId: Int) {
        getView()?.findViewById<AppCompatImageView>(com.valvolin.fq.R.id.iv_sort_chg_percent)
            ?.setImageResource(R.drawable.icon_sort_default)
        getView()?.findViewById<AppCompatImageView>(com.valvolin.fq.R.id.iv_sort_amount)
            ?.setImageResource(R.drawable.icon_sort_default)

        when(vId) {
            com.valvolin.fq.R.id.btn_sort_chg_percent -> {
                when(sortType) {
                    0 -> {
                        sortType = 4
                    }
                    3 -> {
                        sortType = 0
                    }
                    4 -> {
                        sortType = 3
                    }
                    // Switching from an amount sort to percent goes straight to descending,
                    // skipping the default state.
                    7,8 -> {
                        sortType = 4
                    }
                }
            }
            com.valvolin.fq.R.id.btn_sort_amount -> {
                when(sortType) {
                    // Likewise, switching from any percent state goes straight to amount
                    // descending.
                    0,3,4 -> {
                        sortType = 8
                    }
                    7 -> {
                        sortType = 0
                    }
                    8 -> {
                        sortType = 7
                    }
                }
            }
        }

        when(sortType) {
            3 -> {
                getView()?.findViewById<AppCompatImageView>(com.valvolin.fq.R.id.iv_sort_chg_percent)
                    ?.setImageResource(R.drawable.icon_sort_aes)
            }
            4 -> {
                getView()?.findViewById<AppCompatImageView>(com.valvolin.fq.R.id.iv_sort_chg_percent)
                    ?.setImageResource(R.drawable.icon_sort_desc)
            }

            7 -> {
                getView()?.findViewById<AppCompatImageView>(com.valvolin.fq.R.id.iv_sort_amount)
                    ?.setImageResource(R.drawable.icon_sort_aes)
            }
            8 -> {
                getView()?.findViewById<AppCompatImageView>(com.valvolin.fq.R.id.iv_sort_amount)
                    ?.setImageResource(R.drawable.icon_sort_desc)
            }
        }

        // Re-sorts the cached list as a successful refresh; no network request is made.
        filterDataList(HttpRequestType.LIST_OTHER_REFRESH, true, etfList)
    }

    /**
     * 过滤ETF数据列表
     */
    private fun filterDataList(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        etfList: List<ETFDataInfo>?
    ) {
        // A new list is filled so sorting never touches etfList. Null or empty input gives an
        // empty list, and code 0 or any unlisted code keeps server order.
        var list:MutableList<ETFDataInfo> = ArrayList()

        if (!etfList.isNullOrEmpty()) {
            list.addAll(etfList)
        }

        when(this.sortType) {
            3,4 -> {
                // Nulls go last in both directions: when only o2 is null the result is -1, and
                // when only o1 is null it is 1. Example with values 1.5, null, -2: code 4 gives
                // 1.5, -2, null; code 3 gives -2, 1.5, null.
                list.sortWith { o1, o2 ->
                    return@sortWith if (o2.chgPercent == null) {
                        if (o1.chgPercent == null) 0 else -1
                    } else {
                        if (o1.chgPercent != null) {
                            if (this.sortType == 4) {
                                o2.chgPercent.notNull().compareTo(o1.chgPercent.notNull())
                            } else {
                                o1.chgPercent.notNull().compareTo(o2.chgPercent.notNull())
                            }
                        } else {
                            1
                        }
                    }
                }
            }
            7, 8 -> {
                // Same nulls-last rule for turnover amount, with 8 descending and 7 ascending.
                list.sortWith { o1, o2 ->
                    return@sortWith if (o2.amount == null) {
                        if (o1.amount == null) 0 else -1
                    } else {
                        if (o1.amount != null) {
                            if (this.sortType == 8) {
                                o2.amount.notNull().compareTo(o1.amount.notNull())
                            } else {
                                o1.amount.notNull().compareTo(o2.amount.notNull())
                            }
                        } else {
                            1
                        }
                    }
                }
            }
        }

        processDataList(requestType, isSuccess, list)
    }

    /**
     * Both sort buttons go to handleSortLogic, which branches on the id again to pick the next
     * state.
     */
    override fun onClick(v: View) {
        when(v.id) {
            com.valvolin.fq.R.id.btn_sort_chg_percent -> {
                handleSortLogic(v.id)
            }
            com.valvolin.fq.R.id.btn_sort_amount -> {
                handleSortLogic(v.id)
            }
        }
    }

    /**
     * Does nothing until a non-empty list has loaded. The sheet receives a ShareListener rather
     * than this fragment, and the image is built only later, when a share icon is clicked.
     */
    private fun onShareClick() {
        if (etfList.isNullOrEmpty()) {
            return
        }
        var shareUrl = XbGlobalConstants.DEFAULT_SHARE_APP_INSTALL_H5_URL
        ShareBottomSheet().setShareActionListener(ShareListener(this))
            .display(
                childFragmentManager,
                null,
                null,
                shareUrl,
                null,
                30,
                false,
                false, false,
                SharePosterInfo(
                    shareUrl = shareUrl,
                )
            )
    }

    private fun switchSearchPage() {
        startActivityInKt { getSearchPageIntent(it) }
    }

    /**
     * Builds an off-screen RelativeLayout holding the header image at screen width, an inflated
     * 40dp view below it and the timestamp text. The layout is measured at exact screen width with
     * unspecified height, laid out and copied from its drawing cache. The captured RecyclerView
     * image is then stacked beneath it. Any Throwable is logged and yields null, which the share
     * flow stores as is.
     */
    private fun takeScreenShort() : Bitmap? {
        try {
            val phoneWidth = ScreenUtils.getScreenWidth()
            val rl = RelativeLayout(context)
            rl.setBackgroundColor(ColorUtils.getColor(R.color.xbc_white))

            val topBgHeight = phoneWidth * 465 / 1125

            val imgHeight = SizeUtils.dp2px(40f)

            val layoutParams = LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )

            rl.setLayoutParams(layoutParams)

            val mImageView = ImageView(context)
            mImageView.id = R.id.etf_industry_top_image_id
            mImageView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // With adjustViewBounds the header's height follows the drawable's aspect ratio at
            // full width.
            mImageView.adjustViewBounds = true
            mImageView.setImageResource(R.drawable.image_etf_industry_share_poster_top)
            rl.addView(mImageView)

            var fragmentView =
                View.inflate(context, 2131558694, null)
            var fl = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(40f))
            fl.addRule(RelativeLayout.BELOW, mImageView.id)
            rl.addView(fragmentView, fl)

            var textView = TextView(context)
            var nflt = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            nflt.bottomMargin = SizeUtils.dp2px(38f)
            nflt.leftMargin = SizeUtils.dp2px(24f)
            // The text is anchored above the view with the refresh_recycle_layout id, so its
            // position depends on that id being present in the inflated layout.
            nflt.addRule(RelativeLayout.ABOVE, com.valvolin.fq.R.id.refresh_recycle_layout)
            textView.text = timestampStr
            textView.setTextColor(ColorUtils.getColor(com.valvolin.txsdk.R.color.xbc_g1))
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            rl.addView(textView, nflt)

            val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(phoneWidth, View.MeasureSpec.EXACTLY)
            val heightMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

            // Needed because the layout is never attached to a window; without measure and layout
            // it would have zero size.
            rl.measure(widthMeasureSpec, heightMeasureSpec)
            rl.layout(0, 0, rl.measuredWidth, rl.measuredHeight)
            rl.isDrawingCacheEnabled = true;
            // The copy is taken before the cache is disabled, since disabling releases the cached
            // bitmap.
            var tb = Bitmap.createBitmap(rl.getDrawingCache());
            rl.isDrawingCacheEnabled = false

            // The list is captured on its own; either part may be null and is then left out of the
            // result.
            val listBitmap = ShareImageUtil.captureRecyclerView(this
                .recyclerView, false, SizeUtils.dp2px(60f))

            // Width uses ScreenUtils.getScreenWidth() again, matching the header's measured width. Height is the sum of
            // both parts: a 600px header and a 2400px list give 3000px. RGB_565 stores no alpha,
            // at 2 bytes per pixel.
            val lb = Bitmap.createBitmap(
                ScreenUtils.getScreenWidth(),
                (if (tb != null) tb.height else 0) + if(listBitmap != null) listBitmap.height else 0,
                Bitmap.Config.RGB_565
            )

            val canvas = Canvas(lb)
            if (tb != null)
                canvas.drawBitmap(tb, 0f, 0f, null)
            if (listBitmap != null)
                // The list is drawn directly under the header, for example at y=600 when the
                // header is 600px tall, or at the top when there is no header.
                canvas.drawBitmap(listBitmap, 0f, if(tb == null) 0f else tb!!.height.toFloat(), null)

            return lb
        } catch (t:Throwable) {
            XbLog.e(TAG, "takeScreenShort error: ${t.message}")
        }

        return null
    }

    /**
     * Only stores the picture in ShareImageUtil.longBitmap; the site id and extra arguments are
     * ignored, and a failed capture stores null.
     */
    override fun onShareIconActionClick(
        thirdAccountSiteId: Int,
        vararg objects: Any?
    ) {
        // 调用截图 分享出去
        ShareImageUtil.longBitmap = takeScreenShort()
    }

    /**
     * Holds the fragment only through a WeakReference, so the bottom sheet does not keep it
     * reachable; once the fragment has been collected, a click is dropped.
     */
    class ShareListener(reference: ETFIndustryFragment):
        ShareActionListener {

        val fragmentRef = WeakReference<ETFIndustryFragment>(reference)

        override fun onShareIconActionClick(
            thirdAccountSiteId: Int,
            vararg objects: Any?
        ) {
            val fragment = fragmentRef.get()
            fragment?.onShareIconActionClick(thirdAccountSiteId, *objects)
        }

    }
}
