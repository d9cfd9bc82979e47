package com.valvolin.fq.pageui.collection

import app.common.navigation.collectionIntent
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
class CollectionJobTest {

    @After
    fun closeScreens() = Screens.closeAll()

    @Test
    fun favouritesListPostsAndArticles() {
        Screens.useAnswers("community")
        val favourites = Screens.open(CollectionActivity::class.java, collectionIntent(RuntimeEnvironment.getApplication()), settleMillis = 3000)
        assertTrue(Screens.texts(favourites).containsAll(listOf("收藏的帖子：债基怎么选", "收藏的文章：养老金三支柱")))
        assertEquals("offset=0&size=10", Screens.backend.requests("/timeline/collection/favorites").single().query)

        Screens.tapText(favourites.window.decorView, "收藏的文章：养老金三支柱")
        Screens.settle(1000)
        assertEquals(131L, Screens.nextStarted()!!.getLongExtra("EXTRA_LONG_ID", 0))
    }
}
