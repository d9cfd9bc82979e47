/*
 * Turns text typed into the search input into queries. afterTextChanged trims the text, stores it
 * as currentSearchKey and hands it to searchDispatchEventDelegate, then toggles the clear button
 * and mIsSearch. The fragment also reports soft keyboard visibility to the host
 * IndexRatingActivity, and when the keyboard closes it moves focus back to the root view.
 * onDestroy drops pending handler messages and releases the delegate.
 */
package com.valvolin.fq.pageui.rating

import android.text.Editable
import android.view.View

import com.valvolin.common.model.SearchKey
import com.valvolin.common.xblog.XbLog

abstract class AbsIndexRatingSearchFragment : AbsIndexRatingScrollFragment() {


    /**
     * 搜索延迟加载时间
     */
    private val SEARCH_INTERVAL = 300L
    private val TAG = "ValuationFragment"

    /**
     * 上次查询的时间
     */
    private var lastSearchTime = 0L

    /**
     * Replaces currentSearchKey on every call, so only the latest keyword is kept;
     * afterTextChanged leaves searchWordType at its default.
     */
    private fun setKeyword(key: String? = null, searchWordType: Int = 3) {
        XbLog.d(TAG, "setKeyword key=$key searchWordType=$searchWordType")
        currentSearchKey = SearchKey(key, searchWordType)
        startQuery()
    }

    private fun startQuery() {
        with(System.currentTimeMillis()) {
            // searchFlag is computed only for the log; the key is posted on every call, and
            // lastSearchTime is then set to this call's time.
            val searchFlag = lastSearchTime == 0L || (this - lastSearchTime > SEARCH_INTERVAL)
            XbLog.d(TAG, "startQuery searchFlag=$searchFlag")
            searchDispatchEventDelegate?.postStartQuery(currentSearchKey)
            lastSearchTime = this
        }
    }


    override fun afterTextChanged(s: Editable?) {
        XbLog.d(TAG, "afterTextChanged s is : ======== $s")
        val str = s.toString()
        // 去掉首尾空白字符
        var st = 0
        var en = str.length - 1
        var isValid = false
        // Two-phase trim: st advances over leading chars <= ' ' until a kept char is found, then
        // en backs up over trailing ones; e.g. "  ab " ends with st 2 and en 3, giving "ab".
        while (st <= en) {
            val char = if (!isValid) str[st] else str[en]
            val noSpace = char <= ' '
            if (!isValid) {
                if (!noSpace) isValid = true else st++
            } else {
                if (!noSpace) break else en--
            }
        }

        // For empty or all-blank text, st ends past en, so the range is empty and an empty keyword
        // is still posted.
        setKeyword(str.subSequence(st, en + 1).toString())

        // Uses the untrimmed length, so whitespace-only input still shows the clear button and
        // sets mIsSearch.
        if (s?.length ?: 0 > 0) {
            mClearInput?.visibility = View.VISIBLE
            mIsSearch = true
        } else {
            mClearInput?.visibility = View.GONE
            mIsSearch = false
        }


    }

    fun getSearchKeyword(): SearchKey? {
        return currentSearchKey

    }

    override fun getWatchRootView(): View? {

        return mRootView
    }


    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }


    override fun onDestroy() {
        super.onDestroy()
        // Clears every pending message and callback on mHandler, then nulls the delegate so later
        // startQuery calls post nothing.
        mHandler.removeCallbacksAndMessages(null)
        searchDispatchEventDelegate?.destroy()
        searchDispatchEventDelegate = null
    }


    override fun onSoftKeyDismiss() {
        super.onSoftKeyDismiss()
        checkActivityValid {
            (it as IndexRatingActivity).updateSoftShowValue(false)
            val currentView = it.currentFocus
            // Focus moves to mRootView only when some other view holds it.
            if (currentView != null && mRootView != currentView) {
                currentView.clearFocus()
                mRootView?.requestFocus()
            }
        }
    }

    override fun onSoftKeyShow() {
        super.onSoftKeyShow()
        checkActivityValid {
            (it as IndexRatingActivity).updateSoftShowValue(true)
        }
    }
}
