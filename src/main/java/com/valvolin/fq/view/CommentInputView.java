/*
 * A comment-reply input bar: a RelativeLayout inflated with an edit field, a remaining-character
 * counter and a send view. show() stores the target position and object, optionally clears the
 * text, focuses the field and queues EVENT_SHOW_INPUT on CommentHandler, which forces the soft
 * keyboard up and makes the bar visible 200 ms later. Tapping the send view checks the length
 * against ET_TEXT_MAXLENGTH and hands position, object and text to CommentInputListener. The bar
 * is hidden by touches on its root layout or when SoftKeyNavigatorListener reports that the
 * keyboard closed, which needs initKeybordListener to have supplied the watched root. Detaching
 * drops pending handler work and the registered listeners, and reattaching recreates the handler
 * and input manager.
 */
package com.valvolin.fq.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.udesk.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valvolin.common.utils.DisplayUtils;
import com.valvolin.common.utils.ViewUtils;
import com.valvolin.common.utils.XbToast;
import com.valvolin.common.view.listener.ISoftKeyNavigatorView;
import com.valvolin.common.view.listener.SoftKeyNavigatorListener;
import com.valvolin.common.xblog.XbLog;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.Nullable;

/**
 * @Description: 文章评论回复输入框
 */
public class CommentInputView extends RelativeLayout implements  ISoftKeyNavigatorView,View.OnClickListener ,View.OnTouchListener{

    public static final String TAG = "CommentInputView";
    //输入框文字最大长度限制
    public int ET_TEXT_MAXLENGTH = 500;
    private Context mContext;
    private EditText mEtText;
    private TextView mBtnSure;
    //显示剩余字符数
    private TextView mTvTextCount;
    private View mSendView;
    private CommentInputListener mListener;
    /**
     * Set by show() and passed back unchanged, together with objectInfo, when the reply is
     * confirmed.
     */
    private int position;
    private Object objectInfo;
    private InputMethodManager mInputMethodManage;
    //最外层根布局
    private View mContainerRootView;

    /**
     * 按下时触摸X坐标
     */
    private int mTouchEventX;
    /**
     * 按下时触摸Y坐标
     */
    private int mTouchEventY;

    /**
     * 默认手指在屏幕上偏移的范围
     */
    private int minTouchOffset = 20;

    /**
     * Holds this view only weakly; it is set to null in onDetachedFromWindow and recreated in
     * onAttachedToWindow.
     */
    private CommentHandler mWeakHandler=new CommentHandler(this);
    private boolean mShowKeyboard;
    /**
     * 软键盘监听
     */
    private SoftKeyNavigatorListener<CommentInputView> mOnGlobalLayoutListener;

    /**
     * 评论区根布局
     */
    public View mParentRootView;

    public CommentInputView(Context context) {
        super(context);
        init(context);
    }

    public CommentInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommentInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Attaching to this view makes the layout's children our children, so the findViewById
        // calls in initView must run after this line.
        LayoutInflater.from(context).inflate(R.layout.view_article_comment_input, this, true);
        initView();
        // Runs after initView because it uses the views that initView looks up.
        initListener();
    }

    private void initListener() {
        mInputMethodManage = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        mContainerRootView.setOnTouchListener(this);
        mSendView.setOnClickListener(this);
        mEtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.toString() != null) {
                    int length = s.toString().length();
                    // The counter tracks every edit, pasted text included; the colour is chosen
                    // separately in afterTextChanged.
                    updateTextCount(length);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    int length = s.length();
                    // Exactly 500 characters still shows grey; 501 shows red while the counter
                    // reads -1.
                    if (length <= ET_TEXT_MAXLENGTH) {
                        mTvTextCount.setTextColor(ContextCompat.getColor(getContext(),R.color.xbc_g3));
                    } else {
                        mTvTextCount.setTextColor(ContextCompat.getColor(getContext(),R.color.xbc_red));
                    }
                }
            }
        });
    }


    private void initView() {
        mContainerRootView=findViewById(R.id.root_view);
        mEtText = (EditText) findViewById(R.id.et_text);
        mBtnSure = (TextView) findViewById(R.id.btn_sure);
        mTvTextCount = (TextView) findViewById(R.id.tv_text_count);
        // mTvTextCount is assigned just above, so the counter starts at the full limit, 500.
        updateTextCount(0);
        mSendView =  findViewById(R.id.send_view);
        mScreenHeight = DisplayUtils.getScreenHeight(getContext());
        // Created here but not registered; initKeybordListener attaches it to the parent root.
        mOnGlobalLayoutListener = new SoftKeyNavigatorListener<>(this);
    }


    private int mScreenHeight;

    /**
     * 清楚数据信息
     */
    public void clearInputContent() {
        // setText also fires the TextWatcher, so the counter reads 500 afterwards either way.
        mEtText.setText("");
        updateTextCount(0);
    }


    /**
     *确认提交评论
     */
    public void confirmReply(){
        // Text over the limit is never sent and only shows a toast. Empty text is not blocked: the
        // listener receives an empty string.
        if(mEtText.length()>ET_TEXT_MAXLENGTH){
            XbToast.normal(R.string.input_info_limit);
        }else{
            if(mListener!=null){
                mListener.onCommentInputViewConfirm(position,objectInfo,mEtText.getText().toString());
            }
        }
    }

    /**
     * 键盘收起
     */
    public void dismiss() {
        XbLog.d(TAG,"dismiss");
        // Runs 200 ms later and closes the keyboard only if the bar is still visible then. The bar
        // itself stays visible.
        mWeakHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getContext() != null && getVisibility() == VISIBLE) {
                    mInputMethodManage.showSoftInput(mEtText, InputMethodManager.SHOW_FORCED);
                    mInputMethodManage.hideSoftInputFromWindow(mEtText.getWindowToken(), 0);
                }
            }
        }, 200);
    }

    /**
     * 隐藏输入框
     */
    public void dismissFromGlobal() {
        XbLog.d(TAG,"dismissFromGlobal");
        // Hides only the bar; it does not close the keyboard.
        ViewUtils.setVisibility(this,GONE);
    }
    public void dismissNow() {
        XbLog.d(TAG,"dismissNow");
        // Unlike dismiss(), this hides the bar at once and then closes the keyboard, but only
        // while the bar is visible.
        if (getContext() != null && getVisibility() == VISIBLE) {
            this.setVisibility(GONE);
            //隐藏键盘
            mInputMethodManage.showSoftInput(mEtText, InputMethodManager.SHOW_FORCED);
            mInputMethodManage.hideSoftInputFromWindow(mEtText.getWindowToken(), 0);
        }
    }


    @Nullable
    @Override
    public View getWatchRootView() {
        // Root observed by SoftKeyNavigatorListener; it stays null until initKeybordListener runs.
        return mParentRootView;
    }
    public static final int EVENT_SHOW_INPUT = 0x10;

    /**
     * A static class with a weak reference, so a pending delayed message does not hold the view
     * strongly. It handles only EVENT_SHOW_INPUT.
     */
    public static class CommentHandler extends Handler {

        public WeakReference<CommentInputView> viewRef;

        public CommentHandler(CommentInputView object) {
            viewRef = new WeakReference<>(object);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CommentInputView commentInputView = viewRef.get();
            // The view has been collected, so the message is dropped.
            if (commentInputView == null) {
                return;
            }
            switch (msg.what) {
                case EVENT_SHOW_INPUT:
                    commentInputView.showInputView();
                    break;
            }
        }
    }

    @Override
    public void onBottomNavigatorChange(boolean visible, int height) {

    }

    @Override
    public void onSoftKeyDismiss() {
        XbLog.d(TAG,"onSoftKeyDismiss");
        // A closing keyboard takes the input bar down with it.
        dismissFromGlobal();
    }

    @Override
    public void onSoftKeyShow() {
        XbLog.d(TAG,"onSoftKeyShow");
    }

    /**
     * Call this with the comment area's root before relying on keyboard-close detection.
     * onDetachedFromWindow removes the layout listener and the focus listener, so this must be
     * called again after a reattach.
     */
    public void initKeybordListener(View mParentRootView) {
        this.mParentRootView = mParentRootView;
        this.mParentRootView.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        mEtText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the field loses focus, the keyboard is closed using the parent root's
                // window token.
                if (!hasFocus && CommentInputView.this.mParentRootView != null) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(CommentInputView.this.mParentRootView.getWindowToken(), 0);
                }
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        // Only the send view triggers a confirm. The tracking call below runs for every click.
        if (id == R.id.send_view){
            confirmReply();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The handler is null after a detach, so it is rebuilt here before show or reshow can post
        // to it.
        if (mWeakHandler == null) {
            mWeakHandler = new CommentHandler(this);
        }
        if (mInputMethodManage == null) {
            mInputMethodManage = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(mWeakHandler!=null) {
            // Drops pending show and hide work so nothing runs after detach. The handler is
            // recreated on reattach.
            mWeakHandler.removeCallbacksAndMessages(null);
            mWeakHandler=null;
        }
        if (mParentRootView != null) {
            mParentRootView.getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
        }
        if (mEtText != null) {
            mEtText.setOnFocusChangeListener(null);
        }
        // Cleared together with the handler; onAttachedToWindow fetches it again.
        mInputMethodManage=null;
    }

    /**
     * Attached to the root layout. Pressing at (100,100) and moving to (125,105) gives diffX 25,
     * which is over 20, so the bar hides; moving to (115,115) stays within range. Returning true
     * consumes every touch, so touches on the root do not reach views beneath it.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        //获取相对于视图左上角的x坐标值
        int currentX = (int) event.getX();
        //获取相对于视图左上角的y坐标值
        int currentY = (int) event.getY();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mTouchEventX = currentX;
                mTouchEventY = currentY;
                break;
            case MotionEvent.ACTION_MOVE:
                int diffX = (currentX - mTouchEventX);
                int diffY = (currentY - mTouchEventY);
                if (Math.abs(diffX) > minTouchOffset || Math.abs(diffY) > minTouchOffset) {
                    dismissFromGlobal();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                dismissFromGlobal();
                // fall through
            case MotionEvent.ACTION_UP:
                dismissFromGlobal();
                break;
        }
        return true;
    }


    /**
     * 更新剩余字符数
     * @param size
     */
    public void updateTextCount(int size) {
        if (mTvTextCount != null) {
            // Remaining = limit − current length: 480 characters shows "20", and 520 shows "-20".
            String total = "" + (ET_TEXT_MAXLENGTH - size);
            mTvTextCount.setText(total);
        }
    }

    /**
     *设置提示文本
     * @param resId
     */
    public void setDefaultInputHint(int resId){
        mEtText.setHint(resId);
    }
    /**
     *设置提示文本
     * @param str
     */
    public void setDefaultInputHint(String hint){
        mEtText.setHint(hint);
    }
    public void setCommentInputViewListener(CommentInputListener listener) {
        mListener = listener;
    }

    public void show(int position, Object objectInfo) {
       // Opens the bar with the text cleared.
       show(position,objectInfo,true);
    }


    public void show(int position, Object objectInfo,boolean clear){
        this.position=position;
        this.objectInfo=objectInfo;
        // Passing false keeps any draft already typed.
        if(clear){
            mEtText.setText("");
            updateTextCount(0);
        }
        popDelayInputMethod();
    }

    /**
     * 输入框获取焦点
     */
    public void requestEditFocus(){
        mEtText.requestFocus();
    }

    /**
     * 重新弹出键盘
     */
    public void reshow(){
        mEtText.requestFocus();
        mWeakHandler.removeMessages(EVENT_SHOW_INPUT);
        // Same as popDelayInputMethod but with a 150 ms wait. Removing first leaves at most one
        // show request pending.
        mWeakHandler.sendEmptyMessageDelayed(EVENT_SHOW_INPUT, 150);
    }

    /**
     * 弹出键盘
     */
    public void popDelayInputMethod() {
        mEtText.requestFocus();
        mWeakHandler.removeMessages(EVENT_SHOW_INPUT);
        // The short delay lets the focus request take effect before the keyboard is forced up.
        mWeakHandler.sendEmptyMessageDelayed(EVENT_SHOW_INPUT, 50);
    }

    /**
     * 显示输入框
     */
    public void showInputView(){
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEtText, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        // The bar becomes visible only 200 ms after the keyboard request, through the same handler
        // that is cleared on detach.
        mWeakHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewUtils.setVisibility(CommentInputView.this,VISIBLE);
            }
        },200);
    }


    /**
     * Of these callbacks, only onCommentInputViewConfirm is called from this view.
     */
    public  interface  CommentInputListener{
        /**
         *显示评论回复输入框
         * @param position
         * @param object
         */
        void showCommentReplyInputView(int position,Object object);

        /**
         *隐藏输入框
         */
        void dismissCommentReplyInputView();

        /**
         * 点击确认回复文本框的按钮
         * @param position
         */
        void onCommentInputViewConfirm(int position,Object object,String text);

        /**
         * 强制立即隐藏输入框
         */
        void dismissInputViewRightNow();
    }
}
