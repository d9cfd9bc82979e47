/*
 * A bottom sheet with an optional title, up to three action rows and a cancel row, each shown or
 * hidden by the values it was given. Values reach the fields through the setters or the Builder.
 * display() copies them into the fragment arguments, and onCreateDialog reads them back in
 * initParams before initView fills the inflated layout. A click on an action or on cancel calls
 * the listener and then dismisses the sheet. After the first layout the peek height is set to the
 * content height, and onStart expands the sheet.
 */
package com.valvolin.common.bottomsheet;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valvolin.common.R;
import com.valvolin.common.base.XbBaseApplication;
import com.valvolin.common.utils.StringUtils;
import com.valvolin.common.utils.ViewUtils;
import com.valvolin.common.xblog.XbLog;

import androidx.fragment.app.FragmentManager;

public class MultiSelectionBottomSheet extends CustomBottomSheetDialogFragment {
    /**
     * Fragment tag passed to show() and used as the log tag in onCreateDialog.
     */
    public static String TAG = MultiSelectionBottomSheet.class.getSimpleName();
    /**
     * Behavior of the dialog's sheet container. It is set in onCreateDialog and then used by the
     * layout listener and by onStart.
     */
    private BottomSheetBehavior<View> mBehavior;

    /**
     * A title id above 0 wins over titleText; 0 means no id was given.
     */
    private int titleId;
    private String titleText;
    private int cancelTextId;
    private String cancelText;

    /**
     * Three slots: index i fills tv_action(i+1) and is the index passed to onAction. An id of 0
     * means the slot is empty.
     */
    private int actionIds[] = new int[3];
    private String actionTexts[] = new String[3];
    /**
     * Color resource ids, because initView resolves them with getColor. A value of 0 keeps the
     * color set by the layout.
     */
    private int actionColors[] = new int[3];

    private MultiSelectionListener listener;

    private TextView tv_title;
    private TextView tv_cancel;
    private TextView actionViews[] = new TextView[3];
    /**
     * dividers[0] sits between the title and action 1, dividers[1] between actions 1 and 2, and
     * dividers[2] between actions 2 and 3.
     */
    private View dividers[] = new View[3];

    /**
     * Reads the fields, so initParams has to run first. The three action views have to exist,
     * because their click listeners are set without null checks.
     */
    private void initView(View view) {
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        actionViews[0] = (TextView) view.findViewById(R.id.tv_action1);
        actionViews[1] = (TextView) view.findViewById(R.id.tv_action2);
        actionViews[2] = (TextView) view.findViewById(R.id.tv_action3);
        dividers[0] = view.findViewById(R.id.divider1);
        dividers[1] = view.findViewById(R.id.divider2);
        dividers[2] = view.findViewById(R.id.divider3);

        if (titleId > 0) {
            ViewUtils.setVisibility(tv_title, View.VISIBLE);
            tv_title.setText(titleId);
        } else if (StringUtils.isNotEmpty(titleText)) {
            ViewUtils.setVisibility(tv_title, View.VISIBLE);
            tv_title.setText(titleText);
        } else {
            ViewUtils.setVisibility(tv_title, View.GONE);
        }

        // When neither a cancel id nor a cancel text is set, the cancel row keeps the visibility
        // it has in the layout.
        if (cancelTextId > 0) {
            ViewUtils.setVisibility(tv_cancel, View.VISIBLE);
            tv_cancel.setText(cancelTextId);
        } else if (StringUtils.isNotEmpty(cancelText)) {
            ViewUtils.setVisibility(tv_cancel, View.VISIBLE);
            tv_cancel.setText(cancelText);
        }

        // Resource ids take precedence; plain texts are used when no id was set
        if (hasActionIds()) {
            // One positive id switches all slots to id mode, so a slot with id 0 is hidden even if
            // it has a text. For example, ids {a,0,0} with texts {"x","y",""} show only row 1,
            // with text a.
            for (int i = 0; i < actionIds.length; i++) {
                if (actionIds[i] > 0) {
                    actionViews[i].setText(actionIds[i]);
                    ViewUtils.setVisibility(actionViews[i], View.VISIBLE);
                } else {
                    ViewUtils.setVisibility(actionViews[i], View.GONE);
                }
            }
        } else if (actionTexts.length > 0) {
            for (int i = 0; i < actionTexts.length; i++) {
                if (StringUtils.isNotEmpty(actionTexts[i])) {
                    actionViews[i].setText(actionTexts[i]);
                    ViewUtils.setVisibility(actionViews[i], View.VISIBLE);
                } else {
                    ViewUtils.setVisibility(actionViews[i], View.GONE);
                }
            }
        }

        if (actionColors.length > 0) {
            // The loop is bounded by both lengths, so a color array from the arguments of a
            // different size can't index past actionViews.
            for (int i = 0; i < actionColors.length && i < actionViews.length; i++) {
                if (actionColors[i] > 0) {
                    actionViews[i].setTextColor(XbBaseApplication.INSTANCE.getResources().getColor(actionColors[i]));
                }
            }
        }

        // A divider is hidden when either neighbour is gone; otherwise it keeps its layout
        // visibility. For example, with actions 1 and 3 shown and action 2 gone, dividers[1] and
        // dividers[2] are both hidden.
        if (isGone(tv_title) || isGone(actionViews[0])) {
            ViewUtils.setVisibility(dividers[0], View.GONE);
        }

        if (isGone(actionViews[0]) || isGone(actionViews[1])) {
            ViewUtils.setVisibility(dividers[1], View.GONE);
        }

        if (isGone(actionViews[1]) || isGone(actionViews[2])) {
            ViewUtils.setVisibility(dividers[2], View.GONE);
        }

        for (int i = 0; i < 3; i++) {
            // The loop variable is copied into an effectively final local so the anonymous
            // listener can capture it. It gives the row index 0–2.
            int finalI = i;
            actionViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The listener can be null, for example after onDestroyView or recreation. The
                    // sheet is still dismissed.
                    if (listener != null) {
                        listener.onAction(finalI);
                    }
                    // The state-loss variant avoids an exception when the click arrives after the
                    // host has saved its state.
                    dismissAllowingStateLoss();
                    // Reports the click to the analytics SDK after the sheet has handled it.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                dismissAllowingStateLoss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Decides between id mode and text mode in initView. Returns true as soon as any slot holds a
     * positive id.
     */
    private boolean hasActionIds() {
        for (int id : actionIds) {
            if (id > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null view counts as gone, so a view missing from the layout also hides the divider next to
     * it.
     */
    private boolean isGone(View v) {
        return v == null || v.getVisibility() == View.GONE;
    }

    @Override
    public int getCustomTheme() {
        return 0;
    }

    @Override
    public boolean interceptBackEvent() {
        return false;
    }

    /**
     * The texts and colors also go into the arguments, so a sheet the system recreates shows them
     * again. The listener can't: after recreation the caller sets it again on the sheet found by TAG.
     */
    public void display(FragmentManager transaction) {
        // Each call replaces any arguments that were set before.
        Bundle arguments = new Bundle();
        arguments.putInt("titleId", titleId);
        arguments.putString("titleText", titleText);
        arguments.putInt("cancelTextId", cancelTextId);
        arguments.putString("cancelText", cancelText);
        arguments.putIntArray("actionIds", actionIds);
        arguments.putStringArray("actionTexts", actionTexts);
        arguments.putIntArray("actionColors", actionColors);
        setArguments(arguments);
        show(transaction, TAG);
    }

    /**
     * Overwrites the fields with the values display() stored. With null arguments, the fields keep
     * what the setters gave them.
     */
    private void initParams() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            titleId = arguments.getInt("titleId");
            titleText = arguments.getString("titleText");
            cancelTextId = arguments.getInt("cancelTextId");
            cancelText = arguments.getString("cancelText");
            actionIds = arguments.getIntArray("actionIds");
            actionTexts = arguments.getStringArray("actionTexts");
            actionColors = arguments.getIntArray("actionColors");
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        XbLog.d(TAG, "onCreateDialog");
        // Has to run before initView, which reads the restored fields.
        initParams();
        // The cast relies on the superclass returning a BottomSheetDialog.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        final View view = View.inflate(getContext(), R.layout.baseui_multi_selection_bottom_sheet, null);
        initView(view);

        dialog.setContentView(view);
        // The inflated view has a parent only after setContentView. That parent is the sheet
        // container that carries the behavior.
        mBehavior = BottomSheetBehavior.from(((View) view.getParent()));
        ((View) view.getParent()).setBackgroundColor(Color.TRANSPARENT);
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first so the peek height is set once, on the first
                // layout after measuring.
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The peek height equals the measured content height, so even the collapsed state
                // shows the whole sheet.
                mBehavior.setPeekHeight(view.getMeasuredHeight());
            }
        });
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener isn't kept once the view is gone; the caller has to set it again on a
        // recreated sheet.
        listener = null;
        if (tv_cancel != null) {
            tv_cancel = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on each start. mBehavior is already set, because onCreateDialog runs before
        // onStart.
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public MultiSelectionBottomSheet setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public MultiSelectionBottomSheet setTitleId(int titleId) {
        this.titleId = titleId;
        return this;
    }

    public MultiSelectionBottomSheet setCancelTextId(int cancelTextId) {
        this.cancelTextId = cancelTextId;
        return this;
    }

    public MultiSelectionBottomSheet setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    /**
     * Copies at most the first three ids and ignores any extra. Slots past the given count keep
     * their previous values.
     */
    public MultiSelectionBottomSheet setActionText(int... actionIds) {
        for (int i = 0; i < 3; i++) {
            if (actionIds.length > i) {
                this.actionIds[i] = actionIds[i];
            }
        }

        return this;
    }

    /**
     * Same copying rule as the int version: at most three texts, and untouched slots keep their
     * old values.
     */
    public MultiSelectionBottomSheet setActionText(String... actionTexts) {
        for (int i = 0; i < 3; i++) {
            if (actionTexts.length > i) {
                this.actionTexts[i] = actionTexts[i];
            }
        }

        return this;
    }

    /**
     * Takes color resource ids, not color ints. At most three are copied.
     */
    public MultiSelectionBottomSheet setActionColors(int... actionColors) {
        for (int i = 0; i < 3; i++) {
            if (actionColors.length > i) {
                this.actionColors[i] = actionColors[i];
            }
        }

        return this;
    }

    public MultiSelectionBottomSheet setListener(MultiSelectionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Collects the same values as the sheet's setters and passes them all over in build().
     */
    public static class Builder {
        private MultiSelectionBottomSheet dialog;
        private int titleId;
        private String titleText;
        private int cancelTextId;
        private String cancelText;
        private int actionIds[] = new int[3];
        private String actionTexts[] = new String[3];
        private int actionColors[] = new int[3];
        private MultiSelectionListener listener;

        public Builder title(int titleId) {
            this.titleId = titleId;
            return this;
        }

        public Builder title(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder cancel(int cancelTextId) {
            this.cancelTextId = cancelTextId;
            return this;
        }

        public Builder cancel(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder actions(int... actionIds) {
            for (int i = 0; i < 3; i++) {
                if (actionIds.length > i) {
                    this.actionIds[i] = actionIds[i];
                }
            }

            return this;
        }

        public Builder actions(String... actionTexts) {
            for (int i = 0; i < 3; i++) {
                if (actionTexts.length > i) {
                    this.actionTexts[i] = actionTexts[i];
                }
            }

            return this;
        }

        public Builder actionColors(int... actionColors) {
            for (int i = 0; i < 3; i++) {
                if (actionColors.length > i) {
                    this.actionColors[i] = actionColors[i];
                }
            }

            return this;
        }

        public Builder listener(MultiSelectionListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Both the id setters and the text setters are called here. Which one shows is decided
         * later in initView, where ids win over texts.
         */
        public MultiSelectionBottomSheet build() {
            return new MultiSelectionBottomSheet().setListener(listener)
                    .setCancelText(cancelText)
                    .setCancelTextId(cancelTextId)
                    .setTitleText(titleText)
                    .setTitleId(titleId)
                    .setActionText(actionTexts)
                    .setActionText(actionIds)
                    .setActionColors(actionColors);
        }

        /**
         * Builds a new sheet on each call and keeps only the last one in the dialog field.
         */
        public void display(FragmentManager fm) {
            dialog = build();
            dialog.display(fm);
        }
    }
}
