/*
 * An AppCompatEditText that reports focus changes and paste menu actions to an optional
 * ICustomEditTextView. Each call carries this view's id, so one listener can serve several fields.
 * The view's own behaviour is left to the superclass in both cases.
 */
package com.valvolin.fq.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.valvolin.common.view.listener.ICustomEditTextView;
import com.valvolin.common.xblog.XbLog;

/**
 * 文 件 名: CustomEditText
 * 自定义editext
 */

public class CustomEditText extends AppCompatEditText {


    private ICustomEditTextView iCustomEditTextView;

    private String TAG="CustomEditText";
    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        XbLog.d(TAG,"onFocusChanged : "+focused+":"+this.getId());
        // The listener is notified after the superclass has handled the focus change.
        if(iCustomEditTextView!=null){
            iCustomEditTextView.onEditTextFocus(focused,getId());
        }
    }

    /**
     * 允许调用者处理粘贴context动作
     * @param id
     * @return
     */
    @Override
    public boolean onTextContextMenuItem(int id) {
        switch (id) {
            // 粘贴
            case android.R.id.paste:
               XbLog.d(TAG,"onTextContextMenuItem : paste");
               // This callback runs before super.onTextContextMenuItem performs the paste, so the
               // pasted text is not yet in the field.
               if(iCustomEditTextView!=null){
                   iCustomEditTextView.onEditTextPaste(getId());
               }
                break;
            default:
                break;
        }

        // Every menu action, paste included, still goes to the superclass, and its result is
        // returned.
        return super.onTextContextMenuItem(id);
    }
    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setEditTextPasteListener(ICustomEditTextView iCustomEditTextView) {
        this.iCustomEditTextView = iCustomEditTextView;
    }

}
