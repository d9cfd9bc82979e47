package exercise.card

import com.valvolin.fq.model.ExerciseDetailModel

/**
 * A null result clears the score views when displayed.
 */
class TestScoreCard(
    val result: ExerciseDetailModel? = null
)
