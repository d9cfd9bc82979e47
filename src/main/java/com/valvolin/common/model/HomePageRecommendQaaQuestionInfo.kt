/*
 * Describes one entry of a recommended question list. Its type marks it as either a question or an
 * operation card, and it can be passed through a Parcel or through Java serialization.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class HomePageRecommendQaaQuestionInfo(
    var index: Int = -1,
    var type: Int = TYPE_QUESTION,
    var questionInfo: QaaQuestionInfo? = null,
    var bannerInfo: BannerModel? = null
) : Parcelable, Serializable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The write order here must match the constructor argument order in createFromParcel:
        // index, type, question info, banner info.
        dest.writeInt(this.index)
        dest.writeInt(this.type)
        dest.writeParcelable(this.questionInfo, flags)
        // bannerInfo is written as a Serializable and cast back to BannerModel? on read, which
        // relies on BannerModel being Serializable.
        dest.writeSerializable(this.bannerInfo)
    }

    companion object {

        /**
         * Because TYPE_QUESTION is the default type, an entry built with no arguments is a
         * question with index -1.
         */
        const val TYPE_QUESTION = 0//问题
        const val TYPE_OPERATION_CARD = 1//运营位

        @JvmField
        val CREATOR: Parcelable.Creator<HomePageRecommendQaaQuestionInfo> =
            object : Parcelable.Creator<HomePageRecommendQaaQuestionInfo> {
                override fun createFromParcel(source: Parcel): HomePageRecommendQaaQuestionInfo =
                    HomePageRecommendQaaQuestionInfo(
                        source.readInt(),
                        source.readInt(),
                        source.readParcelable(HomePageRecommendQaaQuestionInfo::class.java.classLoader),
                        source.readSerializable() as BannerModel?
                    )

                override fun newArray(size: Int): Array<HomePageRecommendQaaQuestionInfo?> =
                    arrayOfNulls(size)
            }
    }
}
