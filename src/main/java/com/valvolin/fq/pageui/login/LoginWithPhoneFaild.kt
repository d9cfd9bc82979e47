/*
 * Activity that shows a single screen whose back button only closes it, started through the
 * companion launcher. It gives its base class a page name, a title, a layout id and a null
 * presenter.
 */
package com.valvolin.fq.pageui.login

import android.content.Context
import android.content.Intent
import androidx.appcompat.widget.AppCompatImageView
import cn.udesk.R
import com.valvolin.common.base.BaseActivity
import com.valvolin.common.model.XbPageName
import com.valvolin.common.mvp.BasePresenter

class LoginWithPhoneFaild : BaseActivity<Any, BasePresenter<Any>>() {
    override fun initXbPageName(): String? {
        return XbPageName.bind_phone_fail_page
    }

    override fun getPageTitleString(): String? {
        // While the activity is finishing, the base class title is used; otherwise the title is
        // the app name string from the cn.udesk resources.
        return if (this.isFinishing) {
            super.getPageTitleString()
        } else {
            return getString(R.string.app_name)
        }
    }

    companion object Launcher {
        /**
         * The intent carries no extras, so the screen takes no input data.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, LoginWithPhoneFaild::class.java))
        }
    }

    override fun getLayoutId(): Int {
        // Layout resource id of this screen
        return 2131558641
    }

    override fun initPresenter(): BasePresenter<Any>? {
        return null
    }

    override fun initView() {

        // The safe call skips setting the listener when the layout has no ivBarBack view.
        findViewById<AppCompatImageView>(com.valvolin.fq.R.id.ivBarBack)?.setOnClickListener {
            finish()

        }
    }

    override fun onCreateComplete() {

    }
}
