/*
 * Describes an image's URL, format, pixel size, byte size and checksum, and passes it between
 * Android components as a Parcelable that is written and read back in one fixed field order.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField

data class ImageMediaInfo
	/**
	 * 图片的媒体信息
	 *
	 * @param url    地址
	 * @param format 格式
	 * @param width  图片的宽度
	 * @param height 图片的高度
	 * @param size  媒体的大小
	 * @param md5   文件的md5值
	 */
	constructor(
		var url: String? = null,
		var format: String? = null,
		var width: Int = 0,
		var height: Int = 0,
		var size: Long? = null,
		var md5: String? = null
	) : Parcelable {

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(url)
		parcel.writeString(format)
		parcel.writeInt(width)
		parcel.writeInt(height)
		// A 0 flag stands for a null size and lets the reader skip readLong.
		if (size == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			parcel.writeLong(size!!)
		}

		parcel.writeString(md5)
	}

	override fun describeContents(): Int {
		return 0
	}

	// Kept out of JSON output. Square images count as landscape: 100x100 gives true, and 90x100
	// gives false.
	@get:JSONField(serialize = false)
	val isLandStyle: Boolean
		get() = width >= height

	companion object {

		@JvmField
		val CREATOR: Parcelable.Creator<ImageMediaInfo> = object : Parcelable.Creator<ImageMediaInfo> {
			// Reads the fields in the same order writeToParcel writes them, so reordering either
			// side corrupts every field after the change.
			override fun createFromParcel(`in`: Parcel): ImageMediaInfo {
				return ImageMediaInfo(
					`in`.readString(),
					`in`.readString(),
					`in`.readInt(),
					`in`.readInt(),
					if (`in`.readInt() == 0) null else `in`.readLong(),
					`in`.readString()
				)
			}

			override fun newArray(size: Int): Array<ImageMediaInfo?> {
				return arrayOfNulls(size)
			}
		}
	}
}
