package com.valvolin.fq.pageui.column

import app.common.navigation.columnListIntent
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.pageui.column.fragment.ColumnListFragment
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
    fun closeScreens() = Screens.closeAll()

    @Test
    fun columnListOpensAColumnAndItsArticle() {
        Screens.useAnswers("community")
        val app = RuntimeEnvironment.getApplication()
        val list = Screens.open(ColumnListActivity::class.java, columnListIntent(app), settleMillis = 3000)
        assertTrue(Screens.texts(list).containsAll(listOf("指数基金入门", "养老金规划", "共10篇")))
        assertEquals("size=20&page=0", Screens.backend.requests("/timeline/article/column/list").single().query)

        Screens.tapText(list.window.decorView, "养老金规划")
        Screens.settle(1000)
        val column = Screens.follow(ColumnActivity::class.java, settleMillis = 3000)
        assertEquals(502L, column.intent.getLongExtra("EXTRA_LONG_ID", 0))
        assertTrue(Screens.texts(column).containsAll(listOf("一文读懂指数基金", "宽基与行业指数")))
        assertTrue(Screens.backend.requests("/timeline/article/list/by-column").any { it.query.contains("columnId=502") })

        Screens.tapText(column.window.decorView, "宽基与行业指数")
        Screens.settle(1000)
        assertEquals(103L, Screens.nextStarted()!!.getLongExtra("EXTRA_LONG_ID", 0))
    }

    @Test
    fun aFailedRefreshLeavesTheNextLoadMoreOnTheNextPage() {
        Screens.useAnswers("column-pages")
        val list = Screens.open(ColumnListActivity::class.java, columnListIntent(RuntimeEnvironment.getApplication()), settleMillis = 3000)
        val fragment = list.supportFragmentManager.fragments.filterIsInstance<ColumnListFragment>().single()
        assertEquals(20, fragment.mHttpDataList.size)
        // pulled to refresh while the server fails: the first page stays on the list
        Screens.useAnswers("column-down")
        fragment.startRequest(HttpRequestType.LIST_REFRESH)
        Screens.settle(1000)
        // the footer's load more then asks for the second page, not the first one again
        Screens.useAnswers("column-pages")
        fragment.startRequest(HttpRequestType.LIST_LOAD_MORE)
        Screens.settle(1000)
        assertEquals("size=20&page=1", Screens.backend.requests("/timeline/article/column/list").single().query)
        assertEquals(22, fragment.mHttpDataList.size)
    }
}
