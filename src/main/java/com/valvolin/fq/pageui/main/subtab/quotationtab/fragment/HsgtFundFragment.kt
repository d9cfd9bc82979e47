/*
 * Shows a ranked list of HsgtItem rows in a RecyclerView, and swaps it for an error mask in its
 * empty state when there are no rows. newInstance packs the items and an integer tag into the
 * arguments. initParam copies them into the list that initView hands to the adapter, and the tag
 * picks the column header labels. onDataLoaded later replaces the list contents in place and
 * refreshes the view, because the fragment, the adapter field and the displayed adapter all hold
 * the same ArrayList.
 */
package com.valvolin.fq.pageui.main.subtab.quotationtab.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valvolin.common.base.BaseFragment
import com.valvolin.common.ktex.click
import com.valvolin.common.model.WatchModel
import com.valvolin.common.model.HsgtItem
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.view.errormask.XbCustomErrorMaskView
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager

class HsgtFundFragment : BaseFragment<Any, BasePresenter<Any>>() {
    /**
     * Single backing store for the rows; both StockAdapter instances built in initView keep this
     * same reference rather than a copy.
     */
    private val list = ArrayList<HsgtItem>()
    private var adapter: StockAdapter? = null
    /**
     * Tag 0 and tag 1 each pick their own header labels in initView, and any other value falls to
     * the else branch.
     */
    private var listTag: Int = 0

    /**
     * Chooses between the list and the mask from the current list size, so a reload with no rows
     * hides the list and shows the empty state, and a later non-empty reload reverses that.
     */
    private fun onDataChangedRecycle() {
        if (list.isEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.market_hsgt_stock_top_list)?.visibility =
                View.GONE
            requireView().findViewById<XbCustomErrorMaskView>(R.id.view_mask)?.visibility =
                View.VISIBLE
            requireView().findViewById<XbCustomErrorMaskView>(R.id.view_mask)?.showEmpty()
        } else {
            requireView().findViewById<RecyclerView>(R.id.market_hsgt_stock_top_list)?.visibility =
                View.VISIBLE
            requireView().findViewById<XbCustomErrorMaskView>(R.id.view_mask)?.visibility =
                View.GONE
        }
    }

    override fun initListener() {
    }

    override fun initParam() {
        // When the list argument is absent or was stored as null, the let block is skipped and
        // list keeps its current contents.
        arguments?.getParcelableArrayList<HsgtItem>(EXTRA_HSGT_LIST)?.let {
            list.clear()
            list.addAll(it)
        }
        // A missing tag reads as 0, which selects the first label set.
        listTag = arguments?.getInt(EXTRA_HSGT_TAG) ?: 0
    }

    override fun initPresenter(): BasePresenter<Any>? {
        return null
    }

    override fun getLayoutId(): Int {
        return 2131558611
    }

    override fun initView(view: View) {
        requireView().findViewById<RecyclerView>(R.id.market_hsgt_stock_top_list)?.visibility =
            View.VISIBLE
        requireView().findViewById<XbCustomErrorMaskView>(R.id.view_mask)?.visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.market_hsgt_stock_top_list)?.layoutManager =
            LinearLayoutManager(requireContext())
        // The field and the adapter set on the RecyclerView are separate StockAdapter instances,
        // but both wrap list, so onDataLoaded can fill rows through the field and refresh through
        // the RecyclerView's adapter.
        adapter = StockAdapter(list)
        requireView().findViewById<RecyclerView>(R.id.market_hsgt_stock_top_list)?.adapter =
            StockAdapter(list)

        // Repeats the empty check from onDataChangedRecycle, so a fragment created with no items
        // starts on the empty mask.
        if (list.isEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.market_hsgt_stock_top_list)?.visibility =
                View.GONE
            requireView().findViewById<XbCustomErrorMaskView>(R.id.view_mask)?.visibility =
                View.VISIBLE
            requireView().findViewById<XbCustomErrorMaskView>(R.id.view_mask)?.showEmpty()
        }

        when (listTag) {
            0 -> { // 沪深
                requireView().findViewById<AppCompatTextView>(R.id.tv_stock_change)?.text =
                    "沪深股通成交额"
                requireView().findViewById<AppCompatTextView>(R.id.tv_stock_weight)?.text =
                    "沪深股通净买额"
            }

            1 -> { // 沪股通
                requireView().findViewById<AppCompatTextView>(R.id.tv_stock_change)?.text =
                    "沪股通成交额"
                requireView().findViewById<AppCompatTextView>(R.id.tv_stock_weight)?.text =
                    "沪股通净买额"
            }

            else -> { // 深股通
                requireView().findViewById<AppCompatTextView>(R.id.tv_stock_change)?.text =
                    "深股通成交额"
                requireView().findViewById<AppCompatTextView>(R.id.tv_stock_weight)?.text =
                    "深股通净买额"
            }
        }
    }

    inner class StockAdapter(val list: ArrayList<HsgtItem>) :
        RecyclerView.Adapter<StockAdapter.StockHolder>() {
        override fun onBindViewHolder(holder: StockHolder, position: Int) {
            // getOrNull yields null for an out-of-range position instead of throwing, and bind
            // then leaves the holder untouched.
            holder.bind(list.getOrNull(position), position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StockHolder {
            return StockHolder(
                LayoutInflater.from(parent.context).inflate(
                    2131558948,
                    parent,
                    false
                )
            )
        }

        override fun getItemCount(): Int {
            return list.size
        }

        inner class StockHolder(item: View) : RecyclerView.ViewHolder(item) {
            val root = item
            val indexView = item.findViewById<TextView>(R.id.tv_index)
            val nameView = item.findViewById<TextView>(R.id.tv_name)
            val codeView = item.findViewById<TextView>(R.id.tv_code)
            val totalAmountView = item.findViewById<TextView>(R.id.tv_amount)
            val netBuyView = item.findViewById<TextView>(R.id.tv_net_buy)

            fun bind(innerItem: HsgtItem?, index: Int) {
                // A null item returns early, so a recycled holder keeps the text of the row it
                // showed before.
                innerItem ?: return

                // The rank is one-based: position 0 shows 1.
                indexView.text = (index + 1).toString()
                codeView.text = innerItem.code
                nameView.text = innerItem.name

                totalAmountView.text = XbFormatUtil.formatStockNum(innerItem.totalAmt)
                netBuyView.text = XbFormatUtil.formatStockNum(innerItem.netBuyAmt)
                WatchModel.calcNumberStyle(innerItem.netBuyAmt, netBuyView)

                root.click {
                    checkActivityValid {
                        ActionManager(it).processActionLinkOrSchemeUrl(innerItem.link)
                    }
                }
            }

        }
    }

    fun onDataLoaded(data: ArrayList<HsgtItem>?) {
        // A null argument becomes an empty list, which clears the rows and leads
        // onDataChangedRecycle to show the empty mask.
        val tempData = data ?: ArrayList()
        // If initView has not yet created the adapter, these safe calls do nothing and list stays
        // as it was.
        adapter?.list?.clear()
        adapter?.list?.addAll(tempData)

        requireView().findViewById<RecyclerView>(R.id.market_hsgt_stock_top_list)?.adapter?.notifyDataSetChanged()
        onDataChangedRecycle()
    }

    companion object Factory {
        const val EXTRA_HSGT_LIST = "extra_hsgt_list"
        const val EXTRA_HSGT_TAG = "extra_hsgt_tag"

        /**
         * A null data is stored as null, so initParam finds no list and the fragment starts empty;
         * the tag is stored unchanged for initParam to read.
         */
        fun newInstance(data: ArrayList<HsgtItem>?, tag: Int): HsgtFundFragment {
            val bundle = Bundle()

            bundle.putParcelableArrayList(EXTRA_HSGT_LIST, data)
            bundle.putInt(EXTRA_HSGT_TAG, tag)

            val fragment = HsgtFundFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
