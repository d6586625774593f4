package com.transsion.event.core;

/**
 * 事件上报数据成功或失败的回调
 */
public interface EventCallback {

    /**
     * @param tid 模块ID
     * @param code 返回码
     * @param msg 返回内容
     */
    void dispatch(long tid, int code, String msg);
}
