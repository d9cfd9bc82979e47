/*
 * A progress summary with the unlocked exercise count, the correct rate and the submission count.
 */
package com.valvolin.fq.model

import java.io.Serializable

data class ExerciseProgressInfo @JvmOverloads constructor(

    /** 已解锁的练习题数量 */
    var unlockExerciseNum: Int = 0,

    /** 正确率 */
    var correctRate: Float = 0f,

    /** 提交数量 */
    var submitNum: Int = 0

) : Serializable
