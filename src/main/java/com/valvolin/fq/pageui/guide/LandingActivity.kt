/*
 * Runs a step-by-step landing flow: it loads a LandingDataHolder, then shows each entry of its
 * containers list in turn as either a questionnaire grid or a goods-receive card. The confirm
 * button hands the current step to the questionnaire-save or goods-receive presenter. Their
 * callbacks show a toast and call processNextStep, which advances currentStep or, after the last
 * step, finishes and opens redirectUrl. The skip button finishes and opens the first available of
 * targetUrl, the companion deeplink action, or skipRedirectUrl. landingDataHolder and currentStep
 * are the shared state that every handler reads through getCurrentLandingItem.
 */
package com.valvolin.fq.pageui.guide

import com.valvolin.common.model.UserUpdateType
import androidx.recyclerview.widget.GridLayoutManager
import app.common.navigation.LoginManager
import app.common.navigation.courseChapterIntent
import app.common.navigation.openActionUrl
import app.landing.presenter.GoodsReceivePresenter
import app.landing.presenter.LandingPresenter
import app.landing.presenter.QuestionnaireSavePresenter
import app.util.BusinessUtils
import app.util.SearchHighlightUtil
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.valvolin.common.base.BaseActivity
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.loadByGlide
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.EventBusMainSwitchTab
import com.valvolin.common.model.LandingContainerTypeEnum
import com.valvolin.common.model.LandingDataHolder
import com.valvolin.common.model.LandingGoodsDataModel
import com.valvolin.common.model.LandingGoodsTypeEnum
import com.valvolin.common.model.LandingItemModel
import com.valvolin.common.model.QuestionnaireCategoryModel
import com.valvolin.common.model.XbGoodsReceiveResultModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.utils.XbToast
import com.valvolin.common.widgets.dialog.XbCustomAlertDialog
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.pageui.guide.card.QuestionnaireAdapter
import com.blankj.utilcode.util.StringUtils
import kotlinx.android.synthetic.main.activity_landing.*
import org.greenrobot.eventbus.EventBus

/**
 * Implements three view interfaces so that each presenter can call its result method back on this
 * activity.
 */
class LandingActivity :
    BaseActivity<LandingPresenter.LandingPageView, LandingPresenter>(),
    LandingPresenter.LandingPageView,
    GoodsReceivePresenter.GoodsReceiveView,
    QuestionnaireSavePresenter.QuestionnaireSaveView {

    private val TAG: String = "LandingActivity"
    /**
     * Read from the intent in initParam; checkTargetUrlJump tries it before any other jump target.
     */
    private var targetUrl: String? = null //保存深链地址
    private var currentLandingItem: LandingItemModel? = null

    /**
     * 当前弹窗步骤
     */
    private var currentStep: Int = 0

    /**
     * 当前内容弹窗领取成功后的回调提示
     */
    private var currentStepSuccessToast: String? = null

    /**
     * Both extra presenters take this activity as their view and are detached in onDestroy; the
     * main LandingPresenter comes from initPresenter and is handled by the base class.
     */
    private val goodsReceivePresenter: GoodsReceivePresenter = GoodsReceivePresenter(this)
    private val questionnaireSavePresenter = QuestionnaireSavePresenter(this)

    /**
     * Given the holder's questionnaireList in showQuestionnaire; startPostQuestionnaireSave later
     * filters that same list by its selected flags.
     */
    private val adapter = QuestionnaireAdapter()

    /**
     * Stays null until a load succeeds; until then step lookups return null and back navigation is
     * allowed.
     */
    private var landingDataHolder: LandingDataHolder? = null

    /**
     * Holds the questionnaire step's success toast while the automatic member receive runs, so
     * onXbGoodsReceiveResult can show it whatever the receive outcome.
     */
    private var questionnaireConfirmSuccessToast: String? = null

    override fun initParam() {
        super.initParam()
        val bundle = intent
        // Stays null when the extra is absent, and checkTargetUrlJump then falls through to its
        // next option.
        targetUrl = bundle?.getStringExtra("EXTRA_TARGET_URL")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_landing
    }

    override fun initPresenter(): LandingPresenter {
        return LandingPresenter(this)
    }

    override fun initView() {
        resizeStatusViewHeight(view_status_bar)

        // Lays out the questionnaire categories in three columns.
        val gridLayoutManager = GridLayoutManager(this, 3)
        vw_recyclerview?.layoutManager = gridLayoutManager
        vw_recyclerview?.setHasFixedSize(true)
        vw_recyclerview?.adapter = adapter

        tv_title?.setTextBold()
        btn_confirm?.setTextBold()
    }

    override fun initListener() {
        super.initListener()
        tv_pass?.click {
            // Before data has loaded there is no current item, so the click does nothing.
            getCurrentLandingItem()?.let { landingItemModel ->
                if (landingItemModel.isQuestionnaireType()) {
                    StatisticManager.landingQuestionnaireCloseButtonClick(landingItemModel)
                } else {
                    StatisticManager.landingPageCloseButtonClick(landingItemModel)
                }

                // When a skip dialog is configured, skipping needs confirmation; each dialog text
                // falls back to a string resource when the server leaves it null.
                if (landingItemModel.pageElement?.skipDialog != null) {
                    XbCustomAlertDialog.Builder(this)
                        .setDialogContent(
                            landingItemModel.pageElement?.skipDialog?.message
                                ?: StringUtils.getString(cn.udesk.R.string.btn_pass)
                        )
                        .setCancelable(true)
                        .setCancelOutside(false)
                        .setNegativeButton(
                            landingItemModel.pageElement?.skipDialog?.cancelButtonText
                                ?: StringUtils.getString(cn.udesk.R.string.cancel)
                        )
                        .setPositiveButton(
                            landingItemModel.pageElement?.skipDialog?.confirmButtonText
                                ?: StringUtils.getString(cn.udesk.R.string.btn_confirm)
                        ) {
                                // Only the positive button leads to finishAndJumpTarget, and
                                // dialog tracking runs after it.
                                dialog, which -> finishAndJumpTarget()
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                        }
                        .create()
                } else {
                    finishAndJumpTarget()
                }
            }

        }

        btn_confirm?.click {
            getCurrentLandingItem()?.let { landingItemModel ->
                currentStepSuccessToast = landingItemModel.pageElement?.successToast
                if (landingItemModel.isQuestionnaireType()) {
                    //问卷处理
                    startPostQuestionnaireSave()
                } else {
                    StatisticManager.landingPageConfirmButtonClick(landingItemModel)
                    // A null goods passes a null type to receiveGoods.
                    startGoodsReceive(landingItemModel.goods)
                }
            }
        }

        // Tapping the mask view retries the load, for example after an error state.
        vw_maskView?.setOnClickListener {
            startGetLandingDataRequest()
        }

    }

    override fun onCreateComplete() {
        startGetLandingDataRequest()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Companion state outlives this instance, so it is reset here; otherwise the next instance
        // could reuse a stale deeplink.
        setWillOpenQuestionnairePage(false)
        deeplinkAction = null
        deeplinkPayload = null
        goodsReceivePresenter.detachView()
        questionnaireSavePresenter.detachView()
    }

    override fun initXbPageName(): String? {
        return "landing问卷页"
    }

    override fun onXbGoodsReceiveResult(
        isSuccess: Boolean,
        goodsType: Int?,
        xbReceiveResultModel: XbGoodsReceiveResultModel?,
        isAutoReceiveMember: Boolean,
        statusError: StatusError?
    ) {
        XbLog.v(
            TAG,
            "onXbGoodsReceiveResult isAutoReceiveMember=${isAutoReceiveMember} questionnaireConfirmSuccessToast=${questionnaireConfirmSuccessToast}"
        )
        dismissLoadingView()
        // User info is refreshed only when the request succeeded, the result status is true and
        // the goods type is MEMBER.
        if (isSuccess && xbReceiveResultModel?.status == true) {
            if (goodsType != null && goodsType == LandingGoodsTypeEnum.MEMBER.value) {
                LoginManager.updateUserInfo(UserUpdateType.USER_UPDATE_TYPE)
            }
        }
        // In the automatic member case the saved questionnaire toast is shown only if it is not
        // blank, and the flow advances whether or not the receive worked.
        if (isAutoReceiveMember) {//自动领取会员无论结果如何，都进入下一步
            questionnaireConfirmSuccessToast?.takeIf { !it.isNullOrBlank() }?.let {
                XbToast.normal(it)
            }
            processNextStep()
        } else {
            // A successful request whose status is false shows the server toastText, or a fallback
            // string when that is blank, and still advances; a failed request shows the error and
            // keeps the user on the current step.
            if (isSuccess) {//如果结果成功，就走下一个
                if (xbReceiveResultModel?.status == true) {
                    currentStepSuccessToast?.let {
                        XbToast.normal(it)
                    }
                } else {
                    if (xbReceiveResultModel?.toastText.isNullOrBlank()) {
                        XbToast.normal(R.string.xb_too_fast_and_click_later)
                    } else {
                        xbReceiveResultModel?.toastText?.let { XbToast.normal(it) }
                    }
                }
                processNextStep()
            } else if (isAutoReceiveMember) {
                processNextStep()
            } else {
                BusinessUtils.showError(statusError)
            }
        }
    }

    /**
     * 处理进入下一步
     */
    private fun processNextStep() {

        // Without a loaded container list, nothing happens.
        val containers = landingDataHolder?.landingContainersModel?.containers ?: return
        // With 3 containers and currentStep 1, 3 > 2, so the step becomes 2; at step 2, 3 > 3 is
        // false, so the activity finishes and opens the redirect.
        if (containers.size > currentStep + 1) {
            //没到底，继续到下一步
            currentStep++
            updateStepByStepChange()
        } else {
            //走完了，跳转重定向页面
            finishAndJumpRedirectUrl()
        }
    }

    /**
     * 每个步骤类型改变时都显示的视图和文案
     */
    private fun updateStepBaseUi(landingItemModel: LandingItemModel) {
        // The skip link appears only when skip is exactly true; null or false hides it.
        if (landingItemModel.skip == true) {
            tv_pass?.setVisible()
            if (landingItemModel.pageElement?.skipText.isNullOrBlank()) {
                tv_pass?.setText(R.string.xb_miss)
            } else {
                tv_pass?.text = landingItemModel.pageElement?.skipText
            }
        } else {
            tv_pass?.setGone()
        }
        SearchHighlightUtil.showHighlightTextDefaultColor(
            landingItemModel.pageElement?.title,
            tv_title
        )
        SearchHighlightUtil.showHighlightTextDefaultColor(
            landingItemModel.pageElement?.description,
            tv_desc
        )
        // The confirm button is shown on every step, even when buttonText is null.
        btn_confirm?.setVisible()
        btn_confirm?.text = landingItemModel.pageElement?.buttonText
    }

    override fun onBackPressed() {
        //数据获取成功后不允许返回，其他状态都允许返回
        if (landingDataHolder == null || landingDataHolder?.isDataSuccess() == false) {
            super.onBackPressed()
        }
    }

    override fun onGetLandingDataResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        dataHolder: LandingDataHolder?,
        statusError: StatusError?
    ) {
        // The mask view leaves its loading state in both cases; a failed or unsuccessful load
        // closes the page without showing a message.
        vw_maskView?.showContent()
        if (isSuccess && dataHolder?.isDataSuccess() == true) {
            XbLog.v(
                TAG,
                "onXbGoodsReceiveResult"
            )
            // The holder is stored before rendering because updateStepByStepChange reads the
            // current step through it.
            this.landingDataHolder = dataHolder
            updateStepByStepChange()
        } else {
            finish()
        }
    }

    /**
     * 获取落地问卷页数据
     */
    private fun startGetLandingDataRequest() {
        XbLog.v(TAG, "startGetLandindDataRequest")
        vw_maskView?.showLoading()
        // presenter comes from the base class and is nullable, so the call is skipped if it is
        // absent.
        presenter?.loadData(HttpRequestType.LIST_INIT)
    }

    /**
     * 自动领取会员服务
     */
    private fun startAutoMemberReceive() {
        // No loading view is shown here, because the questionnaire-save path leaves its own one
        // visible; onXbGoodsReceiveResult dismisses it.
        goodsReceivePresenter.receiveGoods(LandingGoodsTypeEnum.MEMBER.value, true)
    }

    /**
     * 问卷点击
     */
    private fun startPostQuestionnaireSave() {
        // A null holder gives a null list, which is treated like an empty selection and only
        // prompts the user to choose.
        val selectedQuestionnaireModels = landingDataHolder?.questionnaireList?.filter {
            it.selected == true
        }
        if (selectedQuestionnaireModels.isNullOrEmpty()) {
            XbToast.normal(R.string.xb_questionnaire_please_choose_one_above)
        } else {
            showLoadingView()
            questionnaireSavePresenter.saveQuestionnaire(selectedQuestionnaireModels)
        }
    }

    private fun startGoodsReceive(goods: LandingGoodsDataModel? = null) {
        showLoadingView()
        goodsReceivePresenter.receiveGoods(goods?.goodsType)
    }

    /**
     * 处理点击跳过按钮后的逻辑
     */

    private fun finishAndJumpTarget(
        isSwitchVipTab: Boolean = false, isSwitchMineTab: Boolean = false
    ) {
        // finish() does not stop this method, so the tab event and the URL jump still run; the
        // skip button uses the defaults and posts no tab event.
        finish()
        if (isSwitchVipTab) {
            EventBus.getDefault().post(EventBusMainSwitchTab(0))
        } else if (isSwitchMineTab) {
            EventBus.getDefault().post(EventBusMainSwitchTab(3))
        }

        checkTargetUrlJump()
    }

    /**
     * 处理点完全部内容弹窗后的逻辑
     */
    private fun finishAndJumpRedirectUrl() {
        // When redirectUrl is null, the activity just closes.
        finish()

        landingDataHolder?.landingContainersModel?.redirectUrl?.let { redirectUrl ->
            openActionUrl(this@LandingActivity, redirectUrl)
        }
    }

    /**
     * 处理点完专题页面后的逻辑
     */
    private fun finishAndJumpSpecialCoursePage(courseProductId: Long = 0L) {
        finish()
        if (courseProductId != 0L) {
            EventBus.getDefault().post(EventBusMainSwitchTab(3))
            startActivity(
                courseChapterIntent(
                    this@LandingActivity,
                    courseProductId
                )
            )
        }
    }

    /**
     * 获取当前步骤弹窗信息
     */
    private fun getCurrentLandingItem(): LandingItemModel? {
        // getOrNull gives null for an index past the end, so click handlers and rendering do
        // nothing then.
        return landingDataHolder?.landingContainersModel?.containers?.getOrNull(currentStep)
    }

    /**
     * 根据步骤类型显示
     */
    private fun updateStepByStepChange() {
        getCurrentLandingItem()?.let { landingItemModel ->
            if (landingItemModel.pageElement != null) {
                // Any type other than QUESTIONNAIRE gets the receive card.
                if (landingItemModel.type == LandingContainerTypeEnum.QUESTIONNAIRE.value) {
                    showQuestionnaire(landingItemModel)
                } else {
                    showReceiveUi(landingItemModel)
                }
            }
        }
    }

    /**
     * 显示领取的Ui
     */
    private fun showReceiveUi(landingItemModel: LandingItemModel) {
        StatisticManager.landingPageView(landingItemModel)
        updateStepBaseUi(landingItemModel)
        // Shows the image views used by the receive card and hides the questionnaire grid; the
        // cover image loads into iv_result.
        iv_finger?.setVisible()
        vw_recyclerview?.setGone()
        iv_image?.setVisible()
        iv_yinhao?.setVisible()
        iv_result?.setVisible()
        iv_result?.loadByGlide(landingItemModel.pageElement?.coverUrl)
    }

    /**
     * 显示问卷的Ui
     */
    private fun showQuestionnaire(questionnaireLandingItem: LandingItemModel) {
        StatisticManager.landingQuestionnaireView(questionnaireLandingItem)
        updateStepBaseUi(questionnaireLandingItem)
        // Shows the grid instead of the receive card's finger, quote and result images; iv_image
        // stays visible in both layouts.
        iv_finger?.setGone()
        iv_image?.setVisible()
        iv_yinhao?.setGone()
        iv_result?.setGone()

        vw_recyclerview?.setVisible()
        adapter.setCategories(landingDataHolder?.questionnaireList)
    }

    override fun onQuestionnaireSaveResult(
        isSuccess: Boolean,
        selectedList: List<QuestionnaireCategoryModel>?,
        statusError: StatusError?
    ) {
        if (isSuccess) {
            // The selected values and labels are sent to statistics as two parallel lists.
            val choosedLabels = selectedList?.map { it.value }
            val newUserAnswer = selectedList?.map { it.label }
            //统计
            StatisticManager.landingQuestionnaireSubmitSuccess(
                getCurrentLandingItem(),
                choosedLabels,
                newUserAnswer
            )

            XbLog.v(TAG, "onQuestionnaireSaveResult")
            val currentItem = getCurrentLandingItem()

            // With autoApplyMember the loading view stays up and the toast is stored, and both are
            // handled when the member receive result arrives.
            if (currentItem?.autoApplyMember == true) {
                //保存当前问卷领取成功的提示，去领会员成功后再回调
                questionnaireConfirmSuccessToast = currentStepSuccessToast
                XbLog.v(TAG, "onQuestionnaireSaveResult autoApplyMember")
                startAutoMemberReceive()
            } else {
                // Without auto member, this step ends here: the loading view is dismissed, the
                // toast shown and the flow advanced.
                dismissLoadingView()
                currentStepSuccessToast?.let {
                    XbToast.normal(it)
                }
                processNextStep()
            }
        } else {
            // On failure the loading view is dismissed and the user stays on the questionnaire
            // with no message.
            dismissLoadingView()
        }
    }

    //检查是不是有跳转链接，如有则跳
    private fun checkTargetUrlJump(): Boolean {
        XbLog.d("LinkedME_${TAG}", "问卷页关闭，此时使用存起来的深链页面地址，打开深链页面")
        XbLog.d(
            "LinkedME_${TAG}",
            "checkTargetUrlJump targetUrl=${targetUrl} \n deeplinkAction=${deeplinkAction} \n deeplinkPayload=${deeplinkPayload}"
        )
        // Tries targets in priority order: explicit targetUrl, then the stored deeplink action
        // with its payload, then the server skipRedirectUrl; it returns false when none is set.
        return when {
            targetUrl.isNullOrEmpty().not() -> {
                // 跳转url
                ActionManager(this@LandingActivity).processActionLinkOrSchemeUrl(targetUrl)
            }

            deeplinkAction.isNullOrEmpty().not() -> {
                ActionManager(this@LandingActivity).processActionAndPayload(
                    deeplinkAction,
                    deeplinkPayload
                )
            }

            landingDataHolder?.landingContainersModel?.skipRedirectUrl.isNullOrBlank().not() -> {
                ActionManager(this@LandingActivity).processActionLinkOrSchemeUrl(
                    landingDataHolder?.landingContainersModel?.skipRedirectUrl
                )
            }

            else -> {
                false
            }
        }

    }

    /**
     * Static state shared across instances; onDestroy clears it, as noted on the flag.
     */
    companion object {

        /**
         * 用于标识下一次唤起App为落地问卷页，页面销毁时重置为 false。
         */
        private var isWillOpenQuestionnairePage = false
        /**
         * Assigned outside this class and read by checkTargetUrlJump as its second choice; cleared
         * together with deeplinkPayload in onDestroy.
         */
        var deeplinkAction: String? = null
        var deeplinkPayload: String? = null

        fun setWillOpenQuestionnairePage(status: Boolean) {
            isWillOpenQuestionnairePage = status
        }
    }
}
