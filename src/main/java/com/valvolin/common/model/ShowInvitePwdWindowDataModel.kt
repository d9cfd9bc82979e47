/*
 * Carries two optional flags about which windows to show and passes them between Android
 * components through a hand-written Parcelable. Each field is written as a presence int, 0 for
 * null and 1 otherwise, followed by the flag as 1 or 0 only when it is present.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 模型
 * */
data class ShowInvitePwdWindowDataModel(
    //是否显示弹窗
    var showInvitePwdWindow: Boolean? = null,

    //是否显示问卷入口
    var showQuestionnaireWindow: Boolean? = null,
) : Parcelable {

    /**
     * 描述对象，返回 0
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * 写入对象
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        // 写入 showInvitePwdWindow 字段
        if (showInvitePwdWindow == null) {
            out.writeInt(0)
        } else {
            // For example, true writes 1 then 1, false writes 1 then 0, and null writes only 0.
            out.writeInt(1)
            out.writeInt(if (showInvitePwdWindow == true) 1 else 0)
        }
        //写入 showQuestionnaireWindow 字段
        if (showQuestionnaireWindow == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (showQuestionnaireWindow == true) 1 else 0)
        }
    }

    // 对象序列化接口，用于将对象写入Parcel，以及从Parcel创建对象
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShowInvitePwdWindowDataModel> =
            object : Parcelable.Creator<ShowInvitePwdWindowDataModel> {
                /**
                 * 创建对象
                 */
                override fun createFromParcel(parcel: Parcel): ShowInvitePwdWindowDataModel {
                    // Arguments are evaluated in order, so each first readInt is the presence flag
                    // and the value is read only when that flag is nonzero. The field order must
                    // match writeToParcel.
                    return ShowInvitePwdWindowDataModel(
                        showInvitePwdWindow = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                        showQuestionnaireWindow = if (parcel.readInt() == 0) null else parcel.readInt() != 0
                    )
                }

                /**
                 * 创建数组
                 */
                override fun newArray(size: Int): Array<ShowInvitePwdWindowDataModel?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
