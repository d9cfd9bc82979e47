// Stand-in for Android-PickerView (com.bigkoo.pickerview; served from JCenter/JitPack, not Maven Central):
// a callback of the picker. Called members only.
package com.bigkoo.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
