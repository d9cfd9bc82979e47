/*
 * Turns exposure records for feed cards into analytics log items and sends them as one batch.
 * fqTimelineExposure is the entry point. It drops a null or empty input, hands the list to
 * assembleFeedListExposureLogItemList and passes the result to statisticBatchReport. The assembler
 * switches on each record's cardType to pick an event name, and fills an event map from the
 * record's id, its positions and the positional strings in statisticExtString; record order is
 * kept. statisticBatchReport then hands the batch to StatisticTracker.trackBatch, or only logs and
 * drops it when NetworkModuleDelegate reports the examine setting.
 */
package com.valvolin.common.statistic

import com.valvolin.common.model.ExposureReportStatisticItemModel
import com.valvolin.common.network.delegate.NetworkModuleDelegate
import com.valvolin.common.xblog.XbLog
import com.valvolin.xbstatistic.logs.StatisticLogItem
import statistic.tracker.StatisticTracker

/**
 * Holds no state besides TAG, so each call builds its own list and maps and calls need no setup or
 * order.
 */
object StatisticBatchManager {

    /**
     * Tag for this object's own log lines; statisticBatchReport logs under StatisticManager.TAG
     * instead.
     */
    val TAG = "StatisticManager"



    /**
     * The default null argument behaves like an empty list: only the count line is logged and
     * nothing is assembled or sent.
     */
    fun fqTimelineExposure(columnStatisticItemModelList: List<ExposureReportStatisticItemModel>? = null) {
        // Logged before the guard, so a null input shows up as logCount=null.
        XbLog.v(TAG, "fqTimelineExposure logCount=${columnStatisticItemModelList?.size}")
        if (columnStatisticItemModelList == null || columnStatisticItemModelList.isEmpty()) return

        // The assembled list can be empty when every record has an unhandled cardType;
        // statisticBatchReport returns early in that case.
        statisticBatchReport(assembleFeedListExposureLogItemList(columnStatisticItemModelList))
    }

    /**
     * 按卡片类型组装曝光埋点，未知类型不上报
     */
    private fun assembleFeedListExposureLogItemList(
        columnStatisticItemModelList: List<ExposureReportStatisticItemModel>? = null
    ): List<StatisticLogItem> {
        XbLog.v(TAG, "assembleFeedListExposureLogItemList")

        // Items are appended in input order, and a record yields at most one item.
        val statisticLogItemList: MutableList<StatisticLogItem> = mutableListOf()

        columnStatisticItemModelList?.forEach { columnStatisticListModel ->
            when (columnStatisticListModel.cardType) {
                15 -> {
                    // Each branch starts from the base map returned by
                    // StatisticManager.assembleStatisticEventMap and adds only its own keys.
                    val eventMap = StatisticManager.assembleStatisticEventMap().apply {
                        put("feedId", columnStatisticListModel.id)
                        // A string template turns a missing element into the literal text "null",
                        // so in this branch absent fields are sent as that text rather than as
                        // null values.
                        put("bizType", "${columnStatisticListModel.statisticExtString?.getOrNull(0)}")
                        put("tabName", "${columnStatisticListModel.statisticExtString?.getOrNull(1)}")
                        put("feedTitle", "${columnStatisticListModel.statisticExtString?.getOrNull(2)}")
                    }
                    // Each assembled event is logged at warn level before it is added.
                    XbLog.w(TAG,"batch track event=${"feedExposure"} eventMap=$eventMap")
                    statisticLogItemList.add(StatisticManager.instanceStatisticLogItem("feedExposure",eventMap))
                }

                5 -> {
                    val eventMap = StatisticManager.assembleStatisticEventMap().apply {
                        put("contentId", columnStatisticListModel.id)
                        // cardPosition is turned into a string here, while the type 2 branch puts
                        // itemPosition in unconverted.
                        put("rsPosition", "${columnStatisticListModel.cardPosition}")
                        put("contentTitle", columnStatisticListModel.statisticExtString?.getOrNull(0)?.toString())
                        // An absent, empty or non-numeric second element falls back to tab type 0.
                        put("tabName", StatisticManager.getTabTypeNameString(columnStatisticListModel.statisticExtString?.getOrNull(1)?.toIntOrNull() ?: 0))
                        put("pageName", columnStatisticListModel.statisticExtString?.getOrNull(2))
                        // Index 3 holds comma-separated tags: "a,b" becomes the list [a, b]. A
                        // blank string leaves contentTag out entirely.
                        columnStatisticListModel.statisticExtString?.getOrNull(3)?.let {
                            if (it.isNotBlank()) {
                                put("contentTag", it.split(","))
                            }
                        }
                        put("topPlace", columnStatisticListModel.statisticExtString?.getOrNull(4))
                        put("contentType", columnStatisticListModel.statisticExtString?.getOrNull(5))
                    }
                    XbLog.w(TAG,"batch track event=${"contentExposure"} eventMap=$eventMap")
                    statisticLogItemList.add(StatisticManager.instanceStatisticLogItem("contentExposure",eventMap))
                }

                3 -> {
                    val eventMap = StatisticManager.assembleStatisticEventMap().apply {
                        put("quesId", columnStatisticListModel.id)
                        put("rsPosition", "${columnStatisticListModel.cardPosition}")
                        // Unlike type 5, this type keeps the page name at index 0.
                        put("pageName", columnStatisticListModel.statisticExtString?.getOrNull(0))
                    }
                    XbLog.w(TAG,"batch track event=${"questionExposure"} eventMap=$eventMap")
                    statisticLogItemList.add(StatisticManager.instanceStatisticLogItem("questionExposure",eventMap))
                }

                2 -> {
                    val eventMap = StatisticManager.assembleStatisticEventMap().apply {
                        put("cardId", columnStatisticListModel.id)
                        // Puts the whole statisticExtString value as the card name, not one
                        // element of it.
                        put("cardName", columnStatisticListModel.statisticExtString)
                        // itemPosition goes in as it is, not converted to a string.
                        put("rsPosition", columnStatisticListModel.itemPosition)
                    }
                    XbLog.w(TAG,"batch track event=${"communityRecoTopicCardExposure"} eventMap=$eventMap")
                    statisticLogItemList.add(StatisticManager.instanceStatisticLogItem("communityRecoTopicCardExposure",eventMap))
                }

                4 -> {
                    val eventMap = StatisticManager.assembleStatisticEventMap().apply {
                        put("bannerId", columnStatisticListModel.id)
                        put("pageName", columnStatisticListModel.statisticExtString?.getOrNull(0))
                    }
                    XbLog.w(TAG,"batch track event=${"operationBannerExposure"} eventMap=$eventMap")
                    statisticLogItemList.add(StatisticManager.instanceStatisticLogItem("operationBannerExposure",eventMap))
                }

                1 -> {
                    val eventMap = StatisticManager.assembleStatisticEventMap().apply {
                        put("contentId", columnStatisticListModel.id)
                        // The content type is fixed for this card type, while type 5 takes it from
                        // index 5.
                        put("contentType", "帖子")
                        put("rsPosition", "${columnStatisticListModel.cardPosition}")
                        // Declared outside the try so the 400 check below still runs after a
                        // swallowed exception. If the failure happens before index 4 is read,
                        // tabType stays 0 and the item is reported.
                        var tabType = 0
                        try {
                            // A first element of "1" gives answer. Any other number, or no element
                            // at all, falls back to 0 and gives post.
                            val postTypeInt = columnStatisticListModel.statisticExtString?.firstOrNull()?.toInt()
                                ?: 0
                            if (postTypeInt == 1) {
                                put("postType", "answer")
                            } else {
                                put("postType", "post")
                            }

                            // Any exception in this block is swallowed. That includes toInt on a
                            // non-numeric string. Every key after the failing step is then left out, while the
                            // item itself is still added below.
                            val vipTypeInt = columnStatisticListModel.statisticExtString?.getOrNull(1)?.toInt() ?: 0
                            // vipType is put as an Int, not as a string like most other values
                            // here.
                            put("vipType", vipTypeInt)

                            // Only a case-insensitive "true" parses as true, and a missing element
                            // also defaults to true. So absent or "TRUE" gives "1", while "false"
                            // or "yes" gives "0".
                            val isLocked = columnStatisticListModel.statisticExtString?.getOrNull(2)
                                ?.toBoolean()
                                ?: true
                            if (isLocked) {
                                put("isLocked", "1")
                            } else {
                                put("isLocked", "0")
                            }

                            put("postBizType", columnStatisticListModel.statisticExtString?.getOrNull(3))
                            // A value of "400" here makes the check below drop the record. A
                            // non-numeric value throws before assignment, leaving tabType at 0.
                            tabType = columnStatisticListModel.statisticExtString?.getOrNull(4)?.toInt() ?: 0
                            put("tabName", StatisticManager.getTabTypeNameString(tabType))
                            put("pageName", columnStatisticListModel.statisticExtString?.getOrNull(5))
                            columnStatisticListModel.statisticExtString?.getOrNull(6)?.let {
                                if (it.isNotBlank()) {
                                    put("contentTag", it.split(","))
                                }
                            }
                            put("topPlace", columnStatisticListModel.statisticExtString?.getOrNull(7))
                        } catch (e: Exception) {

                        }
                        // return@forEach leaves the apply block and the current forEach iteration
                        // together. The log and add at the end of this branch are skipped, and the
                        // loop moves on to the next record.
                        if (tabType == 400) {
                            //tabType为400的block不上报曝光
                            return@forEach
                        }
                    }
                    XbLog.w(TAG,"batch track event=${"contentExposure"} eventMap=$eventMap")
                    statisticLogItemList.add(StatisticManager.instanceStatisticLogItem("contentExposure",eventMap))
                }

                21 -> {
                    val eventMap = StatisticManager.assembleStatisticEventMap().apply {
                        put("topicId", columnStatisticListModel.statisticExtString?.getOrNull(0))
                        put("topicName", columnStatisticListModel.statisticExtString?.getOrNull(1))
                        put("topicContentType", columnStatisticListModel.statisticExtString?.getOrNull(2))
                        put("pageName", columnStatisticListModel.statisticExtString?.getOrNull(3))

                        // Combines StatisticManager's start constant with itemPosition, so the
                        // reported topic position is based on that constant and not on the raw
                        // item index.
                        val rsPosition = StatisticManager.MAIN_TOPIC_HORI_SCROLL_CARD_ITEM_RS_POSITION_START_PART + columnStatisticListModel.itemPosition
                        put("topicPosition",rsPosition)
                    }
                    XbLog.w(TAG,"batch track event=${"hotTopicExpose"} eventMap=$eventMap")
                    statisticLogItemList.add(StatisticManager.instanceStatisticLogItem("hotTopicExpose",eventMap))
                }

                22 -> {
                    val eventMap = StatisticManager.assembleStatisticEventMap().apply {
                        // The record id itself is sent as the course type; no ext strings are
                        // read.
                        put("fqUserCourseType",columnStatisticListModel.id)
                    }
                    XbLog.w(TAG,"batch track event=${"fqUserCenterCourseExpose"} eventMap=$eventMap")
                    statisticLogItemList.add(StatisticManager.instanceStatisticLogItem("fqUserCenterCourseExpose",eventMap))
                }

                23 -> {
                    // This branch and the other map-only branches below send just the fields the
                    // base map already holds.
                    val eventMap = StatisticManager.assembleStatisticEventMap()
                    XbLog.w(TAG,"batch track event=${"fqUserCenterInsuranceExpose"} eventMap=$eventMap")
                    statisticLogItemList.add(StatisticManager.instanceStatisticLogItem("fqUserCenterInsuranceExpose",eventMap))
                }

                20 -> {
                    val eventMap = StatisticManager.assembleStatisticEventMap().apply {
                        // As in type 15, each missing element here becomes the text "null".
                        put("liveSn", "${columnStatisticListModel.statisticExtString?.getOrNull(0)}")
                        put("liveTitle", "${columnStatisticListModel.statisticExtString?.getOrNull(1)}")
                        put("liveRoomStatus", "${columnStatisticListModel.statisticExtString?.getOrNull(2)}")
                        put("pageName", "${columnStatisticListModel.statisticExtString?.getOrNull(3)}")
                    }
                    XbLog.w(TAG,"batch track event=${"hotLiveModuleExpose"} eventMap=$eventMap")
                    statisticLogItemList.add(StatisticManager.instanceStatisticLogItem("hotLiveModuleExpose",eventMap))
                }

                19 -> {
                    val eventMap = StatisticManager.assembleStatisticEventMap()
                    XbLog.w(TAG,"batch track event=${"studyCourseExpose"} eventMap=$eventMap")
                    statisticLogItemList.add(StatisticManager.instanceStatisticLogItem("studyCourseExpose",eventMap))
                }

                18 -> {
                    val eventMap = StatisticManager.assembleStatisticEventMap()
                    XbLog.w(TAG,"batch track event=${"studyBestArticleExpose"} eventMap=$eventMap")
                    statisticLogItemList.add(StatisticManager.instanceStatisticLogItem("studyBestArticleExpose",eventMap))
                }

                17 -> {
                    val eventMap = StatisticManager.assembleStatisticEventMap()
                    XbLog.w(TAG,"batch track event=${"studyLiveshowBookExpose"} eventMap=$eventMap")
                    statisticLogItemList.add(StatisticManager.instanceStatisticLogItem("studyLiveshowBookExpose",eventMap))
                }

                16 -> {
                    val eventMap = StatisticManager.assembleStatisticEventMap()
                    XbLog.w(TAG,"batch track event=${"studyBookradioExpose"} eventMap=$eventMap")
                    statisticLogItemList.add(StatisticManager.instanceStatisticLogItem("studyBookradioExpose",eventMap))
                }

                14 -> {
                    val eventMap = StatisticManager.assembleStatisticEventMap().apply {
                        put("pageName", columnStatisticListModel.statisticExtString?.getOrNull(0))
                    }

                    XbLog.w(TAG,"batch track event=${"kocRankCardExposure"} eventMap=$eventMap")
                    statisticLogItemList.add(StatisticManager.instanceStatisticLogItem("kocRankCardExposure",eventMap))
                }

                12 -> {
                    val eventMap = StatisticManager.assembleStatisticEventMap().apply {
                        put("taskId", columnStatisticListModel.id)
                    }
                    XbLog.w(TAG,"batch track event=${"homeHotStudyPlanTaskExposure"} eventMap=$eventMap")
                    statisticLogItemList.add(StatisticManager.instanceStatisticLogItem("homeHotStudyPlanTaskExposure",eventMap))
                }

                8 -> {
                    val eventMap = StatisticManager.assembleStatisticEventMap()
                    XbLog.w(TAG,"batch track event=${"homeHotStudyPlanLotteryModuleExposure"} eventMap=$eventMap")
                    statisticLogItemList.add(StatisticManager.instanceStatisticLogItem("homeHotStudyPlanLotteryModuleExposure",eventMap))
                }

                11 -> {
                    val eventMap = StatisticManager.assembleStatisticEventMap()
                    XbLog.w(TAG,"batch track event=${"communityRecoInterestedModuleExposure"} eventMap=$eventMap")
                    statisticLogItemList.add(StatisticManager.instanceStatisticLogItem("communityRecoInterestedModuleExposure",eventMap))
                }

                9 -> {
                    // A null id falls to else and yields no event, as does any id other than 1 to
                    // 4. For example, id 3 selects homeHotQaModuleExposure.
                    val eventName: String? = when (columnStatisticListModel.id?.toInt()) {
                        1 -> {
                            "homeHotLiveModuleExposure"
                        }
                        2 -> {
                            "homeHotAudioBookModuleExposure"
                        }
                        3 -> {
                            "homeHotQaModuleExposure"
                        }
                        4 -> {
                            "homeHotPickUpVideoModuleExposure"
                        }
                        else -> {
                            null
                        }
                    }
                    // Only null can reach this check unset, so a record with an unmatched id is
                    // skipped without logging.
                    if (!eventName.isNullOrBlank()) {
                        val eventMap = StatisticManager.assembleStatisticEventMap()
                        XbLog.w(TAG,"batch track event=${eventName} eventMap=$eventMap")
                        statisticLogItemList.add(StatisticManager.instanceStatisticLogItem(eventName, eventMap))
                    }
                }

                10 -> {
                    // Same scheme as type 9 with ids 1 to 5. For example, id 5 selects
                    // homeMemberCourseModuleExposure, and id 6 yields nothing.
                    val eventName: String? = when (columnStatisticListModel.id?.toInt()) {
                        1 -> {
                            "homeMemberLiveModuleExposure"
                        }
                        2 -> {
                            "homeMemberToolsModuleExposure"
                        }
                        3 -> {
                            "homeMemberWelfareModuleExposure"
                        }
                        4 -> {
                            "homeMemberServiceTeamModuleExposure"
                        }
                        5 -> {
                            "homeMemberCourseModuleExposure"
                        }
                        else -> {
                            null
                        }
                    }
                    if (!eventName.isNullOrBlank()) {
                        val eventMap = StatisticManager.assembleStatisticEventMap()
                        XbLog.w(TAG,"batch track event=${eventName} eventMap=$eventMap")
                        statisticLogItemList.add(StatisticManager.instanceStatisticLogItem(eventName, eventMap))
                    }
                }

                24 -> {
                    val eventMap = StatisticManager.assembleStatisticEventMap().apply {
                        put("hotEventsId", columnStatisticListModel.id)
                        put("rsPosition", "${columnStatisticListModel.cardPosition}")
                        // pageName and hotEventsTitle go through string templates, so missing
                        // elements become "null" text.
                        put("pageName", "${columnStatisticListModel.statisticExtString?.getOrNull(0)}")
                        put("hotEventsTitle", "${columnStatisticListModel.statisticExtString?.getOrNull(1)}")
                        // marketInfo comes from statisticExtList, a field separate from the
                        // statisticExtString list used above.
                        put("marketInfo", columnStatisticListModel.statisticExtList)
                    }
                    XbLog.w(TAG,"batch track event=${"hotEventsExpose"} eventMap=$eventMap")
                    statisticLogItemList.add(StatisticManager.instanceStatisticLogItem("hotEventsExpose",eventMap))
                }

                else -> {

                }
            }
        }

        // Returned even when empty; the caller's report step decides whether anything is sent.
        return statisticLogItemList
    }

    /**
     * Public, so items that are already built can be sent directly. A null or empty list returns
     * before the examine check, so nothing is logged for it.
     */
    fun statisticBatchReport(logItemList: List<StatisticLogItem>? = null) {
        if (logItemList == null || logItemList.isEmpty()) return

        // While the server setting reports examine mode, the batch is only logged and then
        // discarded; it is neither stored nor retried here.
        if (NetworkModuleDelegate.isServerSettingOnExamine()){
            XbLog.w(StatisticManager.TAG,"trackBatch isServerSettingOnExamine")
        } else {
            // The whole list goes to the tracker in a single call rather than item by item.
            StatisticTracker.trackBatch(logItemList)
        }
    }
}
