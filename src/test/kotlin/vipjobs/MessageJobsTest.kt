package vipjobs

import app.common.navigation.messageConversationIntent
import app.common.navigation.messageSettingIntent
import com.valvolin.fq.pageui.message.MessageConversationActivity
import com.valvolin.fq.pageui.message.MessageListStyleActivity
import com.valvolin.fq.pageui.message.MessageSettingActivity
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

/** Job 71: the message centre (conversations, a conversation's messages) and the notification settings. */
@RunWith(AppRunner::class)
@Answers("vip")
@Config(qualifiers = "w400dp-h2400dp")
class MessageJobsTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun closeScreens() = Screens.closeAll()

    @Test
    fun conversationsOpenTheirMessagesAndANotificationIsSwitchedOn() {
        Screens.signIn()
        val centre = Screens.open(MessageConversationActivity::class.java, messageConversationIntent(app))
        Screens.settle()
        val texts = Screens.texts(centre.window.decorView)
        listOf("System notices", "Replies and likes").forEach { assertTrue("$it in $texts", texts.contains(it)) }

        Screens.tapText(centre.window.decorView, "System notices")
        val listIntent = shadowOf(app).nextStartedActivity
        assertEquals(MessageListStyleActivity::class.java.name, listIntent.component?.className)
        val list = Screens.open(MessageListStyleActivity::class.java, listIntent)
        Screens.settle()
        assertTrue(Screens.backend.requests("/user-center/message/v2/category-msg/list").last().body.contains("\"msgCategoryId\":1"))
        val messages = Screens.texts(list.window.decorView)
        listOf("Your fund report is ready", "Live class starts at 8 pm").forEach { assertTrue("$it in $messages", messages.any { t -> t.contains(it) }) }

        val settings = Screens.open(MessageSettingActivity::class.java, messageSettingIntent(app))
        Screens.settle()
        val rows = Screens.texts(settings.window.decorView)
        listOf("消息设置", "应用通知", "Push notifications", "Live reminders", "Replies").forEach {
            assertTrue("$it in $rows", rows.any { t -> t.contains(it) })
        }
        // "Replies" is off: a tap asks the server to turn it on.
        Screens.tapText(settings.window.decorView, "When someone replies to you")
        Screens.settle()
        val change = Screens.backend.requests("/user-center/push-config/change").single().body
        assertTrue(change, change.contains("\"status\":1") && change.contains("\"messageType\":12"))
    }
}
