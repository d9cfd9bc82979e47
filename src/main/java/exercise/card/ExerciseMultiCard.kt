package exercise.card

import com.valvolin.fq.model.ExerciseInfo
import com.valvolin.fq.model.ExerciseOption

/**
 * 习题或试题选项布局
 */
data class ExerciseMultiCard(
    val index: Int,
    val exerciseInfo: ExerciseInfo?,
    val exerciseOption: ExerciseOption?,
    val optionIndex: Int,
    val isFinishExercises: Boolean
)
