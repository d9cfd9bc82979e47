/*
 * Wraps one welcome message, a type string plus an optional text payload and an optional question
 * list, for Parcel transfer. Each nested object is preceded by an int presence flag, 0 for null
 * and 1 when its own record follows.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

class AiChatConfigWelcomeMsgModel(
    var msgType:String?=null,
    var text:AiChatTextModel?=null,
    var listMsg:AiChatConfigDefaultQuestionListModel?=null
):Parcelable{


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(msgType)
        if (text == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            text?.writeToParcel(parcel,flags)
        }

        if (listMsg == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            listMsg?.writeToParcel(parcel,flags)
        }

    }

    companion object CREATOR : Parcelable.Creator<AiChatConfigWelcomeMsgModel> {
        override fun createFromParcel(parcel: Parcel): AiChatConfigWelcomeMsgModel {
            // Reads the flag before each payload; a 0 yields null without consuming further data,
            // which keeps text and listMsg aligned with what was written.
            return AiChatConfigWelcomeMsgModel(
                msgType = parcel.readString(),
                text = if (parcel.readInt()==0) null else AiChatTextModel.CREATOR.createFromParcel(parcel),
                listMsg = if (parcel.readInt()==0) null else AiChatConfigDefaultQuestionListModel.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<AiChatConfigWelcomeMsgModel?> {
            return arrayOfNulls(size)
        }

        /**
         * Nothing in this class compares msgType against these two constants.
         */
        const val MSG_TYPE_TEXT = "text"
        const val MSG_TYPE_LIST = "list"
    }
}
