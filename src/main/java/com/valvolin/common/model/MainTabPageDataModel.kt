/*
 * Holds the home page's search hint, grid, topic, banner and live-module lists, and flattens them
 * into a Parcel and back. Each list is written as a presence flag (0 for null, 1 otherwise), then,
 * if present, its size and elements; createFromParcel reads the same sequence in the same order,
 * so a change to one side must be mirrored on the other. Grid and topic elements use their own
 * writeToParcel and CREATOR, banners go through Java serialization, and live items through
 * writeParcelable with this class's class loader.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField

/**
 * @ClassName MainTabPageDataModel
 * @Description 小榜首页，页面数据对象
 */
data class MainTabPageDataModel(

    /**
     * 搜索提示
     */
    var searchInputHintText: String? = null,

    /**
     * 金刚位 gridList
     */
    var kingGridList: MutableList<XbGridFunctionInfo>? = null,

    /**
     * 功能位 gridList
     */
    var functionList: MutableList<XbGridFunctionInfo>? = null,

    /**
     * 话题a [硬车位]
     */
    var recommendTopicPlusXList: MutableList<TopicDetailInfo>? = null,

    /**
     * 话题b [软车位]
     */
    var recommendTopicPlusYList: MutableList<TopicDetailInfo>? = null,

    /**
     * 广告
     */
    var bannerList: MutableList<BannerModel>? = null,

    /**
     * 直播首页直播模块的数据模型
     */
    var liveModule: List<LiveListItemDataModel>? = null
) : Parcelable {

    /**
     * 是否显示“广告和话题”相关内容,即( banner上下前后 和 话题装饰(hot items))
     */
    @JSONField(serialize = false)
    fun isBannerAndTopicValid() = if (
        bannerList.isNullOrEmpty()
        && recommendTopicPlusYList.isNullOrEmpty()
    ) false else true

    override fun describeContents(): Int = 0

    /**
     * Field order here is the wire format: hint, kingGridList, functionList,
     * recommendTopicPlusXList, recommendTopicPlusYList, bannerList, liveModule.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeString(searchInputHintText)

            // An empty list writes 1 then size 0, so it reads back as an empty list rather than
            // null; only null writes the lone 0.
            if (null == kingGridList) {
                writeInt(0)
            } else {
                writeInt(1)
                kingGridList!!.run {
                    writeInt(size)
                    forEach {
                        // Elements are written inline with no per-element null marker or class
                        // name, so the reader must call XbGridFunctionInfo.CREATOR directly rather
                        // than readParcelable.
                        it.writeToParcel(out, flags)
                    }
                }
            }

            if (null == functionList) {
                writeInt(0)
            } else {
                writeInt(1)
                functionList!!.run {
                    writeInt(size)
                    forEach {
                        it.writeToParcel(out, flags)
                    }
                }
            }


            if (null == recommendTopicPlusXList) {
                writeInt(0)
            } else {
                writeInt(1)
                recommendTopicPlusXList!!.run {
                    writeInt(size)
                    forEach {
                        it.writeToParcel(out, flags)
                    }
                }
            }

            if (null == recommendTopicPlusYList) {
                writeInt(0)
            } else {
                writeInt(1)
                recommendTopicPlusYList!!.run {
                    writeInt(size)
                    forEach {
                        it.writeToParcel(out, flags)
                    }
                }
            }

            if (null == bannerList) {
                writeInt(0)
            } else {
                writeInt(1)
                bannerList!!.run {
                    writeInt(size)
                    forEach {
                        // writeSerializable needs each BannerModel to be Serializable at runtime;
                        // a value that is not makes the write throw.
                        writeSerializable(it)
                    }
                }
            }

            if (null == liveModule) {
                writeInt(0)
            } else {
                writeInt(1)
                liveModule!!.run {
                    writeInt(size)
                    forEach {
                        // writeParcelable records the element's class name before its data so
                        // readParcelable can rebuild it; a null element is written as a null
                        // marker.
                        writeParcelable(it, flags)
                    }
                }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MainTabPageDataModel> =
            object : Parcelable.Creator<MainTabPageDataModel> {
                // The casts below hand lists built with nullable elements out as lists with
                // non-null element types, without checking.
                @Suppress("UNCHECKED_CAST")
                override fun createFromParcel(parcel: Parcel): MainTabPageDataModel {
                    with(parcel) {
                        return MainTabPageDataModel(
                            readString(),
                            if (readInt() == 0) null else {
                                ArrayList<XbGridFunctionInfo>().apply {
                                    for (i in 0 until readInt()) {
                                        add(XbGridFunctionInfo.CREATOR.createFromParcel(parcel))
                                    }
                                }
                            },
                            if (readInt() == 0) null else {
                                ArrayList<XbGridFunctionInfo>().apply {
                                    for (i in 0 until readInt()) {
                                        add(XbGridFunctionInfo.CREATOR.createFromParcel(parcel))
                                    }
                                }
                            },
                            if (readInt() == 0) null else {
                                ArrayList<TopicDetailInfo>().apply {
                                    for (i in 0 until readInt()) {
                                        add(TopicDetailInfo.CREATOR.createFromParcel(parcel))
                                    }
                                }
                            },
                            if (readInt() == 0) null else {
                                ArrayList<TopicDetailInfo>().apply {
                                    for (i in 0 until readInt()) {
                                        add(TopicDetailInfo.CREATOR.createFromParcel(parcel))
                                    }
                                }
                            },
                            if (readInt() == 0) null else {
                                ArrayList<BannerModel?>().apply {
                                    for (i in 0 until readInt()) {
                                        // A banner read back as null stays in the list as null
                                        // despite the MutableList<BannerModel> cast.
                                        add(readSerializable() as BannerModel?)
                                    }
                                } as MutableList<BannerModel>
                            },
                            if (readInt() == 0) null else {
                                ArrayList<LiveListItemDataModel?>().apply {
                                    for (i in 0 until readInt()) {
                                        add(
                                            readParcelable(MainTabPageDataModel::class.java.classLoader)
                                        )
                                    }
                                } as List<LiveListItemDataModel>
                            })
                    }
                }

                override fun newArray(size: Int): Array<MainTabPageDataModel?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
