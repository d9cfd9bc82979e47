/*
 * Callback for a long press on a divider card, receiving rootV and extras.
 */
package com.valvolin.common.base.adapter.binder;

public interface IDividerLongClickListener {
    /**
     * 长按事件
     */
    void onLongClickDividerCardListener(int rootV, Object... extras);
}
