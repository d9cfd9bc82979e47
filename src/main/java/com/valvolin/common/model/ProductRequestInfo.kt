/*
 * Holds a product code, an optional type and a subtype for product requests, and passes them
 * through a Parcel. The writer and the CREATOR reader must agree on field order and on the
 * presence flag placed before the type.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 通用的产品请求基础信息
 */
data class ProductRequestInfo @JvmOverloads constructor(
    /**
     * 产品代码
     */
    var productCode:String	? =null,// string
    /**
     * 产品类型
     */
    var productType:Int?	= null,// int32
    /**
     * 产品子类型
     */
    var productSubType:Int	= 0// int32

):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(productCode)
        // A Parcel int cannot be null, so a 0/1 flag goes before productType: null writes [code,
        // 0, subType], and 5 writes [code, 1, 5, subType].
        if(productType == null){
            out.writeInt(0)
        }else{
            out.writeInt(1)
            out.writeInt(productType!!)
        }
        out.writeInt(productSubType)
    }

    companion object CREATOR: Parcelable.Creator<ProductRequestInfo> {
        override fun createFromParcel(parcel: Parcel): ProductRequestInfo {
            val productCode: String	?= parcel.readString()
            // The flag decides whether a value int follows; skipping this check would make
            // productSubType read the wrong int.
            val productType: Int?	= if(parcel.readInt() == 0){
                null
            }else{
                parcel.readInt()
            }
            val productSubType: Int	= parcel.readInt()
            return ProductRequestInfo(productCode, productType, productSubType)
        }

        override fun newArray(size: Int): Array<ProductRequestInfo?> {
            return arrayOfNulls(size)
        }
    }
}
