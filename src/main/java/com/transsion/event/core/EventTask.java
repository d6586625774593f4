/*
 * Accumulates a JSON payload from one or more fillers and passes it, with the current tid and
 * mode, to its sender. Callers set tid and mode, call fill as often as needed, then send; send
 * clears the payload so the next batch starts empty, and isReady asks the sender about the current
 * tid.
 */
package com.transsion.event.core;

import android.util.Log;

import com.transsion.event.core.sender.BaseEventSender;
import com.transsion.event.core.sender.EventSender;
import com.transsion.event.data.record.JsonFiller;

import lib.common.tools.util.SdkUtil;

import org.json.JSONObject;

/**
 * Collects one JSON payload for a tid and mode and hands it to the sender; the sender must be a
 * BaseEventSender.
 */
public class EventTask {

    private final static String CLASS_NAME = EventTask.class.getName();

    private long tid;
    /**
     * Stays -1 until setMode is called and is passed to the sender as is.
     */
    private int mode = -1;

    private JSONObject json;
    private EventSender sender;

    public EventTask(EventSender sender) {
        this.sender = sender;
    }

    public void send() {
        try {
            if (json != null) {
                sender.send(json.toString(), tid, mode);
                // Cleared only after the sender returns; if it throws, the payload stays and the
                // next fill adds to it.
                json = null;
            }
        } catch (Exception e) {
            SdkUtil.LOG.error(Log.getStackTraceString(e));
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    public void fill(JsonFiller pData) {
        if (json == null) {
            json = new JSONObject();
        }
        pData.fill(json);
    }

    public boolean isReady() {
        return ((BaseEventSender) sender).isReady(tid);
    }

    public long getTid() {
        return tid;
    }
}
