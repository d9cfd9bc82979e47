/*
 * Holds the VIP page's grid function list and an optional floating icon so they can be passed
 * through a Parcel. writeToParcel writes the list as a marker, a size and its elements, then the
 * icon as a marker followed by its own data, and createFromParcel reads them back in that order.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

class VipPageConfigInfo(
    var kingGridList: List<XbGridFunctionInfo>? = null,
    var floatingIcon: FloatingIconModel? = null
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            // A list of three writes 1, 3 and three element records, while a null list writes only
            // 0.
            kingGridList?.run {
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

            floatingIcon?.run {
                dest.writeInt(1)
                // this@run is the floating icon, the receiver of the innermost run, not dest.
                this@run.writeToParcel(dest, flags)
            } ?: run {
                dest.writeInt(0)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VipPageConfigInfo> {
        override fun createFromParcel(parcel: Parcel): VipPageConfigInfo {
            return parcel.run {
                VipPageConfigInfo(
                    if (readInt() == 0) null else {
                        mutableListOf<XbGridFunctionInfo>().also { list ->
                            val len = readInt()
                            for (i in 0 until len) {
                                list.add(XbGridFunctionInfo.CREATOR.createFromParcel(parcel))
                            }
                        }
                    },
                    if (readInt() == 0) null else {
                        // The icon's data is read only when its marker is nonzero.
                        FloatingIconModel.CREATOR.createFromParcel(parcel)
                    }

                )
            }
        }

        override fun newArray(size: Int): Array<VipPageConfigInfo?> {
            return arrayOfNulls(size)
        }
    }
}
