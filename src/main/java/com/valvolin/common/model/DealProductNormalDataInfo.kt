/*
 * Holds one deal product's fields as a Parcelable data class, and exposes valueOriginal, value and
 * link through the base class's valueDouble, valueDisplayStr and jumpRedirectUrl. writeToParcel
 * and createFromParcel must keep the same field order, because Parcel values carry no names.
 * Nullable numbers and the tag list are preceded by an int flag, 0 for null and 1 for present.
 * Tags are written and read through DealProductCodeTagData's own parcel methods.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class DealProductNormalDataInfo(
    override var productId: String ? = null,
    override var productCode: String ? = null,
    override var displayCode: String? = null,
    override var productName: String ? = null,
    override var productType: Int ? = null,
    override var productTypeName: String? = null,
    override var productSubType: Int = 0,
    override var productSubTypeName: String ? = null,
    override var type: Int? = null,
    override var typeName: String? = null,
    override var desc: String? = null,
    override var followStatus: Int = -1,
    override  var productLogoUrl: String ? = null,
    override var tags: MutableList<DealProductCodeTagData>? = null,
    var valueOriginal: Double? = null,
    var value: String ? = null,
    var link: String ? = null
): BaseDealProductNormalDataInfo(), Parcelable{

    /**
     * These getters read the constructor fields each time, so changing valueOriginal, value or
     * link changes what they return.
     */
    override val valueDouble: Double?
        get() = valueOriginal

    override val valueDisplayStr: String?
        get() = value

    override val jumpRedirectUrl: String?
        get() = link


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(productId)
        parcel.writeString(productCode)
        parcel.writeString(displayCode)
        parcel.writeString(productName)
        // Writes a presence flag before the value: productType 5 gives 1 then 5, and null gives
        // only 0; createFromParcel reads the flag first to match.
        productType.run { if(this==null) parcel.writeInt(0) else{
            parcel.writeInt(1)
            parcel.writeInt(this)}

        }
        parcel.writeString(productTypeName)
        // productSubType and followStatus are non-null, so each is written as a bare int with no
        // flag and read back with a single readInt.
        parcel.writeInt(productSubType)
        parcel.writeString(productSubTypeName)
        type.run {
            if(this==null){
                parcel.writeInt(0)
            } else{
                parcel.writeInt(1)
                parcel.writeInt(this)
            }
        }

        parcel.writeString(typeName)
        parcel.writeString(desc)
        parcel.writeInt(followStatus)
        parcel.writeString(productLogoUrl)
        tags.run { if(this==null) parcel.writeInt(0)
        else{
            parcel.writeInt(1)
            // Two tags produce 1, then 2, then four strings: the text and color of each tag in
            // list order.
            parcel.writeInt(size)
            this.forEach {
                it.writeToParcel(parcel,flags)
            }
        } }
        // Uses the same flag scheme, but the value goes through writeDouble, so the reader must
        // use readDouble after the flag.
        valueOriginal.run { if(this==null) parcel.writeInt(0) else{
                parcel.writeInt(1)
                parcel.writeDouble(this)}
        }
        parcel.writeString(value)
        parcel.writeString(link)
    }

    override fun describeContents(): Int {
        return 0
    }


    companion object CREATOR : Parcelable.Creator<DealProductNormalDataInfo> {
        override fun createFromParcel(parcel: Parcel): DealProductNormalDataInfo {
            return DealProductNormalDataInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.run { if(readInt() == 0) null else readInt() }, //根据0隐式为空判断
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.run { if(readInt() == 0) null else readInt() }, //根据0隐式为空判断
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.run {
                    if(readInt() == 0) null else {
                        // 数量之后逐个读取，不带单项标记
                        val size = readInt()
                        // The count sizes the ArrayList up front; flag 1 with a count of 0 yields
                        // an empty list, not null.
                        val list = ArrayList<DealProductCodeTagData>(size)
                        repeat(size) {
                            list.add(DealProductCodeTagData.CREATOR.createFromParcel(this))
                        }
                        list
                    }
                },
                parcel.run { if(readInt() == 0) null else readDouble() }, //根据0隐式为空判断
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<DealProductNormalDataInfo?> {
            return arrayOfNulls(size)
        }
    }

}
