/*
 * Carries one function entry's display text, icon addresses, link and four optional flags, and
 * flattens it into an Android Parcel. writeToParcel writes the five strings in declaration order,
 * then for each flag a presence int (0 for null, 1 otherwise) followed by the value as 1 or 0 when
 * present. The Parcel constructor reads in exactly that order, and CREATOR hands incoming parcels
 * to that constructor. Reordering a field on one side without the other shifts every later read.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class MinePageFunctionItemInfo(
    var name: String? = null,
    var subName: String? = null,
    var icon: String? = null,
    var cornerIcon:String?=null,
    var link: String? = null,
    var isRedirectSignIn: Boolean? = null,
    var isAnonymousShow: Boolean? = null,
    var isRedirectBindPhone: Boolean? = null,
    var isApprovalFilter: Boolean? = false
) : Parcelable {
    /**
     * In each flag expression the presence int is read first, and a second int is read only when
     * it is non-zero, so a null flag consumes one int and a set flag consumes two; for example,
     * isAnonymousShow = false is read back from 1, 0.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else (parcel.readInt() != 0),
        if (parcel.readInt() == 0) null else (parcel.readInt() != 0),
        if (parcel.readInt() == 0) null else (parcel.readInt() != 0),
        if (parcel.readInt() == 0) null else (parcel.readInt() != 0)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(subName)
        parcel.writeString(icon)
        parcel.writeString(cornerIcon)
        parcel.writeString(link)
        if (isRedirectSignIn == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isRedirectSignIn!!) 1 else 0)
        }
        if (isAnonymousShow == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isAnonymousShow!!) 1 else 0)
        }
        if (isRedirectBindPhone == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isRedirectBindPhone!!) 1 else 0)
        }
        // A null isApprovalFilter comes back as null, not as the constructor default false.
        if (isApprovalFilter == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isApprovalFilter!!) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MinePageFunctionItemInfo> {
        override fun createFromParcel(parcel: Parcel): MinePageFunctionItemInfo {
            return MinePageFunctionItemInfo(parcel)
        }

        override fun newArray(size: Int): Array<MinePageFunctionItemInfo?> {
            return arrayOfNulls(size)
        }
    }
}
