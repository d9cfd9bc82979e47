/*
 * Stateless singleton that maps a context to the collection screen intent, with no other input.
 */
package com.valvolin.fq.pageui.main.subtab.minetab.fragment

import android.content.Context
import android.content.Intent
import app.common.navigation.collectionIntent

object CardCollectionIntent : Function1<Context, Intent> {
    override fun invoke(it: Context): Intent = collectionIntent(it)
}
