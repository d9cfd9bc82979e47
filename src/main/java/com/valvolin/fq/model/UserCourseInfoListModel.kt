/*
 * Wraps a nullable list of user course entries so that it can be passed as Serializable or through
 * a Parcel. In the Parcel it writes a presence flag, then a count, then each entry inline.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import kotlin.jvm.JvmOverloads

data class UserCourseInfoListModel @JvmOverloads constructor(var items: List<UserCourseInfo>? = null) : Serializable, Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        // A leading 0 marks a null list, so a null list comes back as null, while an empty list
        // writes 1 and then a count of 0.
        if (items == null) {
            writeInt(0)
        } else {
            writeInt(1)
            val users = items!!
            val usersSize = users.size
            writeInt(usersSize)
            var i = 0
            while (i < usersSize) {
                val user = users[i]
                user.writeToParcel(parcel, flags)
                i++
            }
        }
    }


    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<UserCourseInfoListModel> {
        override fun createFromParcel(`in`: Parcel): UserCourseInfoListModel {
            var lists: ArrayList<UserCourseInfo>? = null
            if (`in`.readInt() != 0) {
                val size = `in`.readInt()
                lists = ArrayList(size)
                var i = 0
                while (i < size) {
                    // Entries are read with UserCourseInfo's own creator because the writer stores
                    // no type information, only each entry's fields.
                    lists.add(UserCourseInfo.CREATOR.createFromParcel(`in`))
                    i++
                }
            }
            return UserCourseInfoListModel(lists)
        }

        override fun newArray(size: Int): Array<UserCourseInfoListModel?> {
            return arrayOfNulls(size)
        }
    }
}
