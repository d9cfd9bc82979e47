/*
 * Holds one configured chat role (icon, title, description, role, hint, enable flag, welcome
 * messages and scenes) and flattens it into an Android Parcel and back. writeToParcel writes the
 * fields in a fixed order, and CREATOR.createFromParcel reads them in exactly that order, so
 * adding or moving a field means changing both sides together. Each nullable list is written as a
 * presence int, then its size, then each element through that element's own writeToParcel.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField

class AiChatConfigRoleModel(
    var icon:String?=null,
    var title: String? = null,
    var desc: String? = null,
    var role: String? = null,
    var enable: Int = 0,
    var hint:String?=null,
    var welcomeMsg: List<AiChatConfigWelcomeMsgModel>? = null,
    var sceneList: List<AiChatSceneModel>? = null
) : Parcelable {

    /**
     * Kept out of fastjson serialization; true only when enable is exactly 1, so 0, 2 or -1 all
     * read as disabled.
     */
    @get:JSONField(serialize = false)
    val isRoleEnable: Boolean
        get() {
           return enable==1
        }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(icon)
        parcel.writeString(title)
        parcel.writeString(desc)
        parcel.writeString(role)
        parcel.writeInt(enable)
        parcel.writeString(hint)
        // A null list writes a single 0, while a list of two writes 1, then 2, then two element
        // records, which lets the reader tell null apart from empty.
        if (welcomeMsg == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(welcomeMsg?.size?:0)
            welcomeMsg?.forEach{
                it.writeToParcel(parcel,flags)
            }
        }

        if (sceneList == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(sceneList?.size?:0)
            sceneList?.forEach {
                it.writeToParcel(parcel,flags)
            }
        }

    }

    companion object CREATOR : Parcelable.Creator<AiChatConfigRoleModel> {
        override fun createFromParcel(parcel: Parcel): AiChatConfigRoleModel {
            return AiChatConfigRoleModel(
             icon = parcel.readString(),
             title = parcel.readString(),
             desc = parcel.readString(),
             role = parcel.readString(),
             enable = parcel.readInt(),
             hint = parcel.readString(),
               welcomeMsg = if (parcel.readInt()==0) null else {
                   // The size is read only after a non-zero presence flag, mirroring the write
                   // side.
                   val welcomeSize = parcel.readInt()
                   ArrayList<AiChatConfigWelcomeMsgModel>(welcomeSize).apply {
                       for (index in 0 until welcomeSize){
                           add(AiChatConfigWelcomeMsgModel.CREATOR.createFromParcel(parcel))
                       }
                   }
               },
           sceneList = if (parcel.readInt()==0) null else {
               val sceneSize = parcel.readInt()
               ArrayList<AiChatSceneModel>(sceneSize).apply {
                   for (index in 0 until sceneSize){
                       add(AiChatSceneModel.CREATOR.createFromParcel(parcel))
                   }
               }
           })
        }

        override fun newArray(size: Int): Array<AiChatConfigRoleModel?> {
            return arrayOfNulls(size)
        }
    }

}
