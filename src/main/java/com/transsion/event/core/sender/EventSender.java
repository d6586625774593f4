/*
 * Destination for one tid's report JSON; implementations may throw on failure.
 */
package com.transsion.event.core.sender;

/**
 * 接收一个模块的上报数据
 */
public interface EventSender {
    void send(String json, long tid, int mode) throws Exception;
}
