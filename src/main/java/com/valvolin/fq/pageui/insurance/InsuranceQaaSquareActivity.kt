/*
 * Reuses the Q&A square screen with its own layout for insurance. initParam presets the question
 * topic from server settings, and initView retitles the bar and flags both child fragments as
 * insurance.
 */
package com.valvolin.fq.pageui.insurance

import app.common.navigation.ServerSettingManager
import com.valvolin.common.model.TopicDetailInfo
import com.valvolin.common.model.XbPageName
import com.valvolin.common.widgets.AnimTitleBar
import com.valvolin.fq.R
import com.valvolin.fq.pageui.qaa.QaaSquareActivity

class InsuranceQaaSquareActivity  : QaaSquareActivity() {

    private val TAG = "InsuranceQaaSquareActivity"

    override fun initXbPageName(): String? = XbPageName.insurance_qaa_square

    override fun getLayoutId(): Int {
        return R.layout.activity_insurance_qaa_square
    }

    override fun initParam() {
        super.initParam()
        val topicId = ServerSettingManager.instance.getInsuranceTopicId()
        val topicName = ServerSettingManager.instance.getInsuranceTopicName()
        // The default topic is set only when the server gives a positive id and a non-blank name;
        // otherwise none is set here.
        if (topicId > 0 && !topicName.isNullOrBlank()) {
            setDefaultToAskQuestionTopic(TopicDetailInfo(topicName, topicId))
        }
    }

    override fun initView() {
        super.initView()
        findViewById<AnimTitleBar>(R.id.title_bar)?.run {
            setMiddleText(R.string.qaa_title_insurance)
        }
        // Either fragment may be null, and then its flag is skipped.
        qaaSquareHotFragment?.setIsInsurance(true)
        qaaSquareWaitFragment?.setIsInsurance(true)
    }
}
