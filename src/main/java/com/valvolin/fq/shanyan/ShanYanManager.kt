/*
 * Sets up the Shanyan one-key login SDK, pre-fetches the carrier phone information, and builds the
 * two authorization-page layouts. Control runs initSdk → onInitResult → preGetPhoneSum →
 * onPreGetPhoneSumResult, and the SDK calls back at each step. Two module-level flags record
 * progress: initialized is set by the init callback, and preGetSucceeded is set by the phone-info
 * callback. refresh and refreshIfExpired restart from whichever step is still missing. The two
 * config builders do not touch that state: each creates its own custom views and a loading overlay
 * and returns a finished ShanYanUIConfig; the dialog variant also calls getOperatorName.
 */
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
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import app.base.common.login.view.listener.ILoginClickView
import app.common.navigation.ServerSettingManager
import app.util.ViewLayoutUtil.setBoldText
import com.blankj.utilcode.util.SizeUtils

/**
 * Singleton, so the flags and lastInitTime are shared by every caller in the process.
 */
object ShanYanManager {

    /**
     * A fun interface, so callers can pass a Kotlin lambda; it receives the current value of
     * isPreGetSucceeded.
     */
    fun interface ResultCallback {
        fun onResult(success: Boolean)
    }

    /**
     * Set only by onInitResult, and nothing in this object clears it. After it is set, refresh
     * paths skip initSdk and go straight to preGetPhoneSum.
     */
    private var initialized = false
    /**
     * Wall-clock millis of the last init or re-fetch attempt; refreshIfExpired measures its
     * 60-second window from here.
     */
    private var lastInitTime = 0L

    /**
     * 初始化闪验SDK
     */
    fun initSdk() {
        // Stamped before the SDK call, so an init that is still pending also counts as recent for
        // refreshIfExpired.
        lastInitTime = System.currentTimeMillis()
        // Debug mode follows the app's test-environment switch.
        OneKeyLoginManager.getInstance().setDebug(SpUtil.isTestEnv)
        OneKeyLoginManager.getInstance()
            .init(XbBaseApplication.INSTANCE, "YOUR_SHANYAN_APP_ID") { code, result ->
                onInitResult(code, result)
            }
    }

    /**
     * Only code 1022 sets initialized and chains straight into the phone pre-fetch. With any other
     * code, initialized stays false, so the next refresh runs initSdk again.
     */
    private fun onInitResult(code: Int, result: String?) {
        // The log lists both code and result, for every outcome.
        XbLog.d(TAG, "initShanYanSdk code=$code" + "result==" + result)
        if (code == 1022) {
            initialized = true
            preGetPhoneSum()
        }
    }

    /**
     * Once true it is never reset here, so later preGetPhoneSum calls return true without
     * contacting the SDK.
     */
    private var preGetSucceeded = false

    val isPreGetSucceeded get() = preGetSucceeded

    /**
     * The callback is optional; without it the result only updates preGetSucceeded. It is answered
     * at once from the cached flag, or later from the SDK callback.
     */
    fun preGetPhoneSum(callback: ResultCallback? = null) {
        // Because of the && short-circuit, this is true only for a logged-in user with a bound
        // mobile. Such a user gets the cached flag back and no fetch happens. Logged-out users,
        // and users without a bound mobile, fall through to the fetch.
        if (XbUserManager.isLogin() && (!XbUserManager.isLogin() || XbUserManager.isBoundMobile())) {
            callback?.onResult(isPreGetSucceeded)
        } else {
            // Fetches only until one attempt succeeds; after that the cached true is returned.
            if (!isPreGetSucceeded) {
                OneKeyLoginManager.getInstance().getPhoneInfo { code, result ->
                    onPreGetPhoneSumResult(callback, code, result)
                }
            } else {
                callback?.onResult(isPreGetSucceeded)
            }
        }
    }

    /**
     * Receives the SDK's phone-info result and passes it on to the caller's callback.
     */
    private fun onPreGetPhoneSumResult(callback: ResultCallback?, code: Int, result: String?) {
        XbLog.d(TAG, "preGetPhoneSum code=$code" + "result==" + result)
        // Only code 1022 flips the flag. A failure leaves it unchanged, and the callback still
        // fires with the current value, false unless an earlier fetch succeeded.
        if (code == 1022) {
            preGetSucceeded = true
        }
        callback?.onResult(isPreGetSucceeded)
    }

    /**
     * Throttled form of refresh: it acts only if more than 60,000 ms have passed since
     * lastInitTime. Example: with lastInitTime at T, a call at T+30s does nothing and a call at
     * T+61s proceeds.
     */
    fun refreshIfExpired() {
        if (System.currentTimeMillis() - lastInitTime > 60 * 1000) {
            if (!initialized) {
                initSdk()
            } else {
                // Re-stamps the time so the next 60-second window starts now, even though only the
                // pre-fetch runs.
                lastInitTime = System.currentTimeMillis()
                preGetPhoneSum()
            }
        }
    }

    /**
     * Same branching as refreshIfExpired but with no time check, so every call triggers either an
     * init or a pre-fetch.
     */
    fun refresh() {
        if (!initialized) {
            initSdk()
        } else {
            lastInitTime = System.currentTimeMillis()
            preGetPhoneSum()
        }
    }

    /**
     * Maps the SDK's operator code to a display name. Any other value gives null, and callers then
     * omit the operator line.
     */
    fun getOperatorName(): String? {
        val operator = OneKeyLoginManager.getInstance().getOperatorType(XbBaseApplication.INSTANCE)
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
    fun getBottomLoginView(context: Context, isLogin: Boolean = true, otherCallback: ShanYanCustomInterface? = null, operatorName: String? = null): ShanYanUIConfig {
        // Layout constants in dp; each custom view converts them to pixels through
        // SizeUtils.dp2px.
        val otherLoginViewHeight = 44
        val otherLoginViewHorizontalMargin = 36f
        val otherLoginViewPaddingLeft = 20f
        val otherLoginViewTop = 264f

        // Drawn background strip behind the masked number. It spans 264 to 308 dp (264 + 44), and
        // setNumFieldOffsetY(276) falls inside that range.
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

        // Skipped entirely when operatorName is null or blank, so only two custom views are added
        // in that case.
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

        // Tappable link 400 dp from the top; a trailing arrow icon sits 4 dp after the text.
        val switchView = TextView(context).apply {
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

        // The spinner goes inside a padded FrameLayout that is centered in a full-size
        // RelativeLayout. That RelativeLayout is handed to the SDK as the loading view.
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


        val container = RelativeLayout(context).apply {
            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            // The 36 dp bottom padding shrinks the area the spinner centers in, moving the spinner
            // 18 dp above the true center.
            setPadding(0, 0, 0, bottomPadding)
            layoutParams = params
        }
        // Both layers use the layoutParams set above; the spinner is attached after its frame is
        // already in the container.
        container.addView(loadingViewContainer, loadingViewContainer.layoutParams)
        loadingViewContainer.addView(loadingView, loadingView.layoutParams)

        val screenWidth = DisplayUtils.getScreenWidthDP(XbBaseApplication.INSTANCE)
        val screenHeight = DisplayUtils.getScreenHeightDP(XbBaseApplication.INSTANCE)

        val builder = ShanYanUIConfig.Builder()
        // 背景
        builder.setAuthBGImgPath(ContextCompat.getDrawable(context, cn.udesk.R.drawable.bg_shanyan_page))
        // 导航栏
        builder.setLogoHidden(true)
        builder.setStatusBarHidden(true)
        builder.setNavColor(ContextCompat.getColor(context, cn.udesk.R.color.xbc_white))
        builder.setNavText("")
        builder.setNavReturnImgPath(ContextCompat.getDrawable(context, R.drawable.ic_app_bar_back))
        builder.setNavReturnBtnWidth(24)
        builder.setNavReturnBtnHeight(24)
        builder.setNavReturnBtnOffsetX(16)
        builder.setNumberColor(ContextCompat.getColor(context, R.color.xbc_g1))
        builder.setNumFieldOffsetY(276)
        builder.setNumberSize(14)
        // 一键登录按钮
        builder.setLogBtnText(
            context.getString(
                if (isLogin) R.string.one_key_login_type else R.string.one_key_bind_type
            )
        )
        builder.setLogBtnTextColor(ContextCompat.getColor(context, R.color.xbc_g1))
        builder.setLogBtnImgPath(
            ContextCompat.getDrawable(
                context,
                cn.udesk.R.drawable.btn_login_selector
            )
        )
        builder.setLogBtnOffsetY(328)
        builder.setLogBtnTextSize(16)
        builder.setLogBtnHeight(48)
        // The button width is in the dp units that getScreenWidthDP returns, minus 36 dp on each
        // side. Example: a 360 dp screen gives 360 - 72 = 288.
        builder.setLogBtnWidth(DisplayUtils.getScreenWidthDP(context) - otherLoginViewHorizontalMargin.toInt() * 2)
        // 协议
        builder.setAppPrivacyOne(
            context.getString(cn.udesk.R.string.user_service_text),
            ServerSettingManager.getAgreementUrl()
        )
        builder.setAppPrivacyTwo(
            context.getString(cn.udesk.R.string.private_service_text),
            ServerSettingManager.getPrivateServiceUrl()
        )

        // The five strings are combined by the SDK around the two agreement links set above; the
        // fourth slot is empty here.
        builder.setPrivacyText(
            context.getString(
                if (isLogin) R.string.agree_privacy_type else R.string.agree_bind_privacy_type
            ),
            context.getString(R.string.and_text_type),
            context.getString(R.string.service_and_text),
            "",
            context.getString(R.string.shanyan_agree_text)
        )
        builder.setPrivacyTextSize(12)
        builder.setAppPrivacyColor(
            ContextCompat.getColor(context, cn.udesk.R.color.xbc_g5),
            ContextCompat.getColor(context, R.color.xbc_blue)
        )
        builder.setPrivacyOffsetGravityLeft(false)
        // The privacy box starts unchecked.
        builder.setPrivacyState(false)
        builder.setCheckBoxHidden(false)
        builder.setCheckedImgPath(
            ContextCompat.getDrawable(
                context,
                cn.udesk.R.drawable.icon_cb_service_selected
            )
        )
        builder.setUncheckedImgPath(
            ContextCompat.getDrawable(
                context,
                cn.udesk.R.drawable.icon_cb_service_unselected
            )
        )
        builder.setCheckBoxWH(14, 14)
        // Checkbox margins and offsets both use 30 and 7, matching setPrivacyOffsetX(30).
        builder.setCheckBoxMargin(30, 7, 0, 30)
        builder.setcheckBoxOffsetXY(30, 7)
        builder.setPrivacyOffsetX(30)
        builder.setPrivacySmhHidden(true)
        builder.setPrivacyOffsetBottomY(30)
        builder.setSloganTextColor(ContextCompat.getColor(context, cn.udesk.R.color.xbc_g5))
        builder.setSloganTextSize(12)
        builder.setSloganHidden(false)
        builder.setSloganOffsetY(8)
        builder.setShanYanSloganHidden(true)
        // Registers the overlay built above as the SDK's loading view.
        builder.setLoadingView(container)
        // The custom views are added in this order; only switchView carries a callback.
        builder.addCustomView(numberView, false, false, null)
        if (operatorView != null) {
            builder.addCustomView(operatorView, false, false, null)
        }
        builder.addCustomView(switchView, false, false, otherCallback)
        return builder.build()
    }

    /**
     * 弹窗授权页所需参数
     */
    fun getBottomDialogOneKeyLoginViewConfig(
        context: Context,
        isLogin: Boolean,
        closeCallback: ShanYanCustomInterface?,
        iLoginClickView: ILoginClickView?,
        loginCallback: ShanYanCustomInterface?,
        wechatCallback: ShanYanCustomInterface?
    ): ShanYanUIConfig {
        // 关闭按钮
        val iconSize = SizeUtils.dp2px(42f)

        val loginButtonHeight = 50

        val wechatHeight = 36

        val bottomPadding = SizeUtils.dp2px(36f)

        // Dialog width in dp; it also sets the one-key button width further down.
        val screenWidth = DisplayUtils.getScreenWidthDP(context)

        val titleView = TextView(context).apply {
            setText(if (isLogin) R.string.title_login_tips_type else R.string.bind_title_tips_type)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21f)
            setTextColor(ContextCompat.getColor(context, R.color.xbc_g1))
            setBoldText(this)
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

        // Unlike the full-page variant, the carrier is looked up here. The resulting name is
        // formatted into the text, and the view is left out when the carrier is unknown.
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
            // This listener calls onConfirm; loginCallback is passed separately when the view is
            // registered.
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
            // A tap on the icon calls onDismiss on iLoginClickView.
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
        // Example: a 126 px navigation bar on a 3x-density screen converts to 42 dp, giving 391 +
        // 42 = 433 dp. With no bar the height stays 391.
        val dialogHeightDp = if(bottomNavigatorHeight > 0){
            391 + DisplayUtils.pxToDip(XbBaseApplication.INSTANCE,bottomNavigatorHeight)
        }else{
            391
        }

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


        // Created up front from the caller's context and handed to the builder; the SDK decides
        // when to show it.
        val mToast = Toast.makeText(context, R.string.loading_tip_type, Toast.LENGTH_SHORT)

        // In dp; screenWidth - 80 gives the one-key button the same width as the secondary button
        // below it.
        val loginButtonHorizontalMargin = 40
        // 自定义样式
        val builder = ShanYanUIConfig.Builder()
        builder.setStatusBarHidden(true)
        // Dialog mode with the computed width and height in dp; the two zeros are offsets.
        builder.setDialogTheme(
            true,
            screenWidth,
            dialogHeightDp,
            0,
            0,
            true
        )
        builder.setAuthBGImgPath(
            ContextCompat.getDrawable(
                context,
                cn.udesk.R.drawable.shape_ffffff_top_12
            )
        )
        builder.setAuthNavHidden(true)
        // 导航栏
        builder.setLogoHidden(true)
        builder.setNumberColor(ContextCompat.getColor(context, R.color.xbc_g1))
        // Large bold number placed 40 dp down, below the 30 dp title margin.
        builder.setNumFieldOffsetY(40)
        builder.setNumberSize(32)
        builder.setNumberBold(true)
        // 一键登录按钮
        builder.setLogBtnText(context.getString(if (isLogin) R.string.title_login_tips_type else R.string.bind_title_tips_type))
        builder.setLogBtnTextColor(ContextCompat.getColor(context, R.color.xbc_g1))
        builder.setLogBtnImgPath(
            ContextCompat.getDrawable(
                context,
                cn.udesk.R.drawable.btn_login_selector
            )
        )
        // Placed at 133 dp with a height of 50, so it ends at 183 dp, above the secondary button
        // at 193.
        builder.setLogBtnOffsetY(133)
        builder.setLogBtnTextSize(16)
        builder.setLogBtnHeight(loginButtonHeight)
        builder.setLogBtnWidth(screenWidth - loginButtonHorizontalMargin * 2)
        // 协议
        builder.setAppPrivacyOne(
            context.getString(cn.udesk.R.string.user_service_text),
            ServerSettingManager.getAgreementUrl()
        )
        builder.setAppPrivacyTwo(
            context.getString(cn.udesk.R.string.private_service_text),
            ServerSettingManager.getPrivateServiceUrl()
        )
        builder.setPrivacyText(
            context.getString(
                if (isLogin) R.string.agree_privacy_type else R.string.agree_bind_privacy_type
            ),
            context.getString(R.string.and_text_type),
            context.getString(R.string.service_and_text),
            "",
            context.getString(R.string.shanyan_agree_text)
        )
        builder.setPrivacyTextSize(12)
        builder.setAppPrivacyColor(
            ContextCompat.getColor(context, cn.udesk.R.color.xbc_g3),
            ContextCompat.getColor(context, R.color.xbc_blue)
        )
        builder.setPrivacyOffsetGravityLeft(true)
        builder.setPrivacyState(false)
        builder.setPrivacyOffsetX(30)
        builder.setPrivacySmhHidden(true)
        builder.setPrivacyOffsetBottomY(20)
        // The toast built above is passed to the privacy settings.
        builder.setPrivacyCustomToast(mToast)
        builder.setCheckBoxHidden(false)
        builder.setCheckedImgPath(
            ContextCompat.getDrawable(
                context,
                cn.udesk.R.drawable.icon_cb_service_selected
            )
        )
        builder.setUncheckedImgPath(
            ContextCompat.getDrawable(
                context,
                cn.udesk.R.drawable.icon_cb_service_unselected
            )
        )
        builder.setCheckBoxWH(14, 14)
        builder.setCheckBoxMargin(30, 9, 0, 30)
        builder.setcheckBoxOffsetXY(30, 9)
        builder.setSloganHidden(true)
        builder.setShanYanSloganHidden(true)

        builder.setLoadingView(container)
        // closeView is the only custom view registered with true as the second argument.
        builder.addCustomView(closeView, true, false, closeCallback)
        builder.addCustomView(loginButton, false, false, loginCallback)
        // The bind flow has no WeChat option, so wechatCallback is ignored when isLogin is false.
        if(isLogin){
            builder.addCustomView(wechatLoginButton, false, false, wechatCallback)
        }
        if(operatorView != null) {
            builder.addCustomView(operatorView, false, false, null)
        }
        return builder.build()
    }

    /**
     * Log tag used by both SDK result handlers.
     */
    private const val TAG = "ShanYanManager"
}
