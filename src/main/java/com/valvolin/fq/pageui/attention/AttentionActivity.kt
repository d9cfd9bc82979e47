/*
 * Hosts two swipeable list pages, one for the accounts a user follows and one for that user's
 * followers, in a pager with a tab bar. initParam reads the start tab, user id and user object
 * from the intent extras and closes the screen when it has neither an id nor a user. It also
 * decides whether the page belongs to the signed-in user, which picks the tab titles. initView
 * builds both fragments from the same extras, while page listeners keep currentTabIndex in step so
 * the reported page name follows the visible tab.
 */
package com.valvolin.fq.pageui.attention

import android.content.Intent
import android.view.View
import app.attention.model.FollowListPresenter
import app.attention.model.FollowListView
import com.valvolin.common.base.BaseActivity
import com.valvolin.common.base.BaseEventFragment
import com.valvolin.common.base.BaseFragment
import com.valvolin.common.ktex.click
import com.valvolin.common.model.FollowInfoModel
import com.valvolin.common.model.XbUser
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbToast
import com.valvolin.common.view.HorizontalViewPager
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.util.TabIndicatorUtil
import androidx.fragment.app.FragmentStatePagerAdapter
import com.blankj.utilcode.util.StringUtils
import kotlinx.android.synthetic.main.activity_my_attention_col.*

class AttentionActivity : BaseActivity<FollowListView, FollowListPresenter>(), FollowListView,
    HorizontalViewPager.OnPageChangeListener {
    // Looks up the visible tab's fragment by currentTabIndex. getOrNull gives null for an index
    // outside 0..1, and that case, a slot that is not a BaseFragment, or a finishing activity all
    // fall back to the base page name.
    override val fragmentPageName: String? get() {
        if (!isFinishing) {
            val fragmentFromPosition = fragments.getOrNull(currentTabIndex)
            if (fragmentFromPosition is BaseFragment<*, *>) {
                return fragmentFromPosition.getFragmentPageName()
            }
        }
        return super.fragmentPageName
    }

    override fun initListener() {
        super.initListener()
        bg_view_back?.click {
            finish()
        }
        view_pager?.addOnPageChangeListener(object : HorizontalViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                currentTabIndex = position % TAB_SIZE
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

        })

        // Only a non-default start tab needs a jump: an EXTRA_INT of 1 moves the pager to the fans
        // page, while 0 stays on the first page.
        if (currentTabIndex != TAB_ATTENTION) {
            view_pager.currentItem = currentTabIndex
        }
    }

    override fun initParam() {
        super.initParam()
        // A missing key yields 0 from Bundle.getInt, which equals TAB_ATTENTION, so the first tab
        // is the default whether or not extras are present.
        currentTabIndex = intent?.extras?.getInt("EXTRA_INT") ?: TAB_ATTENTION
        userId = intent?.extras?.getLong("EXTRA_LONG_ID") ?: 0L
        userInfo =
            intent?.extras?.getParcelable("EXTRA_PARCELABLE")
        // Without an id or a user object there is no account to list, so a parameter error toast
        // is shown and the screen closes before any other setup.
        if (userId == 0L && userInfo == null) {
            XbToast.normal(cn.udesk.R.string.param_exception)
            finish()
            return
        }
        // The parcelled user's id takes precedence over the separate id extra when both are given.
        userId = userInfo?.userId ?: userId
        if (userId == XbUserManager.getUserId()) {
            isMySelf = true
            if (userInfo == null) {
                userInfo = XbUserManager.getUser()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_attention_col
    }

    override fun initView() {
        resizeStatusViewHeight(findViewById<View>(R.id.view_status))

        // Fragment
        // 我关注的
        attentionFragment = AttentionAttentionFragment.newInstance(intent?.extras)
        // 我的粉丝
        fansFragment = AttentionFansFragment.newInstance(intent?.extras)
        // Slots follow the tab constants, so the array index, the pager position and
        // currentTabIndex all name the same page.
        fragments[TAB_ATTENTION] = attentionFragment
        fragments[TAB_FANS] = fansFragment

        view_pager.addOnPageChangeListener(this)
        // The off-screen limit equals the page count, so the pager is asked to keep both pages
        // instead of rebuilding them on tab switches.
        view_pager.offscreenPageLimit = fragments.size
        // Adapter
        view_pager.setAdapter(
            object : FragmentStatePagerAdapter(supportFragmentManager) {
                override fun getItem(position: Int): BaseEventFragment {
                    return fragments[position] ?: AttentionAttentionFragment()
                }

                override fun getCount(): Int {
                    return fragments.size
                }
            })

        // Tab
        val tabNames =
            if (isMySelf) StringUtils.getStringArray(R.array.attention_tab_names_myself) else StringUtils.getStringArray(
                R.array.attention_tab_names_others
            )
        TabIndicatorUtil.initGravityLeftTabIndicator(
            this,
            tabNames,
            fragments,
            tab_bar,
            view_pager
        )
    }

    override fun initPresenter(): FollowListPresenter? {
        val presenter = FollowListPresenter(this)
        return presenter
    }

    override fun onGetFollowListResult(
        requestType: HttpRequestType?,
        isSucc: Boolean,
        followInfoModel: FollowInfoModel?,
        statusError: StatusError?
    ) {
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only login and bind requests are handled here; any other request code is left to the
            // base class.
            XbUserManager.REQUEST_LOGIN_CODE, XbUserManager.REQUEST_BIND_CODE -> {
                when (resultCode) {
                    XbUserManager.RESULT_LOGIN_SUCC, XbUserManager.RESULT_BIND_SUCC -> {
                        attentionFragment?.refreshData()
                        fansFragment?.refreshData()
                    }
                    else -> {
                        // Any other result code, such as a cancelled login, closes the screen.
                        finish()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the listeners and detaching the presenter stops the pager and the presenter
        // from referring to this destroyed activity.
        view_pager?.clearOnPageChangeListeners()
        presenter?.detachView()
        presenter = null
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
        // Stores the raw position, alongside the listener from initListener that stores it modulo
        // TAB_SIZE; with two pages both write the same value.
        currentTabIndex = position
    }

    override fun onResume() {
        super.onResume()
        XbLog.d(TAG, "onResume :")
    }

    private var TAG = "AttentionActivity"

    companion object {
        const val TAB_ATTENTION = 0
        const val TAB_FANS = 1
        // 切换标签个数
        const val TAB_SIZE = 2
    }

    // Fragments
    private var fragments = arrayOfNulls<BaseEventFragment>(2)
    var attentionFragment: AttentionAttentionFragment? = null
    var fansFragment: AttentionFansFragment? = null
    override fun onCreateComplete() {
    }

    override fun initXbPageName(): String? {
        return null
    }

    private var currentTabIndex = TAB_ATTENTION
    // True only when the resolved user id equals the signed-in user's id, and it selects the tab
    // title array.
    private var isMySelf: Boolean = false
    private var userId = 0L
    private var userInfo: XbUser? = null
}
