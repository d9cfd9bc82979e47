package com.valvolin.fq.pageui.audiobook

import com.valvolin.common.base.BasePlayerActivity
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.fq.R
import com.valvolin.fq.pageui.audiobook.fragment.AudiobookFragment

class AudiobookActivity : BasePlayerActivity<Any, BasePresenter<Any>>() {
    override fun getPageTitleString(): String? = XbBaseApplication.INSTANCE.getString(R.string.listen_book)

    override fun initXbPageName(): String? = "听书页"

    override fun onCreateComplete() {
        super.onCreateComplete()
        // the container's title bar, hidden by default, shows the page's title and back button
        defaultLayoutTitleBar?.apply { visibility = android.view.View.VISIBLE; setMiddleText(getPageTitleString()) }
        // The intent extras go to the fragment unchanged; it replaces whatever is in the
        // container.
        replaceContainerFragment(AudiobookFragment.newInstance(intent.extras))
    }
}
