package com.valvolin.fq.shanyan

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.ktex.click
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.view.hud.SpinView
import com.valvolin.common.xblog.XbLog
import com.valvolin.txsdk.R
import i.f.a.f.k_2
import i.f.a.g.c
import app.base.common.login.view.listener.ILoginClickView
import app.common.navigation.ServerSettingManager
import app.util.ViewLayoutUtil.setBoldText
import com.blankj.utilcode.util.SizeUtils

object ShanYanManager {

    /**
     * Receives isPreGetSucceeded after each preGetPhoneSum call, including calls that skip the
     * SDK.
     */
    fun interface ResultCallback {
        fun onResult(success: Boolean)
    }

    private var initialized = false
    private var lastInitTime = 0L

    /**
     * 初始化闪验SDK
     */
    fun initSdk() {
        // The time is stamped when init is requested, not when it answers. A pending or failed
        // init still holds off refreshIfExpired for the next 60 seconds.
        lastInitTime = System.currentTimeMillis()
        i.f.a.a.b().k(SpUtil.isTestEnv())
        i.f.a.a.b()
            .e(XbBaseApplication.INSTANCE, "YOUR_SHANYAN_APP_ID") { code, result ->
                onInitResult(code, result)
            }
    }

    private fun onInitResult(code: Int, result: String?) {
        XbLog.d(TAG, "initShanYanSdk code=$code" + "result==" + result)
        // Only code 1022 marks the SDK as initialized and starts a prefetch. Any other code leaves
        // initialized false, so the next refresh or refreshIfExpired calls initSdk again instead
        // of prefetching.
        if (code == 1022) {
            initialized = true
            preGetPhoneSum()
        }
    }

    private var preGetSucceeded = false

    /**
     * Read-only view of the prefetch flag for callers outside this object.
     */
    val isPreGetSucceeded get() = preGetSucceeded

    fun preGetPhoneSum(callback: ResultCallback? = null) {
        // This reduces to "logged in and mobile already bound": in that case no prefetch runs and
        // the callback just gets the current flag. Guests and users without a bound mobile go on
        // to the prefetch.
        if (XbUserManager.isLogin() && (!XbUserManager.isLogin() || XbUserManager.isBoundMobile())) {
            callback?.onResult(isPreGetSucceeded)
        } else {
            // preGetSucceeded is only ever set to true in this object and never cleared. After one
            // success, later calls skip the SDK and report true straight away.
            if (!isPreGetSucceeded) {
                i.f.a.a.b().d { code, result ->
                    onPreGetPhoneSumResult(callback, code, result)
                }
            } else {
                callback?.onResult(isPreGetSucceeded)
            }
        }
    }

    private fun onPreGetPhoneSumResult(callback: ResultCallback?, code: Int, result: String?) {
        XbLog.d(TAG, "preGetPhoneSum code=$code" + "result==" + result)
        // Only code 1022 counts as success. Any other code leaves the flag as it was, so a failed
        // retry after an earlier success still reports true. The callback runs on every result,
        // success or not.
        if (code == 1022) {
            preGetSucceeded = true
        }
        callback?.onResult(isPreGetSucceeded)
    }

    fun refreshIfExpired() {
        // The throttle is 60 * 1000 ms. With the last init or refresh at t = 0 s, a call at t = 30
        // s does nothing and one at t = 61 s runs. The stamp is reset on the prefetch path so the
        // next window starts now.
        if (System.currentTimeMillis() - lastInitTime > 60 * 1000) {
            if (!initialized) {
                initSdk()
            } else {
                lastInitTime = System.currentTimeMillis()
                preGetPhoneSum()
            }
        }
    }

    /**
     * Same branches as refreshIfExpired, but with no time check, so it always re-inits or
     * prefetches.
     */
    fun refresh() {
        if (!initialized) {
            initSdk()
        } else {
            lastInitTime = System.currentTimeMillis()
            preGetPhoneSum()
        }
    }

    fun getOperatorName(): String? {
        val operator = i.f.a.a.b().c(XbBaseApplication.INSTANCE)
        // Only the three known operator codes map to a name. Any other value, including null,
        // returns null, which hides the operator label in the dialog.
        val operatorName = when (operator) {
            "CMCC" -> "中国移动"
            "CTCC" -> "中国电信"
            "CUCC" -> "中国联通"
            else -> null
        }
        return operatorName
    }

    /**
     * 单独使用闪验调起授权页所需参数
     * [isLogin] 是否是登录页
     */
    fun getBottomLoginView(context: Context, isLogin: Boolean = true, otherCallback: k_2? = null, operatorName: String? = null): c {
        // Layout numbers for numberView: 44 high, 36 from each side, 264 from the top. The 36 is
        // reused for the width passed to h2.
        val otherLoginViewHeight = 44
        val otherLoginViewHorizontalMargin = 36f
        val otherLoginViewPaddingLeft = 20f
        val otherLoginViewTop = 264f

        // The view shows a fixed string resource, not an actual number.
        val numberView = TextView(context).apply {
            setBackgroundResource(cn.udesk.R.drawable.shape_shanyan_number_bg)
            setText(R.string.operator_phone_string)
            textSize = 14f
            setTextColor(ContextCompat.getColor(context, cn.udesk.R.color.xbc_g4))
            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                SizeUtils.dp2px(otherLoginViewHeight.toFloat())
            )
            params.topMargin = SizeUtils.dp2px(otherLoginViewTop)
            params.leftMargin = SizeUtils.dp2px(otherLoginViewHorizontalMargin)
            params.rightMargin = SizeUtils.dp2px(otherLoginViewHorizontalMargin)
            layoutParams = params
            gravity = Gravity.CENTER_VERTICAL
            setPadding(SizeUtils.dp2px(otherLoginViewPaddingLeft), 0, 0, 0)
        }

        // The label is shown only when operatorName is non-blank, so null, empty or whitespace
        // hides it. The text itself is a fixed string resource; operatorName's content is not
        // displayed here.
        val operatorView =
            if (operatorName.isNullOrBlank()) {
                null
            } else {
                TextView(context).apply {
                    setText(R.string.operator_service_account_string)
                    textSize = 14f
                    setTextColor(ContextCompat.getColor(context, cn.udesk.R.color.xbc_g3))
                    val params = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    )
                    params.topMargin = SizeUtils.dp2px(200f)
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL)
                    layoutParams = params
                }
            }

        val switchView = TextView(context).apply {
            // isLogin only switches the string between login and bind wording. The layout is the
            // same in both modes.
            if (isLogin) {
                setText(R.string.other_login_type)
            } else {
                setText(R.string.other_bind_type)
            }
            textSize = 14f
            setTextColor(ContextCompat.getColor(context, cn.udesk.R.color.xbc_g3))
            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            params.topMargin = SizeUtils.dp2px(400f)
            params.addRule(RelativeLayout.CENTER_HORIZONTAL)
            setCompoundDrawablesWithIntrinsicBounds(0, 0, cn.udesk.R.drawable.icon_shanyan_other_arrow, 0)
            compoundDrawablePadding = SizeUtils.dp2px(4f)
            layoutParams = params
        }

        val loadingPadding = SizeUtils.dp2px(16f)

        val bottomPadding = SizeUtils.dp2px(36f)

        val loadingView = SpinView(context)
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        loadingView.layoutParams = params

        val loadingViewContainer = FrameLayout(context).apply {
            setBackgroundResource(cn.udesk.R.drawable.shape_loading_view_bg)
            val padding = loadingPadding
            setPadding(padding, padding, padding, padding)
            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            params.addRule(RelativeLayout.CENTER_IN_PARENT)
            layoutParams = params
        }


        // CENTER_IN_PARENT respects padding, so the spinner is centred in the area above the 36
        // bottom padding, not over the whole page.
        val container = RelativeLayout(context).apply {
            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            setPadding(0, 0, 0, bottomPadding)
            layoutParams = params
        }
        container.addView(loadingViewContainer, loadingViewContainer.layoutParams)
        loadingViewContainer.addView(loadingView, loadingView.layoutParams)

        val screenWidth = DisplayUtils.getScreenWidthDP(XbBaseApplication.INSTANCE)
        val screenHeight = DisplayUtils.getScreenHeightDP(XbBaseApplication.INSTANCE)

        val builder = c.b()
        // 背景
        builder.T1(ContextCompat.getDrawable(context, cn.udesk.R.drawable.bg_shanyan_page))
        // 导航栏
        builder.i2(true)
        builder.G2(true)
        builder.j2(ContextCompat.getColor(context, cn.udesk.R.color.xbc_white))
        builder.o2("")
        builder.n2(ContextCompat.getDrawable(context, R.drawable.ic_app_bar_back))
        builder.m2(24)
        builder.k2(24)
        builder.l2(16)
        builder.r2(ContextCompat.getColor(context, R.color.xbc_g1))
        builder.p2(276)
        builder.s2(14)
        // 一键登录按钮
        builder.e2(
            context.getString(
                if (isLogin) R.string.one_key_login_type else R.string.one_key_bind_type
            )
        )
        builder.f2(ContextCompat.getColor(context, R.color.xbc_g1))
        builder.c2(
            ContextCompat.getDrawable(
                context,
                cn.udesk.R.drawable.btn_login_selector
            )
        )
        builder.d2(328)
        builder.g2(16)
        builder.b2(48)
        // Screen width minus the 36 side margin on both sides. For example, 360 - 72 = 288, which
        // matches the margins given to numberView.
        builder.h2(DisplayUtils.getScreenWidthDP(context) - otherLoginViewHorizontalMargin.toInt() * 2)
        // 协议
        builder.R1(
            context.getString(cn.udesk.R.string.user_service_text),
            ServerSettingManager.getAgreementUrl()
        )
        builder.S1(
            context.getString(cn.udesk.R.string.private_service_text),
            ServerSettingManager.getPrivateServiceUrl()
        )

        builder.z2(
            context.getString(
                if (isLogin) R.string.agree_privacy_type else R.string.agree_bind_privacy_type
            ),
            context.getString(R.string.and_text_type),
            context.getString(R.string.service_and_text),
            "",
            context.getString(R.string.shanyan_agree_text)
        )
        builder.A2(12)
        builder.Q1(
            ContextCompat.getColor(context, cn.udesk.R.color.xbc_g5),
            ContextCompat.getColor(context, R.color.xbc_blue)
        )
        builder.v2(false)
        builder.y2(false)
        builder.V1(false)
        builder.Y1(
            ContextCompat.getDrawable(
                context,
                cn.udesk.R.drawable.icon_cb_service_selected
            )
        )
        builder.H2(
            ContextCompat.getDrawable(
                context,
                cn.udesk.R.drawable.icon_cb_service_unselected
            )
        )
        builder.X1(14, 14)
        builder.W1(30, 7, 0, 30)
        builder.I2(30, 7)
        builder.w2(30)
        builder.x2(true)
        builder.u2(30)
        builder.E2(ContextCompat.getColor(context, cn.udesk.R.color.xbc_g5))
        builder.F2(12)
        builder.C2(false)
        builder.D2(8)
        builder.B2(true)
        builder.a2(container)
        builder.O1(numberView, false, false, null)
        builder.O1(operatorView, false, false, null)
        // Only the switch view gets a callback. The number and operator views are passed with
        // null.
        builder.O1(switchView, false, false, otherCallback)
        return builder.P1()
    }

    /**
     * 弹窗授权页所需参数
     */
    fun getBottomDialogOneKeyLoginViewConfig(
        context: Context,
        isLogin: Boolean,
        closeCallback: k_2?,
        iLoginClickView: ILoginClickView?,
        loginCallback: k_2?,
        wechatCallback: k_2?
    ): c {
        // 关闭按钮
        val iconSize = SizeUtils.dp2px(42f)

        val loginButtonHeight = 50

        val wechatHeight = 36

        val bottomPadding = SizeUtils.dp2px(36f)

        val screenWidth = DisplayUtils.getScreenWidthDP(context)

        val titleView = TextView(context).apply {
            setText(if (isLogin) R.string.title_login_tips_type else R.string.bind_title_tips_type)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21f)
            setTextColor(ContextCompat.getColor(context, R.color.xbc_g1))
            setBoldText()
            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            params.topMargin = SizeUtils.dp2px(30f)
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            params.addRule(RelativeLayout.CENTER_HORIZONTAL)
            layoutParams = params
        }

        val closeView = ImageView(context).apply {
            setImageResource(cn.udesk.R.drawable.icon_close)
            val padding = SizeUtils.dp2px(12f)
            setPadding(padding, padding, padding, padding)
            val params = RelativeLayout.LayoutParams(
                iconSize,
                iconSize
            )
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            params.addRule(RelativeLayout.ALIGN_PARENT_END)
            layoutParams = params
        }

        // Unlike getBottomLoginView, the operator is looked up here rather than passed in, and its
        // name is formatted into the label text.
        val operatorName = getOperatorName()
        val operatorView =
            if (operatorName.isNullOrBlank()) {
                null
            } else {
                TextView(context).apply {
                    text = context.getString(R.string.operator_white_service_account_string, operatorName)
                    textSize = 14f
                    setTextColor(ContextCompat.getColor(context, cn.udesk.R.color.xbc_g3))
                    val params = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    )
                    params.topMargin = SizeUtils.dp2px(85f)
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL)
                    layoutParams = params
                }
            }

        // 登录按钮
        val loginButton = TextView(context).apply {
            if (isLogin) {
                // Despite the variable name, this button shows the "other login/bind" text. Its
                // own click calls onConfirm, and loginCallback is passed to the builder
                // separately.
                setText(R.string.other_login_type)
            } else {
                setText(R.string.other_bind_type)
            }
            textSize = 16f
            setTextColor(ContextCompat.getColor(context, cn.udesk.R.color.xbc_g3))
            setBackgroundResource(cn.udesk.R.drawable.shape_g5_border_25)
            gravity = Gravity.CENTER
            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                SizeUtils.dp2px(loginButtonHeight.toFloat()) // 按钮高度
            )
            val screenMargin = SizeUtils.dp2px(40f)
            params.setMargins(screenMargin, SizeUtils.dp2px(193f), screenMargin, 0)
            params.addRule(RelativeLayout.CENTER_HORIZONTAL)
            layoutParams = params
            click {
                iLoginClickView?.onConfirm()
            }
        }

        // 微信登录
        val wechatLoginButton = ImageView(context).apply {
            setImageResource(cn.udesk.R.drawable.icon_login_wechat)
            val params = RelativeLayout.LayoutParams(
                SizeUtils.dp2px(wechatHeight.toFloat()),
                SizeUtils.dp2px(wechatHeight.toFloat())
            )
            params.addRule(RelativeLayout.CENTER_HORIZONTAL)
            params.setMargins(0, SizeUtils.dp2px(261f), 0, 0)
            layoutParams = params
            click{
                iLoginClickView?.onDismiss()
            }
        }

        // 加载背景
        val loadingPadding = SizeUtils.dp2px(16f)
        // 加载
        val loadingView = SpinView(context)
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        loadingView.layoutParams = params

        val loadingViewContainer = FrameLayout(context).apply {
            setBackgroundResource(cn.udesk.R.drawable.shape_loading_view_bg)
            val padding = loadingPadding
            setPadding(padding, padding, padding, padding)
            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            params.addRule(RelativeLayout.CENTER_IN_PARENT)
            layoutParams = params
        }

        // 弹窗高度(dp)，有底部导航栏时加上其高度
        val bottomNavigatorHeight = DisplayUtils.getBottomNavigatorHeight(XbBaseApplication.INSTANCE)
        // Dialog height is 391 plus the bottom navigation bar, converted from px. For example, a
        // 126 px bar at density 3 gives 42, for a total of 433. With no bar (height 0 or less) it
        // stays 391.
        val dialogHeightDp = if(bottomNavigatorHeight > 0){
            391 + DisplayUtils.pxToDip(XbBaseApplication.INSTANCE,bottomNavigatorHeight)
        }else{
            391
        }

        // Same as the full-page container: the 36 bottom padding moves the centred loading view up
        // by half of it.
        val container = RelativeLayout(context).apply {
            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            setPadding(0, 0, 0, bottomPadding)
            layoutParams = params
        }
        container.addView(loadingViewContainer, loadingViewContainer.layoutParams)
        loadingViewContainer.addView(loadingView, loadingView.layoutParams)


        // Built once per config call and handed to the builder. This method never shows it
        // directly.
        val mToast = Toast.makeText(context, R.string.loading_tip_type, Toast.LENGTH_SHORT)

        val loginButtonHorizontalMargin = 40
        // 自定义样式
        val builder = c.b()
        builder.G2(true)
        builder.Z1(
            true,
            screenWidth,
            dialogHeightDp,
            0,
            0,
            true
        )
        builder.T1(
            ContextCompat.getDrawable(
                context,
                cn.udesk.R.drawable.shape_ffffff_top_12
            )
        )
        builder.U1(true)
        // 导航栏
        builder.i2(true)
        builder.r2(ContextCompat.getColor(context, R.color.xbc_g1))
        builder.p2(40)
        builder.s2(32)
        builder.q2(true)
        // 一键登录按钮
        builder.e2(context.getString(if (isLogin) R.string.title_login_tips_type else R.string.bind_title_tips_type))
        builder.f2(ContextCompat.getColor(context, R.color.xbc_g1))
        builder.c2(
            ContextCompat.getDrawable(
                context,
                cn.udesk.R.drawable.btn_login_selector
            )
        )
        builder.d2(133)
        builder.g2(16)
        builder.b2(loginButtonHeight)
        // Screen width minus 40 on both sides, matching the 40 margins of loginButton. For
        // example, 360 - 80 = 280.
        builder.h2(screenWidth - loginButtonHorizontalMargin * 2)
        // 协议
        builder.R1(
            context.getString(cn.udesk.R.string.user_service_text),
            ServerSettingManager.getAgreementUrl()
        )
        builder.S1(
            context.getString(cn.udesk.R.string.private_service_text),
            ServerSettingManager.getPrivateServiceUrl()
        )
        builder.z2(
            context.getString(
                if (isLogin) R.string.agree_privacy_type else R.string.agree_bind_privacy_type
            ),
            context.getString(R.string.and_text_type),
            context.getString(R.string.service_and_text),
            "",
            context.getString(R.string.shanyan_agree_text)
        )
        builder.A2(12)
        builder.Q1(
            ContextCompat.getColor(context, cn.udesk.R.color.xbc_g3),
            ContextCompat.getColor(context, R.color.xbc_blue)
        )
        builder.v2(true)
        builder.y2(false)
        builder.w2(30)
        builder.x2(true)
        builder.u2(20)
        builder.t2(mToast)
        builder.V1(false)
        builder.Y1(
            ContextCompat.getDrawable(
                context,
                cn.udesk.R.drawable.icon_cb_service_selected
            )
        )
        builder.H2(
            ContextCompat.getDrawable(
                context,
                cn.udesk.R.drawable.icon_cb_service_unselected
            )
        )
        builder.X1(14, 14)
        builder.W1(30, 9, 0, 30)
        builder.I2(30, 9)
        builder.C2(true)
        builder.B2(true)

        builder.a2(container)
        // Only closeView is registered with true as its first flag. The other views pass false.
        builder.O1(closeView, true, false, closeCallback)
        builder.O1(loginButton, false, false, loginCallback)
        // The WeChat button is added only in login mode. In bind mode wechatCallback is never
        // used.
        if(isLogin){
            builder.O1(wechatLoginButton, false, false, wechatCallback)
        }
        // Added only when an operator name was resolved above, so a null view never reaches the
        // builder here.
        if(operatorView != null) {
            builder.O1(operatorView, false, false, null)
        }
        return builder.P1()
    }

    private const val TAG = "ShanYanManager"
}
