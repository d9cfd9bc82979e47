/*
 * Callback for a click on a divider card, receiving rootV and its extras.
 */
package com.valvolin.common.base.adapter.binder;

public interface IDividerClickListener {
    /**
     * 点击事件
     */
    void onClickDividerCardListener(int rootV, Object... extras);
}
