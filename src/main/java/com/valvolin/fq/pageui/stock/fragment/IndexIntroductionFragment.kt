/*
 * Shows a static introduction of one index from an IndexInfoResult passed in the fragment
 * arguments, with no presenter and no network request. newInstance stores the result and initParam
 * reads it back. initView then either fills the text views or, when nothing was passed, shows the
 * empty state of the mask view.
 */
package com.valvolin.fq.pageui.stock.fragment

import android.os.Bundle
import android.view.View
import com.valvolin.common.base.BaseFragment
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R
import com.valvolin.model.IndexInfoResult
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.StringUtils
import kotlinx.android.synthetic.main.fragment_index_introduction.*
import java.util.Date

class IndexIntroductionFragment : BaseFragment<Any, BasePresenter<Any>>() {
    private val TAG = "IndexIntroductionFragment"
    private var indexInfoResult: IndexInfoResult? = null

    /**
     * Yields null when newInstance got a null result, because then the key is never written to the
     * bundle.
     */
    override fun initParam() {
        indexInfoResult = arguments?.getParcelable(EXTRA_INDEX_INFO_RESULT)
    }

    override fun initView(view: View) {
        if (indexInfoResult == null) {
            view_mask?.visibility = View.VISIBLE
            view_mask?.showEmpty()
        } else {
            indexInfoResult?.apply {
                // Each text field except the number falls back to this shared placeholder when its
                // value is null. The number is passed to scaleStockNum even when it is null.
                val default = StringUtils.getString(R.string.stock_page_default_text)
                tv_index_introduction_full_name?.text = this.name ?: default
                tv_introduction_code_value?.text = this.displayCode ?: default
                tv_introduction_number_value?.text =
                    XbFormatUtil.scaleStockNum(this.number?.toDouble())
                tv_introduction_author_value?.text = this.author ?: default
                // A null listing date shows the placeholder. Otherwise the value is wrapped in a
                // java.util.Date and formatted as year-month-day.
                tv_introduction_list_date_value?.text =
                    if (this.listedDate == null) default else TimeUtils.date2String(Date(listedDate!!),
                        "yyyy-MM-dd")
                tv_index_desc?.text = this.content ?: default
            }
        }
    }

    override fun initListener() {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_index_introduction
    }

    override fun initPresenter(): BasePresenter<Any>? {
        return null
    }

    companion object {
        private const val EXTRA_INDEX_INFO_RESULT = "EXTRA_INDEX_INFO_RESULT"
        fun newInstance(indexResult: IndexInfoResult?): IndexIntroductionFragment {
            return IndexIntroductionFragment().apply {
                arguments = Bundle().apply {
                    indexResult?.apply { putParcelable(EXTRA_INDEX_INFO_RESULT, this) }
                }
            }
        }
    }
}
