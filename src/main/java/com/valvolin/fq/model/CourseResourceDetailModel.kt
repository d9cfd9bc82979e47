/*
 * Carries one course resource's detail, mostly filled from JSON, and exposes derived views of it:
 * type checks against the resourceType codes, a SuperPlayerModel built from resourceMediaInfo, a
 * formatted video size and a publish-time label. Each derived getter and function carries
 * JSONField(serialize = false), so fastjson leaves it out when serializing. The model also moves
 * between components as a Parcelable: writeToParcel and CREATOR.createFromParcel must read and
 * write the same fields in the same order. durationMill is not written to the parcel, so after
 * unparcelling it falls back to duration * 1000, for example 90 seconds gives 90000.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable

import com.alibaba.fastjson.annotation.JSONField
import com.valvolin.common.model.AdvertisementVO
import com.valvolin.common.model.LiveListItemDataModel
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.txsdk.play.SuperPlayerModel
import com.valvolin.txsdk.play.SuperPlayerVideoId

import app.util.BusinessUtils

import java.io.Serializable

/*
* 课程资源详情模型
*/
data class CourseResourceDetailModel @JvmOverloads constructor(
    /** 音频地址  */
    var audioUrl: String? = null,
    /** 排序  */
    var courseResourceSortOrder: Int = 0,
    var createdAt: Long = 0,
    /** 描述  */
    var detail: String? = null,
    /** 主键  */

    var id: Long = 0,
    /// 封面
    var coverUrl: String? = null,
    /// 图片
    var imageUrl: String? = null,
    /** 是否免费资源  */
    var isFree: Boolean = false,

    /** 是否有习题  */
    var isHasExercise: Boolean = false,
    /** 是否开训练营  */
    var isOpenTrainingCamp: Boolean = false,

    /** 是否已读  */
    var isRead: Boolean = false,
    /** 阅读数量  */
    var readNum: Long = 0,

    /** 资源名称  */
    var title: String? = null,
    /** 产品标题  */
    var courseProductTitle: String? = null,
    /** 习题是否提交  */
    var isFinishExercises: Boolean = false,

    /** 是否展示底栏  */
    var isShowBottomBar: Boolean = false,
    /** 是否有我的笔记  */
    var isHasMineNote: Boolean = false,
    /**广告列表*/
    var advertisementList: List<AdvertisementVO>? = null,

    /** 视频时长 单位秒  */
    var duration: Long = 0,
    /** 视频ID  */
    var videoId: String? = null,
    var resourceMediaInfo: CourseResourceMediaInfo? = null,
    /** 文章是否存在视频标识  */
    var isDisplayVideoIcon: Boolean = false,

    /**课程资源类型 （课程、习题、链接、直播、文章)*/
    var resourceType: Int = 1,
    /**链接地址*/
    var url: String? = null,
    var liveStreamInfo: LiveListItemDataModel? = null,
    //上级所属主chapter 可能无值
    var chapterId: Long? = null,
    /**发布时间戳*/
    var publishedAt: Long = 0
) : Serializable, Parcelable {

    /** 毫秒时长，未设置时由 duration 换算 */
    var durationMill: Long = 0
        get() = if (field <= 0) duration * 1000 else field


    @JSONField(serialize = false)
    fun isExercisedType(): Boolean {
        return resourceType == RESOURCE_TYPE_EXERCISES
    }

    @JSONField(serialize = false)
    fun isCourseResourceType(): Boolean {
        return resourceType == RESOURCE_TYPE_COURSE
    }

    /**
     * Only course (1) and article (5) resources count as video, and only when isDisplayVideoIcon
     * is set; for example, type 5 with the flag true gives true, while type 4 gives false whatever
     * the flag.
     */
    @JSONField(serialize = false)
    fun isVideoType(): Boolean {
        return (resourceType == RESOURCE_TYPE_COURSE || resourceType == RESOURCE_TYPE_ARTICLE) && isDisplayVideoIcon
    }

    @JSONField(serialize = false)
    fun isLiveType(): Boolean {
        return resourceType == RESOURCE_TYPE_LIVE
    }

    @JSONField(serialize = false)
    fun isArticleType(): Boolean {
        return resourceType == RESOURCE_TYPE_ARTICLE
    }

    /**
     * Goes by content rather than resourceType: any resource whose audioUrl is non-blank counts as
     * audio, so a course or article can be both video and audio.
     */
    @JSONField(serialize = false)
    fun isAudioType(): Boolean {
        return isContainerAudio
    }

    @JSONField(serialize = false)
    fun isLinkType(): Boolean {
        return resourceType == RESOURCE_TYPE_LINK
    }


    @JSONField(serialize = false)
    fun assembleVideoModel(): SuperPlayerModel? {
        // Returns null unless isContainerVideo holds, meaning the vid is non-blank and the appId
        // is greater than zero.
        if (!isContainerVideo) {
            return null
        }

        val model =
            SuperPlayerModel()
        val fileId = resourceMediaInfo?.basicInfo?.vid
        // Cloud-video path: the player gets a file id plus the appId instead of a direct URL.
        if (!fileId.isNullOrBlank() && (resourceMediaInfo?.appId ?: 0) != 0) {
            //腾讯云视频
            val superPlayerVideoId =
                SuperPlayerVideoId()
            superPlayerVideoId.fileId = resourceMediaInfo?.basicInfo?.vid
            // pSign is only assigned when videoSign is non-blank; otherwise the SuperPlayerVideoId
            // keeps whatever pSign it was created with.
            if (!resourceMediaInfo?.videoSign.isNullOrBlank()) {
                superPlayerVideoId.pSign =
                    resourceMediaInfo?.videoSign
            }
            model.videoId = superPlayerVideoId
            model.appId = resourceMediaInfo?.appId ?: 0
            model.title = title
            return model
        } else if (!resourceMediaInfo?.mp4Url.isNullOrBlank()) {
            model.url = resourceMediaInfo?.mp4Url
            model.title = title
            return model
        }
        return null
    }

    @get:JSONField(serialize = false)
    val videoSizeString: String?
        get() {
            // A missing media info, missing metaData or non-positive size gives null rather than a
            // formatted "0"; for example, a size of 0 returns null and no formatting happens.
            val videoSize: Long = resourceMediaInfo?.metaData?.size ?: 0
            if (videoSize <= 0) {
                return null
            }
            return BusinessUtils.formatFileSize(videoSize)
        }


    /**发布时间展示*/
    @JSONField(serialize = false)
    fun formatPublishAt(): String? {
        // A publishedAt of 0 or less means unpublished and yields null; otherwise the text from
        // XbFormatUtil.getCalcMills gets the 发布 suffix appended.
        return if (publishedAt > 0) {
            XbFormatUtil.getCalcMills(publishedAt) +"发布"
        } else {
            null
        }
    }

    /**
     * Field order here is the wire format, and it must match the argument order in
     * createFromParcel exactly. Booleans are written as int 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(audioUrl)
        parcel.writeInt(courseResourceSortOrder)
        parcel.writeLong(createdAt)
        parcel.writeString(detail)
        parcel.writeLong(id)
        parcel.writeString(coverUrl)
        parcel.writeString(imageUrl)
        parcel.writeInt(if (isFree) 1 else 0)
        parcel.writeInt(if (isHasExercise) 1 else 0)
        parcel.writeInt(if (isOpenTrainingCamp) 1 else 0)
        parcel.writeInt(if (isRead) 1 else 0)
        parcel.writeLong(readNum)
        parcel.writeString(title)
        parcel.writeString(courseProductTitle)
        parcel.writeInt(if (isFinishExercises) 1 else 0)
        parcel.writeInt(if (isShowBottomBar) 1 else 0)
        parcel.writeInt(if (isHasMineNote) 1 else 0)
        // A 0/1 presence flag comes before the list, so null and empty stay distinct. Null writes
        // 0; an empty list writes 1 followed by a size of 0.
        if (advertisementList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(advertisementList!!.size)
            advertisementList!!.forEach {
                parcel.writeParcelable(it, flags)
            }
        }
        parcel.writeLong(duration)
        parcel.writeString(videoId)
        // Written inline with the media info's own writeToParcel rather than writeParcelable, so
        // no class name goes into the parcel. The reader must call CourseResourceMediaInfo.CREATOR
        // directly.
        if (resourceMediaInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            resourceMediaInfo!!.writeToParcel(parcel, flags)
        }
        parcel.writeInt(if (isDisplayVideoIcon) 1 else 0)
        parcel.writeInt(resourceType)
        parcel.writeString(url)
        // writeParcelable records null itself, so this field needs no separate presence flag.
        parcel.writeParcelable(liveStreamInfo,flags)
        // A nullable Long has no parcel form, so a 0/1 flag is written first and the long value
        // only when the flag is 1.
        if (chapterId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            chapterId?.let { parcel.writeLong(it) }
        }
        parcel.writeLong(publishedAt)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The constructor defaults resourceType to 1, so a resource without a type is treated as a
     * course.
     */
    companion object {
        /**课程*/
        const val RESOURCE_TYPE_COURSE = 1
        /**习题*/
        const val RESOURCE_TYPE_EXERCISES = 2
        /**链接*/
        const val RESOURCE_TYPE_LINK = 3
        /**直播类型*/
        const val RESOURCE_TYPE_LIVE = 4
        /**文章类型*/
        const val RESOURCE_TYPE_ARTICLE = 5

        @JvmField
        val CREATOR: Parcelable.Creator<CourseResourceDetailModel> = object : Parcelable.Creator<CourseResourceDetailModel> {
            override fun createFromParcel(parcel: Parcel): CourseResourceDetailModel {
                // The arguments are positional and follow the constructor's parameter order. Each
                // read must line up with the matching write in writeToParcel, or every later field
                // shifts.
                return CourseResourceDetailModel(
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readString(),

                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else mutableListOf<AdvertisementVO>().apply {
                        // The count is read once, when the range is built. Any element that reads
                        // back as null is dropped, so the list can end up shorter than the written
                        // size.
                        for (i in 0 until parcel.readInt()) {
                            // This class's class loader is passed so the parcel can resolve the
                            // concrete AdvertisementVO class.
                            parcel.readParcelable<AdvertisementVO>(CourseResourceDetailModel::class.java.classLoader)?.let {
                                add(it)
                            }
                        }
                    },
                    parcel.readLong(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else CourseResourceMediaInfo.CREATOR.createFromParcel(parcel),
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readParcelable(CourseResourceDetailModel::class.java.classLoader),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<CourseResourceDetailModel?> {
                return arrayOfNulls(size)
            }
        }
    }


    /**
     * Requires a non-blank vid and an appId strictly above zero; for example, an appId of 0 or a
     * missing media info gives false.
     */
    @get:JSONField(serialize = false)
    val isContainerVideo: Boolean
        get() = (!resourceMediaInfo?.basicInfo?.vid.isNullOrBlank() && (resourceMediaInfo?.appId
            ?: 0) > 0)

    @get:JSONField(serialize = false)
    val isContainerAudio: Boolean
        get() = !audioUrl.isNullOrBlank()
}
