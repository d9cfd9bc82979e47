/*
 * Holds one product tag entry (identifiers, product type and subtype, follow status, logo, nested
 * code tags, and its own name, value and redirect fields) and lets it be passed through an Android
 * Parcel or Java serialization. Three base-class properties are served from this class's own
 * value, valueStr and redirectUrl fields. writeToParcel and CREATOR.createFromParcel form a pair:
 * one writes the fields in a fixed order and the other reads them back in that same order, so the
 * two must always change together. Nested tags are handled by DealProductCodeTagData's own parcel
 * code.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class ProductTagInfo @JvmOverloads constructor(
    override var productId: String? = null,
    override var productCode: String? = null,
    override var displayCode: String? = null,
    override var productName: String? = null,
    override var productType: Int? = null,
    override var productTypeName: String? = null,
    override var productSubType: Int = 0,
    override var productSubTypeName: String? = null,
    override var type: Int? = null,
    override var typeName: String? = null,
    override var desc: String? = null,
    override var followStatus: Int = -1,
    override var productLogoUrl: String? = null,
    override var tags: MutableList<DealProductCodeTagData>? = null,
    // 专属字段
    var name: String? = null,
    var value: Double? = null,
    var valueStr: String? = null,
    var redirectUrl: String? = null,
    var hasRate: Boolean? = null
) : BaseDealProductNormalDataInfo(), Parcelable, Serializable {
    /**
     * Code that works through the base type reads these three values from this class's own fields.
     */
    override val valueDisplayStr: String?
        get() = valueStr
    override val valueDouble: Double?
        get() = value
    override val jumpRedirectUrl: String?
        get() = redirectUrl

    /**
     * Each write here has a matching read at the same position in createFromParcel, so a new field
     * must be added at the same spot in both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(productId)
        parcel.writeString(productCode)
        parcel.writeString(displayCode)
        parcel.writeString(productName)
        // Nullable values are written as a presence flag followed by the value
        val productType = productType
        if (productType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(productType)
        }
        parcel.writeString(productTypeName)
        parcel.writeInt(productSubType)
        parcel.writeString(productSubTypeName)
        val type = type
        if (type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(type)
        }
        parcel.writeString(typeName)
        parcel.writeString(desc)
        parcel.writeInt(followStatus)
        parcel.writeString(productLogoUrl)
        // For two tags the parcel holds 1, then 2, then each tag's own payload; a null list is a
        // single 0.
        val tags = tags
        if (tags == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(tags.size)
            for (data in tags) {
                data.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(name)
        val value = value
        if (value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(value)
        }
        parcel.writeString(valueStr)
        parcel.writeString(redirectUrl)
        // Null is written as 0, true as 1 then 1, and false as 1 then 0.
        val hasRate = hasRate
        if (hasRate == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (hasRate) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the Parcelable creator through the static field named CREATOR, which this
     * named companion object supplies.
     */
    companion object CREATOR : Parcelable.Creator<ProductTagInfo> {
        override fun createFromParcel(parcel: Parcel): ProductTagInfo {
            // The arguments are positional and follow constructor order, so each read must match
            // the corresponding write.
            return ProductTagInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    // The stored size sets the loop count, and each element read takes up exactly
                    // what its writeToParcel wrote.
                    val size = parcel.readInt()
                    val list = ArrayList<DealProductCodeTagData>(size)
                    var i = 0
                    while (i != size) {
                        list.add(DealProductCodeTagData.CREATOR.createFromParcel(parcel))
                        i++
                    }
                    list
                },
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ProductTagInfo?> {
            return arrayOfNulls(size)
        }
    }
}
