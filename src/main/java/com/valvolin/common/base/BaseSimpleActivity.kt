/*
 * Presenter-less base activity whose layout holds one container; replaceContainerFragment adds
 * fragments there and the page title comes from the last one added.
 */
package com.valvolin.common.base

import com.valvolin.common.R
import com.valvolin.common.mvp.BasePresenter

abstract class BaseSimpleActivity : BaseActivity<Any, BasePresenter<Any>>() {

    var containerFragment: BaseFragment<*, *>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_container
    }

    fun replaceContainerFragment(fragment: BaseFragment<*, *>) {
        try {
            val fragmentManager = supportFragmentManager;
            val fragmentTransaction = fragmentManager.beginTransaction();
            // Assigned before the transaction is built, so it points at the new fragment even if
            // committing throws; any exception is ignored.
            containerFragment = fragment
            fragmentTransaction.add(R.id.container, fragment)
            fragmentTransaction.show(fragment)

            fragmentTransaction.commit();

        }catch (e : Exception){

        }
    }

    override fun onCreateComplete() {
    }

    override fun getPageTitleString(): String? {
        return if(isFinishing){
            super.getPageTitleString()
        }else{
            containerFragment?.getPageTitleString()
        }
    }


}
