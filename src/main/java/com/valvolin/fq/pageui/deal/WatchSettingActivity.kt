package com.valvolin.fq.pageui.deal

import com.valvolin.common.base.BaseSimpleActivity
import com.valvolin.fq.pageui.deal.fragment.WatchGroupSettingFragment
import com.valvolin.fq.pageui.deal.fragment.WatchProductSettingFragment

/**
 * Watch-list settings (watchSettingIntent): with a group (EXTRA_PARCELABLE or EXTRA_LONG_ID) it
 * hosts the settings of that group's products, else the settings of the groups themselves.
 */
class WatchSettingActivity : BaseSimpleActivity() {
    override fun initXbPageName(): String? = "自选设置页"

    override fun initView() {
        val hasGroup = intent?.hasExtra("EXTRA_PARCELABLE") == true || (intent?.getLongExtra("EXTRA_LONG_ID", 0L) ?: 0L) > 0L
        // The one page of this screen is never shown by a pager, so it loads once its view is made.
        if (hasGroup) {
            replaceContainerFragment(WatchProductSettingFragment.newInstance(intent?.extras).apply { setViewCreatedDataLoading(true) })
        } else {
            replaceContainerFragment(WatchGroupSettingFragment.newInstance(intent?.extras).apply { setViewCreatedDataLoading(true) })
        }
    }
}
