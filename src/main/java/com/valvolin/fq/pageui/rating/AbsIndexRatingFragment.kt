/*
 * Abstract base for the rating index page: it holds a search input with a clear button, an
 * animated title bar, and a single tab running IndexRatingListFragment. initParam creates the
 * SearchKeyDispatcher and the input method manager, and initTabFragment hands that dispatcher to
 * the list fragment, so initParam must run first. The class registers itself as the input's
 * TextWatcher but leaves the watcher methods to subclasses. Its keyboard helpers show the keyboard
 * after a short delay and hide it by moving focus to the root view.
 */
package com.valvolin.fq.pageui.rating

import android.content.Context
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import app.post.callback.NotifyTipHelper
import i.v.c.d.u0.keyword.SearchKeyDispatcher
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.model.SearchKey
import com.valvolin.common.view.recyclerview.smart.ISeekToScreenTopView
import com.valvolin.common.widgets.AnimTitleBar
import com.valvolin.common.widgets.TitleBar
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.abstracts.AbsTabViewPagerFragment
import com.badoo.mobile.util.WeakHandler
import com.blankj.utilcode.util.StringUtils

open abstract class AbsIndexRatingFragment : AbsTabViewPagerFragment(),TextWatcher  {

    private val TAG:String = "IndexRatingFragment"
    /**
     * Used only for the 50 ms delayed keyboard show.
     */
    var mHandler: WeakHandler = WeakHandler();
    var mIsSearch: Boolean = true
    var mRootView: ViewGroup? = null
    var mKeyInput: EditText? = null
    var mClearInput: RelativeLayout? = null

    var isFirstResume:Boolean = true

    var  mInputMethodManage:InputMethodManager? = null

    var animTitleBar:AnimTitleBar?=null

    var  searchDispatchEventDelegate:SearchKeyDispatcher?= null;

    var currentSearchKey: SearchKey?=null

    override fun getLayoutId(): Int {
        return R.layout.layout_rating_index
    }

    override fun getPageTitleString(): String? {
        return  StringUtils.getString(R.string.main_index_bar_title);
    }

    /**
     * 隐藏键盘
     */
    fun hideSoftKeyboard() {
    	XbLog.v(TAG,"hideSoftKeyboard");
        // Nothing happens when no view has focus; if the manager is null, the focus is still
        // moved.
        checkActivityValid {
            var currentFocus = it.currentFocus
            currentFocus?.let { focusView ->
                mInputMethodManage?.apply {
                    hideSoftInputFromWindow(focusView.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                }
                //把焦点转移到 rootView上，不让输入框获取焦点
                if (mRootView != focusView) {
                    focusView.clearFocus()
                    mRootView?.requestFocus();
                }
            }
        }

    }


    override fun bindTabIndicator() {

    }

    override fun onBackPress(): Boolean {
        NotifyTipHelper.checkPrePage()
        // checkPrePage runs on every back press, before the base class decides whether the back
        // press was handled.
        return super.onBackPress()
    }

    override fun initListener() {
        super.initListener()
        // The subclass's TextWatcher methods receive every change, including the one from the
        // clear button.
        mKeyInput?.addTextChangedListener(this);
        mClearInput?.click {
          mKeyInput?.setText("")
        }
    }

    override fun initParam() {
        super.initParam()
        isCheckAddSoftKeyListenerChangePadding = true
        // as? yields null when the context is missing or of another type, which makes the hide
        // call a no-op.
        mInputMethodManage = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        searchDispatchEventDelegate = SearchKeyDispatcher()
    }
    override fun initTabFragment() {
        // The one list fragment shares the dispatcher instance created in initParam.
        tabFragments.add(IndexRatingListFragment.newInstance(searchDispatchEventDelegate));
    }

    override fun initView(view: View) {
        super.initView(view)
        mRootView = view.findViewById(cn.udesk.R.id.root_view)
        animTitleBar = view.findViewById(cn.udesk.R.id.title_bar)
        mKeyInput = view.findViewById(cn.udesk.R.id.et_input)
        mClearInput = view.findViewById(R.id.rl_clear_input)
        animTitleBar?.setTitleBarClickListener(object : TitleBar.ITitleBarClickListener {
            override fun onRightButtonClick() {

            }

            override fun onLeftButtonClick() {
                // The host activity is finished only when no one handled the back press.
                if (!onBackPress()) {
                    finishActivity();
                }
            }

        })
        requireView().findViewById<AppCompatTextView>(R.id.tv_top_label)?.setTextBold()
    }

    /**
     * 展示键盘
     */
    fun showSoftKeyboard() {
        // The keyboard opens only while the trimmed input is blank, so text already typed is left
        // alone; it uses its own manager taken from the input's context.
        mHandler.postDelayed(Runnable {
            var currentString: String? = mKeyInput?.text?.toString()?.trim();
            if (currentString.isNullOrBlank()) {
                XbLog.d(TAG, "showSoftKeyboard");
                mKeyInput?.requestFocus();
                val inputMethod =
                    mKeyInput?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager;
                inputMethod?.apply {
                    showSoftInput(mKeyInput, 0);
                }
            }
        },50)

    }

    fun seekSubFragmentToScreenTop() {
        checkActivityValid {
        // Only tabs that implement ISeekToScreenTopView are scrolled, and nothing runs while the
        // activity is invalid.
        tabFragments.forEach {
            if (it is ISeekToScreenTopView) {
                it.seekToScreenTop()
        }
        }
        }
    }

}
