/*
 * Carries one position entry with optional text and numeric fields, and converts it to and from an
 * Android Parcel. writeToParcel and CREATOR must use the same field order: two strings, then four
 * doubles that each have a flag before them, then one string.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

data class TopPositionItem(
    val code: String?,
    val name: String?,
    val ratio: Double?,
    val value: Double?,
    val ratioRise: Double?,
    val chgPercent: Double?,
    val link: String?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TopPositionItem> = object : Parcelable.Creator<TopPositionItem> {
            // Reads the fields in the order writeToParcel wrote them. Each nullable double has an
            // int flag before it, and 0 means null, so a null ratio reads back as null and not
            // 0.0.
            override fun createFromParcel(source: Parcel): TopPositionItem = TopPositionItem(
                source.readString(), source.readString(),
                if (source.readInt() == 0) null else source.readDouble(),
                if (source.readInt() == 0) null else source.readDouble(),
                if (source.readInt() == 0) null else source.readDouble(),
                if (source.readInt() == 0) null else source.readDouble(),
                source.readString()
            )
            override fun newArray(size: Int): Array<TopPositionItem?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.code)
        dest.writeString(this.name)
        // The marker int comes first because writeDouble cannot hold null. For example, a ratio of
        // 1.5 writes 1 and then 1.5, while a null ratio writes only 0.
        if (this.ratio == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeDouble(this.ratio) }
        if (this.value == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeDouble(this.value) }
        if (this.ratioRise == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeDouble(this.ratioRise) }
        if (this.chgPercent == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeDouble(this.chgPercent) }
        dest.writeString(this.link)
    }
}
