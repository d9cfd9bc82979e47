package com.valvolin.fq.pageui.attention

import app.common.navigation.attentionIntent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.model.XbUser
import com.valvolin.fq.R
import follow.model.FollowState
import host.Answers
import host.AppRunner
import host.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.greenrobot.eventbus.EventBus
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Job 46: a user's following and fans lists; unfollowing and following from them. */
@RunWith(AppRunner::class)
@Answers("community")
@Config(qualifiers = "w400dp-h1200dp")
class AttentionJobTest {

    @After
    fun closeScreens() = Screens.closeAll()

    @Test
    fun followingListUnfollowsAfterConfirmingAndFansListLoads() {
        Screens.useAnswers("community")
        Screens.signIn()
        val app = RuntimeEnvironment.getApplication()
        val list = Screens.open(AttentionActivity::class.java, attentionIntent(app, 0, XbUser(userId = 801, nickName = "小明投资记")))
        Screens.settle()
        val root = list.window.decorView
        assertTrue(Screens.texts(root).containsAll(listOf("理财老师王一", "理财老师李二")))
        assertEquals("size=20&type=0&userId=801", Screens.backend.requests("/timeline/follow/list").single().query)

        // a followed user: unfollowing asks first, then sends type 0 and the button turns back to 关注
        Screens.find(list, "btn_follow")!!.performClick()
        Screens.settle(500)
        assertTrue(Screens.backend.requests("/timeline/follow/user-follow").isEmpty())
        Screens.tapText(Screens.dialogs(list).last().window!!.decorView, "确定")
        Screens.settle(1000)
        assertEquals("{\"type\":0,\"userId\":901}", Screens.backend.requests("/timeline/follow/user-follow").single().body)
        assertEquals("已取消关注", Screens.lastToast())
        assertEquals("关注", Screens.texts(root)[Screens.texts(root).indexOf("理财老师王一") + 1])

        // following again fails on the back end: its message shows
        Screens.useAnswers("community-pages/follow-error")
        Screens.pastTapGuard()
        Screens.find(list, "btn_follow")!!.performClick()
        Screens.settle(1000)
        assertEquals("{\"type\":1,\"userId\":901}", Screens.backend.requests("/timeline/follow/user-follow").single().body)
        assertEquals("操作太频繁，请稍后再试", Screens.lastToast())

        Screens.useAnswers("community")
        Screens.tapText(root, "TA的粉丝")
        Screens.settle(1000)
        assertEquals("size=20&type=1&userId=801", Screens.backend.requests("/timeline/follow/list").single().query)
    }

    @Test
    @Config(qualifiers = "w400dp-h600dp")
    fun aFollowChangeElsewhereShowsOnARowScrolledOffScreen() {
        Screens.signIn()
        Screens.useAnswers("community-pages/follow-many")
        val list = Screens.open(AttentionActivity::class.java, attentionIntent(RuntimeEnvironment.getApplication(), 0, XbUser(userId = 801, nickName = "小明投资记")))
        Screens.settle()
        val root = list.window.decorView
        val rows = Screens.card(root, "读者01").parent as RecyclerView
        fun button(name: String) = Screens.card(root, name).findViewById<TextView>(R.id.btn_follow).text.toString()
        assertTrue(Screens.findText(root, "读者19") == null)

        // users unfollowed on their profile pages: one just scrolled away, then one not yet shown
        val rowHeight = Screens.card(root, "读者01").height
        rows.scrollBy(0, 2 * rowHeight)
        Screens.settle(500)
        assertTrue(Screens.findText(root, "读者01") == null)
        EventBus.getDefault().post(FollowState(1001, 0))
        rows.scrollBy(0, -2 * rowHeight)
        Screens.settle(500)
        assertEquals("关注", button("读者01"))
        assertEquals("已关注", button("读者02"))
        EventBus.getDefault().post(FollowState(1019, 0))
        rows.scrollToPosition(18)
        Screens.settle(500)
        assertEquals("关注", button("读者19"))
    }
}
