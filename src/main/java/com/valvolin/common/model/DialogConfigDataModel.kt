/*
 * Parcels a dialog's message together with optional confirm and cancel buttons. Each button is
 * preceded by an int flag, 0 for absent and 1 for present, and a present button's three strings
 * follow the flag directly. The reader uses the flag to decide whether to call the button's
 * CREATOR.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 弹窗配置信息
 */
class DialogConfigDataModel(var message: String? = null,
                                         var confirmButton: DialogConfigButtonModel? = null,
                                         var cancelButton: DialogConfigButtonModel? = null):Parcelable
 {
     override fun describeContents(): Int {
         return 0
     }

     override fun writeToParcel(dest: Parcel, flags: Int) {
         dest.writeString(message)
         // Example: a null confirm button and a set cancel button give the message, 0, 1, then the
         // cancel button's three strings.
         if (confirmButton == null) {
             dest.writeInt(0)
         } else {
             dest.writeInt(1)
             confirmButton?.writeToParcel(dest, flags)
         }
         if (cancelButton == null) {
             dest.writeInt(0)
         } else {
             dest.writeInt(1)
             cancelButton?.writeToParcel(dest, flags)
         }
     }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<DialogConfigDataModel> = object  : Parcelable.Creator<DialogConfigDataModel>{
            override fun createFromParcel(source: Parcel): DialogConfigDataModel {
                return DialogConfigDataModel(
                    source.readString(),
                    if (source.readInt() == 0) null else DialogConfigButtonModel.CREATOR.createFromParcel(source),
                    if (source.readInt() == 0) null else DialogConfigButtonModel.CREATOR.createFromParcel(source)
                )
            }

            override fun newArray(size: Int): Array<DialogConfigDataModel?> {
                return arrayOfNulls(size)
            }
        }

    }

}
