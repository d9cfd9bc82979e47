/*
 * Opens the insurance home page by passing the intent's extras to
 * InsuranceHomeFragment.newInstance and placing that fragment in the container once creation
 * completes.
 */
package com.valvolin.fq.pageui.insurance

import com.valvolin.common.base.BasePlayerActivity
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.fq.pageui.insurance.fragment.InsuranceHomeFragment

class InsuranceHomeActivity : BasePlayerActivity<Any,BasePresenter<Any>>() {

    override fun initXbPageName(): String? = "保险专区页"

    override fun onCreateComplete() {
        replaceContainerFragment(InsuranceHomeFragment.newInstance(intent?.extras))
    }
}
