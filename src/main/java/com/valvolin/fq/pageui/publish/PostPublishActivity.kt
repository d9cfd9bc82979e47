/*
 * Screen for publishing a general post: it applies the same login, phone binding and permission
 * checks as the other publish pages, shows PostPublishFragment built from the launch extras, and
 * keeps a TVCNetWorkStateReceiver listening for connectivity changes for as long as the activity
 * lives.
 */
package com.valvolin.fq.pageui.publish

import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import cn.udesk.R
import com.valvolin.common.base.BaseSimpleActivity
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbToast
import com.valvolin.fq.pageui.publish.fragment.PostPublishFragment
import com.valvolin.txsdk.ugcupload.impl.TVCNetWorkStateReceiver
import app.common.navigation.bindPhoneLoginDialogIntent

class PostPublishActivity : BaseSimpleActivity() {
    override fun getPageTitleString(): String? =
            XbBaseApplication.INSTANCE.getString(R.string.xb_bottom_tab_home)

   /**
    * Non-null from registration in onCreate onward, and serves as the marker that the receiver is
    * already registered.
    */
   private var mNetWorkStateReceiver: TVCNetWorkStateReceiver? = null
    private fun registerNetReceiver() {
        // The null check makes repeated calls register only one receiver.
        if(mNetWorkStateReceiver == null){
            mNetWorkStateReceiver = TVCNetWorkStateReceiver()
            val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            registerReceiver(mNetWorkStateReceiver, intentFilter)
        }
    }
    private fun unRegisterNetReceiver() {
        mNetWorkStateReceiver?.let {
            unregisterReceiver(it)
        }
    }

    override fun initParam() {
        super.initParam()
        when {
            !XbUserManager.isLogin() -> {
                XbToast.normal(R.string.un_login_toast)
                finish()
            }
            !XbUserManager.isBoundMobile() -> {
                startActivity(bindPhoneLoginDialogIntent(this))
                finish()
            }
            else -> {
                //权限控制
                val userInfo = XbUserManager.getUser()
                // Only an explicit false flag closes the page; a null user leaves it open.
                if (userInfo?.isAuthorityPublishPost == false) {
                    XbToast.normal(R.string.failed_Publish_post_toast)
                    finish()
                }
            }
        }
    }

    override fun initView() {
        replaceContainerFragment(PostPublishFragment.newInstance(intent?.extras))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens after super.onCreate returns and is paired with unregistration in
        // onDestroy.
        registerNetReceiver()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Skipped when no receiver was created.
        unRegisterNetReceiver()
    }
    override fun initXbPageName() = "发布帖子页"

}
