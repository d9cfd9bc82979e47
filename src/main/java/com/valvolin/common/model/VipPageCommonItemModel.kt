/*
 * Carries one VIP page section: title, subtitle, title image URL, right-side redirect URL and
 * three optional lists of VipPageCommonIntroduction, so it can be passed between Android
 * components as a Parcelable and is also marked Serializable. writeToParcel writes the four
 * strings first, then each list in turn as a marker, a size and each element's own parcel data.
 * CREATOR.createFromParcel reads the fields back in exactly that order, so any field that is added
 * or moved must change both methods together.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class VipPageCommonItemModel @JvmOverloads constructor(
    var title: String? = null,
    var subTitle: String? = null,
    var titleImgUrl: String? = null,
    var rightRedirectUrl: String? = null,
    var liveIntroductionList: List<VipPageCommonIntroduction>? = null,
    var toolsIntroductionList: List<VipPageCommonIntroduction>? = null,
    var welfareIntroductionList: List<VipPageCommonIntroduction>? = null
) : Parcelable, Serializable {

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(title)
            writeString(subTitle)
            writeString(titleImgUrl)
            writeString(rightRedirectUrl)
            // A non-null list writes marker 1, then its size, then each element, so a list of two
            // writes 1, 2 and two element records. The block ends in a for loop, so run yields
            // Unit and the fallback after ?: runs only when the list is null.
            liveIntroductionList?.run {
                dest.writeInt(1)
                val list = this
                val size = list.size
                dest.writeInt(size)
                for (i in 0 until size) {
                    list[i].writeToParcel(dest, flags)
                }
            } ?: run {
                // Marker 0 stands for a null list, and the reader then reads no size and leaves
                // the field null.
                dest.writeInt(0)
            }

            // Uses the same layout as the live list and is written second, matching the second
            // list read in createFromParcel.
            toolsIntroductionList?.run {
                dest.writeInt(1)
                val list = this
                val size = list.size
                dest.writeInt(size)
                for (i in 0 until size) {
                    list[i].writeToParcel(dest, flags)
                }
            } ?: run {
                dest.writeInt(0)
            }
            // Written last, so it must also be read last.
            welfareIntroductionList?.run {
                dest.writeInt(1)
                val list = this
                val size = list.size
                dest.writeInt(size)
                for (i in 0 until size) {
                    list[i].writeToParcel(dest, flags)
                }
            } ?: run {
                dest.writeInt(0)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<VipPageCommonItemModel> {
        override fun createFromParcel(parcel: Parcel): VipPageCommonItemModel {
            return parcel.run {
                // Kotlin evaluates the constructor arguments left to right, so the reads follow
                // the write order: four strings, then three lists.
                VipPageCommonItemModel(
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    if (readInt() == 0) null else {
                        // A nonzero marker means the size and then that many elements are read
                        // from the same parcel; a size of 0 yields an empty list, not null.
                        mutableListOf<VipPageCommonIntroduction>().also { list ->
                            val len = readInt()
                            for (i in 0 until len) {
                                list.add(VipPageCommonIntroduction.CREATOR.createFromParcel(parcel))
                            }
                        }
                    },
                    if (readInt() == 0) null else {
                        mutableListOf<VipPageCommonIntroduction>().also { list ->
                            val len = readInt()
                            for (i in 0 until len) {
                                list.add(VipPageCommonIntroduction.CREATOR.createFromParcel(parcel))
                            }
                        }
                    },
                    if (readInt() == 0) null else {
                        mutableListOf<VipPageCommonIntroduction>().also { list ->
                            val len = readInt()
                            for (i in 0 until len) {
                                list.add(VipPageCommonIntroduction.CREATOR.createFromParcel(parcel))
                            }
                        }
                    }
                )
            }
        }

        override fun newArray(size: Int): Array<VipPageCommonItemModel?> {
            return arrayOfNulls(size)
        }
    }
}
