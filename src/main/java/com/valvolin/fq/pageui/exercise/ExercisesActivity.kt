/*
 * Hosts an ExercisesFragment built from the launching intent's extras, but only for a logged-in
 * user with a bound mobile number.
 */
package com.valvolin.fq.pageui.exercise

import cn.udesk.R

import com.valvolin.common.base.BaseSimpleActivity
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbToast
import com.valvolin.fq.pageui.exercise.fragment.ExercisesFragment

import app.common.navigation.bindPhoneLoginDialogIntent

class ExercisesActivity : BaseSimpleActivity() {
    override fun initXbPageName() = "课程测试题页"

    override fun initParam() {
        super.initParam()
        // Login is checked first, so a logged-out user only sees the toast, and any other user
        // without a bound mobile is sent to phone binding.
        when {
            !XbUserManager.isLogin() -> {
                XbToast.normal(R.string.un_login_toast)
                finish()
            }
            !XbUserManager.isBoundMobile() -> {
                startActivity(bindPhoneLoginDialogIntent(this))
                finish()
            }
        }
    }

    override fun initView() {
        replaceContainerFragment(ExercisesFragment.newInstance(intent?.extras))
    }
}
