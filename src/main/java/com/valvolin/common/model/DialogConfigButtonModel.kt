/*
 * Carries a button's text and its success and failure toast strings, and writes them to a Parcel
 * as three nullable strings in that order. DialogConfigDataModel writes and reads it inline, with
 * no class name, through writeToParcel and CREATOR directly.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

class DialogConfigButtonModel(var text: String? = null,

                                           var successToast: String? = null,

                                           var failToast: String? = null) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(text)
        dest.writeString(successToast)
        dest.writeString(failToast)
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<DialogConfigButtonModel> = object : Parcelable.Creator<DialogConfigButtonModel> {
            override fun createFromParcel(source: Parcel): DialogConfigButtonModel {
                // Reading order must match writeToParcel, and a null string that was written is
                // read back as null.
                return DialogConfigButtonModel(source.readString(),
                                                    source.readString(),
                                                    source.readString()
                )
            }

            override fun newArray(size: Int): Array<DialogConfigButtonModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
