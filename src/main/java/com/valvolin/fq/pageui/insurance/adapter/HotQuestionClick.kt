/*
 * A click handler that, when invoked with the tapped view, reports a hot-question click for its
 * stored position and question info to the adapter's listener, ignoring the view itself.
 */
package com.valvolin.fq.pageui.insurance.adapter

import android.view.View
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.model.QaaQuestionInfo
import insurance.more.function.adapter.InsuranceMoreFunctionAdapter

class HotQuestionClick(val adapter:InsuranceMoreFunctionAdapter,val position:Int,val info: QaaQuestionInfo):
    (View) -> Unit {
    override fun invoke(p1: View) {
        adapter?.let { adpt ->
            adpt.listener?.onCardItemClick(position,CardItemClickWhich.ACTION_INSURANCE_HOT_QUESTION_CLICK,info)
        }
    }
}
