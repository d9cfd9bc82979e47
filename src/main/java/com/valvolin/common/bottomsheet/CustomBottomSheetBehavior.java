/*
 * A BottomSheetBehavior subclass that adds no behavior of its own; its (Context, AttributeSet)
 * constructor lets it be created from layout XML attributes.
 */
package com.valvolin.common.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class CustomBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V>{
    public CustomBottomSheetBehavior(){}

    public CustomBottomSheetBehavior(Context context, AttributeSet attributeSet){
        super(context,attributeSet);
    }
}
