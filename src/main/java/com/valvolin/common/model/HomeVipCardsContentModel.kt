/*
 * Carries the content of one card: five text fields plus optional nested modules and lists, filled
 * by Gson from JSON and passed between Android components as a Parcelable. writeToParcel flattens
 * the fields in a fixed order, and CREATOR.createFromParcel reads them back in exactly that order,
 * so the two methods must always change together. Each nullable nested value is preceded by a 0/1
 * presence flag, each list also by its size, and the element bytes come from the nested type's own
 * writeToParcel and CREATOR.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 *会员卡内容信息实体
 */
data class HomeVipCardsContentModel @JvmOverloads constructor(
    var redirectUrl: String?=null, //点击事件后的跳转连接地址
    var type: String?=null, //卡片类型
    var title: String?=null, //卡片标题
    var subTitle: String?=null, //卡片副标题
    var titleImgUrl: String?=null, //标题/标签图片url
    var userInfoModule: HomeVipCardUserInfo?=null, //用户信息模块
    var functionPositionList: List<XbGridFunctionInfo>?=null, //模块功能位
    var courseInfoModule: HomeVipCourseModel?=null, //正在学习课程
    @SerializedName("audiobookInfoList")
    var audioBookInfoList: List<ArticleInfo>?=null,
    var superServiceTeamModule: HomeVipServeRollModel?=null,
    var liveModule: LiveBannerAndPreviewModel?=null, //直播模块
    var memberStudyCalendarModule: HomeVipCardsContentInfo?=null //会员学习日历模块
) : Parcelable, Serializable {

    /**
     * Declared outside the constructor, so it is left out of equals, hashCode, copy and toString,
     * and the parcel code neither writes nor reads it; an instance rebuilt by CREATOR has it null.
     */
    var livingList: LiveListDataModel? = null

    /**
     * Zero means no special contents such as file descriptors are reported for this object.
     */
    override fun describeContents(): Int = 0

    /**
     * The order here is the wire format: five strings, then userInfoModule, functionPositionList,
     * courseInfoModule, audioBookInfoList, superServiceTeamModule, liveModule,
     * memberStudyCalendarModule.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(redirectUrl)
        dest.writeString(type)
        dest.writeString(title)
        dest.writeString(subTitle)
        dest.writeString(titleImgUrl)
        // Writes the flag 0 for null, or 1 followed by the module's own bytes, so the reader knows
        // whether to call the nested CREATOR.
        if (userInfoModule == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            userInfoModule!!.writeToParcel(dest, flags)
        }
        // Example: a list of two items writes 1, 2, then two element payloads; an empty list
        // writes 1, 0 and reads back as an empty list, while null writes only 0 and reads back as
        // null.
        if (functionPositionList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(functionPositionList!!.size)
            functionPositionList?.forEach {
                it.writeToParcel(dest, flags)
            }
        }
        if (courseInfoModule == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            courseInfoModule!!.writeToParcel(dest, flags)
        }
        if (audioBookInfoList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(audioBookInfoList!!.size)
            audioBookInfoList?.forEach {
                it.writeToParcel(dest, flags)
            }
        }
        if (superServiceTeamModule == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            superServiceTeamModule!!.writeToParcel(dest, flags)
        }
        if (liveModule == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            liveModule!!.writeToParcel(dest, flags)
        }
        // Must stay the last field written, matching the last read in createFromParcel.
        if (memberStudyCalendarModule == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            memberStudyCalendarModule!!.writeToParcel(dest, flags)
        }
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that the Android
     * framework looks up by name when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<HomeVipCardsContentModel> {
        override fun createFromParcel(parcel: Parcel): HomeVipCardsContentModel {
            val redirectUrl = parcel.readString()
            val type = parcel.readString()
            val title = parcel.readString()
            val subTitle = parcel.readString()
            val titleImgUrl = parcel.readString()

            // Each block reads one presence flag; 0 yields null and any other value means the
            // nested object's bytes follow.
            val userInfoModule: HomeVipCardUserInfo?
            if (parcel.readInt() == 0) {
                userInfoModule = null
            } else {
                userInfoModule = HomeVipCardUserInfo.CREATOR.createFromParcel(parcel)
            }

            val functionPositionList: MutableList<XbGridFunctionInfo>?
            if (parcel.readInt() == 0) {
                functionPositionList = null
            } else {
                // The size written after the flag sets the ArrayList capacity and how many
                // elements are read.
                val size = parcel.readInt()
                functionPositionList = ArrayList(size)
                for (i in 0 until size) {
                    functionPositionList.add(XbGridFunctionInfo.CREATOR.createFromParcel(parcel))
                }
            }

            val courseInfoModule: HomeVipCourseModel?
            if (parcel.readInt() == 0) {
                courseInfoModule = null
            } else {
                courseInfoModule = HomeVipCourseModel.CREATOR.createFromParcel(parcel)
            }

            val audioBookInfoList: MutableList<ArticleInfo>?
            if (parcel.readInt() == 0) {
                audioBookInfoList = null
            } else {
                val size = parcel.readInt()
                audioBookInfoList = ArrayList(size)
                for (i in 0 until size) {
                    audioBookInfoList.add(ArticleInfo.CREATOR.createFromParcel(parcel))
                }
            }

            val superServiceTeamModule: HomeVipServeRollModel?
            if (parcel.readInt() == 0) {
                superServiceTeamModule = null
            } else {
                superServiceTeamModule = HomeVipServeRollModel.CREATOR.createFromParcel(parcel)
            }

            val liveModule: LiveBannerAndPreviewModel?
            if (parcel.readInt() == 0) {
                liveModule = null
            } else {
                liveModule = LiveBannerAndPreviewModel.CREATOR.createFromParcel(parcel)
            }

            val memberStudyCalendarModule: HomeVipCardsContentInfo?
            if (parcel.readInt() == 0) {
                memberStudyCalendarModule = null
            } else {
                memberStudyCalendarModule = HomeVipCardsContentInfo.CREATOR.createFromParcel(parcel)
            }

            // Passed positionally, so the argument order must match the constructor's parameter
            // order.
            return HomeVipCardsContentModel(
                redirectUrl,
                type,
                title,
                subTitle,
                titleImgUrl,
                userInfoModule,
                functionPositionList,
                courseInfoModule,
                audioBookInfoList,
                superServiceTeamModule,
                liveModule,
                memberStudyCalendarModule)
        }

        /**
         * Used by the framework to allocate typed arrays; every slot starts as null.
         */
        override fun newArray(size: Int): Array<HomeVipCardsContentModel?> = arrayOfNulls(size)
    }
}
