/*
 * Wraps one optional LiveBannerAndPreviewModel in a parcelable holder; it is null by default.
 */
package com.valvolin.common.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
class LiveBannerAndPreviewDataModel(
    var liveModule: LiveBannerAndPreviewModel? = null
) : Parcelable
