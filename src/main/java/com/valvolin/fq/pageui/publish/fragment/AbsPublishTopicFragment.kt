/*
 * Provides a base fragment for publish pages that shows a horizontal strip of topics and keeps
 * track of one selected topic through each item's isSelected flag. initParam reads the argument
 * flags and an optional preselected topic, and initView wires up the strip. onViewCreatedComplete
 * either asks TopicListPresenter to load topics, with the answer arriving in onGetTopicListResult,
 * or shows only the preselected topic. Item clicks and the result of the topic list screen both go
 * through switchSelectTopic. Subclasses set the two visibility flags in initParam after super,
 * because initView and onViewCreatedComplete read them.
 */
package com.valvolin.fq.pageui.publish.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.navigation.topicListIntent
import app.topic.callback.TopicListCallback
import app.topic.presenter.TopicListPresenter
import com.valvolin.common.base.BaseSoftKeyFragment
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.model.TopicDetailInfo
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.R
import com.valvolin.fq.model.TopicListData
import com.valvolin.fq.pageui.publish.adapter.TopicSelectAdapter

/**
 * @describe: 发布页面相关话题
 **/
abstract class AbsPublishTopicFragment<V,T : BasePresenter<V>> : BaseSoftKeyFragment<V,T>(),TopicListCallback, ICardItemClickListener{
    /**
     * Container of the whole strip; it is hidden when the feature is off, or when loading fails or
     * returns no items.
     */
    var layoutTopic: View? = null
    var recyclerViewTopic: RecyclerView? = null
    var ivMoreTopic: View? = null
    var topicSelectAdapter:TopicSelectAdapter? = null
    /**
     * Matched in onActivityResult to recognise the result of the topic list screen.
     */
    val REQUEST_CODE_TOPIC_SELECT = 1001
    var topicListPresenter: TopicListPresenter?=null
    /**
     * Shared with the adapter through setTopics and changed in place. List order is display order,
     * and the selected topic is the one whose isSelected is true.
     */
    var topicList: MutableList<TopicDetailInfo> = mutableListOf()
    var isContainerTopicSelectFunction = true
    var defaultSelectTopic:TopicDetailInfo? = null
    /**
     * When false, switchSelectTopic does nothing, the more button is hidden and no list is loaded.
     */
    var isEnableTopicSelect = true
    override fun initListener() {
        ivMoreTopic?.click {
            startTopicListActivity()
        }
    }
    override fun initParam() {
        super.initParam()
        topicListPresenter = TopicListPresenter(this)
        // Falls back to true when the key or the whole arguments bundle is missing.
        isEnableTopicSelect = arguments?.getBoolean("EXTRA_PUBLISH_ENABLE_TOPIC_SELECT",true) ?: true
        defaultSelectTopic = arguments?.getParcelable("EXTRA_TOPIC_INFO")
        defaultSelectTopic?.apply {
            isSelected = true
        }
    }

    /**
     * Reads isContainerTopicSelectFunction and isEnableTopicSelect, so both must be final before
     * this runs.
     */
    override fun initView(view: View) {
        layoutTopic = view.findViewById(R.id.layout_topic)
        recyclerViewTopic = view.findViewById(R.id.recycler_view_topic)
        ivMoreTopic = view.findViewById(R.id.iv_more_topic)
        recyclerViewTopic?.apply {
            layoutManager = LinearLayoutManager(this@AbsPublishTopicFragment.context,RecyclerView.HORIZONTAL,false)
            setHasFixedSize(true)
        }
        topicSelectAdapter = TopicSelectAdapter(this)
        recyclerViewTopic?.adapter = topicSelectAdapter
        layoutTopic?.visibility = if (isContainerTopicSelectFunction) View.VISIBLE else View.GONE
        ivMoreTopic?.visibility = if (isEnableTopicSelect) View.VISIBLE else View.GONE
    }

    /**
     * Example: with [A,B,C] and A selected, choosing C with scrollToPosition 0 clears A, marks C
     * and moves it to the front, giving [C,A,B]. A click at position 2 marks C in place and
     * scrolls to 2.
     */
    fun switchSelectTopic(selectTopicId:Long = -1, scrollToPosition:Int = 0) {
        if (!isEnableTopicSelect){
            return
        }
        // Ids of zero or less are ignored, including the 0 that onActivityResult passes when the
        // extra is missing.
        if (selectTopicId > 0){
            var newSelectTopicInfo:TopicDetailInfo? = null
            for (topic in topicList){
                if (topic.topicId == selectTopicId){
                    newSelectTopicInfo = topic

                    break
                }
            }
            // An id that is not in the list leaves the selection unchanged.
            newSelectTopicInfo ?: return
            var beforeSelectedTopicInfo:TopicDetailInfo? = null
            for (topic in topicList){
                if (topic.isSelected){
                    beforeSelectedTopicInfo = topic
                    break
                }
            }
            beforeSelectedTopicInfo?.isSelected = false
            // Choosing the topic that is already selected only clears it, so the selection toggles
            // off.
            if (beforeSelectedTopicInfo == null || beforeSelectedTopicInfo.topicId != newSelectTopicInfo.topicId){
                newSelectTopicInfo.isSelected = true
                if (scrollToPosition == 0){
                    topicList.remove(newSelectTopicInfo)
                    topicList.add(0, newSelectTopicInfo)
                }
            }
            topicSelectAdapter?.notifyDataSetChanged()
            recyclerViewTopic?:return
            recyclerViewTopic?.smoothScrollToPosition(scrollToPosition)
        }
    }


    fun startTopicListActivity(){
        startActivityForResultInKt(REQUEST_CODE_TOPIC_SELECT) {
            // Passes the current list and the selected index, which is -1 when nothing is
            // selected.
            topicListIntent(it, 1,topicList.toTypedArray(),selectTopicInfoIndex)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_TOPIC_SELECT && resultCode == Activity.RESULT_OK){
            val selectTopicId = data?.getLongExtra("EXTRA_LONG_ID", 0L) ?: 0L
            switchSelectTopic(selectTopicId)
        }
    }

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when(which){
            CardItemClickWhich.ACTION_TOPIC_LIST_ITEM_CLICK ->{
                // Clicks whose first extra argument is not a TopicDetailInfo are ignored.
                val topicInfo:TopicDetailInfo? = arg.getOrNull(0) as? TopicDetailInfo
                topicInfo?.apply {
                    switchSelectTopic(topicInfo.topicId,position)
                }
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        topicListPresenter?.detachView()
        topicListPresenter = null
    }

    override fun onGetTopicListResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        topicListModel: TopicListData?,
        statusError: StatusError?
    ) {
        // A null model, null items or an empty list all count as failure and hide the strip.
        if (isSuccess && !topicListModel?.items.isNullOrEmpty()){
            layoutTopic?.visibility = View.VISIBLE
            var defaultTopicInfoTemp: TopicDetailInfo? = null
            for (topic in topicListModel?.items.orEmpty()){
                val topicId = topic.topicId
                // The server's matching item is marked as selected, not the argument object
                // itself.
                if (topicId == defaultSelectTopic?.topicId){
                    defaultTopicInfoTemp = topic
                    break
                }
            }
            defaultTopicInfoTemp?.isSelected = true
            // Replaces earlier contents instead of appending to them.
            topicList.clear()
            topicListModel?.items?.apply {
                topicList.addAll(this)
                // Moves the default topic to the front, for example [A,B,D] with D as default
                // becomes [D,A,B].
                defaultTopicInfoTemp?.let {
                    topicList.remove(it)
                    topicList.add(0,it)
                }
            }
            bindTopicAdapterDataList()
        }else{
            layoutTopic?.visibility = View.GONE
        }
    }

    fun bindTopicAdapterDataList(){
        topicSelectAdapter?.setTopics(topicList)
    }
    /**
     * Position of the first selected topic, or -1 when there is none.
     */
    val selectTopicInfoIndex:Int
    get() {
        var index = 0
        for (topic in topicList){
            if (topic.isSelected){
                return index
            }
            index++
        }
        return -1
    }
    val selectTopicInfo:TopicDetailInfo?
    get() {
        // Read by subclasses when they publish; null when nothing is selected.
        return topicList.firstOrNull {
            it.isSelected
        }
    }



    override fun onViewCreatedComplete() {
        super.onViewCreatedComplete()
        if (isContainerTopicSelectFunction){
            if (isEnableTopicSelect){
                startGetTopicList()
            }else{
                // Without selection, the strip shows only the preselected topic, which initParam
                // already marked as selected, or shows nothing.
                defaultSelectTopic?.let {
                    topicList.add(it)
                }
                bindTopicAdapterDataList()
            }
        }

    }

    fun startGetTopicList(){
        // Does nothing once onDestroy has cleared the presenter.
        topicListPresenter?.loadTopicList()
    }


}
