/*
 * Shows a live-room chat input dialog where the user types a message or taps a word in a
 * horizontal row of stock words, and hands the text to a TextSendListener. show() makes the outer
 * layout visible and asks for the soft keyboard 100 ms later. A layout listener on the inner panel
 * compares the real screen height with the bottom of the visible frame to track whether the
 * keyboard is up. When it sees the keyboard close, the dialog dismisses itself, as it also does
 * after a send or a tap on either layout. sendMessage calls the listener directly, so
 * setOnTextSendListener has to run before any non-empty send.
 */
package com.valvolin.fq.pageui.live;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.udesk.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valvolin.common.base.XbBaseApplication;
import com.valvolin.common.base.adapter.binder.ICardItemClickListener;
import com.valvolin.common.utils.DisplayUtils;
import com.valvolin.common.utils.StringUtils;
import com.valvolin.common.utils.ViewUtils;
import com.valvolin.common.view.listener.ISoftKeyNavigatorView;
import com.valvolin.common.view.listener.SoftKeyNavigatorListener;
import com.valvolin.common.xblog.XbLog;
import com.valvolin.fq.pageui.live.adapter.CommonWordAdapter;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * 直播间输入聊天内容
 */
public class InputTextMsgDialog extends Dialog implements ISoftKeyNavigatorView, ICardItemClickListener {
    private final static String TAG = InputTextMsgDialog.class.getSimpleName();

    /**
     * Local copy of the latest stock words; updateCommonWordList clears and refills it before
     * passing it to the adapter.
     */
    private List<String> commonWordList = new ArrayList<>();
    private CommonWordAdapter commonWordAdapter;
    private RecyclerView recyclerView;
    private EditText messageTextView;
    private ImageView messageSend;
    private RelativeLayout rlDlg;
    /**
     * Inner panel: its layout changes drive keyboard detection, and a tap on it hides the keyboard
     * and dismisses.
     */
    private final LinearLayout rldlgview;

    private SoftKeyNavigatorListener<InputTextMsgDialog> mOnGlobalLayoutListener;
    private int mLastDiff = 0;
    /**
     * Physical screen height, read on the first layout change and reused while positive.
     */
    private int mScreenRealHeight = 0;
    /**
     * Keyboard state as last inferred by the layout listener; dismiss resets it so the next show
     * starts from hidden.
     */
    private boolean isSoftKeyShow = false;

    private TextSendListener mOnTextSendListener;
    private InputMethodManager imm;
    /**
     * Passed to every onTextSend call; nothing in this class changes it from false.
     */
    private boolean mDanmuOpen = false;
    private Context mContext;

    public InputTextMsgDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;

        setContentView(R.layout.view_input_msg);
        rlDlg = findViewById(R.id.rl_dlg);
        rldlgview = findViewById(R.id.rldlgview);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);
        commonWordAdapter = new CommonWordAdapter(this);
        recyclerView.setAdapter(commonWordAdapter);
        messageSend = findViewById(R.id.message_send);
        messageTextView = findViewById(R.id.message_et);
        // Plain text class without the multi-line flag keeps the field single-line.
        messageTextView.setInputType(InputType.TYPE_CLASS_TEXT);
        messageTextView.requestFocus();
        // PorterDuff CLEAR wipes whatever the background draws, so the field's default background
        // vanishes whatever colour is passed.
        messageTextView.getBackground().setColorFilter(context.getResources().getColor(R.color.xbc_transparent), PorterDuff.Mode.CLEAR);
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        messageTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Log.e("onEditorAction", EditorInfo.IME_ACTION_SEND + "");
                // Only the Send IME action sends, with trimmed text; if that is empty, sendMessage
                // shows a toast instead. Returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String msg = messageTextView.getText().toString().trim();
                    sendMessage(msg, false);
                    return true;
                }
                return false;
            }
        });
        messageTextView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                Log.d("My test", "onKey " + keyEvent.getCharacters());
                return false;
            }
        });
        messageTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (messageSend != null) {
                    // The send button is selected only while StringUtils.isNotBlank accepts the
                    // current text.
                    if (s == null || !StringUtils.isNotBlank(s.toString())) {
                        messageSend.setSelected(false);
                    } else {
                        messageSend.setSelected(true);
                    }
                }
            }
        });

        rlDlg.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                int id = v.getId();
                // The view passed here is rlDlg itself, whose id is not R.id.rldlgview, so any tap
                // on the outer area dismisses.
                if (id != R.id.rldlgview) {
                    dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        messageSend.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                String msg = messageTextView.getText().toString().trim();
                // Empty trimmed text is ignored silently here, unlike the IME path, which reaches
                // the toast in sendMessage.
                if (!TextUtils.isEmpty(msg)) {
                    sendMessage(msg, false);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        rldlgview.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Rect r = new Rect();
                Window window = getWindow();
                //获取当前窗口实际的可见区域
                window.getDecorView().getWindowVisibleDisplayFrame(r);
                int heightDifference = 0;
                // 100 dp in pixels; at density 3.0 this is 300 px, the gap between the real screen
                // bottom and the visible frame that counts as a keyboard.
                int standardHeight = (int) (window.getDecorView().getResources().getDisplayMetrics().density * 100);
                //软键盘弹起时，软键盘的高度是用屏幕高度减去上面获取到的r.bottom得到的
                if (mScreenRealHeight <= 0) {
                    mScreenRealHeight = DisplayUtils.getRealHeight(XbBaseApplication.INSTANCE);
                }
                // With a real height of 2400 and a visible bottom of 1500, the gap is 900, above
                // 300, so the keyboard counts as shown.
                heightDifference = Math.abs(mScreenRealHeight - r.bottom);
                XbLog.d(TAG, "onLayoutChange heightDiff=" + heightDifference + ", standardHeight=" + standardHeight);

                // Callbacks fire only on a change of state, so repeated layout passes with the
                // keyboard up do not call onSoftKeyShow again; a gap exactly equal to the
                // threshold changes nothing either way.
                if (isSoftKeyShow) {
                    //表示之前键盘已打开，监听到键盘关闭，回调关闭
                    if (heightDifference < standardHeight) {
                        isSoftKeyShow = false;
                        onSoftKeyDismiss();
                        Log.d(TAG, "onLayoutChange onSoftKeyDismiss");
                    }
                } else {
                    // 键盘高度超过规定高度表示键盘已弹起
                    if (heightDifference > standardHeight) {
                        isSoftKeyShow = true;
                        onSoftKeyShow();
                        Log.d(TAG, "onLayoutChange onSoftKeyShow");
                    }
                }
            }
        });
        rldlgview.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The keyboard is hidden first, while the field still has a window token.
                imm.hideSoftInputFromWindow(messageTextView.getWindowToken(), 0);
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void showSoftInput() {
        if (messageTextView != null && imm != null) {
            // Runs 100 ms after the call and refocuses the field before asking for the keyboard.
            messageTextView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    messageTextView.requestFocus();
                    imm.showSoftInput(messageTextView, 0);
                }
            }, 100);
        }
    }

    @Override
    public void dismiss() {
        XbLog.d(TAG, "dismiss");
        // Resetting the flag and hiding the outer layout let the next show start from a hidden
        // keyboard and an invisible layout until show restores it.
        isSoftKeyShow = false;
        rlDlg.setVisibility(View.GONE);
        super.dismiss();
        mLastDiff = 0;
    }

    @Nullable
    @Override
    public View getWatchRootView() {
        return rlDlg;
    }

    @Override
    public void onBottomNavigatorChange(boolean isShow, int bottomHeight) {

    }

    @Override
    public void onCardItemClick(int opType, int xbOpType, @Nullable Object... obj) {
        // Only clicks with xbOpType 260 whose first argument is a String send; that word goes out
        // with isCommon true.
        if (xbOpType == 260) {
            if (obj[0] instanceof String) {
                sendMessage((String) obj[0], true);
            }
        }
    }

    @Override
    public void onSoftKeyDismiss() {
        XbLog.d(TAG, "onSoftKeyDismiss");
        // Any keyboard close detected by the layout listener therefore ends input.
        dismiss();
    }

    @Override
    public void onSoftKeyShow() {
        XbLog.d(TAG, "onSoftKeyShow");
    }

    /**
     * 发送聊天消息
     *
     * @param inputText
     * @param isCommon
     */
    public void sendMessage(String inputText, boolean isCommon) {
        // Non-empty text goes to the listener, then the keyboard is hidden, the field cleared and
        // the dialog dismissed; empty text shows a toast and leaves the dialog open. Either way
        // the field ends up empty.
        if (!TextUtils.isEmpty(inputText)) {
            mOnTextSendListener.onTextSend(inputText, mDanmuOpen, isCommon);
            imm.showSoftInput(messageTextView, 0);
            imm.hideSoftInputFromWindow(messageTextView.getWindowToken(), 0);//强制隐藏键盘
            messageTextView.setText("");//清空text
            dismiss();
        } else {
            Toast.makeText(mContext, "请输入聊天内容", Toast.LENGTH_LONG).show();
        }
        messageTextView.setText(null);
    }

    public void onDestroy() {

    }

    /**
     * 设置调用方发送消息的接口
     */
    public void setOnTextSendListener(TextSendListener onTextSendListener) {
        mOnTextSendListener = onTextSendListener;
    }

    @Override
    public void show() {
        XbLog.d(TAG, "show");
        super.show();
        // dismiss hid this layout, so it is made visible again on every show.
        rlDlg.setVisibility(View.VISIBLE);
        showSoftInput();
    }

    public void updateCommonWordList(boolean state, List<String> newList) {
        // Only a true state with a non-empty list shows the row; a false state, null or an empty
        // list hides it and leaves the previous words in place.
        if (state && newList != null && newList.size() > 0) {
            commonWordList.clear();
            commonWordList.addAll(newList);
            if (commonWordAdapter != null) {
                ViewUtils.setVisibility(recyclerView, View.VISIBLE);
                commonWordAdapter.replaceWords(commonWordList);
                commonWordAdapter.notifyDataSetChanged();
                return;
            }
        }
        ViewUtils.setVisibility(recyclerView, View.GONE);
    }

    //对外留个接口，用于发送聊天消息
    public interface TextSendListener {
        /**
         * msg is either trimmed typed text or a tapped stock word; isCommon is true only for stock
         * words.
         */
        void onTextSend(String msg, boolean danmuOpen, boolean isCommon);
    }
}
