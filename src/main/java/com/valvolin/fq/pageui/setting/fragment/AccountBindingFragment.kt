/*
 * Builds the account binding settings page, which shows phone and Wx binding status and offers
 * account deletion. initView wires the delete row and fills the status rows through updateView.
 * initListener registers for EventBus and wires the phone and Wx rows to their navigation intents.
 * Whenever a sticky EventUserUpdate arrives on the main thread, updateView redraws the rows from
 * XbUserManager. onDestroy cancels the pending delayed deletion work and unregisters from
 * EventBus; both steps depend on the setup steps having run first.
 */
package com.valvolin.fq.pageui.setting.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.valvolin.common.base.BaseSimpleFragment
import com.valvolin.common.ktex.click
import com.valvolin.common.model.EventUserUpdate
import com.valvolin.common.model.EventUpdateAllUnreadMsgCount
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbToast
import com.valvolin.common.widgets.dialog.XbCustomAlertDialog
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R

import app.common.navigation.LoginManager
import app.common.navigation.bindPhoneLoginDialogIntent
import app.common.navigation.homeIntent
import app.common.navigation.loginIntent
import app.common.navigation.phoneChangeIntent
import app.util.SensitiveDataMasker

import com.badoo.mobile.util.WeakHandler
import com.blankj.utilcode.util.StringUtils

import org.greenrobot.eventbus.ThreadMode

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AccountBindingFragment:  BaseSimpleFragment() {

    val TAG = "AccountBindingFragment"

    /**
     * This request code is passed when the login screen is launched in Wx-binding mode.
     */
    val XB_OPERATION_ACTIVITY_LOGIN_REQUEST_CODE = 2022

    /**
     * This handler holds the delayed deletion task. onDestroy clears all of its callbacks, so the
     * task does not run after the fragment is destroyed.
     */
    private val weakHandler = WeakHandler()

    companion object{

        // The bundle, which may be null, is set as the arguments unchanged.
        @JvmStatic
        fun newInstance(bundle: Bundle?): AccountBindingFragment {
            val fragment = AccountBindingFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_account_binding
    }

    override fun initListener() {
        // Registration here pairs with the unregister in onDestroy. Because the subscriber is
        // sticky, the most recent EventUserUpdate is delivered right after registering, which
        // refreshes the rows.
        EventBus.getDefault().register(this)

        // view!! throws unless this runs after the fragment's view exists.
        view!!.findViewById<LinearLayout>(R.id.binding_phone_layout)?.click {
            if (!XbUserManager.isBoundMobile()) {
                //进行绑定手机弹窗
                this.startActivityInKt {
                    bindPhoneLoginDialogIntent(it)
                }
            } else {
                //手机号换绑
                this.startActivityInKt {
                    phoneChangeIntent(it)
                }
            }
        }

        // A click on this row does nothing once Wx is already bound.
        view!!.findViewById<LinearLayout>(R.id.binding_wx_layout)?.click {
            if (!XbUserManager.isBoundWx()) {
                //进行绑定微信
                this.startActivityForResultInKt(XB_OPERATION_ACTIVITY_LOGIN_REQUEST_CODE) {
                    loginIntent(it, isBindWx = true)
                }
            }
        }
    }

    override fun initView(view: View) {

        view.findViewById<LinearLayout>(R.id.account_delete_layout)?.click {
            val builder: XbCustomAlertDialog.Builder = XbCustomAlertDialog.Builder(requireContext())
                .setCancelable(true)
                .setCancelOutside(false)
                .setDialogContent(getString(R.string.account_delete_alert_dialog_text))

            // On confirm, the loading view shows and signOut runs after a 2000 ms delay. The toast
            // then also lasts 2000 ms.
            builder.setPositiveButton{ it, which ->
                showLoadingView()
                weakHandler.postDelayed({
                    LoginManager.instance.signOut()

                    // Only the UI steps are guarded by checkActivityValid, so signOut still
                    // happens even if the activity is gone by then. The steps that follow post an
                    // unread count of 0 and open the home screen.
                    checkActivityValid {
                        dismissLoadingView()
                        XbToast.normalDuration(StringUtils.getString(R.string.account_delete_toast_text) , 2000)
                        EventBus.getDefault().post(EventUpdateAllUnreadMsgCount(0))
                        startActivity(homeIntent(it))
                    }
                }, 2000)
            }.create()

        }

        updateView()
    }

    override fun onDestroy() {
        super.onDestroy()
        weakHandler.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
    }

    /**
     * When a phone is bound, the phone row shows the masked number; otherwise it shows the
     * go-binding prompt. When Wx is bound, the Wx row hides its arrow and shows the bound text;
     * otherwise it shows the arrow and the prompt.
     */
    private fun updateView(){
        if(XbUserManager.isBoundMobile()){
            view!!.findViewById<TextView>(R.id.binding_phone_text)?.text = SensitiveDataMasker.mask(XbUserManager.getMobile())
        } else {
            view!!.findViewById<TextView>(R.id.binding_phone_text)?.text = resources.getString(R.string.txt_goto_binding)
        }

        if(XbUserManager.isBoundWx()){
            view!!.findViewById<ImageView>(R.id.binding_wx_arrows)?.visibility = View.GONE
            view!!.findViewById<TextView>(R.id.binding_wx_text)?.text = resources.getString(R.string.txt_symbal_account_bound)
        } else {
            view!!.findViewById<ImageView>(R.id.binding_wx_arrows)?.visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.binding_wx_text)?.text = resources.getString(R.string.txt_goto_binding)
        }
    }

    /**
     * This runs on the main thread, so updateView can touch views. It still relies on the view
     * being present when the event arrives.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventUserDataUpdate(userDataUpdate: EventUserUpdate){
        XbLog.d(TAG, "onEventUserDataUpdate")
        updateView()
    }

    override fun onViewCreatedComplete() {
        super.onViewCreatedComplete()
        // The page-view statistic is reported once view creation has finished.
        StatisticManager.accountBandPageView()
    }

}
