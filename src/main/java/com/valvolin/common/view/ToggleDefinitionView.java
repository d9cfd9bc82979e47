/*
 * Shows a panel of three definition choices inflated from pop_menu and keeps exactly one of fdTV,
 * sdTV and hdTV selected. The chosen option is held as definitionType 1, 2 or 3, with a label from
 * the matching string resource. Changes go out through DefinitionViewCallback.changeDefinition. A
 * user click hides the panel and either repeats the current choice or moves the selection.
 * setDefaultDefinition sets the choice from code and reports it only if the callback is already
 * set, so the callback should be set first. showDefinitionView toggles the panel and plays a scale
 * animation.
 */
package com.valvolin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valvolin.common.R;
import com.valvolin.common.base.XbBaseApplication;
import com.valvolin.common.network.callback.DefinitionViewCallback;

public class ToggleDefinitionView extends RelativeLayout implements View.OnClickListener{

    private View view ;
    private ConstraintLayout definitionRoot ;
    private TextView fdTV , sdTV , hdTV ;
    private DefinitionViewCallback definitionViewCallback ;
    private String definitionContent ;
    /**
     * -1 until setDefaultDefinition or the first click on an unselected option sets it.
     */
    private int definitionType = -1 ;
    private Animation showAnimation, hideAnimation;

    /**
     * Chains to the two-argument constructor, so init runs once whichever constructor is used.
     */
    public ToggleDefinitionView(Context context) {
        this(context, null);
    }

    public ToggleDefinitionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs) ;
    }

    public ToggleDefinitionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs) ;
    }

    private void init(Context context,AttributeSet attrs){
        // Inflating with this as root and attachToRoot true returns this layout, so later lookups
        // search the inflated children.
        view  = LayoutInflater.from(context).inflate(R.layout.pop_menu,this,true);
        definitionRoot = view.findViewById(R.id.definitionRoot) ;

        fdTV = view.findViewById(R.id.fdTV) ;
        sdTV = view.findViewById(R.id.sdTV) ;
        hdTV = view.findViewById(R.id.hdTV) ;
        fdTV.setOnClickListener(this);
        sdTV.setOnClickListener(this);
        hdTV.setOnClickListener(this);
    }

    private void resetCurrentSelectedStatus() {
        if (fdTV != null) {
            fdTV.setSelected(false);
        }
        if (sdTV != null) {
            sdTV.setSelected(false);
        }
        if (hdTV != null) {
            hdTV.setSelected(false);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Runs before either branch, so every click closes the panel, even a click on the option
        // already chosen.
        showDefinitionView(GONE);

        // A click on the option that is already selected changes nothing and reports the current
        // type and label with the flags true, true.
        if (view.isSelected()) {
            if (definitionViewCallback != null) {
                definitionViewCallback.changeDefinition(definitionType, definitionContent, true,true);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        // Clearing all three first and then selecting the clicked one keeps a single option
        // selected.
        resetCurrentSelectedStatus();
        view.setSelected(true);

        // Only the three text views get this listener in init, so one of these branches always
        // matches.
        if (view.getId() == R.id.fdTV) {
            definitionType = 1;
            definitionContent = XbBaseApplication.INSTANCE.getText(R.string.definition_FD).toString();
        } else if (view.getId() == R.id.sdTV) {
            definitionType = 2;
            definitionContent = XbBaseApplication.INSTANCE.getText(R.string.definition_SD).toString();
        } else if (view.getId() == R.id.hdTV) {
            definitionType = 3;
            definitionContent = XbBaseApplication.INSTANCE.getText(R.string.definition_HD).toString();
        }

        // A new choice is reported with the flags false, true, unlike a repeated choice or a
        // default.
        if (definitionViewCallback != null) {
            definitionViewCallback.changeDefinition(definitionType, definitionContent, false,true);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Highlights and reports a choice from code, with the flags true, false. Values outside 1 to 3
     * highlight HD. For example, setDefaultDefinition(5) selects hdTV with the HD label, but
     * definitionType stays 5 and the callback receives 5.
     */
    public void setDefaultDefinition(int definitionType){
        resetCurrentSelectedStatus();

        this.definitionType = definitionType ;
        if (definitionType == 1){
            fdTV.setSelected(true);
            definitionContent = XbBaseApplication.INSTANCE.getText(R.string.definition_FD).toString();
        }else if (definitionType == 2){
            sdTV.setSelected(true);
            definitionContent = XbBaseApplication.INSTANCE.getText(R.string.definition_SD).toString();
        }else if (definitionType == 3){
            hdTV.setSelected(true);
            definitionContent = XbBaseApplication.INSTANCE.getText(R.string.definition_HD).toString();
        }else {
            hdTV.setSelected(true);
            definitionContent = XbBaseApplication.INSTANCE.getText(R.string.definition_HD).toString();
        }

        if (definitionViewCallback != null) {
            definitionViewCallback.changeDefinition(definitionType, definitionContent, true,false);
        }
    }

    public void setDefinitionViewCallback(DefinitionViewCallback definitionViewCallback) {
        this.definitionViewCallback = definitionViewCallback;
    }

    /**
     * The visibility is applied to definitionRoot, but the animation runs on this whole view. Any
     * value other than VISIBLE plays the scale-down animation. Each call loads a fresh animation
     * and cancels the opposite one so a show cannot keep running under a hide.
     */
    public void showDefinitionView(int visibility) {
        if (definitionRoot != null) {
            definitionRoot.setVisibility(visibility);
        }

        if (visibility == VISIBLE) {
            showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fab_scale_up);
            if (hideAnimation != null) {
                hideAnimation.cancel();
            }
            startAnimation(showAnimation);
        } else {
            hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fab_scale_down);
            if (showAnimation != null) {
                showAnimation.cancel();
            }
            startAnimation(hideAnimation);
        }
    }
}
