package com.valvolin.fq.pageui.note

import android.widget.EditText
import app.common.navigation.noteCreateIntent
import app.common.navigation.noteIntent
import com.valvolin.fq.R
import host.AppRunner
import host.Answers
import host.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Job 60: a lesson's notes (featured list) and a comment on one; writing one: too short is refused, long enough is published. */
@RunWith(AppRunner::class)
@Answers("live/main")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1000dp")
class NoteJobTest {

    @After
    fun close() = Screens.closeAll()

    @Test
    fun notesAreListedAndOneIsWritten() {
        Screens.signIn()
        val app = RuntimeEnvironment.getApplication()
        val notes = Screens.open(NoteActivity::class.java, noteIntent(app, 11, 21, 31))
        Screens.settle()
        Screens.shot(notes.window.decorView, "notes")
        val texts = Screens.texts(notes.window.decorView).joinToString(" | ")
        assertTrue(texts, texts.contains("定投要坚持，下跌时多买份额。") && texts.contains("指数基金费率低，适合长期持有。"))
        val featured = Screens.backend.requests("/note/featured").first().query
        assertTrue(featured, featured.contains("courseProductId=11") && featured.contains("resourceId=31"))

        // a like of the first note goes out with the note's id and its count goes from 5 to 6
        Screens.tapText(notes.window.decorView, "点赞")
        Screens.settle(300)
        val like = Screens.backend.requests("/note/like/record").single().body
        assertTrue(like, like.contains("\"noteId\":41") && Screens.texts(notes.window.decorView).contains("6"))

        // a comment on the first note goes out with the note's id and shows on its card
        Screens.tapText(notes.window.decorView, "评论")
        Screens.settle(300)
        notes.findViewById<EditText>(R.id.et_text).setText("学到了，谢谢分享")
        notes.findViewById<android.view.View>(R.id.send_view).performClick()
        Screens.settle(600)
        val comment = Screens.backend.requests("/note/comment/write").single().body
        assertTrue(comment, comment.contains("\"noteId\":41") && comment.contains("学到了，谢谢分享"))
        assertTrue(Screens.texts(notes.window.decorView).joinToString().contains("学到了，谢谢分享"))

        val create = Screens.open(NoteCreateActivity::class.java, noteCreateIntent(app, 11, 21, 31))
        Screens.settle()
        Screens.dialogs(create).forEach { it.dismiss() }
        Screens.settle(300)
        Screens.shot(create.window.decorView, "note-create")
        val input = Screens.find(create, "etContent") as EditText
        input.setText("太短了")
        (Screens.find(create, "title_bar") as com.valvolin.common.widgets.AnimTitleBar).rightTextView1!!.performClick()
        Screens.settle(600)
        assertEquals(app.getString(R.string.hints_note_min_text_limit), Screens.lastToast())
        assertTrue(Screens.backend.requests("/note/write").isEmpty())

        // a note long enough goes out with the lesson's ids and its text, and the app tells it was published
        input.setText("指数基金要长期持有，定投更省心。")
        Screens.pastTapGuard()
        (Screens.find(create, "title_bar") as com.valvolin.common.widgets.AnimTitleBar).rightTextView1!!.performClick()
        Screens.settle(600)
        val sent = Screens.backend.requests("/note/write").single().body
        assertTrue(sent, sent.contains("\"courseProductId\":11") && sent.contains("\"resourceId\":31")
            && sent.contains("指数基金要长期持有，定投更省心。"))
        println(Screens.describe(create))
        assertTrue(Screens.fragments(create).any { it.contains("NoteCreateSuccDialogFragment") })
    }

    @Test
    fun aCommentAfterThePageIsRecreatedGoesOut() {
        Screens.signIn()
        // the page is recreated (as after a configuration change): its pager shows the restored lists
        val page = Robolectric.buildActivity(NoteActivity::class.java, noteIntent(RuntimeEnvironment.getApplication(), 11, 21, 31)).setup()
        try {
            Screens.settle()
            page.recreate()
            Screens.settle()
            val notes = page.get()
            Screens.tapText(notes.window.decorView, "评论")
            Screens.settle(300)
            notes.findViewById<EditText>(R.id.et_text).setText("收藏了")
            notes.findViewById<android.view.View>(R.id.send_view).performClick()
            Screens.settle(600)
            val comment = Screens.backend.requests("/note/comment/write").single().body
            assertTrue(comment, comment.contains("\"noteId\":41") && comment.contains("收藏了"))
        } finally {
            page.pause().stop().destroy()
        }
    }
}
