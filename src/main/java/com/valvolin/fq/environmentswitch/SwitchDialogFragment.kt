/*
 * A debug dialog for picking the server environment (debug, staging or release), showing the
 * current session and account details, and starting test screens. onCreateView highlights the
 * stored environment and builds the info text. onViewCreated then creates the presenter, wires
 * every clickable view to onClick and refills inputs with values remembered in SpUtil, and onClick
 * sends each tap to its handler. Choosing a different environment calls Domain.switchEnvironment
 * and then finishSwitchEnvironment, which signs out and, after a one-second delay, finishes the
 * task and exits the process. The presenter lives from onViewCreated until onDestroy detaches it.
 */
package com.valvolin.fq.environmentswitch

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager

import com.valvolin.fq.R

import com.alibaba.fastjson.JSON
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.tencent.bugly.crashreport.CrashReport
import com.valvolin.common.model.LiveConfigInfo
import com.valvolin.common.model.UserData
import com.valvolin.common.model.UserToken
import com.valvolin.common.model.UserUpdateType
import com.valvolin.common.model.VodVideoInfo
import com.valvolin.common.model.XbActivityModel
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.network.domain.Domain
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.XbPartnerNo
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbToast
import com.valvolin.common.widgets.dialog.BaseDialogFragment
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.model.LivePageExtras
import com.valvolin.fq.pageui.TestListActivity
import com.valvolin.fq.pageui.live.LiveManager

import app.mvp.PresenterView
import app.mvp.PagePresenter
import app.live.callback.LivePrepareListener
import app.common.navigation.LoginManager
import app.common.navigation.liveIntent
import app.common.navigation.paySuccIntent
import app.common.navigation.qrCodeIntent
import app.common.navigation.vipFeedIntent
import app.common.navigation.openActionUrl
import app.common.navigation.urlWebViewIntent
import app.common.navigation.smallVideoIntent
import app.common.navigation.vodVideoIntent
import app.util.BusinessUtils.showError

import kotlin.text.isBlank

/**
 * Acts as the click listener for all of its buttons and as the PresenterView that receives the
 * presenter's result callbacks.
 */
class SwitchDialogFragment : BaseDialogFragment(), View.OnClickListener, PresenterView {

    /**
     * Also used as the fragment tag when display adds the dialog.
     */
    private val TAG = "SwitchDialogFragment"

    /**
     * Created in initParams; detached and set to null in onDestroy.
     */
    private var userTestInfoDeletePresenter: PagePresenter? = null

    /**
     * Parsed by quickLogin into a UserToken.
     */
    private var quickLoginTokenJson = "{\"appId\":\"WECHAT_APP_ID\",\"openId\":\"OPEN_ID_PLACEHOLDER\",\"token\":\"USER_TOKEN_PLACEHOLDER\",\"code\":null}"

    /**
     * Parsed by quickLogin into a UserData and pushed through LoginManager as a login update.
     */
    private var quickLoginJson = "{\"uuid\":\"USER_UUID_PLACEHOLDER\",\"app_id\":\"WECHAT_APP_ID\",\"app_type\":null,\"user_info\":{\"nickname\":\"TestUser\",\"headimgurl\":\"https://avatar.example/132\",\"uuid\":\"USER_UUID_PLACEHOLDER\",\"userId\":1000000001,\"gender\":1,\"createdAt\":1584081383,\"appleFqAccountUuid\":null,\"appleFqAccountUserId\":null,\"appleInsAccountUuid\":null,\"appleInsAccountUserId\":null,\"appId\":\"WECHAT_APP_ID\",\"isSubscribe\":0,\"union_id\":\"UNION_ID_PLACEHOLDER\",\"user_mobile\":\"00000000000\",\"id_number\":null,\"open_id\":\"OPEN_ID_PLACEHOLDER\",\"account_wechat_uuid\":\"WECHAT_ACCOUNT_UUID_PLACEHOLDER\",\"account_wechat_user_id\":1000000002,\"open_ids\":{\"WECHAT_APP_ID\":{\"isSubscribe\":0,\"open_id\":\"OPEN_ID_PLACEHOLDER\",\"created_at\":1585209905,\"app_id\":\"WECHAT_APP_ID\"}}}}"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Has to run here, before the dialog is built, for the style to take effect.
        setStyle(STYLE_NO_TITLE, R.style.dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        setTranslucentStatus(dialog)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.layout_dialog_switch_environment, container, false)

        // Any stored value other than "release" or "staging" highlights the debug button. For
        // example, "staging" gives tv_staging the highlighted drawable and the other two the
        // neutral one.
        when (SpUtil.environment) {
            "release" -> {
                view.findViewById<AppCompatTextView>(R.id.tv_release).setBackgroundResource(R.drawable.shape_ffdd00_8)
                view.findViewById<AppCompatTextView>(R.id.tv_staging).setBackgroundResource(R.drawable.shape_f5f7fa_8)
                view.findViewById<AppCompatTextView>(R.id.tv_debug).setBackgroundResource(R.drawable.shape_f5f7fa_8)
            }
            "staging" -> {
                view.findViewById<AppCompatTextView>(R.id.tv_staging).setBackgroundResource(R.drawable.shape_ffdd00_8)
                view.findViewById<AppCompatTextView>(R.id.tv_debug).setBackgroundResource(R.drawable.shape_f5f7fa_8)
                view.findViewById<AppCompatTextView>(R.id.tv_release).setBackgroundResource(R.drawable.shape_f5f7fa_8)
            }
            else -> {
                view.findViewById<AppCompatTextView>(R.id.tv_debug).setBackgroundResource(R.drawable.shape_ffdd00_8)
                view.findViewById<AppCompatTextView>(R.id.tv_staging).setBackgroundResource(R.drawable.shape_f5f7fa_8)
                view.findViewById<AppCompatTextView>(R.id.tv_release).setBackgroundResource(R.drawable.shape_f5f7fa_8)
            }
        }

        if (XbUserManager.isLogin()) {
            XbUserManager.isLoginByMobile()
        }

        // When SpUtil.isTestEnv is false, "release" is shown whatever environment is stored. The
        // stored "debug" value is labelled QA here.
        val currentEnvironment = if (SpUtil.isTestEnv) {
            when (SpUtil.environment) {
                "debug" -> "QA"
                "staging" -> "staging"
                else -> "release"
            }
        } else {
            "release"
        }

        // The version label is fixed text. The phone-number line is added only when isBoundMobile
        // is true; otherwise an empty string ends the text.
        val userMode = "版本: 8.8.1\n" +
                "环境: $currentEnvironment\n" +
                "userId: ${XbUserManager.getUserId()}\n" +
                "userToken: ${XbUserManager.getAuthToken()}\n" +
                "UUID: ${XbUserManager.getUserUUID()}\n" +
                "渠道: ${XbPartnerNo.partnerNo}\n" +
                "是否绑定手机: ${if (XbUserManager.isBoundMobile()) "已绑定" else "未绑定"}\n" +
                "${if (XbUserManager.isBoundMobile()) "手机号: ${XbUserManager.getMobile()}\n" else ""}"

        view.findViewById<AppCompatTextView>(R.id.tv_content).text = userMode

        // In a DialogFragment the dialog already exists when onCreateView runs, so a tap outside
        // does not close it.
        dialog?.setCanceledOnTouchOutside(false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initView must run before any click handler, because it attaches the loading view that
        // showLoadingView and dismissLoadingView use.
        initParams()
        initView(view)
        initListener()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Detaches the view from the presenter and drops the reference, so the presenter no longer
        // holds this fragment.
        userTestInfoDeletePresenter?.detachView()
        userTestInfoDeletePresenter = null
    }

    fun display(fm: FragmentManager?) {
        // A null manager shows nothing.
        if (fm == null) {
            return
        }

        // commit throws if the host's state is already saved; the exception is printed and the
        // dialog is not shown.
        try {
            val ft = fm.beginTransaction()
            ft.add(this, TAG)
            ft.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Presenter callback. Success with a null model shows a "no activity yet" toast, success with
     * a model only hides the loading view, and failure shows the error.
     */
    fun onGetXbActivityInfoResult(isSucc: Boolean, xbActivityInfo: XbActivityModel?, statusError: StatusError?) {
        dismissLoadingView()

        if (isSucc) {
            if (xbActivityInfo == null) {
                XbToast.normal("暂时没有活动上线，敬请期待")
            }
        } else {
            showError(statusError)
        }
    }

    /**
     * On success the loading view stays up, because finishSwitchEnvironment shows it again and
     * hides it itself before the process exits.
     */
    fun onUserTestDeleteResult(isSucc: Boolean, statusError: StatusError?) {
        if (isSucc) {
            finishSwitchEnvironment()
        } else {
            dismissLoadingView()

            showError(statusError)
        }
    }

    private fun initParams() {
        userTestInfoDeletePresenter = PagePresenter(this)
    }

    fun initListener() {
    }

    fun initView(view: View) {

        view.findViewById<AppCompatTextView>(R.id.tv_debug).setOnClickListener(this)
        view.findViewById<AppCompatTextView>(R.id.tv_staging).setOnClickListener(this)
        view.findViewById<AppCompatTextView>(R.id.tv_release).setOnClickListener(this)
        view.findViewById<AppCompatTextView>(R.id.tv_delete_user).setOnClickListener(this)
        view.findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener(this)
        view.findViewById<AppCompatTextView>(R.id.tv_test_xb_vip).setOnClickListener(this)
        // Lookups that use ?. leave a view that the layout may not contain untouched instead of
        // failing.
        view.findViewById<AppCompatTextView>(R.id.btn_test_function)?.setOnClickListener(this)
        view.findViewById<AppCompatTextView>(R.id.tv_live2).setOnClickListener(this)

        // Restores the last app id and room id saved by the tv_live2 handler, falling back to
        // fixed defaults the first time.
        val testAppId = SpUtil.getStringValue("QA_SWITCH_DIALOG_APPID") ?: "1002"
        val testRoomId = SpUtil.getStringValue("QA_SWITCH_DIALOG_ROOMID") ?: "1269"
        view.findViewById<AppCompatEditText>(R.id.et_live2_appid)?.setText(testAppId)
        view.findViewById<AppCompatEditText>(R.id.et_live2)?.setText(testRoomId)

        val catchH5url = SpUtil.getStringValue("h5urlcatch")
        // A missing or blank stored URL leaves the field as the layout set it.
        if (catchH5url != null && catchH5url.isNotBlank()) {
            view.findViewById<AppCompatEditText>(R.id.tv_pay_succ)?.setText(catchH5url)
        }

        val testFunctionStr = SpUtil.getStringValue("testFunctionClick")
        if (testFunctionStr != null && testFunctionStr.isNotBlank()) {
            // Uses requireView(), which works here because initView is called from onViewCreated
            // once the view exists.
            requireView().findViewById<AppCompatEditText>(R.id.et_test_function)?.setText(testFunctionStr)
        }

        addLoadingView(view.findViewById<ConstraintLayout>(R.id.layout_container))
    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        // trackViewOnClick runs after the when, for every id, handled or not.
        when (v.id) {
            R.id.iv_close -> closeButtonClick()
            R.id.tv_debug -> debugButtonClick()
            R.id.tv_staging -> stagingButtonClick()
            R.id.tv_release -> releaseButtonClick()

            R.id.btn_test_function -> testFunctionClick()

            R.id.tv_test_xb_vip -> testXbVipClick()
            // The typed values are saved before parsing. The app-id text is then parsed with
            // toLong and passed as the live id, and the room text is passed as the tag. Text such
            // as "abc" or "" throws in toLong; the empty catch swallows it, so nothing starts but
            // the typed values stay saved.
            R.id.tv_live2 -> try {
                val testAppIdStr = requireView().findViewById<AppCompatEditText>(R.id.et_live2_appid)?.text?.toString() ?: "1002"
                val testRoomIdStr = requireView().findViewById<AppCompatEditText>(R.id.et_live2)?.text?.toString() ?: "1449"
                SpUtil.setStringValue("QA_SWITCH_DIALOG_APPID", testAppIdStr)
                SpUtil.setStringValue("QA_SWITCH_DIALOG_ROOMID", testRoomIdStr)
                liveButtonClick(requireView().findViewById<AppCompatEditText>(R.id.et_live2_appid)?.text?.toString()?.toLong()
                        ?: 1002, requireView().findViewById<AppCompatEditText>(R.id.et_live2)?.text?.toString() ?: "1449")
            } catch (e: Exception) {
            }

            // Opens the screen built by qrCodeIntent.
            R.id.tv_delete_user -> startActivity(qrCodeIntent(requireContext()))
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * 展示直播demo
     */
    private fun liveButtonClick(liveId: Long = 0L, tag: String? = null) {
        // When the user is logged out, only a toast is shown and no request is made.
        if (!XbUserManager.isLogin()) {
            XbToast.normal(R.string.un_login_toast)
        } else {
            showLoadingView()

            // The result comes back asynchronously. On success the dialog is dismissed first, and
            // the live page opens only if the fragment still has a context.
            LiveManager.startJoinLivePrepare(liveId, object : LivePrepareListener {

                override fun onLivePrepareResult(isSucc: Boolean, code: Int, message: String?) {
                    dismissLoadingView()

                    if (isSucc) {
                        dismissAllowingStateLoss()

                        context?.let { it.startActivity(liveIntent(it, LivePageExtras(liveId, tag))) }

                    } else {
                        XbToast.normal(R.string.live_roomid_retry)
                    }

                }
            })

        }
    }

    /**
     * 打开支付成功页
     */
    private fun paySuccTest() {
        dismissAllowingStateLoss()

        // Opens the pay-success page with a fixed order number.
        startActivity(paySuccIntent(requireContext(), "S998521198521198534"))
    }

    /**
     * 切换到debug环境
     */
    private fun debugButtonClick() {
        // Tapping the environment that is already stored does nothing. Any other choice switches
        // Domain and restarts the app.
        if (SpUtil.environment != "debug") {
            Domain.switchEnvironment("debug")

            finishSwitchEnvironment()
        }
    }

    /**
     * 切换到staging环境
     */
    private fun stagingButtonClick() {
        if (SpUtil.environment != "staging") {
            Domain.switchEnvironment("staging")

            finishSwitchEnvironment()
        }
    }

    /**
     * 切换到release环境
     */
    private fun releaseButtonClick() {
        if (SpUtil.environment != "release") {
            Domain.switchEnvironment("release")

            finishSwitchEnvironment()
        }
    }

    /**
     * 关闭dialog
     */
    private fun closeButtonClick() {
        dismissAllowingStateLoss()
    }

    /**
     * 设置H5浮窗的测试host
     */
    private fun changeH5FloatHost(testHost: String? = null) {
        // A null or blank host leaves LiveConfigInfo unchanged, but the dialog is dismissed either
        // way.
        if (testHost != null && testHost.isNotBlank()) {
            LiveConfigInfo.webViewFloatUrlHost = testHost
        }
        dismissAllowingStateLoss()
    }

    private fun testFunctionClick() {
        val testFunctionText = requireView().findViewById<AppCompatEditText>(R.id.et_test_function)?.text?.toString()
        // The typed command is remembered so initView can refill it; null is stored as "".
        SpUtil.setStringValue("testFunctionClick", testFunctionText ?: "")

        // The typed text must match one of these labels exactly. Any other text does nothing.
        when (testFunctionText) {
            "模拟crash上报" -> CrashReport.testJavaCrash()
            "测试页面" -> startActivity(Intent(requireContext(), TestListActivity::class.java))
            "每日估值" -> openActionUrl(requireContext(), "exampleapp://jsbridge?action=goValuationPage&payload=JTdCJTdE")

            "投资内参" -> startActivity(vipFeedIntent(requireContext()))

            "toast" -> XbToast.normal("测试utilcode toast")
            "toast1" -> XbToast.normalLong("测试utilcode toast")
            "toast2" -> XbToast.success("测试utilcode toast")
            "toast3" -> XbToast.error("测试utilcode toast")
            "qrcode" -> startActivity(qrCodeIntent(requireContext()))
        }
    }

    /**
     * 填入支付成功的H5地址
     */
    private fun testXbVipClick() {
        // Dismissing is queued through a fragment transaction, so the view can still be read right
        // after this call.
        this@SwitchDialogFragment.dismissAllowingStateLoss()

        val textURL = requireView().findViewById<AppCompatEditText>(R.id.tv_pay_succ)?.text?.toString()
        SpUtil.setStringValue("h5urlcatch", textURL.toString())

        // A null or blank URL only shows a hint toast; otherwise the URL opens in the web view.
        if (textURL == null || textURL.isBlank()) {
            XbToast.normal("右边粘贴地址后点击")
        } else {
            startActivity(urlWebViewIntent(requireContext(), textURL))
        }
    }

    /**
     * 清空本地数据，完成环境切换
     */
    private fun deleteUserTestInfo() {
        // Clears all SpUtil data before the restart, so the app starts with no stored preferences.
        SpUtil.clearSp()

        finishSwitchEnvironment()
    }

    /**
     * 完成环境切换逻辑
     */
    private fun finishSwitchEnvironment() {
        // Shows the loading view and signs out immediately; everything else waits for the delayed
        // task.
        showLoadingView()

        LoginManager.instance.signOut()

        // After 1000 ms the dialog closes, every activity in the task finishes, and System.exit(0)
        // ends the process, so the next launch starts with the newly stored environment. If the
        // view is already gone, nothing is posted.
        view?.postDelayed({
            dismissLoadingView()

            dismissAllowingStateLoss()

            activity?.finishAffinity()
            System.exit(0)
        }, 1000)
    }

    private fun quickLogin() {
        // The token is stored before the user info, so the token is already in place when the
        // login update is sent out.
        val userToken = JSON.parseObject(quickLoginTokenJson, UserToken::class.java)
        XbUserManager.updateValvolinUserToken(userToken)

        val userInfo = JSON.parseObject(quickLoginJson, UserData::class.java)
        LoginManager.instance.updateUserInfoAndNotify(userInfo, UserUpdateType.LOGIN_TYPE)
    }

    private fun sendLog() {
        // Hands log upload to XbLog.
        XbLog.uploadLogFile()
    }

    /**
     * 跳转到个人测试视频播放页（竖屏）
     */
    private fun testVideoPortClick() {

        // Portrait variant of jumpTestVideo.
        jumpTestVideo(true)
    }

    /**
     * 跳转到个人测试视频播放页（横屏）
     */
    private fun testVideoLandClick() {
        jumpTestVideo(false)
    }

    /**
     * 跳转到小视频播放详情
     */
    private fun smallVideoClick() {
        dismissAllowingStateLoss()

        // Opens the small-video detail page with fixed page, index-type and article ids, if a
        // context is still available.
        context?.let { it.startActivity(smallVideoIntent(it, vodPageId = 1695944L, idxType = 4744438L, articleId = 5306864L)) }
    }

    /**
     * 跳转到视频播放页
     */
    private fun jumpTestVideo(isPort: Boolean) {

        dismissAllowingStateLoss()

        val videoInfo = VodVideoInfo()

        videoInfo.subject = "展示测试视频标题"
        // The portrait branch sets only the URL. The landscape branch also sets videoRatio to 0
        // and uses a different URL.
        if (isPort) {
            videoInfo.videoUrl = "http://vod.example/test_port.mp4"
        } else {
            videoInfo.videoRatio = 0
            videoInfo.videoUrl = "http://vfx.mtime.cn/Video/2019/03/18/mp4/190318214226685784.mp4"
        }

        context?.let { it.startActivity(vodVideoIntent(it, info = videoInfo)) }

    }

}
