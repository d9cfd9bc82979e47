/*
 * Implements (Context) -> Intent, so callers invoke it directly; each call passes a constant title
 * to questionPublishIntent.
 */
package com.valvolin.fq.pageui.publish.fragment

import android.content.Context
import android.content.Intent

import app.common.navigation.questionPublishIntent

/**
 * 构建提问页Intent
 */
object AskQuestionIntentProvider : (Context) -> Intent {

    override fun invoke(context: Context): Intent {
        val title = "190"
        return questionPublishIntent(context, title)
    }
}
