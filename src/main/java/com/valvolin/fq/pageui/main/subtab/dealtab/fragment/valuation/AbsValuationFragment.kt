/*
 * Builds the shared part of a valuation page: a search box with a clear button, a bold top label,
 * a tappable description that opens the rating tip dialog, and five sub-tabs in a view pager.
 * initParam creates the SearchKeyDispatcher that initTabFragment hands to each of the first four
 * tabs, so initParam has to run first or those tabs get null. The TextWatcher callbacks are left
 * to subclasses, and initListener registers this fragment on the input box. The keyboard helpers
 * and seekSubFragmentToScreenTop are public so the hosting activity and subclasses can drive focus
 * and scrolling.
 */
package com.valvolin.fq.pageui.main.subtab.dealtab.fragment.valuation

import android.content.Context
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView

import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.model.SearchKey
import com.valvolin.common.utils.SpanUtils
import com.valvolin.common.view.recyclerview.smart.ISeekToScreenTopView
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.abstracts.AbsTabViewPagerFragment
import com.valvolin.fq.pageui.main.subtab.quotationtab.fragment.MarketValuationFragment
import com.valvolin.fq.pageui.main.subtab.quotationtab.fragment.ValuationBondRateFragment
import com.valvolin.fq.pageui.rating.IndexRatingTipDialogFragment
import com.valvolin.fq.util.TabIndicatorUtil

import com.badoo.mobile.util.WeakHandler
import com.blankj.utilcode.util.StringUtils
import i.v.c.d.u0.keyword.SearchKeyDispatcher

/**
 * Subclasses must supply the TextWatcher methods; this class only attaches itself as the watcher
 * of mKeyInput.
 */
abstract class AbsValuationFragment : AbsTabViewPagerFragment(), TextWatcher {

    private val TAG: String = "ValuationFragment"

    var mRootView: ViewGroup? = null
    var mKeyInput: EditText? = null
    var mClearInput: RelativeLayout? = null
    var mInputMethodManage: InputMethodManager? = null
    var mHandler: WeakHandler = WeakHandler()
    var mIsSearch = true

    var isFirstResume = true
    var currentSearchKey: SearchKey? = null
    var searchDispatchEventDelegate: SearchKeyDispatcher? = null

    override fun getLayoutId(): Int {
        return 2131558678
    }

    /**
     * Titles come from a string array and are read with getOrNull, so a shorter array yields null
     * titles instead of an index error. The first four tabs differ only in their int argument and
     * title, and all four share one search dispatcher. The last tab is the bond rate page.
     */
    override fun initTabFragment() {
        tabStringList.clear()
        tabStringList.addAll(StringUtils.getStringArray(R.array.valuation_tab_sub_tab))
        tabFragments.clear()
        tabFragments.add(MarketValuationFragment.create(-2, tabStringList.getOrNull(0), searchDispatchEventDelegate))
        tabFragments.add(MarketValuationFragment.create(3, tabStringList.getOrNull(1), searchDispatchEventDelegate))
        tabFragments.add(MarketValuationFragment.create(5, tabStringList.getOrNull(2), searchDispatchEventDelegate))
        tabFragments.add(MarketValuationFragment.create(4, tabStringList.getOrNull(3), searchDispatchEventDelegate))
        tabFragments.add(ValuationBondRateFragment.create())
    }

    override fun bindTabIndicator() {
        // Does nothing when tabBar is null. The position callback checks bounds before it reads a
        // title.
        tabBar?.let {
            TabIndicatorUtil.initBlackShortTabIndicator(
                context,
                tabStringList.toTypedArray(),
                tabFragments.toTypedArray(),
                it,
                viewPager,
                15f
            ) { position ->
                if (position >= 0 && tabStringList.size > position) {
                    val title = tabStringList[position]
                }
            }
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        mRootView = view.findViewById(R.id.root_view)
        mKeyInput = view.findViewById(R.id.et_input)
        mClearInput = view.findViewById(R.id.rl_clear_input)
        requireView().findViewById<AppCompatTextView>(R.id.tv_top_label)?.setTextBold()
        // The description is the resource text followed by a right-arrow image, built as one span
        // so the arrow sits inline with the text.
        val span = SpanUtils()
        span.append(StringUtils.getString(2131888095))
        span.appendImage(cn.udesk.R.drawable.arrow_right_white, 1)
        requireView().findViewById<AppCompatTextView>(R.id.tv_top_desc)?.text = span.create()
    }

    override fun initListener() {
        super.initListener()
        mKeyInput?.addTextChangedListener(this)
        mClearInput?.click {
            mKeyInput?.setText("")
        }
        requireView().findViewById<AppCompatTextView>(R.id.tv_top_desc)?.click {
            IndexRatingTipDialogFragment().display(childFragmentManager)
        }
    }

    override fun initParam() {
        super.initParam()
        isCheckAddSoftKeyListenerChangePadding = true
        // This stays null if the fragment has no context yet. hideSoftKeyboard then does nothing,
        // while showSoftKeyboard looks up its own manager.
        mInputMethodManage = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        searchDispatchEventDelegate = SearchKeyDispatcher()
    }

    override fun getPageTitleString(): String? {
        return StringUtils.getString(2131888096)
    }

    /**
     * 隐藏软键盘弹窗
     */
    fun hideSoftKeyboard() {
        XbLog.v(TAG, "hideSoftKeyboard")
        // The block gets the activity. Hiding uses whichever view holds focus, not just mKeyInput,
        // and nothing happens when no view is focused.
        checkActivityValid {
            val currentFocusView = it.currentFocus
            if (currentFocusView != null) {
                mInputMethodManage?.hideSoftInputFromWindow(currentFocusView.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                // Moving focus to the root removes the cursor from the input. It is skipped when
                // the root already holds focus, so the root does not clear and re-request its own
                // focus.
                if (mRootView != currentFocusView) {
                    currentFocusView.clearFocus()
                    mRootView?.requestFocus()
                }
            }
        }
    }

    fun showSoftKeyboard() {
        // The 50 ms delay goes through a WeakHandler. The keyboard only opens when the trimmed
        // input is empty, so a box that already holds a search is left alone.
        mHandler.postDelayed({
            if (mKeyInput?.text?.toString()?.trim().isNullOrBlank()) {
                XbLog.d(TAG, "showSoftKeyboard")
                mKeyInput?.requestFocus()
                val inputManager: InputMethodManager? = mKeyInput?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                inputManager?.showSoftInput(mKeyInput, 0)
            }
        }, 50)
    }

    /**
     * Only tabs that implement ISeekToScreenTopView are scrolled; any other tab is skipped.
     */
    fun seekSubFragmentToScreenTop() {
        checkActivityValid {
            tabFragments.forEach FORE@{ item ->
                if (item is ISeekToScreenTopView) {
                    item.seekToScreenTop()
                }
            }
        }
    }
}
