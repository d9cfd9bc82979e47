/*
 * Carries an optional x-axis object and an optional y-axis list for an indicator, and serializes
 * both through a Parcel. Every nullable value is written after a 0/1 flag, and that includes each
 * y-axis element. createFromParcel reads xaxis before yaxis to match the write order.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

class IndexSpecialIndicator(
    var xaxis: IndexSpecialIndicatorXaxis? = null,
    //y轴
    var yaxis: List<IndexSpecialIndicatorYaxis?>? = null
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            xaxis.let {
                if (null == it) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    it.writeToParcel(this, flags)
                }
            }
            // Elements may themselves be null, so each gets its own flag. For example, the list
            // [a, null] writes 1, 2, then 1 and a's fields, then 0.
            yaxis.let {
                if (null == it) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeInt(it.size)
                    it.forEach { item: IndexSpecialIndicatorYaxis? ->
                        if (null == item) {
                            writeInt(0)
                        } else {
                            writeInt(1)
                            item.writeToParcel(this, flags)
                        }
                    }
                }
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IndexSpecialIndicator> {
        override fun createFromParcel(parcel: Parcel): IndexSpecialIndicator {
            val xaxis = parcel.let {
                if (it.readInt() == 0) null else IndexSpecialIndicatorXaxis.CREATOR.createFromParcel(it)
            }

            // The reads go outer flag, then size, then a flag for each element. Reading the size
            // before checking the flag would misalign every later value.
            val yaxis = if (parcel.readInt() == 0) null else parcel.readInt().let { size: Int ->
                val list = ArrayList<IndexSpecialIndicatorYaxis?>(size)
                (0 until size).forEach {
                    list.add(if (parcel.readInt() == 0) null else IndexSpecialIndicatorYaxis.CREATOR.createFromParcel(
                        parcel
                    ))
                }
                list
            }
            return IndexSpecialIndicator(xaxis, yaxis)
        }

        override fun newArray(size: Int): Array<IndexSpecialIndicator?> {
            return arrayOfNulls(size)
        }
    }
}
