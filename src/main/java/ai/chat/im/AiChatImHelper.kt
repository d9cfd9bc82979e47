/*
 * Receives Tencent IM messages, keeps only custom messages sent by the configured robot, decodes
 * those tagged "aiReplay" into AiChatStreamModel and passes each one to every registered
 * AiChatStreamListener. Data flows from messageListener.onRecvNewMessage to routeMessage, then
 * parseCustomMessage, then notifyListeners, which posts delivery through presenter. The SDK
 * listener and the worker thread are set up in init only when robotId is non-blank at
 * construction, so robotId must be passed to the constructor. Setting it later changes only the
 * sender filter. release() undoes this setup, and after it no further message reaches listeners.
 */
package ai.chat.im

import android.os.HandlerThread
import android.os.Message
import com.alibaba.fastjson.JSON
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.valvolin.common.model.AiChatStreamModel
import com.valvolin.common.utils.ListUtils
import com.valvolin.common.widgets.WeakReferenceHandler
import com.valvolin.common.xblog.XbLog
import com.valvolin.common.utils.WeakHandler2
import java.nio.charset.Charset

/**
 * IM 端AI消息接收，且作为分发器分发到调用端
 */
class AiChatImHelper(
    var robotId: String? = null
) {

    private val tag: String = "IMAiChatHelper"

    var handlerThread: HandlerThread? = null


    var handler: WeakReferenceHandler<AiChatImHelper>? = null

    var presenter: WeakHandler2? = WeakHandler2()

    /**
     * Entries may be null and are skipped on delivery. addListener does no duplicate check, so a
     * listener added twice is notified twice per reply.
     */
    private val listeners = ArrayList<AiChatStreamListener?>()

    private val messageListener: V2TIMAdvancedMsgListener = object : V2TIMAdvancedMsgListener() {
        override fun onRecvNewMessage(msg: V2TIMMessage?) {
            super.onRecvNewMessage(msg)
            XbLog.v(tag, "onRecvNewMessage msg:$msg")
            routeMessage(msg)
        }
    }


    init {
        if (!robotId.isNullOrBlank()){
            //启动独立工作线程
            startWorker()
            //启动IM消息的接收端
            V2TIMManager.getMessageManager().addAdvancedMsgListener(messageListener)
        }

    }

    @Synchronized
    fun addListener(listener: AiChatStreamListener?) {
        listeners.add(listener)
    }

    private fun parseCustomMessage(message: V2TIMMessage?) {
        try {
            XbLog.d(tag, "handleCustomMessage")
            message?.customElem?.also { customElem ->
                var extString: String? = null
                var dataString: String? = null
                try {
                    // Bytes are decoded with the platform default charset. If decoding throws,
                    // extString stays null and the blank check below returns silently.
                    extString = customElem.extension?.let { String(it, Charset.defaultCharset()) }
                } catch (e: Exception) {
                    XbLog.d(tag, "handleCustomMessage parseIMMessage customElem.ext exception=${e.message}")
                    e.printStackTrace()
                }
                // Whiteboard and conference extensions are dropped here, before extString is
                // logged.
                if (extString == "TXWhiteBoardExt"
                    || extString == "TXConferenceExt") {
                    XbLog.d(tag, "handleCustomMessage return ext is TICSDK_WHITEBOARD_CMD or TICSDK_CONFERENCE_CMD")
                    return
                }
                if (extString.isNullOrBlank()) {
                    return
                } else {
                    XbLog.d(tag, "TIMCustomElem extString=$extString")
                }

                when (extString) {
                    "aiReplay" -> {
                        //避免部分数据自定义消息没有data字段
                        dataString = customElem.data?.let { String(it, Charset.defaultCharset()) }
                        XbLog.d(tag, "TIMCustomElem dataString=$dataString")
                        // A null parse result skips notification. A malformed JSON body throws
                        // into the outer catch, so that message is lost without reaching
                        // listeners.
                        JSON.parseObject(dataString, AiChatStreamModel::class.java)?.let {
                            notifyListeners(it)
                        }
                    }
                    else -> {
                        XbLog.d(tag, "TIMCustomElem unknown, extString=$extString")
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            XbLog.d(tag, "TIMCustomElem Exception=${e.message}")
        }
    }

    private fun routeMessage(msg: V2TIMMessage?) {
        XbLog.d(tag, "handleMessage")
        // A message is accepted only when its sender equals robotId at the moment it arrives, and
        // then only if its element type is custom. Messages from anyone else are ignored.
        if (msg?.sender == robotId) {
            //消息发送者是机器人
            if (msg?.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                parseCustomMessage(msg)
            }
        }

    }

    private fun startWorker() {
        handlerThread = HandlerThread(tag)
        handlerThread!!.start()
        // The handler runs on the worker thread's looper and reaches the helper through a weak
        // reference. Any Message whose obj is a V2TIMMessage is routed there, and other messages
        // are ignored.
        handler = object : WeakReferenceHandler<AiChatImHelper>(handlerThread!!.looper, this) {
            override fun handleMessage(ref: AiChatImHelper?, msg: Message?) {
                if (msg != null && ref != null) {
                    if (msg.obj is V2TIMMessage) {
                        ref.routeMessage(msg.obj as? V2TIMMessage)
                    }
                }
            }
        }
    }

    /**
     * The SDK listener is removed first so no new message enters during teardown. Pending
     * callbacks on both handlers are then dropped, listeners are cleared and the worker thread
     * quits. Since presenter becomes null, a later notifyListeners call posts nothing.
     */
    fun release(){
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(messageListener)
        handler?.removeCallbacksAndMessages(null)
        handler = null
        presenter?.removeCallbacksAndMessages(null)
        presenter = null
        listeners.clear()
        handlerThread?.quit()
        handlerThread = null
    }

    /**
     * The emptiness check runs at call time, but the list is iterated only when the posted
     * runnable runs. A listener added or a clear() made in between therefore changes who receives
     * the reply.
     */
    fun notifyListeners(data:AiChatStreamModel){
        if (ListUtils.isEmpty(listeners)){
            return
        }
        presenter?.post{
            listeners.forEach {
                it?.onIMAiChatStreamReceiver(data)
            }
        }
    }
}
