/*
 * Carries a stream's URL type, domain and path as a Parcelable value.
 */
package com.valvolin.fq.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class LiveReportInfo(
    var streamUrlType: String? = null,
    var streamDomain: String? = null,
    var streamPathUrl: String? = null
): Parcelable
