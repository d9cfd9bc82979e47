/*
 * Runs a search screen that stacks three fragments: a recommend fragment that is visible from the
 * start, and a result-tabs fragment and a bridge fragment that both start hidden. Every edit to
 * the input goes through afterTextChanged into setKeyword, which stores the current SearchKey. A
 * blank key returns to the recommend view; otherwise the bridge opens. Submitting through the
 * editor action, the cancel view or startSearch hides the keyboard and, 150 ms later, shows the
 * results, posts the key to the SearchKeyDispatcher and adds it to history. isIgnoreBridgeShow is
 * set right before code calls setText, so that one text change skips the bridge.
 */
package com.valvolin.fq.pageui.search

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.transition.ChangeBounds
import android.transition.Fade
import android.transition.Transition
import android.transition.TransitionSet
import android.view.KeyEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.valvolin.common.base.BasePlayerActivity
import com.valvolin.common.ktex.click
import com.valvolin.common.model.SearchKey
import com.valvolin.common.model.SearchWord
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.transition.DetailsTransition
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.search.fragment.SearchBridgeFragment
import com.valvolin.fq.pageui.search.fragment.SearchRecommendFragment
import com.valvolin.fq.pageui.search.fragment.SearchResultTabsFragment
import com.valvolin.common.utils.WeakHandler2
import i.v.c.d.u0.keyword.SearchKeyDispatcher
import app.search.presenter.SearchWordPresenter
import app.common.navigation.openActionUrl

class SearchActivity : BasePlayerActivity<Any, BasePresenter<Any>>(),
        TextWatcher, TextView.OnEditorActionListener, View.OnFocusChangeListener {
    /**
     * 不展示bridge页面
     */
    var isIgnoreBridgeShow = false
    /**
     * Written by afterTextChanged: true while the raw input text is non-empty.
     */
    private var mIsSearch = true
    private val TAG = "SearchActivity"
    /**
     * Enter transition length in milliseconds; the keyboard opens only when it ends.
     */
    private val ENTER_TRANSITION_DURATION: Long = 500
    /**
     * Hint taken from the intent; while it is non-blank, updateSearchHint leaves the input hint
     * unchanged.
     */
    private var defaultSearchInputHintText: String? = null
    /**
     * True until the first onResume, which leaves the keyboard to the enter transition listener
     * when a transition exists.
     */
    private var isFirstResume = true
    var mIvSearchFlag: ImageView? = null
    /**
     * Created in initParam, handed to the result fragment in loadFragment, then destroyed and
     * nulled in onDestroy.
     */
    private var searchDispatchEventDelegate: SearchKeyDispatcher? = null

    /**
     * Read by showSearchBridgeFragment to decide whether the bridge has a keyword to show.
     */
    val searchKeyword: SearchKey?
        get() {
            return currentSearchKey
        }
    /**
     * Replaced on every setKeyword call, even with a blank key; it stays null until the first
     * call.
     */
    private var currentSearchKey: SearchKey? = null

    var mKeyInput: EditText? = null

    var mClearInput: RelativeLayout? = null

    var mIvBack: ImageView? = null

    var mCancelSearch: TextView? = null

    var mRootView: RelativeLayout? = null

    var mSearchTitleContainer: RelativeLayout? = null/**搜索标题容器*/

    var mFragmentSearchInit: FrameLayout? = null

    var searchRecommendFragment: SearchRecommendFragment? = null

    var searchResultTabsFragment: SearchResultTabsFragment? = null

    var searchBridgeFragment: SearchBridgeFragment? = null

    private var mInputMethodManage: InputMethodManager? = null/**输入法管理器*/

    /**
     * Holds the delayed keyboard and query tasks; onDestroy drops all pending posts.
     */
    private var mHandler = WeakHandler2()

    /**
     * Tab index from EXTRA_INDEX; only values above 0 are passed to the result fragment.
     */
    private var defaultSearchResultTabIndex: Int = 0

    /**
     * From EXTRA_BOOLEAN_OTHER; when true, initView starts a query right after loading the
     * fragments.
     */
    private var defaultStartSearch: Boolean = false

    /**
     * Acts only on API 21+ and only when the window already has an enter transition. It swaps in a
     * 500 ms bounds-and-fade set, plus a shared-element transition aimed at the search icon and
     * the input. Both views are looked up in initView, so it belongs after that.
     */
    fun setupWindowAnimations() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && window != null &&
                window.enterTransition != null) {
            val slide = TransitionSet().apply {
                addTransition(ChangeBounds())
                addTransition(Fade(Fade.IN))
                addTransition(Fade(Fade.OUT))
            }
            window.enterTransition = slide
            window.enterTransition.duration = ENTER_TRANSITION_DURATION
            window.enterTransition.addListener(object : Transition.TransitionListener {
                override fun onTransitionStart(transition: Transition) {
                    XbLog.d(TAG, "onTransitionStart")
                }

                override fun onTransitionEnd(transition: Transition) {
                    XbLog.d(TAG, "onTransitionEnd")
                    // The listener removes itself, so the keyboard opens once per enter
                    // transition; onResume relies on this path on the first resume.
                    window.enterTransition.removeListener(this)
                    showSoftKeyboard()
                }

                override fun onTransitionCancel(transition: Transition) {
                    XbLog.d(TAG, "onTransitionCancel")
                }

                override fun onTransitionPause(transition: Transition) {
                    XbLog.d(TAG, "onTransitionPause")
                }

                override fun onTransitionResume(transition: Transition) {
                    XbLog.d(TAG, "onTransitionResume")
                }
            })

            val sharedElementEnter = TransitionSet().apply {
                addTransition(ChangeBounds())
                addTransition(DetailsTransition())
                addTarget(mIvSearchFlag)
                addTarget(mKeyInput)
                this.interpolator = AnimationUtils.loadInterpolator(this@SearchActivity,
                        R.interpolator.fast_out_slow_in)
            }
            window.sharedElementEnterTransition = sharedElementEnter
        }
    }


    override fun getWatchRootView(): View? {
        return mRootView
    }

    /**
     * The cancel view submits rather than closes: startSearch with no word searches the input text
     * or, failing that, the hint.
     */
    private fun cancelSearch() {
        startSearch()
    }

    /**
     * Missing extras leave the hint null, the tab index 0 and the auto start off.
     */
    override fun parseBundle(): Boolean {
        defaultSearchInputHintText = intent?.getStringExtra("EXTRA_SEARCH_HINT_TEXT")
        defaultSearchResultTabIndex = intent?.getIntExtra("EXTRA_INDEX", 0) ?: 0
        defaultStartSearch = intent?.getBooleanExtra("EXTRA_BOOLEAN_OTHER", false) ?: false
        return super.parseBundle()
    }

    /**
     * Drops pending delayed tasks so no query or keyboard call runs after destruction, then
     * releases the presenter and the dispatcher.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
        SearchWordPresenter.release()
        searchDispatchEventDelegate?.destroy()
        searchDispatchEventDelegate = null
    }

    /**
     * Adds all three fragments in one transaction, so later show/hide calls only toggle
     * visibility. commitAllowingStateLoss and the catch stop a late commit from crashing setup; a
     * failure is only logged.
     */
    private fun loadFragment() {
        val recommendFragmentBundle = Bundle()
        searchRecommendFragment = SearchRecommendFragment.newInstance(recommendFragmentBundle)

        val searchResultTabsFragmentBundle = Bundle()
        // Example: EXTRA_INDEX 2 is passed on, while 0 or a negative value is left out and the
        // fragment falls back on its own default.
        if (defaultSearchResultTabIndex > 0)  searchResultTabsFragmentBundle.putInt("EXTRA_INDEX", defaultSearchResultTabIndex)
        searchResultTabsFragment = SearchResultTabsFragment.newInstance(searchResultTabsFragmentBundle)?.apply {
            bindSearchDispatchEventDelegate(searchDispatchEventDelegate)
        }

        searchBridgeFragment = SearchBridgeFragment()

        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()


        searchRecommendFragment?.let {
            transaction.add(R.id.fragment_search_init, it, "SearchRecommendFragment")
            transaction.show(it)
        }
        searchResultTabsFragment?.let {
            transaction.add(R.id.fragment_search_result, it, "SearchResultTabsFragment")
            transaction.hide(it)
        }

        searchBridgeFragment?.let {
            transaction.add(R.id.fragment_search_bridge, it, "SearchBridgeFragment")
            transaction.hide(it)
        }

        try {
            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            XbLog.d(TAG, e.toString())
            // ignore exception
        }
    }

    /**
     * A redirect URL wins: the keyboard is hidden, the URL opens and no search runs. Otherwise a
     * non-blank word fills the input with the bridge suppressed, the results show at once and the
     * key is posted as a selected hot key. A null word, or one whose URL and word are both blank,
     * does nothing.
     */
    fun onSelectSearchWord(searchWord: SearchWord? = null, searchWordType: Int = 3) {
        searchWord?.also {
            if (!it.redirectUrl.isNullOrBlank()) {
                hideSoftKeyboard()
                openActionUrl(this, it.redirectUrl ?: "")
            } else if (!it.word.isNullOrBlank()) {
                // The setText below triggers afterTextChanged, whose setKeyword call consumes this
                // flag instead of opening the bridge.
                isIgnoreBridgeShow = true
                mKeyInput?.setText(it.word)
                mKeyInput?.setSelection(mKeyInput?.length() ?: 0)
                hideSoftKeyboard()
                // Sets the key again with the caller's word type, since the watcher's call used
                // the default type 3.
                setKeyword(it.word, searchWordType, false)
                showSearchResultFragment()
                searchDispatchEventDelegate?.postSelectHotKey(SearchKey(it.word, searchWordType))
            }
        }
    }

    private fun postQueryRequest() {
        startQuery()
    }

    /**
     * 设置搜素的关键字
     */
    private fun setKeyword(key: String? = null, searchWordType: Int = 3, isShowSearchBridge: Boolean = true) {
        // A null or blank key reopens the keyboard, hides the results and bridge, and tells the
        // dispatcher the key was cleared. With a non-blank key and isShowSearchBridge true, a set
        // isIgnoreBridgeShow is cleared in place of showing the bridge. With isShowSearchBridge
        // false, the flag is left unchanged.
        XbLog.d(TAG, "setKeyword key=$key searchWordType=$searchWordType")
        currentSearchKey = SearchKey(key, searchWordType)
        if (key == null || key.isBlank()) {
            showSoftKeyboard()
            hideSearchResultFragment()
            searchDispatchEventDelegate?.postKeyClear()
        } else {
            if (isShowSearchBridge) {
                if (isIgnoreBridgeShow) {
                    isIgnoreBridgeShow = false
                } else {
                    showSearchBridgeFragment()
                }
            }
        }
    }

    /**
     * After 300 ms it focuses the input and shows the keyboard, but only if the trimmed text is
     * blank, so a screen holding a typed query keeps the keyboard closed.
     */
    private fun showKeyBoardResume() {
        XbLog.d(TAG, "showKeyBoardResume")
        mHandler.postDelayed({
            if (mKeyInput?.text?.trim().isNullOrBlank()) {
                XbLog.d(TAG, "onResume show keyboard")
                mKeyInput?.requestFocus()
                val id = mKeyInput?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                id?.showSoftInput(mKeyInput, 0)
            }
        }, 300)
    }

    /**
     * Shows the result tabs if they are not already showing, and hides the bridge in the same
     * transaction. The recommend fragment is not hidden here.
     */
    private fun showSearchResultFragment(withAnima: Boolean = false) {
        try {
            val manager = supportFragmentManager
            val transaction = manager.beginTransaction()
            searchResultTabsFragment?.also {
                XbLog.v(TAG, "SearchPageFragments showSearchResultFragment tabsfragment isShowing=${it.isShowing()}")
                if (!it.isShowing()) {
                    if (withAnima) {
                        transaction.setCustomAnimations(R.anim.uidetail_land_right_to_left, R.anim.uidetail_land_left_to_right)
                    }
                    transaction.show(it)
                }
            }

            searchBridgeFragment?.also {
                transaction.hide(it)
            }
            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun startQuery() {
        showSearchResultFragment()
        // Sends currentSearchKey as last stored by setKeyword, which may be blank or still null.
        searchDispatchEventDelegate?.postStartQuery(currentSearchKey)
    }

    /**
     * Key order: the trimmed input text, replaced by a non-blank searchWord, then by a non-blank
     * hint if still blank. Example: with empty input and hint "abc", the input becomes "abc", the
     * keyboard hides, and 150 ms later "abc" is queried and added to history.
     */
    fun startSearch(searchWord: SearchWord? = null) {
        var key = mKeyInput?.text?.trim()?.toString()

        if (!searchWord?.word.isNullOrBlank()) {
            key = searchWord?.word
            isIgnoreBridgeShow = true
            mKeyInput?.setText(key)
            mKeyInput?.setSelection(mKeyInput?.length() ?: 0)
        }

        // Applies only when neither the text nor searchWord gave a key.
        if ((key.isNullOrBlank() && mKeyInput?.hint?.isNotBlank() == true)) {
            key = mKeyInput?.hint?.toString()
            isIgnoreBridgeShow = true
            mKeyInput?.setText(key)
            mKeyInput?.setSelection(mKeyInput?.length() ?: 0)
        }

        hideSoftKeyboard()
        if (!key.isNullOrBlank()) {
            // The delayed block uses the captured key, not whatever the input holds 150 ms later.
            mHandler.postDelayed({
                if (!key.isNullOrBlank()) {
                    postQueryRequest()
                    searchRecommendFragment?.addHistory(key)
                }
            }, 150)
        }

    }

    /**
     * A hint from the intent takes precedence: later hints apply only when the intent gave none,
     * and blank hints are ignored.
     */
    fun updateSearchHint(hintString: String? = null) {
        if (defaultSearchInputHintText.isNullOrBlank() && !hintString.isNullOrBlank()) {
            mKeyInput?.hint = hintString
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Every edit, typed or from setText, reaches setKeyword with trimmed text, so typing opens the
     * bridge and clearing returns to recommendations. The clear button and mIsSearch follow the
     * raw length: whitespace-only text shows the button even though setKeyword treated it as
     * blank.
     */
    override fun afterTextChanged(s: Editable?) {
        XbLog.d(TAG, "afterTextChanged s is : ======== " + s)

        setKeyword(s.toString().trim())
        mIsSearch = if (s != null && s.isNotEmpty()) {
            mClearInput?.visibility = View.VISIBLE
            true
        } else {
            mClearInput?.visibility = View.GONE
            false
        }

    }

    /**
     * On API 21+ it calls the superclass back handling directly, skipping this class's override
     * that hides results first. Older versions finish with a fade.
     */
    fun closeActivity() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.onBackPressed()
        } else {
            finish()
            overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out)
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search
    }

    /**
     * Tapping the input and gaining focus both ask for the bridge, which opens only when a keyword
     * exists. The clear view empties the input, which goes through afterTextChanged and hides the
     * results.
     */
    override fun initListener() {
        super.initListener()
        mKeyInput?.addTextChangedListener(this)
        mKeyInput?.setOnEditorActionListener(this)
        mKeyInput?.onFocusChangeListener = this
        mKeyInput?.click {
            showSearchBridgeFragment()
        }
        mIvBack?.click {
            closeActivity()
        }
        mClearInput?.click {
            mKeyInput?.setText("")
        }
        mCancelSearch?.click {
            cancelSearch()
        }
    }

    override fun initParam() {
        super.initParam()
        // The cast assumes the input method service is always present.
        mInputMethodManage = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        searchDispatchEventDelegate = SearchKeyDispatcher()
    }

    override fun initView() {
        super.initView()
        mRootView = findViewById(R.id.root_view)
        mSearchTitleContainer = findViewById(R.id.rl_title_bar)
        mIvBack = findViewById(R.id.iv_back)
        mKeyInput = findViewById(R.id.et_input)
        mIvSearchFlag = findViewById(R.id.iv_search_)
        mClearInput = findViewById(R.id.rl_clear_input)
        mCancelSearch = findViewById(R.id.tv_cancel)
        mFragmentSearchInit = findViewById(R.id.fragment_search_init)


        // The layout's hint is replaced only by a non-blank hint from the intent.
        if (!defaultSearchInputHintText.isNullOrBlank()) {
            mKeyInput?.hint = defaultSearchInputHintText
        }
        loadFragment()

        // Starts a query right after the fragments load. As in startSearch, a non-blank hint is
        // searched as if it had been typed; the text watcher is not attached yet, so the input's
        // text does not open the bridge.
        if (defaultStartSearch) {
            val hintKey = mKeyInput?.hint?.toString()
            if (!hintKey.isNullOrBlank()) {
                mKeyInput?.setText(hintKey)
                mKeyInput?.setSelection(mKeyInput?.length() ?: 0)
                setKeyword(hintKey, isShowSearchBridge = false)
            }
            // Runs even when the hint is blank, showing results for whatever currentSearchKey
            // holds at that point.
            postQueryRequest()
        }
    }

    /**
     * Taken from the result fragment, so it is null until loadFragment has created it.
     */
    override val fragmentPageName: String? get() {
        return searchResultTabsFragment?.getFragmentPageName()
    }

    override fun initXbPageName(): String? {
        return null
    }

    /**
     * Back first hides a visible result fragment and returns to the input; only otherwise does it
     * close the screen.
     */
    override fun onBackPressed() {
        searchResultTabsFragment?.also {
            if (it.isVisible) {
                hideSearchResultFragment()
                return
            }
        }

        closeActivity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Logs the page view, then shows the keyboard 50 ms later if the input is empty.
     */
    override fun onCreateComplete() {
        super.onCreateComplete()
        StatisticManager.appSearchPageView()

        showSoftKeyboard()
    }

    /**
     * Treats every listed action as a submit, including IME_NULL from a hardware Enter. It uses
     * the same hint fallback and 150 ms delayed query as startSearch, but takes no searchWord.
     * Listed actions return true so the editor skips its default action; any other id returns
     * false.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        XbLog.d(TAG, "onEditorAction actionId is  ;======= " + actionId)
        return when (actionId) {
            EditorInfo.IME_NULL,
            EditorInfo.IME_ACTION_NONE,
            EditorInfo.IME_ACTION_SEARCH,
            EditorInfo.IME_ACTION_DONE,
            EditorInfo.IME_ACTION_NEXT,
            EditorInfo.IME_ACTION_UNSPECIFIED,
            EditorInfo.IME_ACTION_GO,
            EditorInfo.IME_ACTION_PREVIOUS,
            EditorInfo.IME_ACTION_SEND
            -> {
                var key = mKeyInput?.text?.trim()?.toString()
                if ((key.isNullOrBlank() && mKeyInput?.hint?.isNotBlank() == true)) {
                    key = mKeyInput?.hint?.toString()
                    isIgnoreBridgeShow = true
                    mKeyInput?.setText(key)
                    mKeyInput?.setSelection(mKeyInput?.length() ?: 0)
                }

                hideSoftKeyboard()

                if (!key.isNullOrBlank()) {
                    mHandler.postDelayed({
                        if (!key.isNullOrBlank()) {
                            postQueryRequest()
                            searchRecommendFragment?.addHistory(key)
                        }
                    }, 150)
                }
                return true
            }
            else -> false
        }
    }

    /**
     * The focus requests in showSoftKeyboard and showKeyBoardResume also land here, opening the
     * bridge whenever a keyword exists.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        XbLog.v(TAG, "onFocusChange hasFocus=$hasFocus")
        if (hasFocus) {
            showSearchBridgeFragment()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * On the first resume, the transition listener from setupWindowAnimations shows the keyboard
     * if an enter transition exists; otherwise the 300 ms path does. Later resumes always use the
     * delayed path.
     */
    override fun onResume() {
        super.onResume()
        XbLog.d(TAG, "onResume isFirst is  :==== $isFirstResume")
        if (isFirstResume) {
            isFirstResume = false
            if (window.enterTransition == null) {
                showKeyBoardResume()
            } else
                XbLog.d(TAG, "onResume waiting for transition end to pop softkeyboard")
        } else {
            showKeyBoardResume()
        }
    }

    /**
     * Moves focus off the input onto the root view when the keyboard closes, so the next tap gives
     * the input focus again and onFocusChange fires.
     */
    override fun onSoftKeyDismiss() {
        super.onSoftKeyDismiss()
        if (currentFocus != null && mRootView != currentFocus) {
            currentFocus?.clearFocus()
            mRootView?.requestFocus()
        }
    }

    override fun onSoftKeyShow() {
        super.onSoftKeyShow()
    }

    /**
     * Commits a transaction only when the bridge reports itself showing; otherwise nothing
     * happens.
     */
    fun hideSearchBridgeFragment(withAnima: Boolean = false) {
        XbLog.v(TAG, "SearchPageFragments hideSearchBridgeFragment")
        try {
            if (searchBridgeFragment?.isShowing == true) {
                val manager = supportFragmentManager
                val transaction = manager.beginTransaction()
                if (withAnima) {
                    transaction.setCustomAnimations(R.anim.uidetail_land_right_to_left, R.anim.uidetail_land_left_to_right)
                }
                searchBridgeFragment?.also { transaction.hide(it) }
                transaction.commitAllowingStateLoss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Hides the result fragment if it is visible and always hides the bridge, leaving the
     * recommend fragment in view. A page view is logged on every call, even when nothing was
     * visible.
     */
    private fun hideSearchResultFragment(withAnima: Boolean = false) {
        XbLog.v(TAG, "SearchPageFragments hideSearchResultFragment")
        try {
            val manager = supportFragmentManager
            val transaction = manager.beginTransaction()

            searchResultTabsFragment?.also {
                if (it.isVisible) {
                    if (withAnima) {
                        transaction.setCustomAnimations(R.anim.uidetail_land_right_to_left, R.anim.uidetail_land_left_to_right)
                    }
                    transaction.hide(it)
                }
            }

            searchBridgeFragment?.also {
                transaction.hide(it)
            }
            transaction.commitAllowingStateLoss()
            StatisticManager.pageView("搜索桥页")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Hides the keyboard from the focused view's window and hands focus to the root view, so
     * onFocusChange fires again on the next tap. Without a focused view it does nothing.
     */
    fun hideSoftKeyboard() {//隐藏虚拟键盘
        if (currentFocus != null) {
            mInputMethodManage?.hideSoftInputFromWindow(currentFocus?.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS)
            if (mRootView != currentFocus) {
                currentFocus?.clearFocus()
                mRootView?.requestFocus()
            }
        }

    }

    private fun showSearchBridgeFragment(withAnima: Boolean = false) {
        try {
            // Returns at once for a null or blank keyword. The results are hidden only through the
            // commit inside the visibility check. If the bridge is already visible, nothing is
            // committed and the bridge just reruns startQuery.
            if (searchKeyword?.keyword.isNullOrBlank()) return
            val manager = supportFragmentManager
            val transaction = manager.beginTransaction()

            searchResultTabsFragment?.also {
                transaction.hide(it)
            }

            searchBridgeFragment?.also {
                if (!it.isVisible) {
                    if (withAnima) {
                        transaction.setCustomAnimations(R.anim.uidetail_land_right_to_left, R.anim.uidetail_land_left_to_right)
                    }
                    transaction.show(it)
                    transaction.commitAllowingStateLoss()
                    XbLog.v(TAG, "SearchPageFragments showSearchBridgeFragment")
                }
                it.startQuery()

            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * After 50 ms it focuses the input and shows the keyboard if the trimmed text is blank. It
     * shares mHandler, so onDestroy cancels it if it has not run yet.
     */
    fun showSoftKeyboard() {//显示键盘

        mHandler.postDelayed({
            if (mKeyInput?.text?.trim()?.toString().isNullOrBlank()) {
                XbLog.d(TAG, "showSoftKeyboard")
                mKeyInput?.requestFocus()
                val id = mKeyInput?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                id?.showSoftInput(mKeyInput, 0)
            }
        }, 50)

    }

}
