/*
 * Builds an IndexRatingFragment whose arguments are exactly the given bundle, which may be null.
 */
package com.valvolin.fq.pageui.rating

import android.os.Bundle

class IndexRatingFragment : AbsIndexRatingSearchFragment() {


    companion object {
        fun create(bundle: Bundle?): IndexRatingFragment {
            val fragment = IndexRatingFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
