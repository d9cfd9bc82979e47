/*
 * Groups four optional progress records for one course (exercise, note, unlock and study);
 * @JvmOverloads lets Java callers pass any leading subset.
 */
package com.valvolin.fq.model

import java.io.Serializable

data class CourseStudyProgressModel @JvmOverloads constructor(
    /** 练习进度 **/
    var exerciseProgressInfo: ExerciseProgressInfo? = null,
    /** 笔记进度 **/
    var noteProgressInfo: NoteProgressInfo? = null,
    /** 解锁进度**/
    var unlockProgress: UnlockProgressInfo? = null,
    /** 学习进度 **/
    var studyProgressInfo: StudyProgressInfo? = null,
): Serializable
