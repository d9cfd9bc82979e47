/*
 * Builds a titled web view intent for the private service URL, holding the fragment only to look
 * up the title text.
 */
package com.valvolin.fq.pageui.main.subtab.minetab.fragment

import android.content.Context
import android.content.Intent
import app.common.navigation.titledWebViewIntent

class MinePrivateServiceIntent(
    private val fragment: MineTabFragment,
    private val privateServiceUrl: String,
) :
    Function1<Context, Intent> {
    /**
     * The title is resolved through the fragment, not through the context passed to invoke, which
     * only builds the intent.
     */
    override fun invoke(it: Context): Intent = titledWebViewIntent(it, 
        title = fragment.getString(cn.udesk.R.string.private_service_text),
        url = privateServiceUrl
    )

}
