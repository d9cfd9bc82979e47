/*
 * Runs the insurance home page on top of its scrolling base fragment. It wires clicks on the title
 * bar, banner, "ask" button, the two hot-question cards and the "all questions" entry to
 * statistics calls and navigation. Grid function icons pass a login check, then a phone-binding
 * check, before their link is opened. Page data comes from pageDataHolder, whose selected
 * hot-question topic decides which question each card opens. Login, logout and user-update events
 * trigger a refresh request.
 */
package com.valvolin.fq.pageui.insurance.fragment

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.common.navigation.ServerSettingManager
import app.common.navigation.bindPhoneLoginDialogIntent
import app.common.navigation.insuranceQaaSquareIntent
import app.common.navigation.loginIntent as loginOptionsIntent
import app.common.navigation.openActionUrl
import app.common.navigation.qaaDetailIntent as questionDetailIntent
import app.common.navigation.questionPublishIntent
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.ktex.click
import com.valvolin.common.model.EventUserUpdate
import com.valvolin.common.model.TopicDetailInfo
import com.valvolin.common.model.UserUpdateType
import com.valvolin.common.model.XbGridFunctionInfo
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.widgets.AnimTitleBar
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 保险首页
 */
class InsuranceHomeFragment : AbsInsuranceHomeScrollFragment() {

    companion object {
        /**
         * Sets arguments only when args is non-null; a null Bundle leaves the fragment without
         * arguments.
         */
        fun newInstance(args: Bundle?): InsuranceHomeFragment {
            return InsuranceHomeFragment().apply {
                args?.let {
                    arguments = args
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * 点击了banner
     */
    private fun onBannerCardClick() {
        // Does nothing when the banner data is missing or fails isValid().
        val insuranceDto = pageDataHolder?.insuranceBannerInfo
        if (insuranceDto == null || !insuranceDto.isValid()) {
            return
        }

        // Starts from the counselor URL. It is replaced by the banner's own link only when
        // isShowMyInsuranceTeacher equals false; any other value keeps the counselor URL and logs
        // the adviser-button event instead.
        var linkUrl = ServerSettingManager.instance.getInsuranceCounselorUrl()
        if (insuranceDto.isShowMyInsuranceTeacher == false) {
            // A missing banner id is reported as 0L, and a missing link falls back to an empty
            // string.
            val id = insuranceDto.insuranceTopBannerVO?.id ?: 0L
            StatisticManager.fqAppInsAreaTopCardClick(id)
            linkUrl = insuranceDto.insuranceTopBannerVO?.link ?: ""
        } else {
            StatisticManager.fqAppInsAreaTopInsurerButtonClick()
        }

        // The URL is opened only while the hosting activity is valid.
        checkActivityValid {
            openActionUrl(it, linkUrl)
        }
    }

    /**
     * 点击了卡片
     */
    private fun onHotQuestionClick(questionId: Long = 0L) {
        // The click is logged before the detail screen is started, so it is counted even if
        // navigation does not happen.
        StatisticManager.fqAppInsAreaQuesCardClick(questionId)

        startActivityInKt {
            questionDetailIntent(it, questionId)
        }
    }

    override fun initListener() {
        super.initListener()
        // The title bar's right text and the banner both call onBannerCardClick. The right text is
        // created with its handler and then hidden straight away.
        requireView().findViewById<AnimTitleBar>(R.id.title_bar)?.setRightTextRes(R.string.iic_my_insurance_adviser) {
            onBannerCardClick()
        }
        requireView().findViewById<AnimTitleBar>(R.id.title_bar)?.setRightTextVisible(false)
        requireView().findViewById<SimpleDraweeView>(R.id.banner)?.click {
            onBannerCardClick()
        }

        requireView().findViewById<AppCompatTextView>(R.id.tv_hot_question_button)?.click {
            StatisticManager.fqAppInsAreaGoAskButtonClick()
            // A logged-in user goes to the publish screen, pre-set with the insurance topic id and
            // name from ServerSettingManager. Anyone else is sent to the login screen.
            if (XbUserManager.isLogin()) {
                ServerSettingManager.instance.let {
                    it.getInsuranceTopicId().also { topicId ->
                        it.getInsuranceTopicName().also { topicName ->
                            startActivityInKt {
                                questionPublishIntent(it, "304", TopicDetailInfo(topicName, topicId))
                            }
                        }
                    }
                }
            } else {
                startActivityInKt {
                    loginOptionsIntent(it)
                }
            }
        }

        requireView().findViewById<View>(R.id.include_layout_insurance_qaa_card_top)?.click {
            // The top card opens the first question of the selected topic. If no topic is selected
            // or the list is empty, id becomes 0 and nothing opens.
            val id = pageDataHolder?.insuranceQaaDataModel?.items?.firstOrNull {
                it.isSelected
            }?.questionAnswerList?.getOrNull(0)?.id ?: 0L

            if (id > 0) {
                onHotQuestionClick(id)
            }
        }

        requireView().findViewById<View>(R.id.include_layout_insurance_qaa_card_bottom)?.click {
            // The bottom card uses index 1. For example, a selected topic with a single question
            // yields getOrNull(1) == null, so id becomes 0 and no screen opens.
            val id = pageDataHolder?.insuranceQaaDataModel?.items?.firstOrNull {
                it.isSelected
            }?.questionAnswerList?.getOrNull(1)?.id ?: 0L

            if (id > 0) {
                onHotQuestionClick(id)
            }
        }

        requireView().findViewById<View>(R.id.view_hot_question_all)?.click {
            StatisticManager.fqAppInsAreaAllQuButtonClick()

            startActivityInKt {
                insuranceQaaSquareIntent(it)
            }
        }
    }

    override fun getPageTitleString(): String? {
        // The title is read from the title bar only while the activity is valid; otherwise the
        // base implementation supplies it.
        return if (checkActivityValid()) {
            requireView().findViewById<AnimTitleBar>(R.id.title_bar)?.getMiddleTitleTextString()
        } else {
            super.getPageTitleString()
        }
    }

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when (which) {
            // 功能入口
            CardItemClickWhich.ACTION_MAIN_FUNCTION_ICON_CLICK -> {
                // Arguments that are not an XbGridFunctionInfo are ignored. Checks run in order:
                // login first (passing isNeedBind on to the login screen), then phone binding,
                // then the link.
                val functionModel = arg.getOrNull(0) as? XbGridFunctionInfo

                if (functionModel != null) {
                    StatisticManager.fqAppInsAreaKingButtonClick(functionModel.id, functionModel.title)
                    if (functionModel.isNeedLogin && !XbUserManager.isLogin()) {
                        startActivityInKt {
                            loginOptionsIntent(it, functionModel.isNeedBind)
                        }
                    } else if (functionModel.isNeedBind && !XbUserManager.isBoundMobile()) {
                        // 没有绑定手机号，显示绑定弹框
                        startActivityInKt {
                            bindPhoneLoginDialogIntent(it)
                        }
                    } else if (functionModel.link != null) {
                        checkActivityValid {
                            // The red point is cleared only when the link was handled and
                            // cornerType is 1.
                            if (ActionManager(it).processActionLinkOrSchemeUrl(functionModel.link)) {
                                // 角标为红点时清除红点
                                if (functionModel.cornerType == 1) {
                                    pageDataHolder?.insuranceFunctionListDataModel?.resetRedPoint()
                                }
                            }
                        }
                    }
                }
            }

            // 热门问题话题气泡
            CardItemClickWhich.ACTION_INSURANCE_HOT_QUESTION_CLICK -> {
                // Selection is updated first, so getSelectedItem() returns the tapped topic for
                // the statistic, and assembleHotQuestionCard(true) rebuilds the cards from it.
                pageDataHolder?.insuranceQaaDataModel?.setSelectedItem(position)
                val statisticPart = pageDataHolder?.insuranceQaaDataModel?.getSelectedItem()?.topicName
                StatisticManager.fqAppInsAreaQuesBubbleClick(statisticPart)
                assembleHotQuestionCard(true)
            }
        }
    }

    /**
     * As a sticky subscriber on the main thread, it also receives the most recent EventUserUpdate
     * posted before registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventUserDataUpdate(userDataUpdate: EventUserUpdate) {
        XbLog.d(TAG, "onEventUserDataUpdate startRequest")
        if (userDataUpdate.type == UserUpdateType.LOGIN_TYPE ||
            userDataUpdate.type == UserUpdateType.USER_UPDATE_TYPE ||
            userDataUpdate.type == UserUpdateType.LOGOUT_TYPE
        ) {
            // Only login, user-update and logout events refresh the list; all other update types
            // are ignored.
            startRequest(HttpRequestType.LIST_OTHER_REFRESH)
        }
    }

    override fun onViewCreatedComplete() {
        super.onViewCreatedComplete()
        // The page-show statistic is reported after the base view setup has finished.
        reportStatisticPageShow()
    }
}
