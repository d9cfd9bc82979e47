/*
 * Provides the chat input bar, a RelativeLayout that inflates ai_chat_input and forwards send,
 * scene-icon and VIP-button clicks to a ChatEventListener set through setChatInputViewListener. A
 * selected scene appears as a bold, coloured prefix (scene text plus sceneLastChar) at the start
 * of the EditText. addScene, removeScene and onTextChanged keep that prefix and the scene field in
 * step by cutting the first scene-length-plus-one characters. Gaining focus moves inputMode to
 * TEXT and opens the keyboard, and leaving TEXT hides it. updateBottomVipMark reads the AI VIP
 * model from HomeDataCache to swap the input row for a VIP notice.
 */
package com.valvolin.fq.pageui.aichat

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.KeyboardUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.AiChatSceneModel
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.utils.SpanUtils
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.view.listener.SoftKeyNavigatorListener
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import app.course.presenter.HomeDataCache
import ai.chat.markdown.ChatEventListener

class ChatInputView : RelativeLayout, View.OnClickListener,
    View.OnFocusChangeListener, TextWatcher {

    val TAG = "ChatInputView"
    var viewBgInput: View? = null
    var editText: EditText? = null
    var btnSend: ImageView? = null
    var iChatInputViewListener: ChatEventListener? = null
    var mInputMethodManage: InputMethodManager? = null
    var isKeyboardShowing = false

    // 输入状态
    enum class InputMode {
        TEXT,
        NONE
    }

    /**
     * Starts as NONE, so the first focus gain runs updateView; updateView returns early whenever
     * the requested mode equals this one.
     */
    var inputMode: InputMode = InputMode.NONE

    var navigatorHeight: Int = 0
    var mKeyboardHeight: Int = 150//软键盘默认高度

    //输入框上边距
    var mEditTextMarginTop: Int = 0

    //获取当前输入的文字
    val text: String?
        get() = editText?.text.toString()

    //最上方是否显示手机底部导航栏
    var showNavigator: Boolean = false

    //场景
    var scene: AiChatSceneModel? = null
    var layoutInput: View? = null
    var ivScene: ImageView? = null
    var layoutBottom: View? = null
    var tvVipText: TextView? = null
    var btnVipOpen: TextView? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }


    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView(context)
    }


    /**
     * Every constructor ends here; inflating with this as root attaches the layout's children to
     * this view, and each lookup stays nullable, so later calls use safe access.
     */
    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.ai_chat_input, this)
        viewBgInput = findViewById(R.id.editTextBgV)
        editText = findViewById(R.id.editText)
        btnSend = findViewById(R.id.buttonSend)
        mInputMethodManage =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        layoutInput = findViewById(R.id.layout_input)
        ivScene = findViewById(R.id.ivScene)
        layoutBottom = findViewById(R.id.layout_bottom)
        tvVipText = findViewById(R.id.tv_vip_text)
        btnVipOpen = findViewById(R.id.btn_vip_open)
        btnVipOpen?.setTextBold()
        initListener()
    }


    /**
     * The click lambdas read scene when the click happens, not when they are registered, so
     * onSceneClick gets whatever scene is selected at that moment.
     */
    fun initListener() {
        btnSend?.setOnClickListener(this)
        editText?.onFocusChangeListener = this
        editText?.addTextChangedListener(this)
        ivScene?.click {
            iChatInputViewListener?.onSceneClick(scene)
        }
        btnVipOpen?.click {
            iChatInputViewListener?.onVipOpenClick()
        }

    }

    /**
     * Null or blank scenes are ignored; an existing scene is replaced, and the user's text after
     * the old prefix is re-prefixed with the new scene.
     */
    fun addScene(sceneModel: AiChatSceneModel?) {
        if (sceneModel?.scene.isNullOrBlank()) {
            return
        }
        //已经有场景，说明已经添加了
        if (!scene?.scene.isNullOrBlank()) {
            // Computed before selectScene overwrites scene; the +1 covers sceneLastChar. Example:
            // old scene "AB" gives 3, so "AB：hi" becomes "hi".
            val sceneLength = (scene?.scene?.length ?: 0) + 1
            selectScene(sceneModel)
            val text = editText?.text?.toString()
            // If the text is shorter than the old prefix, the scene still switches but the input
            // keeps its current text.
            if (text.isNullOrBlank() || (text.length < sceneLength)) {
                return
            }
            setSceneTextToInput(text.substring(sceneLength, text.length))
            return
        }
        selectScene(sceneModel)
        val text = editText?.text?.toString()
        // With no previous scene, the whole current text becomes the content after the new prefix.
        setSceneTextToInput(text)
    }

    /**
     * 移除场景
     */
    fun removeScene() {
        if (scene?.scene.isNullOrBlank()) {
            return
        }
        // Measured before clearScene nulls the scene; setText below writes plain text, so the
        // prefix styling is dropped along with the prefix.
        val sceneLength = (scene?.scene?.length ?: 0) + 1
        clearScene()
        val text = editText?.text?.toString()
        if (text.isNullOrBlank() || (text.length < sceneLength)) {
            return
        }
        setText(text.substring(sceneLength, text.length))
    }

    fun resetText() {
        clearScene()
        setText("")
    }

    /**
     * 此函数用于在修改输入框文本前调用
     * @param start 表示输入框中修改的位置起始端点的位置
     * @param count 表示要修改的字符数量
     * @param after 表示修改完成后，改变的字符数量
     */
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        XbLog.v(
            TAG,
            "beforeTextChanged s=${s}, start=${start}, count=${count}, after=${after}"
        )

    }

    /**
     * 用于在修改输入框文本后调用
     * @param start 表示输入框中修改的位置起始端点的位置
     * @param before 表示修改前的字符数量
     * @param count 表示要修改的字符数量
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        XbLog.v(
            TAG,
            "onTextChanged s=${s}, start=${start}, count=${count}, before=${before}"
        )
        val text: String = s.toString()
        val length = text.length
        // count 0 with before > 0 means characters were removed without insertion, such as a
        // backspace.
        if (count == 0 && before > 0) {
            if (scene?.scene.isNullOrBlank()) {
                return
            }
            val sceneLength = (scene?.scene?.length ?: 0) + 1
            //如果删除的是分隔符
            if (start <= sceneLength - 1 && sceneLength - 1 <= length) {
                // setText re-enters this watcher; clearScene runs first, so the nested call stops
                // at the blank-scene check. runCatching swallows any substring range exception.
                runCatching {
                    clearScene()
                    text.substring(sceneLength - 1, length).let { setText(it) }
                }
            }
        }
    }

    /**
     * 用于在修改输入框文本后调用该方法
     * @param s 表示修改后的输入框文本
     */
    override fun afterTextChanged(s: Editable) {
        XbLog.v(TAG, "afterTextChanged s=${s}")

    }

    /**
     * 点击事件
     */
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        when (v.id) {
            R.id.buttonSend -> {
                // Trailing whitespace is trimmed before the comparison and before sending.
                val textFinal = text?.trimEnd()?.toString()
                // Suppresses sending only when the input is exactly the bare prefix, such as the
                // scene text followed by "：".
                if (textFinal != "${scene?.scene}${sceneLastChar}") {
                    iChatInputViewListener?.sendTextMessage(textFinal)
                }
            }
        }
        // Runs for every click, whatever the view id.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * 焦点变化
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // Losing focus does not change inputMode; only a gain switches to TEXT.
        if (hasFocus) {
            updateView(InputMode.TEXT)
        }
    }


    // 软键盘弹起
    fun onSoftKeyShow() {
        XbLog.v(TAG, "onSoftKeyShow")
        isKeyboardShowing = true
        setEditTextAlignParentBottom()
    }

    // 软键盘隐藏
    fun onSoftKeyDismiss() {
        XbLog.v(TAG, "onSoftKeyDismiss")
        isKeyboardShowing = false
        setEditTextAlignParentBottom()
        // inputMode stays TEXT here, so a later focus gain finds the mode unchanged and updateView
        // does nothing.
        editText?.clearFocus()
    }

    /**
     * Only leaving TEXT has an effect: the soft keyboard is hidden for the EditText.
     */
    private fun leavingCurrentState(newState: InputMode) {
        when (inputMode) {
            InputMode.TEXT -> {
                editText?.let { KeyboardUtils.hideSoftInput(it) }
            }

            else -> {}
        }
    }

    /**
     * Public entry point; passing NONE while in TEXT hides the keyboard through
     * leavingCurrentState.
     */
    fun changeInputMode(mode: InputMode) {
        updateView(mode)
    }

    private fun updateView(newMode: InputMode) {
        if (newMode == inputMode)
            return

        // changed - do away with current view
        leavingCurrentState(newMode)
        // Set before requestFocus so the onFocusChange fired by that request sees TEXT and returns
        // early instead of recursing.
        inputMode = newMode
        // update view
        when (newMode) {
            InputMode.TEXT -> {
                setEditTextMarginTopState()
                if (editText?.requestFocus() == true) {
                    val inputManager =
                        context.getSystemService(Context.INPUT_METHOD_SERVICE) as (InputMethodManager)
                    // Flag 1 is InputMethodManager.SHOW_IMPLICIT; the keyboard is only requested
                    // when the focus request succeeded.
                    inputManager.showSoftInput(editText, 1)
                }
            }

            else -> {

            }

        }
    }

    private fun setEditTextMarginTopState() {

    }

    private fun setEditTextAlignParentBottom() {

    }

    /**
     * Prefers the height difference measured by SoftKeyNavigatorListener and falls back to
     * DisplayUtils when it is zero or negative.
     */
    private fun getKeyboardHeight(): Int {
        if (SoftKeyNavigatorListener.mHeightDiff <= 0) {
            return DisplayUtils.getKeyboardHeight(activity)
        }
        return SoftKeyNavigatorListener.mHeightDiff
    }

    private fun getCurNavigatorHeight(): Int {
        // The navigator height counts only when showNavigator is true; otherwise it is 0.
        return if (showNavigator) {
            navigatorHeight
        } else {
            0
        }
    }

    private fun getEditTextHeight(): Int {
        return editText?.height ?: 0
    }


    /**
     * Null when the view's context is not itself an Activity, for example a wrapping context.
     */
    val activity: Activity?
        get() {
            val currentContext = context
            return currentContext as? Activity
        }


    /**
     * 选定场景
     */
    private fun selectScene(pScene: AiChatSceneModel?) {
        // Only stores the model and swaps the icon; the caller rewrites the text.
        scene = pScene
        ivScene?.setImageResource(R.drawable.icon_ai_chat_scene_switch)
    }

    /**
     * 清除场景
     */
    private fun clearScene() {
        // Marks the old model unselected before dropping the reference, so a shared model does not
        // stay selected.
        scene?.isSelected = false
        scene = null
        ivScene?.setImageResource(R.drawable.icon_ai_chat_scene)
    }


    fun setText(text: String?) {
        editText?.setText(text)
    }

    /**
     * A null scene gives a prefix of only sceneLastChar, and null content gives "". The cursor
     * moves to the end, and the keyboard opens only when a scene is set.
     */
    fun setSceneTextToInput(content: String?) {
        val builder = SpanUtils()
            .append("${scene?.scene ?: ""}${sceneLastChar}")
            .setForegroundColor(ColorUtils.getColor(R.color.xbc_g1))
            .setBold()
            .append(content ?: "")
        editText?.setText(builder.create())
        editText?.let { editText ->
            val length = editText?.text?.length ?: 0
            editText?.setSelection(length)
        }
        if (scene != null) {
            editText?.let {
                KeyboardUtils.showSoftInput(it)
            }
        }
    }


    /**
     * Every sceneLength calculation adds 1 for this separator, so it relies on the separator being
     * one character long.
     */
    var sceneLastChar = "："


    fun updateSceneShow(isShow: Boolean) {
        ivScene?.setVisible(isShow)
    }

    fun setChatInputViewListener(iChatInputViewListener: ChatEventListener?) {
        this.iChatInputViewListener = iChatInputViewListener
    }

    /**
     * With no VIP model the plain input row shows. Otherwise the hint follows isShowRemain, and
     * three states pick between the input row and the bottom notice.
     */
    fun updateBottomVipMark() {
        if (HomeDataCache.getAiVip() == null) {
            layoutInput?.setVisible()
            layoutBottom?.setGone()
            btnVipOpen?.setGone()
            return
        }
        val model = HomeDataCache.getAiVip() ?: return
        if (model.isShowRemain) {
            editText?.setHint(R.string.text_ai_chat_hint_remain_have)
        } else {
            editText?.setHint(R.string.text_ai_chat_hint_remain_not)
        }
        // Non-VIP with no free uses left: the input is hidden and the open-VIP button is shown.
        if (model.isNoVipAndFreeEmpty) {
            layoutInput?.setGone()
            layoutBottom?.setVisible()
            btnVipOpen?.setVisible()
            tvVipText?.text = StringUtils.getString(R.string.text_vip_dialog_title)
        } else if (model.isVipAndVipEmpty) {
            layoutInput?.setGone()
            layoutBottom?.setVisible()
            btnVipOpen?.setGone()
            val curMills = model.afterExpireAt
            // One day in milliseconds, 24 × 3600 × 1000 = 86,400,000.
            val timeDay: Long = 24 * 3600 * 1000L
            val expireMills = model.expireAt
            // When expireAt is later than afterExpireAt, the notice shows afterExpireAt plus one
            // day as month-day in orange; otherwise it shows the expired text.
            if (expireMills > curMills) {
                val endText = XbFormatUtil.formatDateTime(curMills + timeDay, "MM-dd")
                val builder = SpanUtils()
                    .append(StringUtils.getString(R.string.text_your_vip_until))
                    .append(endText)
                    .setForegroundColor(ColorUtils.getColor(R.color.xbc_orange))
                    .append(StringUtils.getString(R.string.text_vip_dialog_title_2))
                tvVipText?.text = builder.create()
            } else {
                tvVipText?.text = StringUtils.getString(R.string.text_vip_expire)
            }
        } else {
            // Any other state restores the input row and hides the VIP notice.
            layoutInput?.setVisible()
            layoutBottom?.setGone()
            btnVipOpen?.setGone()
        }
    }

}
