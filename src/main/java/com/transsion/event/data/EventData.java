/*
 * Mutable holder for one event whose content is JSON text. EventRecord copies its tid and status
 * into each report record, and an unset status reads 0.
 */
package com.transsion.event.data;

/**
 * 一条事件：模块ID、内容（JSON 文本）、时间和状态
 */
public class EventData {
    private long tid;
    private String content;
    private String time;
    /** 0 直接发送，1 合并到本地，-1 未能保存 */
    private int status;

    public long getTid() {
        return tid;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
