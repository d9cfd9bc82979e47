/*
 * Shows exercises inside a tab with no title bar or bottom bar. When the user is not logged in or
 * has no bound mobile number, a single prompt card replaces the exercises. Both fetching and list
 * assembly recheck login and binding, so such a user triggers no exercise request and only
 * CardTypeModel items reach the card list. Clicking the prompt card runs the login guard and then
 * the mobile-binding guard, and restarts the initial load once both succeed.
 */
package com.valvolin.fq.pageui.exercise.fragment

import android.os.Bundle
import android.view.View
import app.login.presenter.LoginGuard
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.fq.model.ExerciseDetailModel
import com.valvolin.fq.pageui.course.adapter.card.resourcedetail.CourseDetailLoginCardViewBinder
import app.ui.base.page.course.card.listener.detail.CardTypeModel

class ExercisesTabFragment : ExercisesFragment() {

    /**
     * On this tab, back never goes through the base submit check.
     */
    override fun checkSubmitOnBack(): Boolean {
        return false
    }

    companion object{
        @JvmStatic
        fun newInstance(bundle: Bundle?): ExercisesTabFragment {
            val newInstanceFragment = ExercisesTabFragment()
            newInstanceFragment.arguments = bundle
            return newInstanceFragment
        }
    }

    override fun onGetExerciseDetailResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        exerciseDetailInfo: ExerciseDetailModel?,
        statusError: StatusError?
    ) {
        val isLogin = XbUserManager.isLogin()
        val isBoundMobile = XbUserManager.isBoundMobile()
        // Login is checked first, so a signed-out user with no bound number sees only the login
        // card; each fallback branch passes a one-item list to processDataList.
        if (isLogin && isBoundMobile) {
            super.onGetExerciseDetailResult(requestType, isSuccess, exerciseDetailInfo, statusError)
            checkBottomContainerVisible()
        } else if (!isLogin) { // card shown when not logged in
            val cardTypeModels: MutableList<Any> = ArrayList()
            cardTypeModels.add(
                CardTypeModel(
                    3
                )
            )
            processDataList(requestType, true, cardTypeModels)
        } else if (!isBoundMobile) { // card shown when no mobile number is bound
            val cardTypeModels: MutableList<Any> = ArrayList()
            cardTypeModels.add(
                CardTypeModel(
                    2
                )
            )
            processDataList(requestType, true, cardTypeModels)
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        mTitleBar?.visibility = View.GONE

        bottomContainerbar?.visibility = View.GONE
        bottomContainerbarTopShadow?.visibility = View.GONE

    }

    override fun initParam() {
        super.initParam()
        setViewCreatedDataLoading(false)
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        if (XbUserManager.isLogin()
            && XbUserManager.isBoundMobile()
        ) {
            super.fetchDataWithCusPresenter(requestType)
        } else {
            // Skips the network and passes a successful empty result straight to
            // onGetExerciseDetailResult, which builds the prompt card.
            onGetExerciseDetailResult(requestType, true, null)
        }
    }

    override fun registMultiType() {
        super.registMultiType()
        // Lets the adapter render the CardTypeModel prompt items built in
        // onGetExerciseDetailResult.
        multiTypeAdapter?.register(CardTypeModel::class.java, CourseDetailLoginCardViewBinder(this))
    }

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        super.onCardItemClick(position, which, *arg)
        // Each guard runs only after the previous one succeeds; cancelling either one leaves the
        // prompt card where it is.
        if (which == CardItemClickWhich.ACTION_COURSE_RESOURCE_MASK_VIEW_CARD_CLICK
        ) {
            // reload the exercises once both guard checks succeed
            checkActivityValid { activity ->
                LoginGuard(activity).requireLogin(object : LoginGuard.LoginCallback{
                    override fun onSuccess() {
                        LoginGuard(activity).ensureMobileBound(object : LoginGuard.LoginCallback{
                            override fun onSuccess() {
                                // LIST_INIT reloads from scratch, and this time the load passes
                                // the login and binding checks.
                                startRequest(HttpRequestType.LIST_INIT)
                            }

                            override fun onCancel() {
                            }
                        })
                    }

                    override fun onCancel() {
                    }
                })

            }
        }
    }

    override fun assembleCardListWithData(list: List<Any>, isLoadMore: Boolean) {
        val isLogin = XbUserManager.isLogin()
        val isBoundMobile = XbUserManager.isBoundMobile()
        if (isLogin && isBoundMobile) {
            super.assembleCardListWithData(list, isLoadMore)
        } else {
            // only the login / bind-mobile cards are shown
            for (item in list) {
                if (item is CardTypeModel) {
                    cardList.add(item)
                }
            }
        }
    }
}
