/*
 * Holds exercise introduction fields and moves them through an Android Parcel. writeToParcel
 * writes all eight fields in a fixed order, and CREATOR reads them back by position in that same
 * order to build a new instance.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class ExerciseIntroduceInfo(
        var createdAt: Long = 0L,
        var updatedAt: Long = 0L,

        var exerciseResourceId: Long = 0,

        var isLock: Boolean = false,
        var message: String? = null,
        var tag: String? = null,
        var title: String? = null,
        var isFinishExercises: Boolean = false
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeLong(createdAt)
            writeLong(updatedAt)
            writeLong(exerciseResourceId)
            // Booleans are written as Int 1 or 0. On reading, any nonzero value becomes true.
            writeInt(if (isLock) 1 else 0)
            writeString(message)
            writeString(tag)
            writeString(title)
            writeInt(if (isFinishExercises) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ExerciseIntroduceInfo> = object : Parcelable.Creator<ExerciseIntroduceInfo> {
            // Reads are matched by position only. Adding, removing or reordering a field needs the
            // same change in writeToParcel, or later values are read from the wrong slots.
            override fun createFromParcel(source: Parcel): ExerciseIntroduceInfo = ExerciseIntroduceInfo(
                    source.readLong(),
                    source.readLong(),
                    source.readLong(),
                    source.readInt() != 0,
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readInt() != 0
            )
            override fun newArray(size: Int): Array<ExerciseIntroduceInfo?> = arrayOfNulls(size)
        }
    }
}
