/*
 * Opens the topic square by placing TopicListFragment, built from the intent extras, into the
 * container once creation completes.
 */
package com.valvolin.fq.pageui.topic

import com.valvolin.common.base.BasePlayerActivity
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.fq.pageui.topic.fragment.TopicListFragment

/**
 * 话题广场页面
 */
class TopicListActivity : BasePlayerActivity<Any, BasePresenter<Any>>() {

    companion object {
        /**
         * 从发布页进入话题广场
         */
        const val FROM_PUBLISH_MODE_PAGE = 1
    }

    override fun onCreateComplete() {
        super.onCreateComplete()
        // A null intent passes null extras to newInstance.
        replaceContainerFragment(TopicListFragment.newInstance(intent?.extras))
    }

    override fun initXbPageName(): String {
        return "话题广场页"
    }
}
