package app.feed.articlecard

import com.valvolin.common.model.ArticleInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ArticleFeedCardTest {

    @Test
    fun statisticExtStringsKeepTheirSlotsAndLabelProfessionalArticles() {
        val professional = ArticleFeedCard(
            ArticleInfo(source = 5, title = "t", keywords = "k", attention = 3),
            xbPageType = 2, xbPageName = "feed"
        )
        assertEquals(listOf("t", "2", "feed", "k", "3", "专业文章"),
            professional.getColumnItemStatisticExtString(0))

        // Without an article the slots stay, null, and the label is the plain one.
        val empty = ArticleFeedCard()
        assertEquals(listOf(null, "0", null, null, null, "文章"), empty.getColumnItemStatisticExtString(0))
        assertFalse(empty.isVideoInfoValid())
        assertFalse(empty.isNoPermission())
        assertTrue(empty.isAuditAccept())
    }
}
