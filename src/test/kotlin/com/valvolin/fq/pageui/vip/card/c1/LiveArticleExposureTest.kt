package com.valvolin.fq.pageui.vip.card.c1

import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.model.LiveListItemDataModel
import com.valvolin.common.model.VipPageColumnModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class LiveArticleExposureTest {

    @Test
    fun liveFieldsWinAndOnlyNullFallsBackToTheArticle() {
        val yellow = VipPageColumnModel(title = "article column", bgType = 1)
        val article = ArticleInfo(title = "article", column = yellow)

        // A live column with bgType 0 is a present value: the article's yellow column is not read.
        val live = LiveListItemDataModel(liveTitle = "live", column = VipPageColumnModel(title = "live column"))
        val both = LiveArticleExposure(live, article)
        assertFalse(both.isYellowVipColumn)
        assertEquals("live", both.title)
        assertEquals("live column", both.columnTitle)

        // Without a live column the article's column decides.
        val articleOnly = LiveArticleExposure(LiveListItemDataModel(), article)
        assertTrue(articleOnly.isYellowVipColumn)
        assertEquals("article", articleOnly.title)
        assertEquals("article column", articleOnly.columnTitle)

        // Neither side: not yellow.
        assertFalse(LiveArticleExposure().isYellowVipColumn)
    }
}
