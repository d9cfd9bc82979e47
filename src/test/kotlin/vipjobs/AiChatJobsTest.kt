package vipjobs

import android.widget.EditText
import app.common.navigation.aiChatConversationIntent
import com.valvolin.fq.R
import com.valvolin.fq.pageui.aichat.AiChatActivity
import com.valvolin.fq.pageui.aichat.AiChatConversationActivity
import com.valvolin.fq.pageui.aichat.fragment.AiChatFragment
import host.AppRunner
import host.Answers
import host.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/** Jobs 69 and 70: the AI assistant's entry (roles, a new session) and a chat whose answer is rendered from Markdown. */
@RunWith(AppRunner::class)
@Answers("vip")
@Config(qualifiers = "w400dp-h2400dp")
class AiChatJobsTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun closeScreens() = Screens.closeAll()

    @Test
    fun entryListsTheRolesRefusesAClosedOneAndOpensANewSessionThenTheAnswerIsShownFromMarkdown() {
        Screens.signIn()
        val entry = Screens.open(AiChatConversationActivity::class.java, aiChatConversationIntent(app))
        Screens.settle()
        val root = entry.window.decorView
        val texts = Screens.texts(root)
        listOf("Hi, I am your money assistant", "Fund helper", "Picks and explains funds", "Tax helper",
            "AI service terms", "Privacy notes").forEach { assertTrue("$it in $texts", texts.any { t -> t.contains(it) }) }

        // A role not open yet: its description, no session.
        Screens.tapText(root, "Tax helper")
        assertEquals("Coming soon", Screens.lastToast())
        assertTrue(Screens.backend.requests("/chatbot/message/init").isEmpty())

        Screens.tapText(root, "Fund helper")
        Screens.settle()
        assertTrue(Screens.backend.requests("/chatbot/message/init").single().body.contains("\"role\":\"fund\""))
        val chatIntent = shadowOf(app).nextStartedActivity
        assertEquals(AiChatActivity::class.java.name, chatIntent.component?.className)

        // 70: the question goes out, the answer comes back as Markdown and is shown rendered.
        val chat = Screens.open(AiChatActivity::class.java, chatIntent)
        Screens.settle()
        chat.findViewById<EditText>(R.id.editText).setText("What is an index fund?")
        chat.findViewById<android.view.View>(R.id.buttonSend).performClick()
        Screens.settle()
        assertTrue(Screens.backend.requests("/chatbot/message/send-async").single().body.contains("What is an index fund?"))
        assertTrue(Screens.backend.requests("/chatbot/message/get-answer").single().body.contains("m-77"))
        val answer = Screens.texts(chat.window.decorView)
        listOf("What is an index fund?", "Index funds in short", "low cost", "Fund", "Yearly fee", "CSI 300 index", "0.5%",
            "Active growth", "1.5%", "Fees are small", "Holdings are spread out", "How do I pick an index fund?").forEach { assertTrue("$it in $answer", answer.any { t -> t.contains(it) }) }

        // The chat left and opened again: the answer comes back finished, without the retry of a failed one.
        chat.supportFragmentManager.fragments.filterIsInstance<AiChatFragment>()
            .forEach { chat.supportFragmentManager.beginTransaction().remove(it).commitNow() }
        val again = Screens.open(AiChatActivity::class.java, chatIntent)
        Screens.settle()
        assertTrue(Screens.texts(again.window.decorView).any { it.contains("Index funds in short") })
        assertEquals(null, Screens.find(again, "layout_retry"))
    }
}
