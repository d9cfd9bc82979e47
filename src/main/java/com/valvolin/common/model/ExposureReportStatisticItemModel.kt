/*
 * Describes one adapter item whose exposure is reported: an id, a card type code from the
 * constants below, and position and extension fields. Equality and hashing use only cardPosition,
 * itemPosition and id. Two items that differ only in cardType or their extension lists therefore
 * count as the same entry in a HashSet or HashMap.
 */
package com.valvolin.common.model

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

/**
 * 上报曝光数据的AdapterItem数据
 */
class ExposureReportStatisticItemModel(var id: String? = null, var cardType: Int = CARD_TYPE_POST) : Serializable {
    /**
     * Compares the same three fields that hashCode mixes, so equal items always hash equally.
     * cardType and both extension lists are ignored.
     */
    override fun equals(obj: Any?): Boolean {
        return if (obj is ExposureReportStatisticItemModel) {
            obj.cardPosition == this.cardPosition && obj.itemPosition == this.itemPosition && obj.id == this.id
        } else {
            false
        }
    }

    /**
     * Starts at 22; each step multiplies by 22 and adds one field. A null id hashes to 0. For
     * cardPosition 0, itemPosition -1 and id null: 22, then 484, then 10647, then 234234.
     */
    override fun hashCode(): Int {
        var result = 21 + 1
        result += result * 21 + cardPosition.hashCode()
        result += result * 21 + itemPosition.hashCode()
        result += result * 21 + id.hashCode()
        return result
    }

    override fun toString(): String {
        // A null id is printed as the text null, and cardType is left out.
        return "ColumnStatisticItemModel{" + "id=" + (id?:"null") + ", item_position=" + this.itemPosition + ", es_card_position=" + this.cardPosition + '}'
    }

    /**
     * The four annotated fields are kept out of fastjson output, so serialized JSON carries only
     * id and cardType.
     */
    @JSONField(serialize = false)
    var cardPosition = 0 //在卡片列表中的位置
    @JSONField(serialize = false)
    var statisticExtList: List<String>? = null
    @JSONField(serialize = false)
    var statisticExtString: MutableList<String?>? = null
    @JSONField(serialize = false)
    var itemPosition = -1//在卡片内的位置（多行部分）

    /**
     * Card type codes from 1 to 24, plus -1 for unknown. A new item gets CARD_TYPE_POST (1) unless
     * another type is passed.
     */
    companion object {
        const val CARD_TYPE_UNKNOWN: Int = -1
        const val CARD_TYPE_POST: Int = 1
        const val CARD_TYPE_RECOMMEND: Int = 2
        const val CARD_TYPE_QUESTION: Int = 3
        const val CARD_TYPE_OPERATION_IMAGE: Int = 4
        const val CARD_TYPE_ARTICLE: Int = 5
        const val CARD_TYPE_NEW_PEOPLE_TAB_PAGE_FUND_TOOLS: Int = 6
        const val CARD_TYPE_NEW_PEOPLE_TAB_PAGE_DISCUSS: Int = 7
        const val CARD_TYPE_STUDY_PLAN: Int = 8
        const val CARD_TYPE_MULTI_CARD: Int = 9
        const val CARD_TYPE_VIP_TAB_CARD: Int = 10
        const val CARD_TYPE_RECOMMEND_USER_CARD: Int = 11
        const val CARD_TYPE_MISSION_CARD: Int = 12
        const val CARD_TYPE_HOT_TOPIC_CARD: Int = 13
        const val CARD_TYPE_RANK_CARD: Int = 14
        const val CARD_TYPE_STAGGERED_CARD: Int = 15
        const val CARD_TYPE_STUDY_PAGE_BOOK_RADIO_CARD: Int = 16
        const val CARD_TYPE_STUDY_PAGE_LIVE_PREVIEW_CARD: Int = 17
        const val CARD_TYPE_STUDY_PAGE_ARTICLE_CARD: Int = 18
        const val CARD_TYPE_STUDY_PAGE_COURSE_CARD: Int = 19
        const val CARD_TYPE_MAIN_PAGE_LIVING_CARD: Int = 20
        const val CARD_TYPE_MAIN_PAGE_HOT_TOPIC_CARD: Int = 21
        const val CARD_TYPE_MINE_COURSE_LISTEN_BOOK_CARD: Int = 22
        const val CARD_TYPE_MINE_INSURANCE_CARD: Int = 23
        const val CARD_TYPE_HOTSPOT_FEED_CARD: Int = 24
    }
}
