package com.valvolin.common.user_export;

/**
 * 登录状态变化的监听器
 */
public interface LoginListener {

    /**
     * 登录返回时回调
     *
     * @param success 是否登陆成功
     */
    void onLoginBack(boolean success);

    /**
     * 取消登陆时回调
     */
    void onCancel();
}
