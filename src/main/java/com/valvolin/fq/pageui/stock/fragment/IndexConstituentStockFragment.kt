/*
 * Shows the constituent stocks of an index in a list. It takes the data from the IndexInfo held by
 * an enclosing AbsStockControllerFragment, not from the fragment arguments. initParam copies that
 * reference, and initView then chooses between the list with its header and an empty-state mask.
 * The inner adapter binds each ConstituentStockResult into a row showing code, name, percent
 * change and weight. Tapping a row's name hands that result's link to onRelatedFundClick, which
 * routes it through ActionManager.
 */
package com.valvolin.fq.pageui.stock.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.BaseFragment
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setAutoTextSize
import com.valvolin.common.model.WatchModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager
import com.valvolin.model.ConstituentStockResult
import com.valvolin.model.IndexInfo
import kotlinx.android.synthetic.main.fragment_index_constituent_stock.*

/**
 * 指数成份股
 */
class IndexConstituentStockFragment : BaseFragment<Any, BasePresenter<Any>>() {

    // Stays null until initParam finds an AbsStockControllerFragment parent, and stays null under
    // any other host, which makes initView show the empty state.
    private var indexInfo: IndexInfo? = null
    override fun getLayoutId(): Int = R.layout.fragment_index_constituent_stock

    override fun initPresenter(): BasePresenter<Any>? = null
    // Reads the parent fragment rather than the arguments, so a fragment created through
    // newInstance with a bundle still gets its index data only from its host.
    override fun initParam() {
        val parentFragment = this.parentFragment
        if (parentFragment is AbsStockControllerFragment) {
            indexInfo = parentFragment.indexInfo
        }
    }

    // Relies on initParam having run first; if it has not, indexInfo is null and only the empty
    // state appears.
    override fun initView(view: View) {
        // A null indexInfo, a null list and an empty list all take this branch: the list and
        // header are hidden, the mask shows its empty state, and no adapter is set.
        if (indexInfo?.indexConstituentStockResultList.isNullOrEmpty()) {
            index_constituent_stock_list?.visibility = View.GONE
            constituent_header?.visibility = View.GONE
            view_mask?.visibility = View.VISIBLE
            view_mask?.showEmpty()
            return
        } else {
            index_constituent_stock_list?.visibility = View.VISIBLE
            constituent_header?.visibility = View.VISIBLE
            view_mask?.visibility = View.GONE
        }
        // A fresh LinearLayoutManager and adapter are set each time initView runs, and the adapter
        // keeps the list reference it is given.
        indexInfo?.indexConstituentStockResultList?.let {
            index_constituent_stock_list?.layoutManager = LinearLayoutManager(requireContext())
            index_constituent_stock_list?.adapter = ConstituentStockAdapter(it)
        }

    }

    override fun initListener() {

    }


    /**
     * 成分股列表adapter
     */
    inner class ConstituentStockAdapter(private val items: List<ConstituentStockResult>) :
        androidx.recyclerview.widget.RecyclerView.Adapter<ConstituentStockAdapter.ConstituentStockHolder>() {

        /**
         * getOrNull keeps an out-of-range position from throwing, and bind then ignores the null.
         */
        override fun onBindViewHolder(holder: ConstituentStockHolder, position: Int) {
            holder.bind(items.getOrNull(position))
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): ConstituentStockHolder {
            val item =
                LayoutInflater.from(parent.context).inflate(R.layout.item_index_stocks, parent, false)
            return ConstituentStockHolder(item)
        }

        override fun getItemCount(): Int = items.size

        inner class ConstituentStockHolder(item: View) :
            androidx.recyclerview.widget.RecyclerView.ViewHolder(item) {

            val codeView: TextView = item.findViewById(R.id.tv_stock_code)
            val nameView: TextView = item.findViewById(R.id.tv_stock_name)
            val changeView: TextView = item.findViewById(R.id.tv_stock_change)
            val weightView: TextView = item.findViewById(R.id.tv_stock_weight)
            /**
             * Bounds passed to setAutoTextSize for the name view only, with 10 as the smallest
             * size and 16 as the largest.
             */
            val maxTextSize = 16
            val minTextSize = 10

            @SuppressLint("SetTextI18n")
            fun bind(result: ConstituentStockResult?) {
                // A null result returns early, leaving the recycled row showing whatever it held
                // before.
                result ?: return
                codeView.text = result.constituentStockCode
                nameView.text = result.name
                // 涨跌幅
                changeView.text = XbFormatUtil.scaleStockPercentNum(result.chgPercent)
                // Styles the change view from the raw chgPercent value after its formatted text
                // has been set.
                WatchModel.calcNumberStyle(result.chgPercent, changeView)
                // 权重
                weightView.text = XbFormatUtil.scaleStockPercentNum(result.weight)
                // 点击名称跳转相关链接
                nameView.click {
                    // Each bind installs a new click handler, so a recycled row opens the link of
                    // the item it currently shows.
                    onRelatedFundClick(result.link)
                }
                nameView.setAutoTextSize(minTextSize, maxTextSize)
            }
        }

    }

    /**
     * 相关基金点击事件
     * @param url 相关基金跳转页面
     */
    internal fun onRelatedFundClick(url: String) {
        // The link is processed only inside checkActivityValid, whose callback supplies the value
        // ActionManager is built with.
        checkActivityValid {
            ActionManager(it).processActionLinkOrSchemeUrl(url)
        }
    }

    companion object {
        /**
         * The bundle, which may be null, is stored as the arguments exactly as given.
         */
        fun newInstance(
            bundle: Bundle? = null
        ): IndexConstituentStockFragment {
            val fragment = IndexConstituentStockFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private val TAG = "IndexConstituentStockFragment"
}
