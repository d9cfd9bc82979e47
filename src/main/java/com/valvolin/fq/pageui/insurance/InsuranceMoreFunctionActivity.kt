/*
 * Opens the insurance more-function page: once creation completes, it passes the intent's extras
 * to InsuranceMoreFunctionFragment.newInstance and places that fragment in the container.
 */
package com.valvolin.fq.pageui.insurance

import com.valvolin.common.base.BasePlayerActivity
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.fq.pageui.insurance.fragment.InsuranceMoreFunctionFragment

class InsuranceMoreFunctionActivity : BasePlayerActivity<Any, BasePresenter<Any>>() {
    override fun initXbPageName(): String? = "保险专区-更多服务页"

    override fun onCreateComplete()  {
        replaceContainerFragment(InsuranceMoreFunctionFragment.newInstance(intent?.extras))
    }


}
