package com.valvolin.fq.model

import android.content.Intent

/**
 * What the download progress notification shows: its title, the ticker text, the intent a tap
 * starts and the small icon (also decoded as the large one).
 */
class ProgressNotificationInfo(
    var title: String?,
    val tickerText: String?,
    val intent: Intent?,
    val icon: Int
)
