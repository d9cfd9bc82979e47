/*
 * Hosts the listen page's text content. parseBundle requires an ArticleInfo parcelable in the
 * intent extras. Once creation completes, the same extras go to ListenContentReadFragment in the
 * container.
 */
package com.valvolin.fq.pageui.listen

import com.valvolin.common.base.BasePlayerActivity
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.fq.R
import com.valvolin.fq.pageui.listen.fragment.ListenContentReadFragment

/**
 * 听书界面所对应的内容
 */
class ListenContentReadActivity : BasePlayerActivity<Any, BasePresenter<Any>>() {

    private val TAG = "ListenContentReadActivity"

    // 文章数据model
    private var articleRecourseModel: ArticleInfo? = null

    override fun parseBundle(): Boolean {
        //获取必要参数
        articleRecourseModel = intent?.extras?.getParcelable("EXTRA_PARCELABLE")
        // With no ArticleInfo, false is returned at once, so the superclass check is never
        // reached.
        if (null == articleRecourseModel){
            return false
        }
        return super.parseBundle()
    }


    override fun onCreateComplete() {
        super.onCreateComplete()
        // The whole extras bundle is forwarded unchanged, so the fragment gets the same keys that
        // parseBundle checked.
        replaceContainerFragment(ListenContentReadFragment.newInstance(intent?.extras))
    }

    override fun initXbPageName(): String? = "听书的文稿页"

    override fun getPageTitleString(): String? {
        return XbBaseApplication.INSTANCE.getString(R.string.page_title_listen_read)
    }
}
