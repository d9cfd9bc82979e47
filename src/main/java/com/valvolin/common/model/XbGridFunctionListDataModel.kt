/*
 * Wraps the list of grid entries. resetRedPoint hides red-dot badges on the entries in place. For
 * parceling, a presence marker is written first, then the count, then each entry through its own
 * writeToParcel, and CREATOR mirrors that layout, so a null list and an empty list stay distinct.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import java.util.ArrayList

data class XbGridFunctionListDataModel(
    var items:List<XbGridFunctionInfo>? = null
) : Parcelable{

    @JSONField(serialize = false)
    fun resetRedPoint(){
        if(items != null){
            for (info in items!!){
                if(info.cornerType == XbGridFunctionInfo.CORNER_TYPE_RED_POINT){
                    info.showCornerFlag = false
                }
            }
        }
    }


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null list is written as just 0, while an empty list is written as 1 then 0 and comes
        // back as an empty ArrayList rather than null.
        if(items == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeInt(items!!.size)
            for (info in items!!){
                info.writeToParcel(dest, flags)
            }
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<XbGridFunctionListDataModel> =
            object : Parcelable.Creator<XbGridFunctionListDataModel> {
                override fun createFromParcel(source: Parcel): XbGridFunctionListDataModel {
                    return XbGridFunctionListDataModel(
                        if(source.readInt() != 0){
                            ArrayList<XbGridFunctionInfo>().apply {
                                val loopCount = source.readInt()
                                for (index in 0 until loopCount){
                                    // Each entry's creator reads exactly the fields its
                                    // writeToParcel wrote, which keeps the stream aligned for the
                                    // next entry.
                                    add(XbGridFunctionInfo.CREATOR.createFromParcel(source))
                                }
                            }
                        }else{
                            null
                        }
                    )
                }

                override fun newArray(size: Int): Array<XbGridFunctionListDataModel?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
