/*
 * Runs a valuation search from typed text: each finished edit is trimmed, wrapped in a SearchKey
 * and posted as a query through searchDispatchEventDelegate. Each edit also shows or hides the
 * clear button and sets mIsSearch. Keyboard show and hide events are passed to the host
 * ValuationActivity, and on hide focus moves back to the root view. onDestroy clears the handler
 * callback and destroys the delegate.
 */
package com.valvolin.fq.pageui.main.subtab.dealtab.fragment.valuation

import android.os.Bundle
import android.text.Editable
import android.view.View
import com.valvolin.common.model.SearchKey
import com.valvolin.common.xblog.XbLog

class ValuationFragment : AbsValuationScrollFragment() {

    private val TAG = "ValuationFragment"

    private val SEARCH_INTERVAL = 300L

    private var lastSearchTime: Long = 0L

    companion object {
        /**
         * The bundle, which may be null, becomes the fragment's arguments.
         */
        fun create(bundle: Bundle?): ValuationFragment {
            val valuationFragment = ValuationFragment()
            return valuationFragment.apply {
                this.arguments = bundle
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * afterTextChanged passes only the key, so searchWordType keeps its default of 3.
     */
    private fun setKeyword(key: String? = null, searchWordType: Int = 3) {
        XbLog.d(
            TAG,
            "setKeyword key=$key searchWordType=$searchWordType"
        )
        currentSearchKey = SearchKey(key, searchWordType)
        startQuery()
    }

    private fun startQuery() {
        val currentTime = System.currentTimeMillis()
        //相邻搜索时间间隔
        val diValue = currentTime - lastSearchTime
        // The flag is true for the first search or when more than 300 ms have passed; a call 250
        // ms after the last one gives false.
        val searchFlag = lastSearchTime == 0L || diValue > SEARCH_INTERVAL
        XbLog.d(
            TAG,
            "startQuery searchFlag=$searchFlag"
        )
        searchDispatchEventDelegate?.postStartQuery(currentSearchKey)
        // The time is stored on every call, so the gap is always measured from the previous call.
        lastSearchTime = currentTime
    }

    override fun afterTextChanged(s: Editable?) {
        XbLog.d(TAG, "afterTextChanged s is : ======== $s")
        val showSearchKey = s.toString().trim { it <= ' ' }
        setKeyword(key = showSearchKey)
        // This checks the untrimmed length, so text of only spaces shows the clear button while
        // the posted key is empty.
        val hasWord = s?.length ?: 0 > 0
        mClearInput?.let {
            it.visibility = if (hasWord) View.VISIBLE else View.GONE
        }
        mIsSearch = hasWord
    }

    fun getSearchKeyword(): SearchKey? {
        return currentSearchKey
    }

    override fun getWatchRootView(): View? = mRootView

    override fun onDestroy() {
        super.onDestroy()

        mHandler.callback = null

        // Once the delegate is null, later startQuery calls post nothing.
        searchDispatchEventDelegate?.destroy()
        searchDispatchEventDelegate = null
    }

    override fun onSoftKeyShow() {
        super.onSoftKeyShow()
        checkActivityValid {
            // The cast throws ClassCastException if the host is not a ValuationActivity.
            val valuationActivity = it as ValuationActivity
            valuationActivity.updateSoftShowValue(true)
        }
    }

    override fun onSoftKeyDismiss() {
        super.onSoftKeyDismiss()

        checkActivityValid {
            val valuationActivity = it as ValuationActivity
            valuationActivity.updateSoftShowValue(false)

            val focusView = valuationActivity.currentFocus

            // When the keyboard hides, focus leaves the focused field and returns to the root
            // view, unless the root view already holds it.
            if (focusView != null && mRootView != focusView) {
                focusView.clearFocus()
                mRootView?.requestFocus()
            }
        }
    }
}
