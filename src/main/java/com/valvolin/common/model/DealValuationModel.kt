/*
 * Holds a titled, dated valuation result with an optional link and two optional lists of entries,
 * and can be passed between Android components as a Parcelable or stored as a Serializable.
 * writeToParcel writes the three strings, then each list as a presence flag, a size and its
 * elements in order. CREATOR reads the same values back in the same order to rebuild the model.
 * The two sides must stay in step, so any field that is added or reordered in one must be matched
 * in the other.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class DealValuationModel @JvmOverloads constructor(
    var title: String? = null,
    var dateStr: String? = null,
    var link: String? = null,
    var valuationList: List<DealValuationInfo>? = null,
    var bondValuationList: List<DealBondValuationInfo>? = null
    ) : Parcelable, Serializable {

        companion object {
            @JvmField val CREATOR = object : Parcelable.Creator<DealValuationModel> {
                override fun createFromParcel(parcel: Parcel): DealValuationModel {
                    val title = parcel.readString()
                    val dateStr = parcel.readString()
                    val link = parcel.readString()
                    var valuationList: MutableList<DealValuationInfo>? = null
                    // A flag of 0 means the list was null, which keeps null distinct from empty:
                    // an empty list is written as 1 then 0 and reads back as an empty ArrayList.
                    if (parcel.readInt() != 0) {
                        val size = parcel.readInt()
                        valuationList = ArrayList(size)
                        var i = 0
                        while (i < size) {
                            // Elements are read one after another from the same parcel, so each
                            // must consume exactly what its own writeToParcel produced.
                            valuationList.add(DealValuationInfo.CREATOR.createFromParcel(parcel))
                            i++
                        }
                    }
                    var bondValuationList: MutableList<DealBondValuationInfo>? = null
                    if (parcel.readInt() != 0) {
                        val size = parcel.readInt()
                        bondValuationList = ArrayList(size)
                        var i = 0
                        while (i < size) {
                            bondValuationList.add(DealBondValuationInfo.CREATOR.createFromParcel(parcel))
                            i++
                        }
                    }
                    return DealValuationModel(title, dateStr, link, valuationList, bondValuationList)
                }

                override fun newArray(size: Int): Array<DealValuationModel?> {
                    return arrayOfNulls(size)
                }
            }
        }
		
	/**
	 * Returns 0, meaning the parcel holds no special objects such as file descriptors.
	 */
	override fun describeContents(): Int = 0
	
	override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(dateStr)
        parcel.writeString(link)
        if (valuationList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size comes right after the presence flag so the reader can size its ArrayList
            // before reading the elements.
            parcel.writeInt((valuationList!!).size)
            for (valuation in (valuationList!!)) {
                valuation.writeToParcel(parcel, flags)
            }
        }
        if (bondValuationList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt((bondValuationList!!).size)
            // Bond entries follow all valuation entries, matching the read order in
            // createFromParcel.
            for (bondValuation in (bondValuationList!!)) {
                bondValuation.writeToParcel(parcel, flags)
            }
        }
    }

    }
