/*
 * Holds the sections of a study page (grid functions, last learning record, live module, articles,
 * course display entries and audio books) and converts them to and from an Android Parcel.
 * writeToParcel and CREATOR.createFromParcel must walk the fields in the same order. Each list is
 * written as a presence flag, then a count, then its items, while the two single objects go
 * through writeParcelable and readParcelable. isValid decides whether the page has grid functions
 * and is kept out of fastjson output.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable

import com.alibaba.fastjson.annotation.JSONField
import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.model.LastStudyModel
import com.valvolin.common.model.LiveBannerAndPreviewModel
import com.valvolin.common.model.XbGridFunctionInfo

data class StudyPageDataHolder(
    var functionPositionList: List<XbGridFunctionInfo>? = null,
    var lastLearningRecord: LastStudyModel? = null,// 继续学习、学习进度
    var liveModule: LiveBannerAndPreviewModel? = null,// 直播banner、直播预告
    var articleList: List<ArticleInfo>? = null,
    var courseDisplayInfoList: List<CourseDisplayInfo>? = null,
    var audioBookList: List<ArticleInfo>? = null// 有声绘本
) : Parcelable {
    /**
     * Fastjson skips this when serializing, so the holder's JSON carries no valid property.
     */
    @JSONField(serialize = false)
    fun isValid(): Boolean {
        // True only for a non-null, non-empty function list; an empty list yields false even when
        // every other section is filled.
        return !(functionPositionList == null || functionPositionList!!.isEmpty())
    }

    override fun describeContents(): Int {
        // No file descriptors are written, so no content flags are reported.
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A 0 marks null, and a 1 marks presence followed by the count, so null and empty stay
        // distinct: null writes [0], an empty list writes [1, 0], and createFromParcel rebuilds
        // them as null and an empty ArrayList.
        if (functionPositionList == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            val functionPositionSize = functionPositionList?.size ?: 0
            parcel.writeInt(functionPositionSize)
            functionPositionList?.let {
                it.forEach {
                    parcel.writeParcelable(it,flags)
                }
            }
        }
        // writeParcelable records the class name with the object and accepts null, so these two
        // fields need no flag of their own.
        parcel.writeParcelable(lastLearningRecord,flags)
        parcel.writeParcelable(liveModule,flags)
        if (articleList == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            val arSize = articleList?.size ?:0
            parcel.writeInt(arSize)
            articleList?.let {
                it.forEach {
                    parcel.writeParcelable(it,flags)
                }
            }
        }
        if (courseDisplayInfoList == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            val csSize = courseDisplayInfoList?.size ?:0
            parcel.writeInt(csSize)
            courseDisplayInfoList?.let {
                it.forEach {
                    // Course entries are written inline without a class name, so createFromParcel
                    // must read them through CourseDisplayInfo.CREATOR directly rather than
                    // readParcelable.
                    it.writeToParcel(parcel,flags)
                }
            }
        }
        if (audioBookList == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            val absSize = audioBookList?.size ?:0
            parcel.writeInt(absSize)
            audioBookList?.let {
                it.forEach {
                    parcel.writeParcelable(it,flags)
                }
            }
        }

    }

    companion object CREATOR : Parcelable.Creator<StudyPageDataHolder> {
        override fun createFromParcel(parcel: Parcel): StudyPageDataHolder {
            // Reads mirror writeToParcel field by field; reordering or adding a value on only one
            // side shifts every later read.
            var functionPositionIndex = parcel.readInt()
            var functionPositionList: ArrayList<XbGridFunctionInfo>? = null
            if (functionPositionIndex != 0){
                val size = parcel.readInt()
                functionPositionList = ArrayList<XbGridFunctionInfo>(size)
                repeat(size){
                    // This class's loader is passed so the element classes named in the parcel can
                    // be resolved.
                    functionPositionList.add(parcel.readParcelable(StudyPageDataHolder::class.java.classLoader))
                }
            }
            var lastLearningRecord = parcel.readParcelable<LastStudyModel>(StudyPageDataHolder::class.java.classLoader)
            var liveModule = parcel.readParcelable<LiveBannerAndPreviewModel>(StudyPageDataHolder::class.java.classLoader)

            var articleListIndex = parcel.readInt()
            var articleList: ArrayList<ArticleInfo>? = null
            if (articleListIndex != 0){
                val size = parcel.readInt()
                articleList = ArrayList<ArticleInfo>(size)
                repeat(size){
                    articleList.add(parcel.readParcelable(StudyPageDataHolder::class.java.classLoader))
                }
            }

            var courseListIndex = parcel.readInt()
            var courseList: ArrayList<CourseDisplayInfo>? = null
            if (courseListIndex != 0){
                val size = parcel.readInt()
                courseList = ArrayList<CourseDisplayInfo>(size)
                repeat(size){
                    // Matches the inline write, since no class name precedes each course entry.
                    courseList.add(CourseDisplayInfo.CREATOR.createFromParcel(parcel))
                }
            }

            var audioBookListIndex = parcel.readInt()
            var audioBookList: ArrayList<ArticleInfo>? = null
            if (audioBookListIndex != 0){
                val size = parcel.readInt()
                audioBookList = ArrayList<ArticleInfo>(size)
                repeat(size){
                    audioBookList.add(parcel.readParcelable(StudyPageDataHolder::class.java.classLoader))
                }
            }

            return StudyPageDataHolder(functionPositionList,lastLearningRecord,liveModule,
                articleList,courseList,audioBookList)
        }

        override fun newArray(size: Int): Array<StudyPageDataHolder?> {
            // Backs Parcelable array creation with null slots.
            return arrayOfNulls(size)
        }
    }
}
