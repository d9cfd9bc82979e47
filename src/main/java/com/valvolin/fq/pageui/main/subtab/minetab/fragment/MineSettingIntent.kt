/*
 * Stateless singleton mapping a context to the settings screen intent, with no other input.
 */
package com.valvolin.fq.pageui.main.subtab.minetab.fragment

import android.content.Context
import android.content.Intent
import app.common.navigation.settingIntent

object MineSettingIntent : Function1<Context, Intent> {
    override fun invoke(it: Context): Intent = settingIntent(it)
}
