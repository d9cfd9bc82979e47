/*
 * Parcels the body of the AI chat configuration, which holds two optional lists and one optional
 * single item. writeToParcel puts a 0/1 presence flag before each field, and lists also carry
 * their size. createFromParcel reads the same sequence back field by field, handing each element
 * to its type's own writeToParcel or CREATOR.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

class AiChatConfigBodyModel(
    var clauseList: List<AiChatConfigServiceModel>? = null,
    var roleList: List<AiChatConfigRoleModel>? = null,
    var inspirationDescribe: AiChatConfigServiceModel? = null
) :
    Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null list writes only 0. A list of two writes 1, 2 and then both items. An empty list
        // writes 1, 0 and comes back as an empty list, not null.
        if (clauseList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(clauseList!!.size)
            clauseList!!.forEach { it.writeToParcel(parcel, flags) }
        }
        if (roleList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(roleList!!.size)
            roleList!!.forEach { it.writeToParcel(parcel, flags) }
        }
        if (inspirationDescribe == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            inspirationDescribe!!.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AiChatConfigBodyModel> {
        override fun createFromParcel(parcel: Parcel): AiChatConfigBodyModel {
            // Kotlin evaluates these arguments left to right, so the three blocks consume the
            // parcel in the same order writeToParcel produced it.
            return AiChatConfigBodyModel(
                if (parcel.readInt() == 0) null else run {
                    val count = parcel.readInt()
                    ArrayList<AiChatConfigServiceModel>(count).apply {
                        for (i in 0 until count) {
                            add(AiChatConfigServiceModel.CREATOR.createFromParcel(parcel))
                        }
                    }
                },
                if (parcel.readInt() == 0) null else run {
                    val count = parcel.readInt()
                    ArrayList<AiChatConfigRoleModel>(count).apply {
                        for (i in 0 until count) {
                            add(AiChatConfigRoleModel.CREATOR.createFromParcel(parcel))
                        }
                    }
                },
                if (parcel.readInt() == 0) null else AiChatConfigServiceModel.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<AiChatConfigBodyModel?> {
            return arrayOfNulls(size)
        }
    }

}
