/*
 * Defines a shared-element transition that runs ChangeTransform and ChangeImageTransform together
 * and needs API 21. Both constructors, including the XML-inflation one taking Context and
 * AttributeSet, call init, so each builds the same set.
 */
package com.valvolin.common.transition;

import android.annotation.TargetApi;
import android.content.Context;
import android.transition.ChangeImageTransform;
import android.transition.ChangeTransform;
import android.transition.TransitionSet;
import android.util.AttributeSet;

/**
 * 类的功能描述：建立各个视图间的转换
 */
@TargetApi(21)
public class DetailsTransition extends TransitionSet {
    public DetailsTransition() {
        init();
    }

    private void init() {
        // 同时进行
        setOrdering(ORDERING_TOGETHER);
        addTransition(new ChangeTransform()).
                addTransition(new ChangeImageTransform());
    }

    public DetailsTransition(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
}
