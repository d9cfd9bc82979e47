/*
 * Describes one media item's metadata, including optional source data and a tag list, and passes
 * it on through an Android Parcel or Java serialization. writeToParcel and createFromParcel must
 * stay in step field by field, because a Parcel holds no names, only a sequence of values.
 */
package com.valvolin.fq.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

data class MediaBasicInfo(
    var classId: Long = 0,
    var className: String? = null,
    var classPath: String? = null,
    var coverUrl: String? = null,
    var createTime: String? = null,
    var description: String? = null,
    var expireTime: String? = null,
    var mediaUrl: String? = null,
    var name: String? = null,
    var sourceInfo: MediaSourceData? = null,
    var storageRegion: String? = null,
    var tagSet: List<String>? = null,
    var type: String? = null,
    var updateTime: String? = null,
    var vid: String? = null
) : Serializable, Parcelable {
    companion object CREATOR : Parcelable.Creator<MediaBasicInfo> {
        override fun createFromParcel(parcel: Parcel): MediaBasicInfo {
            // Arguments follow the constructor order, which matches the write order: one Long,
            // eight Strings from className to name, the sourceInfo flag and body, then
            // storageRegion, the tag list and three more Strings.
            return MediaBasicInfo(
                parcel.readLong(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(),
                if (parcel.readInt() == 0) null else parcelableCreator<MediaSourceData>().createFromParcel(parcel),
                parcel.readString(), parcel.createStringArrayList(), parcel.readString(), parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<MediaBasicInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(classId)
        parcel.writeString(className)
        parcel.writeString(classPath)
        parcel.writeString(coverUrl)
        parcel.writeString(createTime)
        parcel.writeString(description)
        parcel.writeString(expireTime)
        parcel.writeString(mediaUrl)
        parcel.writeString(name)
        // presence flag: 0 when sourceInfo is absent, 1 followed by its data otherwise
        val sourceInfo = this.sourceInfo
        // Reading checks this same Int, so a null sourceInfo is restored as null and no source
        // data is read.
        if (sourceInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            sourceInfo.writeToParcel(parcel, flags)
        }
        parcel.writeString(storageRegion)
        // writeStringList records a null list distinctly, so createStringArrayList gives back null
        // rather than an empty list.
        parcel.writeStringList(tagSet)
        parcel.writeString(type)
        parcel.writeString(updateTime)
        parcel.writeString(vid)
    }

    override fun describeContents(): Int {
        return 0
    }
}
