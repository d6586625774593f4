/*
 * Builds a JSONObject of custom event fields, each key normalised and each value passed through
 * ValueCodec before it is stored. put returns the builder so calls chain, and getJson hands out
 * the live object.
 */
package com.transsion.event.core;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.transsion.service.ValueCodec;

import lib.common.tools.util.SdkUtil;

import org.json.JSONObject;

/**
 * 事件参数构建类
 */
@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class ParamsBuilder {

    private JSONObject json = new JSONObject();

    public ParamsBuilder() {
    }

    public ParamsBuilder(Bundle bundle) {
        // Values become text by concatenation, so a null Bundle value is stored as "null".
        for (String key : bundle.keySet()) {
            put(key, "" + bundle.get(key));
        }
    }

    /**
     * Put，当Key值一样的时候，后Put的会覆盖之前的值
     *
     * @param key   可以用来进行统计的自定义字段信息
     * @param value 该自定义字段的值，为 null 时记为 "null"
     */

    public ParamsBuilder put(String key, String value) {
        if (value == null) {
            value = "null";
        }
        return put(key, value, 0);
    }

    /**
     * Put，当Key值一样的时候，后Put的会覆盖之前的值
     *
     * @param key     可以用来进行统计的自定义字段信息
     * @param value   该自定义字段的值
     * @param mEvFlag 0 为普通写入，3 为追加，1 (TRACK_ADD) 不支持，其他值忽略
     */

    public ParamsBuilder put(String key, String value, int mEvFlag) {
        // Example: put("UserName", v) stores key "_username"; with flag 3 it becomes
        // "_username&append", the key suffix EventManager.save looks for to merge instead of
        // sending. A null key throws here, outside the try.
        key = "_" + key.toLowerCase();

        try {
            switch (mEvFlag) {
                case 1:
                    // Thrown inside the try, so it is only logged: the caller gets the builder
                    // back and nothing is stored.
                    throw new IllegalArgumentException("json object can not set TRACK_ADD flag");
                case 0:
                    json.put(key, ValueCodec.getInstance().encode(value));
                    break;
                case 3:
                    json.put(key + "&append", ValueCodec.getInstance().encode(value));
                    break;

                default:
                    break;
            }
        } catch (Exception e) {

            SdkUtil.LOG.error(Log.getStackTraceString(e));
        }
        return this;
    }

    public JSONObject getJson() {

        return json;
    }

}
