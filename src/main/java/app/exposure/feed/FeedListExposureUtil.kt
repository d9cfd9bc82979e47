/*
 * Decides which feed items count for exposure statistics and turns them into report models.
 * isVerticalPosition and reportItemAt both index into getExtraData by the given position and check
 * bounds first. reportItemAt builds an ExposureReportStatisticItemModel for a qualifying item and
 * appends it to getVisibleItems. sendReport logs a list of models and forwards it to
 * StatisticBatchManager.
 */
package app.exposure.feed

import androidx.recyclerview.widget.RecyclerView
import app.discovery.minetab.card.AudiobookCard
import app.discovery.minetab.card.MineInsuranceCard
import app.discovery.minetab.card.MyCourseExposureInfo
import app.discovery.minetab.card.MyCourseListExposureInfo
import app.feed.articlecard.ArticleFeedCard
import app.feed.postcard.BasePostCard
import app.home.topiccards.HomeTopicHotCard
import app.home.topiccards.StaggeredCardModel
import app.home.topiccards.TodayStudyPlanMissionCard
import app.home.vipcards.HomeHotFunctionCard
import app.home.vipcards.RankCardModel
import app.home.vipcards.VipLabelCard
import app.qaa.detail.state.QaaExposureInfo
import app.study.card.ArticleExposureCard
import app.study.card.ArticleInfoCard
import app.study.card.StudyCourseCard
import app.study.card.StudyLivePreviewCard
import app.topic.card.FeedEventCard
import app.ui.grid.LabelCard
import app.ui.grid.RecommendUserCard
import com.valvolin.common.model.ExposureReportStatisticItemModel
import com.valvolin.common.model.ExposureStatisticInfo
import com.valvolin.common.statistic.StatisticBatchManager
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.pageui.vip.card.c1.LiveArticleExposure
import com.valvolin.fq.statistic.exposure.util.AbsExposureStatisticUtil

class FeedListExposureUtil : AbsExposureStatisticUtil() {
    /**
     * Log tag used by sendReport.
     */
    protected val tag2 = "ExposureStatisticFeedListUtil"

    /**
     * The list, null included, is passed on unchanged after a verbose log.
     */
    public override fun sendReport(dataList: MutableList<ExposureReportStatisticItemModel>?) {
        XbLog.v(tag2, dataList.toString())
        StatisticBatchManager.fqTimelineExposure(dataList)
    }

    /**
     * Negative or out-of-range positions return false: with three extra items, position 3 gives
     * false.
     */
    public override fun isVerticalPosition(position: Int): Boolean {
        if (position >= 0 && (getExtraData()?.size ?: 0) > position) {
            val data = getExtraData()?.get(position)
            val verticalForQaa: Boolean
            // Sixteen card types count as vertical: these fifteen plus LiveArticleExposure below;
            // label, hot-function, rank and study-plan cards do not.
            if (data is QaaExposureInfo ||
                data is ArticleFeedCard ||
                data is FeedEventCard ||
                data is BasePostCard ||
                data is RecommendUserCard ||
                data is HomeTopicHotCard ||
                data is StaggeredCardModel ||
                data is StudyLivePreviewCard ||
                data is ArticleInfoCard ||
                data is StudyCourseCard ||
                data is ArticleExposureCard ||
                data is MyCourseListExposureInfo ||
                data is MyCourseExposureInfo ||
                data is AudiobookCard ||
                data is MineInsuranceCard
            ) {
                verticalForQaa = true
            } else {
                verticalForQaa = data is LiveArticleExposure
            }
            return verticalForQaa
        }
        return false
    }

    public override fun reportItemAt(rv: RecyclerView, position: Int) {
        // Parameter rv is unused
        if (position < 0 || (getExtraData()?.size ?: 0) <= position) {
            return
        }
        val data = getExtraData()?.get(position)
        // The item must both be one of the listed card types and implement ExposureStatisticInfo;
        // the second check lets the calls below use its statistic methods.
        if ((data is BasePostCard ||
                data is QaaExposureInfo ||
                data is ArticleFeedCard ||
                data is FeedEventCard ||
                data is VipLabelCard ||
                data is LabelCard ||
                data is RecommendUserCard ||
                data is HomeHotFunctionCard ||
                data is HomeTopicHotCard ||
                data is RankCardModel ||
                data is TodayStudyPlanMissionCard ||
                data is StaggeredCardModel ||
                data is StudyLivePreviewCard ||
                data is ArticleInfoCard ||
                data is StudyCourseCard ||
                data is ArticleExposureCard ||
                data is MyCourseListExposureInfo ||
                data is MyCourseExposureInfo ||
                data is AudiobookCard ||
                data is MineInsuranceCard ||
                data is LiveArticleExposure)
            && data is ExposureStatisticInfo
        ) {
            val itemPos: Int = data.getColumnCardItemIndex()
            // A negative column index means there is no item to report.
            if (itemPos >= 0) {
                val id: String? = data.getColumnItemStatisticId()
                // Items without a statistic id are skipped and add nothing.
                if (id != null) {
                    // Report type code for each kind of card
                    val type: Int = when (data) {
                        is BasePostCard -> 1
                        is QaaExposureInfo -> 3
                        is ArticleFeedCard, is LiveArticleExposure -> 5
                        is HomeHotFunctionCard -> 8
                        is LabelCard -> 9
                        is VipLabelCard -> 10
                        is RecommendUserCard -> 11
                        is RankCardModel, is TodayStudyPlanMissionCard -> 12
                        is HomeTopicHotCard -> 13
                        is StaggeredCardModel -> 15
                        is StudyLivePreviewCard -> 17
                        is ArticleInfoCard -> 18
                        is StudyCourseCard -> 19
                        is ArticleExposureCard -> 16
                        is MyCourseListExposureInfo, is MyCourseExposureInfo, is AudiobookCard -> 22
                        is MineInsuranceCard -> 23
                        is FeedEventCard -> 24
                        else -> -1
                    }

                    val model = ExposureReportStatisticItemModel(id, type)
                    model.itemPosition = itemPos
                    model.cardPosition = data.cardPosition
                    // A fresh list is created so the strings returned for the item are copied into
                    // it rather than shared.
                    model.statisticExtString = ArrayList<String?>()
                    val strings = data.getColumnItemStatisticExtString(itemPos)
                    if (strings != null) {
                        val exts = model.statisticExtString
                        if (exts != null) {
                            exts.addAll(strings)
                        }
                    }
                    // The ext list is assigned as returned, possibly null.
                    model.statisticExtList = data.getColumnItemStatisticExtList(itemPos)
                    // The model is only collected here; sending happens through sendReport.
                    getVisibleItems().add(model)
                }
            }
        }
    }
}
