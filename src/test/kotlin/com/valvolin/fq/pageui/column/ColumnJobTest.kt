package com.valvolin.fq.pageui.column

import app.common.navigation.columnListIntent
import community.Community
import host.Answers
import host.AppRunner
import host.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(AppRunner::class)
@Answers("community")
@Config(qualifiers = "w400dp-h1200dp")
class ColumnJobTest {

    @After
    fun closeScreens() = Community.closeAll()

    @Test
    fun columnListOpensAColumnAndItsArticle() {
        Community.answers()
        val app = RuntimeEnvironment.getApplication()
        val list = Community.open<ColumnListActivity>(columnListIntent(app))
        assertTrue(Community.texts(list).containsAll(listOf("指数基金入门", "养老金规划", "共10篇")))
        assertEquals("size=20&page=0", Screens.backend.requests("/timeline/article/column/list").single().query)

        Community.tap(list, "养老金规划")
        val columnIntent = Community.next()!!
        assertEquals(ColumnActivity::class.java.name, columnIntent.component?.className)
        assertEquals(502L, columnIntent.getLongExtra("EXTRA_LONG_ID", 0))

        val column = Community.open<ColumnActivity>(columnIntent)
        assertTrue(Community.texts(column).containsAll(listOf("一文读懂指数基金", "宽基与行业指数")))
        assertTrue(Screens.backend.requests("/timeline/article/list/by-column").any { it.query.contains("columnId=502") })

        Community.tap(column, "宽基与行业指数")
        assertEquals(103L, Community.next()!!.getLongExtra("EXTRA_LONG_ID", 0))
    }
}
