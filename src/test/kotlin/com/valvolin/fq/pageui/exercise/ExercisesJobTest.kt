package com.valvolin.fq.pageui.exercise

import android.view.View
import android.view.ViewGroup
import app.common.navigation.exercisesIntent
import com.valvolin.fq.R
import host.AppRunner
import host.Answers
import host.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** Job 59: a lesson's exercises, answers chosen and submitted, the result shown; a test opened without ids. */
@RunWith(AppRunner::class)
@Answers("live/main")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExercisesJobTest {

    @After
    fun close() = Screens.closeAll()

    @Test
    fun answersAreChosenSubmittedAndTheResultShown() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Screens.open(ExercisesActivity::class.java, exercisesIntent(app, 11, 21, 31))
        Screens.settle()
        val root = activity.window.decorView
        Screens.shot(root, "exercises")
        assertEquals("courseResourceId=31&courseProductId=11".split('&').toSet(),
            Screens.backend.requests("/exercise/detail").first().query.split('&').toSet())
        val submit = Screens.find(activity, "tv_submit_bottombar")!!
        assertFalse("nothing answered yet", submit.isEnabled)
        // one submit bar, though the bar is set up when the page opens and again once the test has loaded
        fun submitBars(v: View): Int = (if (v.id == R.id.tv_submit_bottombar) 1 else 0) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).sumOf { submitBars(g.getChildAt(it)) } } ?: 0)
        assertEquals(1, submitBars(root))

        Screens.tapCard(root, "指数基金")
        Screens.tapCard(root, "摊薄成本")
        Screens.tapCard(root, "强制储蓄")
        Screens.settle(500)
        assertTrue(submit.isEnabled)

        // the back end now holds the submitted answers: the page reloads into the result
        Screens.useAnswers("live/exercise-done")
        submit.performClick()
        Screens.settle()
        val body = Screens.backend.requests("/exercise/submit-answer").single().body
        assertTrue(body, body.contains("\"answer\":\"1\"") && body.contains("\"exerciseId\":901"))
        assertTrue(body, body.contains("\"answer\":\"0,2\"") && body.contains("\"exerciseId\":902"))
        val texts = Screens.texts(root)
        Screens.shot(root, "exercises-result")
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.test_result)))
        assertTrue(texts.toString(), texts.any { it.contains("波动大的指数基金更能摊薄成本。") })

        // opened without a lesson: the app says so and closes
        val bad = Screens.open(ExercisesActivity::class.java, exercisesIntent(app))
        assertEquals(app.getString(R.string.param_exception), Screens.lastToast())
        assertTrue(bad.isFinishing)
    }
}
