package com.valvolin.fq.pageui.qaa

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import app.common.navigation.questionPublishIntent
import com.google.android.material.tabs.TabLayout
import com.valvolin.common.base.BaseActivity
import com.valvolin.common.ktex.click
import com.valvolin.common.model.TopicDetailInfo
import com.valvolin.common.model.XbPageName
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.fq.R
import com.valvolin.fq.pageui.qaa.fragment.QaaSquareHotFragment
import com.valvolin.fq.pageui.qaa.fragment.QaaSquareWaitFragment

/**
 * The question square: a hot tab and a waiting-for-answers tab, and an ask button that opens the
 * question publish page, with a preset topic when a subclass sets one.
 */
open class QaaSquareActivity : BaseActivity<Any?, BasePresenter<Any?>>() {

    var qaaSquareHotFragment: QaaSquareHotFragment? = null
        private set
    var qaaSquareWaitFragment: QaaSquareWaitFragment? = null
        private set
    private var askQuestionTopic: TopicDetailInfo? = null

    override fun getLayoutId(): Int = R.layout.activity_qaa_square

    override fun initXbPageName(): String? = XbPageName.qaa_page

    override fun onCreateComplete() {
    }

    override fun initView() {
        val hot = QaaSquareHotFragment.newInstance(intent?.extras)
        val wait = QaaSquareWaitFragment.newInstance()
        qaaSquareHotFragment = hot
        qaaSquareWaitFragment = wait
        val pages = listOf<Fragment>(hot, wait)
        val titles = listOf(getString(R.string.qaa_square_tab_hot), getString(R.string.qaa_square_tab_wait))
        val pager = findViewById<ViewPager>(R.id.view_pager) ?: return
        pager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment = pages[position]
            override fun getCount(): Int = pages.size
            override fun getPageTitle(position: Int): CharSequence = titles[position]
        }
        findViewById<TabLayout>(R.id.tab_layout)?.setupWithViewPager(pager)
        findViewById<View>(R.id.tv_ask_question)?.click { onPublishClick() }
    }

    /** The topic the question publish page starts with. */
    fun setDefaultToAskQuestionTopic(topic: TopicDetailInfo?) {
        askQuestionTopic = topic
    }

    fun onPublishClick() {
        startActivity(questionPublishIntent(this, initXbPageName(), askQuestionTopic))
    }
}
