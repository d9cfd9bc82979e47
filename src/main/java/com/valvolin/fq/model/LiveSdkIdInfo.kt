/*
 * Holds one service's app ID as text, which callers parse to an integer.
 */
package com.valvolin.fq.model

data class LiveSdkIdInfo(
    var sdkAppId:String?=null
)
