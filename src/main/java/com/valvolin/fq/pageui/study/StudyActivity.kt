/*
 * Hosts the study screen: after the base view setup it puts a StudyFragment into the container and
 * reports its page name.
 */
package com.valvolin.fq.pageui.study

import com.valvolin.common.base.BasePlayerActivity
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.fq.pageui.study.fragment.StudyFragment

/**
 * @desc 学习
 */
class StudyActivity : BasePlayerActivity<Any, BasePresenter<Any>>() {

    override fun initView() {
        super.initView()
        replaceContainerFragment(StudyFragment())
    }

    override fun initXbPageName(): String? {
        return "学习页"
    }

}
