/*
 * A concrete article fragment that newInstance builds with the given bundle as its arguments. It
 * uses a layout without a title bar and disables pull-to-refresh after the base parameters are
 * set.
 */
package com.valvolin.fq.pageui.article.fragment.v2

import android.os.Bundle

import com.valvolin.fq.R

class ArticleNoTitleBarFragment : ArticleResourceFragmentV2() {

    companion object {
        fun newInstance(bundle: Bundle?): ArticleNoTitleBarFragment {
            return ArticleNoTitleBarFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.article_no_title_fragment_v2
    }

    override fun initParam() {
        super.initParam()
        enablePullRefresh = false
    }

}
