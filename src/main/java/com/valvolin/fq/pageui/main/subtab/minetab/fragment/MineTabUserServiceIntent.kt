/*
 * Builds a titled web view intent for the user service URL, keeping the fragment only to read the
 * title string.
 */
package com.valvolin.fq.pageui.main.subtab.minetab.fragment

import android.content.Context
import android.content.Intent
import app.common.navigation.titledWebViewIntent

class MineTabUserServiceIntent(
    private val fragment: MineTabFragment,
    private val userServiceUrl: String,
) :
    Function1<Context, Intent> {
    /**
     * The title string is read through the fragment on each invoke, while the passed context only
     * builds the intent.
     */
    override fun invoke(it: Context): Intent = titledWebViewIntent(it, 
        title = fragment.getString(cn.udesk.R.string.user_service_text),
        url = userServiceUrl
    )

}
