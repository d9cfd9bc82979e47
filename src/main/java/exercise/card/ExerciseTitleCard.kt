package exercise.card

import com.valvolin.fq.model.ExerciseInfo

/**
 * 习题或试题标题
 */
data class ExerciseTitleCard(
    val index: Int,
    val questionInfo: ExerciseInfo?,
    val isFinishExercises: Boolean
)
