/*
 * A list screen that shows the insurance "more functions" grid. The presenter loads the function
 * entries, onGetInsuranceFunctionResult hands the items to processDataList, and
 * assembleCardListWithData wraps each one in a GridFunctionItem for the binder registered in
 * registMultiType. Pull refresh and load more are turned off, and data loads once the view is
 * created. Card taps come back through onCardItemClick, which logs a statistic and then opens
 * login, opens phone binding, or follows the function's link.
 */
package com.valvolin.fq.pageui.insurance.fragment

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import app.common.navigation.bindPhoneLoginDialogIntent
import app.common.navigation.loginIntent
import cn.udesk.R
import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.XbGridFunctionInfo
import com.valvolin.common.model.XbGridFunctionListDataModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.pageui.insurance.card.InsuranceMoreFunctionCardViewBinder
import app.insurance.home.listener.InsuranceFunctionListener
import app.insurance.home.presenter.InsuranceFunctionPresenter
import insurance.compliance.text.ui.GridFunctionItem

/**
 * Description: 保险首页更多功能
 */
class InsuranceMoreFunctionFragment : BaseSmartListFragment<Any?, InsuranceFunctionListener, InsuranceFunctionPresenter>() ,InsuranceFunctionListener,  ICardItemClickListener{
  companion object {
    /**
     * Creates the fragment with the given arguments attached, which may be null.
     */
    fun newInstance(args: Bundle?): InsuranceMoreFunctionFragment {
        val fragment = InsuranceMoreFunctionFragment()
        fragment.arguments = args
        return fragment
    }
  }

    private val TAG: String = "InsuranceMoreFunctionFragment"

    override fun assembleCardListWithData(dataList: List<Any?>, isLoadMore: Boolean) {
        // Every entry is treated as XbGridFunctionInfo, so an element of another type fails with
        // ClassCastException, and isLoadMore is not used.
        for (data in dataList as List<XbGridFunctionInfo>) { //将返回的数据集在组装成ViewBinder所需要的数据类型
            cardList.add(GridFunctionItem(data))
        }
    }
    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        (presenter as InsuranceFunctionPresenter?)?.loadInsuranceFunctions(requestType,true)
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        // R here is cn.udesk.R, so this color comes from that package, while the title below names
        // com.valvolin.fq.R explicitly.
        mRootView?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.xbc_g7));
        mTitleBar?.let {
            it.visibility = View.VISIBLE
            it.setMiddleText(com.valvolin.fq.R.string.insurance_more_function_title)
        }
        //关闭下拉刷新和加载更多，页面创建后即加载数据
        enablePullRefreshAndLoadMore(false,false)
        setViewCreatedDataLoading(true)
    }

    override fun onCardItemClick(position: Int, clickType: Int, vararg params: Any?) {
        when(clickType){
            //点击更多功能项
            CardItemClickWhich.ACTION_MAIN_FUNCTION_ICON_CLICK-> {
                // A first parameter that is missing or not an XbGridFunctionInfo makes the tap do
                // nothing, not even the statistic.
                params.getOrNull(0)?.let {
                    (it as? XbGridFunctionInfo)?.run {
                        // Logged before the checks, so taps that are sent to login or binding are
                        // counted too.
                        StatisticManager.fqAppInsAreaKingButtonClick(id, title)
                        // Checks run in order. For example, an entry needing both login and
                        // binding sends a logged-out user to login, sends a logged-in user with no
                        // bound phone to binding, and follows the link only once both conditions
                        // hold.
                        if(isNeedLogin && XbUserManager.isLogin().not()){
                            //如果跳转条件需要登录
                            startActivityInKt {
                                loginIntent(it, isNeedBind)
                            }
                        }else if(isNeedBind && XbUserManager.isBoundMobile().not()){
                            //如果跳转条件需要绑定手机号
                            startActivityInKt {
                                bindPhoneLoginDialogIntent(it)
                            }
                        }else {
                            // An entry with no link does nothing beyond the statistic.
                            if(link != null) {
                                checkActivityValid {
                                    ActionManager(it).processActionLinkOrSchemeUrl(link)
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    override fun onGetInsuranceFunctionResult(requestType: HttpRequestType?, isSuccess: Boolean, data: XbGridFunctionListDataModel?, error: StatusError?) {
        // Only isSuccess and the items are forwarded, so the error object is not used here.
        processDataList(requestType,isSuccess, data?.items)
    }

    override fun registMultiType() {
        super.registMultiType()
        // The fragment is the listener, so taps from the binder arrive at onCardItemClick.
        multiTypeAdapter.register(GridFunctionItem::class.java, InsuranceMoreFunctionCardViewBinder(this))
    }
    /**
     * The presenter reports results back through this fragment's InsuranceFunctionListener
     * callbacks.
     */
    override fun initPresenter() = InsuranceFunctionPresenter(this)
}
