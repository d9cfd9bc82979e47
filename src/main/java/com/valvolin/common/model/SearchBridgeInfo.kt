/*
 * Bundles optional deal, user and content search results into one item that can cross Android
 * Parcels, and derives display text from whichever result is present. Each result is written as a
 * 0/1 presence flag followed by that type's own parcel data, in deal, user, content order.
 * createFromParcel reads them back in that same order. The derived display getters are kept out of
 * fastjson serialization.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField

data class SearchBridgeInfo(
    var resultDeal: SearchResultDealInfo? = null,
    var resultUser: SearchResultUserInfo? = null,
    var resultContent: SearchResultContentInfo? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchBridgeInfo> =
            object : Parcelable.Creator<SearchBridgeInfo> {
                override fun createFromParcel(parcel: Parcel): SearchBridgeInfo {
                    return SearchBridgeInfo(
                        if (parcel.readInt() == 0) {
                            null
                        } else {
                            SearchResultDealInfo.CREATOR.createFromParcel(parcel)
                        },
                        if (parcel.readInt() == 0) {
                            null
                        } else {
                            SearchResultUserInfo.CREATOR.createFromParcel(parcel)
                        },
                        if (parcel.readInt() == 0) {
                            null
                        } else {
                            SearchResultContentInfo.CREATOR.createFromParcel(parcel)
                        }
                    )
                }

                override fun newArray(size: Int): Array<SearchBridgeInfo?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        resultDeal.also {
            if (it == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                it.writeToParcel(dest, flags)
            }
        }
        resultUser.also {
            if (it == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                it.writeToParcel(dest, flags)
            }
        }
        resultContent.also {
            if (it == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                it.writeToParcel(dest, flags)
            }
        }
    }

    @get:JSONField(serialize = false)
    val searchBridgeContent: String?
        get() {
            // Returns the first non-null text in deal, user, content order. For example, a deal
            // whose name is null falls through to the user's formatted nickname.
            resultDeal?.result?.name?.also {
                return it
            }
            resultUser?.result?.userInfo?.userNicknameFormat?.also {
                return it
            }
            return resultContent?.result
        }

    /**
     * Uses the same deal, user, content priority as searchBridgeContent, but over the highlight
     * strings.
     */
    @get:JSONField(serialize = false)
    val searchBridgeHighlight: String?
        get() {
            resultDeal?.highlight?.also {
                return it
            }
            resultUser?.highlight?.also {
                return it
            }
            return resultContent?.highlight
        }

    @get:JSONField(serialize = false)
    val searchBridgeHighlight1: String?
        get() {
            // Unlike the other getters, a present deal returns its highlight1 even when that value
            // is null, with no fallback to the user or content result.
            resultDeal?.also {
                return it.highlight1
            }
            return null
        }
}
