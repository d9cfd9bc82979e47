/*
 * Shows an insurance planner's profile from a PostInfo argument in a bottom sheet and lets the
 * user book an appointment with that planner. display puts the PostInfo and page type into the
 * fragment arguments and adds the fragment; onCreateDialog then reads them, creates the presenter,
 * and inflates and fills the views. A tap on the button checks the reserved state, login and bound
 * mobile, then takes an AtomicBoolean guard before asking the presenter to submit. The presenter
 * reports back through showLoadingView, dismissLoadingView and onInsuranceAppointmentResult, which
 * releases the guard. Pausing the fragment dismisses the dialog, and onDestroy detaches the
 * presenter.
 */
package com.valvolin.fq.pageui.post.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.common.navigation.bindPhoneLoginDialogIntent
import app.common.navigation.loginIntent
import app.feed.binding.InsuranceAppointmentListener
import app.post.presenter.InsuranceAppointmentPresenter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.bottomsheet.CustomBottomSheetDialogFragment
import com.valvolin.common.ktex.click
import com.valvolin.common.model.EventBusPostInsuranceReserved
import com.valvolin.common.model.PostInfo
import com.valvolin.common.model.XbPageType
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.SpanUtils
import com.valvolin.common.utils.XbToast
import com.valvolin.common.utils.loadAvatar
import de.hdodenhof.circleimageview.CircleImageView
import com.valvolin.common.view.hud.BackgroundLayout
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.util.BusinessUtils
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 探查保险生-立即预约需要登录绑手机号码-弹窗
 *
 */
class InsuranceAppointmentDialogFragment : CustomBottomSheetDialogFragment(),
    InsuranceAppointmentListener {
    /**
     * Used as the log tag and also as the tag of the add transaction in display.
     */
    private val TAG = "InsuranceAppointmentDialogFragment"
    private var rootView: View? = null
    private var postInfo: PostInfo? = null
    /**
     * Stays PAGE_TYPE_ACTION unless initParams accepts the post, in which case the argument value
     * replaces it.
     */
    private var xbPageType = XbPageType.PAGE_TYPE_ACTION//埋点需要的 页面ID

    /**
     * Created only for a post that contains insurance, so for any other post the null check in
     * startPostInsuranceDegreeRequest turns a button tap into a no-op.
     */
    private var insuranceDegreePresenter: InsuranceAppointmentPresenter? = null

    private var layoutLoadingView: BackgroundLayout? = null
    private var iv_close: View? = null
    private var avatar_insurance_planner: CircleImageView? = null
    private var tv_insurance_planner_username: TextView? = null
    private var tv_insurance_planner_icon: TextView? = null
    private var tv_insurance_planner_userno: TextView? = null
    private var tv_insurance_degree: TextView? = null
    private var tv_insurance_service_count: TextView? = null
    private var tv_insurance_bottom_tip: TextView? = null
    private var btn_insurance: TextView? = null

    /**
     * Set to true by compareAndSet just before a submit and reset in onInsuranceAppointmentResult,
     * so only one request is in flight at a time.
     */
    private val requestBool: AtomicBoolean =
        AtomicBoolean(false)//控制预约接口不重复请求

    override fun getCustomTheme(): Int {
        return 0
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        XbLog.d(TAG, "onCreateDialog")
        // Must run before initView, because updateView and the show statistic read postInfo and
        // xbPageType. With a bad argument the dismiss is requested here, but the dialog is still
        // built and returned below.
        initParams()

        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val view: View = View.inflate(this.context, R.layout.dialog_insurance_appointment, null)
        initView(view)
        initListener(view)
        dialog.setContentView(view)
        //固定弹出dialog的高度
        fixedPeekHeight(view)
        return dialog
    }


    override fun interceptBackEvent(): Boolean {
        //拦截滑动返回事件
        return false
    }

    override fun onStart() {
        super.onStart()
        //设置默认为弹出状态
        mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Dismissing on every pause means the sheet never outlives leaving the screen, for example
     * when the login or bind-phone activity is started.
     */
    override fun onPause() {
        super.onPause()
        //手动关闭弹窗
        dismissAllowingStateLoss()

    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }


    override fun onResume() {
        super.onResume()
        XbLog.d(TAG, "onResume")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        XbLog.d(TAG, "onDestroyView")
    }

    override fun onDestroy() {
        super.onDestroy()
        XbLog.d(TAG, "onDestroy")
        // Dropping the presenter also makes any later tap stop at the null check before a request
        // is sent.
        insuranceDegreePresenter?.detachView()
        insuranceDegreePresenter = null
    }


    /**
     * 初始化传参
     */
    private fun initParams() {
        // The key must match the one written in display.
        postInfo = arguments?.getParcelable("EXTRA_PARCELABLE")
        // A null postInfo also takes the else branch, because null == true is false.
        if (postInfo?.isContainerInsurance == true) {
            // display always writes this key, so the fallback 163 applies only when the arguments
            // come from elsewhere, and display's default of 0 arrives here as 0.
            xbPageType = arguments?.getInt("EXTRA_XB_PAGE_TYPE", 163) ?: 163
            insuranceDegreePresenter = InsuranceAppointmentPresenter(this)
        } else {
            //参数传递异常
            XbToast.normal(R.string.param_exception)
            dismissAllowingStateLoss()
        }

    }


    /**
     * 初始化View
     */
    private fun initView(view: View) {
        rootView = view.findViewById(R.id.root_view)

        layoutLoadingView = view.findViewById(R.id.layout_loading)
        layoutLoadingView?.setBaseColorAndCornerRadius(
                ContextCompat.getColor(XbBaseApplication.INSTANCE, R.color.xbc_bg_toast_loading),
                10f
        )
        iv_close = view.findViewById(R.id.iv_close)
        avatar_insurance_planner = view.findViewById(R.id.avatar_insurance_planner)
        tv_insurance_planner_username = view.findViewById(R.id.tv_insurance_planner_username)
        tv_insurance_planner_icon = view.findViewById(R.id.tv_insurance_planner_icon)
        tv_insurance_planner_userno = view.findViewById(R.id.tv_insurance_planner_userno)
        tv_insurance_degree = view.findViewById(R.id.tv_insurance_degree)
        tv_insurance_service_count = view.findViewById(R.id.tv_insurance_service_count)
        tv_insurance_bottom_tip = view.findViewById(R.id.tv_insurance_bottom_tip)
        btn_insurance = view.findViewById(R.id.btn_insurance)
        updateView()

        //埋点
        StatisticManager.fqAppInsurerApBulletShow(postInfo, xbPageType)
    }


    private fun initListener(view: View) {
        iv_close?.click {
            dismissAllowingStateLoss()
        }
        btn_insurance?.click {
            startPostInsuranceDegreeRequest()
        }

    }


    /**
     * 显示保险规划师信息
     */
    private fun updateView() {
        // If postInfo or its insuranceInfo is null, nothing is filled and the layout's own texts
        // stay.
        postInfo?.apply {
            insuranceInfo?.apply {
                avatar_insurance_planner?.loadAvatar(this.insurerHeadPortraitUrl)
                tv_insurance_planner_username?.text = insurerName
                // For example, insurerNumber 1024 shows "NO.1024", and favorableRate 98 below
                // shows "98%".
                tv_insurance_planner_userno?.text = "NO." + this.insurerNumber
                tv_insurance_planner_icon?.text = position
                tv_insurance_degree?.text = "$favorableRate%"
                tv_insurance_service_count?.text = this.serviceFamily.toString()
                // Title and content are joined into one spannable in the same color, with a null
                // part replaced by an empty string.
                tv_insurance_bottom_tip?.text = SpanUtils().run {
                    append(appointTitle ?: "").setForegroundColor(
                            ContextCompat.getColor(
                                    XbBaseApplication.INSTANCE,
                                    R.color.xbc_g3
                            )
                    )
                    append(appointContent ?: "").setForegroundColor(
                            ContextCompat.getColor(
                                    XbBaseApplication.INSTANCE,
                                    R.color.xbc_g3
                            )
                    )
                    create()
                }


            }
        }
        //保险生已经预约过了
        if (postInfo?.isInsuranceReserved() == true) {
            // Only the look and text change; taps still reach startPostInsuranceDegreeRequest,
            // which returns at its first check.
            btn_insurance?.apply {
                setBackgroundResource(R.drawable.shape_f7f7f7_24)
                setTextColor(
                        ContextCompat.getColor(
                                XbBaseApplication.INSTANCE,
                                R.color.xbc_g3
                        )
                )
                text = getString(R.string.xbt_appointment_ed_50)

            }

        }
    }

    private fun startPostInsuranceDegreeRequest() {
        //保险生已经预约过了，直接return
        if (postInfo?.isInsuranceReserved() == true) {
            return
        }

        //立即预约埋点
        StatisticManager.fqAppInsurerApBulletButtonClick(postInfo, xbPageType)

        // When the fragment has no context, the tap does nothing after the statistic.
        context?.let { context ->
            //去登录页
            if (!XbUserManager.isLogin()) {
                // The sheet closes before the login page opens, so the user has to reopen it after
                // logging in.
                dismissAllowingStateLoss()
                startActivity(loginIntent(context, true))
                return
            }
            //去绑定页
            if (!XbUserManager.isBoundMobile()) {
                dismissAllowingStateLoss()
                startActivity(bindPhoneLoginDialogIntent(context))
                return
            }

            //防止多次点击触发接口请求
            if (insuranceDegreePresenter == null || !requestBool.compareAndSet(false, true)) return
            //显示页面加载状态
            showLoadingView()
            // Sends the planner's adminUserId and the current user's mobile, and either value may
            // be null.
            insuranceDegreePresenter?.submitInsuranceAppointment(
                    postInfo?.insuranceInfo?.adminUserId,
                    XbUserManager.getMobile()
            )

        }
    }


    override fun showLoadingView() {
        layoutLoadingView?.visibility = View.VISIBLE

    }

    override fun dismissLoadingView() {
        layoutLoadingView?.visibility = View.GONE

    }

    override fun onInsuranceAppointmentResult(
        isSuccess: Boolean,
        status: Int,
        statusError: StatusError?
    ) {
        //接口调用 加载完成的回调
        requestBool.set(false)
        dismissLoadingView()

        if (isSuccess) {
            when (status) {
                // Only statuses 1 and 3 count as booked; for example, isSuccess true with status 2
                // shows the data-exception toast and keeps the sheet open.
                1, 3 -> {
                    XbToast.normal(R.string.xbt_appointment_success_50)
                    //通知
                    EventBus.getDefault().post(EventBusPostInsuranceReserved(
                            postInfo?.postId
                                ?: 0L, postInfo?.insuranceInfo?.adminUserId, xbPageType
                    ))

                    dismissAllowingStateLoss()
                }
                else -> {
                    //其他状态视为异常
                    XbToast.normal(R.string.xbt_data_exception_hint)
                }

            }

        } else {
            // A failed call keeps the sheet open and leaves the message to
            // BusinessUtils.showError.
            BusinessUtils.showError(statusError)

        }
    }


    /**
     * 显示dialog
     * @param data fragment创建后传入bundle的参数
     */
    fun display(
        fm: FragmentManager?,
        data: PostInfo? = null,
        xbPageType: Int = 0
    ) {
        // With a null manager nothing happens, and the arguments are not set.
        if (fm == null) return
        fm.run {
            val bundle = Bundle().apply {
                putParcelable("EXTRA_PARCELABLE", data) //数据
                putInt("EXTRA_XB_PAGE_TYPE", xbPageType)//页面ID
            }
            // Inside fm.run this still resolves to the fragment's arguments, and they are set
            // before the add so that onCreateDialog can read them.
            arguments = bundle
            try {
                val ft: FragmentTransaction = beginTransaction()
                ft.add(this@InsuranceAppointmentDialogFragment, TAG)
                // Any exception from the transaction is printed and swallowed, so a failed show
                // gives the caller no signal.
                ft.commitAllowingStateLoss()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

}
