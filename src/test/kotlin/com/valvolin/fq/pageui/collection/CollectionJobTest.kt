package com.valvolin.fq.pageui.collection

import app.common.navigation.collectionIntent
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
class CollectionJobTest {

    @After
    fun closeScreens() = Community.closeAll()

    @Test
    fun favouritesListPostsAndArticles() {
        Community.answers()
        val favourites = Community.open<CollectionActivity>(collectionIntent(RuntimeEnvironment.getApplication()))
        assertTrue(Community.texts(favourites).containsAll(listOf("收藏的帖子：债基怎么选", "收藏的文章：养老金三支柱")))
        assertEquals("offset=0&size=10", Screens.backend.requests("/timeline/collection/favorites").single().query)

        Community.tap(favourites, "收藏的文章：养老金三支柱")
        assertEquals(131L, Community.next()!!.getLongExtra("EXTRA_LONG_ID", 0))
    }
}
