package exercise.card

import com.valvolin.fq.model.ExerciseDetailModel

/**
 * A null result leaves the score views unbound when displayed.
 */
class TestScoreCard(
    val result: ExerciseDetailModel? = null
)
