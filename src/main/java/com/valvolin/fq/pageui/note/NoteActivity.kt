/*
 * Shows a course's notes in three swipeable tabs (featured, all, mine) under a tab indicator, and
 * logs a statistics event each time a tab is shown. A single comment input view is shared by all
 * tabs, and each confirmed reply goes to the fragment of the tab that is current at that moment.
 * initParam reads the intent extras first, initView then builds the fragments and the pager
 * adapter, and initListener selects the starting tab. That last step only works once initView has
 * set the adapter. The activity also keeps a map from note id to NoteItemInfo that the fragments
 * can read and update.
 */
package com.valvolin.fq.pageui.note

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import app.note.tab.NoteTabNavigatorAdapter
import com.valvolin.common.base.BaseEventFragment
import com.valvolin.common.base.BaseSoftKeyActivity
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.utils.XbToast
import com.valvolin.common.widgets.TitleBar
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.model.NoteItemInfo
import com.valvolin.fq.pageui.note.fragment.NoteAllFragment
import com.valvolin.fq.pageui.note.fragment.NoteFeaturedFragment
import com.valvolin.fq.pageui.note.fragment.NoteMineFragment
import com.valvolin.fq.view.CommentInputView
import com.valvolin.fq.view.CustomTabNavigator
import androidx.fragment.app.FragmentStatePagerAdapter
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper

/**
 * The activity is the CommentInputListener for its own CommentInputView, so show, confirm and
 * dismiss requests from the input view come back to it.
 */
class NoteActivity : BaseSoftKeyActivity<Any, BasePresenter<Any>>(), CommentInputView.CommentInputListener {


    private val TAG = "NoteActivity"
    /**
     * Index of the tab opened first, taken from the "EXTRA_INT" extra; it defaults to 0, the
     * featured tab.
     */
    private var mInitTabIndex: Int = 0;

    /**
     * These three references are reassigned in instantiateItem, so after recreation they point at
     * the fragments the pager actually shows.
     */
    var mNoteFeaturedFragment : NoteFeaturedFragment? = null
    var mNoteAllFragment : NoteAllFragment? = null
    var mNoteMineFragment : NoteMineFragment? = null
    private var courseResourceId : Long = 0L;

    /**
     * LinkedHashMap keeps notes in insertion order; putNoteItemToMap updates existing entries in
     * place instead of replacing them.
     */
    var noteDataMap : MutableMap<Long, NoteItemInfo> = LinkedHashMap();


    override fun getLayoutId(): Int {
        return R.layout.fq_activity_note
    }

    override fun getPageTitleString(): String? {
        if (!isFinishing){
            var barView = findViewById<TitleBar>(R.id.title_bar);
            return barView?.getMiddleTitleTextString();
        }
        return super.getPageTitleString()
    }

    override fun getWatchRootView(): View? {
        return findViewById<ConstraintLayout>(R.id.root_view)
    }

    /**
     * These constants match the slots filled in initView: 0 featured, 1 all, 2 mine.
     */
    private val TAB_SIZE = 3
    private val TAB_ALL = 1
    private val TAB_MINE = 2
    private var TAB_FEATURED = 0

    override fun initListener() {
        findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(onPageChangeListener)
        // The pager starts at 0, so selecting index 0 here does not fire onPageSelected; index 1
        // or 2 does fire it and logs that tab's event.
        findViewById<ViewPager>(R.id.view_pager).currentItem = mInitTabIndex
        findViewById<CommentInputView>(R.id.vw_input)?.initKeybordListener(findViewById<ConstraintLayout>(R.id.root_view))
        findViewById<CommentInputView>(R.id.vw_input)?.setCommentInputViewListener(this)

    }

    /**
     * One slot per tab, indexed by pager position; the same array is handed to
     * NoteTabNavigatorAdapter, so the tabs and the pages read the same fragments.
     */
    private val mFragments: Array<BaseEventFragment?> = arrayOfNulls(TAB_SIZE)

    override fun initParam() {
        super.initParam()
        mInitTabIndex = intent?.extras?.getInt("EXTRA_INT") ?: 0
        // A resource id of 0, including when the extra is missing, is treated as a bad parameter.
        courseResourceId = intent?.extras?.getLong("EXTRA_RESOURCE_ID") ?: 0
        if (courseResourceId == 0L) {
            XbToast.normal(cn.udesk.R.string.param_exception)
            finish()
        }
        isCheckAddSoftKeyListenerChangePadding = true

        // The featured tab opened at start gets no onPageSelected call, so its show event is
        // logged here instead.
        if (mInitTabIndex == TAB_FEATURED){
            XbLog.d(TAG,"eventAppNoteListFeaturedShow")
            StatisticManager.eventAppNoteListFeaturedShow(courseResourceId);
        }
    }

    override fun initView() {
        findViewById<TitleBar>(R.id.title_bar)?.setCompatToolbarNoStatusPadding()
        mNoteFeaturedFragment = NoteFeaturedFragment.newInstance(intent?.extras)
        mNoteAllFragment = NoteAllFragment.newInstance(intent?.extras)
        mNoteMineFragment = NoteMineFragment.newInstance(intent?.extras)
        var mNoteMineFragment2 = mNoteMineFragment
        mFragments[0] = mNoteFeaturedFragment
        mFragments[1] = mNoteAllFragment
        mFragments[2] = mNoteMineFragment2

        // With three pages, a limit of 2 keeps every page alive while switching tabs.
        findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = TAB_SIZE - 1

        findViewById<ViewPager>(R.id.view_pager).adapter = object : FragmentStatePagerAdapter(supportFragmentManager){
            override fun getItem(position: Int): BaseEventFragment {
                // If a slot is still null, a new featured fragment is created as a fallback.
                return mFragments[position]?: NoteFeaturedFragment()
            }

            // After recreation the pager hands back restored fragments without calling getItem,
            // so keep the references to the fragments it actually shows.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val fragment = super.instantiateItem(container, position)
                when (fragment) {
                    is NoteFeaturedFragment -> mNoteFeaturedFragment = fragment
                    is NoteAllFragment -> mNoteAllFragment = fragment
                    is NoteMineFragment -> mNoteMineFragment = fragment
                }
                // Writing the restored instance back into mFragments keeps the tab navigator on
                // the live fragment too.
                if (fragment is BaseEventFragment) {
                    mFragments[position] = fragment
                }
                return fragment
            }

            override fun getCount(): Int {
                return mFragments.size
            }
        }


        //配置左右切换时Navigator
        val navigator = CustomTabNavigator(this@NoteActivity)
        navigator.setScrollPivotX(0.65f)
        navigator.adapter = NoteTabNavigatorAdapter(this@NoteActivity, mFragments, findViewById(R.id.view_pager))
        findViewById<MagicIndicator>(R.id.tab_bar).navigator = navigator
        //连接MagicIndicator 与ViewPager
        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.tab_bar), findViewById(R.id.view_pager))

    }


    //ViewPager页面切换事件监听
    private val onPageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        // Closing the input on every page change stops a reply started on one tab from being sent
        // to another tab's fragment, because confirm routes by the current page.
        override fun onPageSelected(position: Int) {
            dismissCommentReplyInputView()
            if (position == TAB_FEATURED){
                XbLog.d(TAG,"eventAppNoteListFeaturedShow")
                StatisticManager.eventAppNoteListFeaturedShow(courseResourceId);
            }else if(position == TAB_ALL){
                XbLog.d(TAG,"eventAppNoteListAllShow")
                StatisticManager.eventAppNoteListAllShow(courseResourceId);
            }else if(position == TAB_MINE){
                XbLog.d(TAG,"eventAppNoteListMineShow")
                StatisticManager.eventAppNoteListMineShow(courseResourceId);
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        findViewById<ViewPager>(R.id.view_pager).removeOnPageChangeListener(onPageChangeListener)
        noteDataMap.clear()
    }

    override fun showCommentReplyInputView(pos:Int, noteItemInfo: Any?) {
        // Anything that is not a NoteItemInfo is ignored, and the input view is not shown.
        var noteInfo:NoteItemInfo? = noteItemInfo as? NoteItemInfo
        if (noteInfo != null) {
            findViewById<CommentInputView>(R.id.vw_input)?.show(pos,noteInfo);
        }
    }


    /**
     * An empty or null reply shows a toast and is not sent; otherwise pos and the note id go to
     * the fragment of the current page.
     */
    override fun onCommentInputViewConfirm(pos:Int, noteItemInfo: Any?, content: String?) {

        if (content.isNullOrEmpty()){
            XbToast.normal(cn.udesk.R.string.no_reply_content);
            return
        }

        var noteInfo:NoteItemInfo? = noteItemInfo as? NoteItemInfo
        if (noteInfo != null) {

            var currentItem = findViewById<ViewPager>(R.id.view_pager).currentItem
            if (currentItem == TAB_FEATURED){
                mNoteFeaturedFragment?.postCreateNoteComment(pos,noteInfo.noteId,content)
            }else if(currentItem == TAB_ALL){
                mNoteAllFragment?.postCreateNoteComment(pos,noteInfo.noteId,content)
            }else if(currentItem == TAB_MINE){
                mNoteMineFragment?.postCreateNoteComment(pos,noteInfo.noteId,content)
            }

        }

    }

    override fun dismissCommentReplyInputView() {
        findViewById<CommentInputView>(R.id.vw_input)?.clearInputContent()
        findViewById<CommentInputView>(R.id.vw_input)?.dismiss();
    }

    override fun dismissInputViewRightNow() {
        findViewById<CommentInputView>(R.id.vw_input)?.clearInputContent()
        findViewById<CommentInputView>(R.id.vw_input)?.dismissNow();
    }

    /**
     * Leaving the page throws away any reply draft and hides the input at once.
     */
    override fun onPause() {
        super.onPause()
        findViewById<CommentInputView>(R.id.vw_input)?.clearInputContent()
        findViewById<CommentInputView>(R.id.vw_input)?.dismissNow();
    }

    override fun initPresenter(): BasePresenter<Any>? {
        return null
    }

    override fun initXbPageName(): String? {
        return "课程笔记页"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * An existing note with the same id keeps its object and copies the new values in, so anyone
     * holding it sees the update. For example, putting A with id 5 and then B with id 5 leaves A
     * in the map, now carrying B's values.
     */
    fun putNoteItemToMap(note:NoteItemInfo){
        if (noteDataMap.containsKey(note.noteId) && noteDataMap[note.noteId] != null){
            noteDataMap[note.noteId]?.copyValue(note);
        }else{
            noteDataMap.put(note.noteId,note);
        }
    }

    /**
     * Returns null when no note with that id has been stored.
     */
    fun getNoteItemFromMap(noteId:Long):NoteItemInfo?{
        return noteDataMap?.get(noteId);
    }

}
