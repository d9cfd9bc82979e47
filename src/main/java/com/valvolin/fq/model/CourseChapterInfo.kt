/*
 * Pairs a chapter's details with its resource list and moves both through an Android Parcel.
 * writeToParcel writes the details as a Java Serializable, then a presence flag for the list, then
 * its size and each resource's own parcel record. createFromParcel must read these in exactly that
 * order, or every later value is misread. revertIsOpen only changes the expand state inside the
 * nested details.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable

import com.alibaba.fastjson.annotation.JSONField

import java.util.ArrayList

/**
 * 课程章节
 */
data class CourseChapterInfo(
        
        /**
         * 章节信息
         */
        var chapterInfo: CourseChapterDetailInfo? = null,
        /**
         * 资料列表
         */
        var resources: List<CourseResourceDetailModel>? = null
) : Parcelable {

        @JSONField(serialize = false)
        fun revertIsOpen() {
                // A null chapterInfo makes this a no-op.
                chapterInfo?.let {
                        it.isOpen = !it.isOpen
                }
        }

        override fun describeContents(): Int {
                return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
                // The whole details object goes through Java serialization, so every object it
                // holds must be Serializable too, or writing fails.
                dest.writeSerializable(chapterInfo)
                if (resources == null) {
                        // The 0 flag keeps a null list apart from an empty one, which writes 1 and
                        // then a size of 0.
                        dest.writeInt(0)
                } else {
                        dest.writeInt(1)
                        resources!!.let {
                                // With two resources the parcel gets 1, 2, and then two resource
                                // records.
                                dest.writeInt(it.size)
                                it.forEach {
                                        it.writeToParcel(dest, flags)
                                }
                        }
                }
        }

        companion object CREATOR : Parcelable.Creator<CourseChapterInfo> {
                override fun createFromParcel(parcel: Parcel): CourseChapterInfo {
                        // The cast is nullable because a null written by writeSerializable reads
                        // back as null.
                        val chapterInfo = parcel.readSerializable() as CourseChapterDetailInfo?
                        val resources = if (parcel.readInt() == 0) null else {
                                val size = parcel.readInt()
                                val list = ArrayList<CourseResourceDetailModel>(size)
                                repeat(size) {
                                        // Each record is read with the resource's own CREATOR,
                                        // mirroring the writeToParcel calls made per item on the
                                        // write side.
                                        list.add(CourseResourceDetailModel.CREATOR.createFromParcel(parcel))
                                }
                                list
                        }
                        return CourseChapterInfo(chapterInfo, resources)
                }

                override fun newArray(size: Int): Array<CourseChapterInfo?> {
                        return arrayOfNulls(size)
                }
        }
}
