/*
 * A PostDetailFragmentV2 with its own no-title layout and pull-to-refresh off, whose newInstance
 * passes the bundle straight through as arguments.
 */
package com.valvolin.fq.pageui.post.fragment.v2

import android.os.Bundle

import com.valvolin.fq.R

/**
 *无标题postDetail页面
 */
class PostDetailNoTitleFragment : PostDetailFragmentV2() {
    companion object {
        fun newInstance(bundle: Bundle?): PostDetailNoTitleFragment {
            return PostDetailNoTitleFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun initParam() {
        super.initParam()
        // Set after super.initParam so that initView sees it.
        enablePullRefresh = false
    }

    override fun getLayoutId() = R.layout.fragment_post_detail_no_title
}
