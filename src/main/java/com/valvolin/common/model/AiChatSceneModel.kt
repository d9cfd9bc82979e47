/*
 * Holds a scene string that can be passed in a Parcel, plus a selection flag kept only in memory.
 * Only scene is parcelled.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField

class AiChatSceneModel(var scene: String? = null) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }
    override fun writeToParcel(out: Parcel, flags: Int) {
        // Only scene goes into the Parcel, so isSelected is false again on the rebuilt object.
        out.writeString(scene)
    }
    companion object CREATOR : Parcelable.Creator<AiChatSceneModel> {
        override fun createFromParcel(source: Parcel): AiChatSceneModel =
            AiChatSceneModel(
                source.readString()
            )

        override fun newArray(size: Int): Array<AiChatSceneModel?> =
            arrayOfNulls(size)
    }

    /**
     * Kept out of both the JSON and the Parcel.
     */
    @JSONField(serialize = false)
    var isSelected = false
}
