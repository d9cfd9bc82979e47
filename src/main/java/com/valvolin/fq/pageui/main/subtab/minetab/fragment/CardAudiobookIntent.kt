package com.valvolin.fq.pageui.main.subtab.minetab.fragment

import android.content.Context
import android.content.Intent
import app.common.navigation.audiobookIntent

object CardAudiobookIntent : Function1<Context, Intent> {
    /**
     * This object keeps no state, so the shared instance serves every caller.
     */
    override fun invoke(it: Context): Intent = audiobookIntent(it)
}
