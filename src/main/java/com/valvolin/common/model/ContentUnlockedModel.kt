/*
 * Carries an unlock flag, an update count and free-unlock details, and passes them between Android
 * components as a Parcel. writeToParcel writes each nullable field as an int presence flag (0 for
 * null, 1 for present) and then the value. CREATOR reads them back in the same order, so the two
 * must change together. isUnlocksRemainingEnable is left out of fastjson output and depends only
 * on freeUnlock.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

import com.alibaba.fastjson.annotation.JSONField

/**
 * 解锁信息
 *
 * @property updatesArticleCount               更新文章数
 * @property unlocked                          是否解锁
 * @property freeUnlock                        免费解锁信息
 * @property isUnlocksRemainingEnable          是否可以进行免费解锁
 */
class ContentUnlockedModel() : Parcelable {

    var updatesArticleCount: Int? = null
    var unlocked: Boolean? = null
    var freeUnlock: UserFreeUnlockModel? = null

    constructor(
        updatesArticleCount: Int?,
        unlocked: Boolean?,
        freeUnlock: UserFreeUnlockModel?
    ) : this() {
        this.updatesArticleCount = updatesArticleCount
        this.unlocked = unlocked
        this.freeUnlock = freeUnlock
    }

    /**
     * True only when freeUnlock exists and its unlocksRemaining is above zero; a null at either
     * step counts as 0, so 3 remaining gives true, and 0 or null gives false.
     */
    @JSONField(serialize = false)
    fun isUnlocksRemainingEnable() = (freeUnlock?.unlocksRemaining ?: 0) > 0


    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (updatesArticleCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(updatesArticleCount!!)
        }

        if (unlocked == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // After the presence flag the Boolean is stored as 1 or 0, and the reader maps any
            // nonzero value back to true.
            dest.writeInt(if (unlocked!!) 1 else 0)
        }

        if (freeUnlock == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The nested model's fields are written inline at this position, so the reader must
            // call UserFreeUnlockModel.CREATOR at the same point.
            freeUnlock!!.writeToParcel(dest, flags)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContentUnlockedModel> =
            object : Parcelable.Creator<ContentUnlockedModel> {
                override fun createFromParcel(parcel: Parcel): ContentUnlockedModel {
                    // Kotlin evaluates these arguments left to right, so each one reads its flag
                    // and then its value only when the flag is nonzero, matching the write order.
                    return ContentUnlockedModel(

                        if (parcel.readInt() == 0) null else parcel.readInt()
                        ,
                        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                        if (parcel.readInt() == 0) null else UserFreeUnlockModel.CREATOR.createFromParcel(
                            parcel
                        )
                    )
                }

                override fun newArray(i: Int): Array<ContentUnlockedModel?> {
                    return arrayOfNulls(i)
                }
            }
    }
}
