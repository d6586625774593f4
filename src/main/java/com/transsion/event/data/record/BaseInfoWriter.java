/*
 * Adds the tid and the device block to a report. Set both before fill: an unset tid writes 0, and
 * a null device info leaves the key out.
 */
package com.transsion.event.data.record;

import android.util.Log;

import lib.common.tools.util.SdkUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 写入模块ID和设备信息
 */
public class BaseInfoWriter implements JsonFiller {
    private long tid;
    private JSONObject deviceInfo;

    public void setTid(long tid) {
        this.tid = tid;
    }

    public void setDeviceInfo(JSONObject deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    @Override
    public void fill(JSONObject json) {
        try {
            json.put("tid", tid);
            json.put("device", deviceInfo);
        } catch (JSONException e) {
            // A failed put is only logged, and the report goes on without that field.
            SdkUtil.LOG.error(Log.getStackTraceString(e));
        }
    }
}
