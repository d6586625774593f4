/*
 * Builds the device block of a report from EventConfig and Build. A new object is built on every
 * call, so later changes to the ids show up in the next report.
 */
package com.transsion.base.info;

import android.os.Build;

import com.transsion.event.core.EventConfig;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 设备及应用的基础信息
 */
public class DeviceInfo {

    public static JSONObject get() {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("deviceId", EventConfig.getDeviceId());
        info.put("userId", EventConfig.getUserId());
        info.put("appKey", EventConfig.appKey);
        info.put("channel", EventConfig.channel);
        info.put("versionCode", EventConfig.getVersionCode());
        info.put("model", Build.MODEL);
        info.put("sdk", Build.VERSION.SDK_INT);
        return new JSONObject(info);
    }
}
