/*
 * Hosts an ExercisesHomeWorkFragment built from the launching intent's extras, and unlike
 * ExercisesActivity it makes no login or bound-mobile check.
 */
package com.valvolin.fq.pageui.exercise

import com.valvolin.common.base.BaseSimpleActivity
import com.valvolin.fq.pageui.exercise.fragment.ExercisesHomeWorkFragment

class ExercisesHomeWorkActivity : BaseSimpleActivity() {
    override fun initXbPageName() = "课程测试题页"

    override fun initView() {
        replaceContainerFragment(ExercisesHomeWorkFragment.newInstance(intent?.extras))
    }
}
