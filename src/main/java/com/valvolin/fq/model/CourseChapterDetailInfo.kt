/*
 * Holds one course chapter's data (timing, type, lock and note flags, live info, resource list,
 * title, order and an expand state) as a Java-serializable value. isOpen starts true and is
 * flipped in place by revertIsOpen. The fastjson annotations keep both helper methods out of JSON
 * output.
 */
package com.valvolin.fq.model

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

/**
 *课程的章节信息
 */
data class CourseChapterDetailInfo @JvmOverloads constructor(
        /**
         * 创建时间
         */
        var createdAt: Long = 0,
        /**
         * 数据ID
         */
        var id: Long = 0,
        /**
         * 是否直播课程
         */
        var chapterType: Int = 0,
        /**
         * 直播信息
         */
        var liveInfo: CourseChapterLiveInfo? = null,
        /**
         * 是否包含笔记
         */
        var isHasNote: Boolean = false,
        /**
         * 是否加锁
         */
        var isLock: Boolean = false,
        /**
         * 资料列表
         */
        var resources: List<CourseResourceDetailModel>? = null,
        /**
         * 排序
         */
        var sortOrder: Int = 0,
        /**
         * 章节名
         */
        var title: String? = null,
         /**
          * 是否展开资料列表
         */
        var isOpen:Boolean = true
) : Serializable {

        @JSONField(serialize = false)
        fun isLiveCourseChapter():Boolean{
                // Only a chapterType of 1 counts as live, so 0 (normal) or any other value gives
                // false.
                return chapterType == CHAPTER_TYPE_LIVE
        }

        @JSONField(serialize = false)
        fun revertIsOpen() {
                // Flips the expand state in place, so two calls in a row restore the original
                // value.
                isOpen = !isOpen
        }

        companion object {
                const val CHAPTER_TYPE_LIVE = 1
                const val CHAPTER_TYPE_NORMAL = 0
        }
}
