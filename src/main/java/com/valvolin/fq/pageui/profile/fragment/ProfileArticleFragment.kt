/*
 * Lists a user's articles on a profile page, relying on AbsArticleListFragment and supplying only
 * the user and the page type. initParam resolves userId and isMySelf the same way the answer list
 * does. fetchDataWithCusPresenter requests pages by pageNo with smallPageSize.
 */
package com.valvolin.fq.pageui.profile.fragment

import com.valvolin.common.model.XbPageType
import com.valvolin.common.model.XbUser
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.fq.pageui.article.fragment.AbsArticleListFragment

class ProfileArticleFragment : AbsArticleListFragment() {
    companion object

    private val TAG = "ProfileArticleFragment"

    private var userId: Long = 0L
    private var userInfo: XbUser? = null
    private var isMySelf = false

    override fun initParam() {
        super.initParam()
        userId = arguments?.getLong("EXTRA_USER_ID") ?: 0L
        val user: XbUser? = arguments?.getParcelable("EXTRA_PARCELABLE")
        userInfo = user
        // A parcelled user's id overrides EXTRA_USER_ID; with neither present, userId stays 0.
        userId = user?.userId ?: userId
        if (userId == XbUserManager.getUserId()) {
            isMySelf = true
            if (userInfo == null) {
                userInfo = XbUserManager.getUser()
            }
        }
        // 设置XbPageType
        xbPageType = XbPageType.PAGE_TYPE_PROFILE_ARTICLE_LIST
    }

    override fun afterAssembleCardListNotify(isLoadMore: Boolean) {
        super.afterAssembleCardListNotify(isLoadMore)
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        // Pages are requested by page number here, not by the last item's id.
        presenter?.loadProfileArticleList(
            requestType,
            userId,
            pageNo,
            smallPageSize
        )
    }

}
