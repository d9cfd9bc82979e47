/*
 * Bundles the profile page data (user info, decoration list, data counts and IP model) and carries
 * it through a Parcel. Each field is written as an int presence marker followed by its content,
 * and the list also writes its size before its items. createFromParcel reads the fields back in
 * the same order, using each marker to decide whether to read the content. Two helper methods are
 * built on this data: isDataSuccess checks the user info, and isStar is worked out from the IP
 * model.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

import com.alibaba.fastjson.annotation.JSONField

class ProfilePageModel constructor(var profileUserInfo: XbUser? = null,
                                   var decorationList: List<UserDecorationModel>? = null,
                                   var personalDataCountModel: PersonalDataCountModel? = null,
                                   var profileIpModel: ProfileIpModel? = null) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        profileUserInfo?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        decorationList?.let {
            parcel.writeInt(1)
            // A list of two decorations becomes 1,2,item,item and a null list becomes 0. An empty
            // list is written as 1,0, so it is read back as an empty list rather than null.
            parcel.writeInt(it.size)
            for (item in it) {
                item.writeToParcel(parcel, flags)
            }
        } ?: parcel.writeInt(0)
        personalDataCountModel?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        profileIpModel?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Success depends only on profileUserInfo being present; the other fields may still be null.
     */
    fun isDataSuccess(): Boolean {
        return profileUserInfo != null
    }

    /**
     * fastjson leaves this getter out when serializing, so no star property appears in the JSON
     * output. A null IP model gives false.
     */
    @JSONField(serialize = false)
    fun isStar(): Boolean {
        return profileIpModel != null && profileIpModel!!.isStar
    }


    companion object CREATOR : Parcelable.Creator<ProfilePageModel> {
        override fun createFromParcel(parcel: Parcel): ProfilePageModel {
            return ProfilePageModel(
                    if (parcel.readInt() == 0) null else XbUser.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else mutableListOf<UserDecorationModel>().run {
                        // The count comes right after the presence marker. The loop then reads
                        // exactly that many items one after another, in the order they were
                        // written.
                        val count = parcel.readInt()
                        for (i in 0 until count) {
                            val userDecorationModel = UserDecorationModel.CREATOR.createFromParcel(parcel)
                            add(userDecorationModel)
                        }
                        return@run this
                    },
                    if (parcel.readInt() == 0) null else PersonalDataCountModel.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else ProfileIpModel.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<ProfilePageModel?> {
            return arrayOfNulls(size)
        }
    }
}
