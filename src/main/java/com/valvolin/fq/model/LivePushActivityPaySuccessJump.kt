/*
 * Says whether to navigate after a successful payment, and to which URL. isCanJump combines the
 * flag and the URL into one decision. The Parcelable methods carry both values across Parcels,
 * with the nullable Boolean encoded as up to two ints.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable

import com.alibaba.fastjson.annotation.JSONField

data class LivePushActivityPaySuccessJump(
    var jump: Boolean? = true,
    var url: String?= null
): Parcelable {
    /**
     * The annotation keeps fastjson from emitting this is-prefixed method as a property. The
     * method returns true only when jump is true and url is non-null and not blank. For example,
     * jump=true with url="  " gives false, and jump=null gives false even though the constructor
     * default is true.
     */
    @JSONField(serialize = false)
    fun isCanJump(): Boolean {
        jump?.let { j ->
            if(j){
                url?.let {
                    if(!it.isBlank()){
                        return true
                    }
                }
            }
        }
        return false
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            // null is written as a single 0; otherwise a 1 followed by the value
            jump.let {
                if(it == null){
                    writeInt(0)
                }else{
                    writeInt(1)
                    // The Boolean itself goes out as a second int: 1 for true, 0 for false.
                    writeInt(if(it) 1 else 0)
                }
            }
            writeString(url)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LivePushActivityPaySuccessJump> {
            // Reads the presence int first. On 0, jump is null and the next value read is url;
            // otherwise a second int is read, and any nonzero value becomes true.
            override fun createFromParcel(parcel: Parcel): LivePushActivityPaySuccessJump {
                return LivePushActivityPaySuccessJump(
                    jump = parcel.readInt().let{ n -> if(n == 0) null else parcel.readInt().let{ t -> t != 0 } },
                    url = parcel.readString(),
                )
            }

            override fun newArray(size: Int): Array<LivePushActivityPaySuccessJump?> {
                return arrayOfNulls(size)
            }
        }
    }
}
