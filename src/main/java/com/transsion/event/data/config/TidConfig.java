/*
 * Immutable per-tid config parsed from the server response and stored in ConfigStore. The nested
 * Policy carries the mode, the upload interval and the sync type.
 */
package com.transsion.event.data.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模块配置：模块ID、上报地址和上报策略
 */
public class TidConfig {
    private final long tid;
    private final String host;
    private final Policy policy;

    public TidConfig(long tid, String host, Policy policy) {
        this.tid = tid;
        this.host = host;
        this.policy = policy;
    }

    /**
     * 服务器返回的配置，如 {"tid":1234,"host":"","mode":2,"pushDuration":60,"syncType":1}
     */
    public static TidConfig fromJson(JSONObject json) throws JSONException {
        // Only tid is required, and getLong throws if it is missing. An absent host gives an empty
        // string, and absent policy fields give 0, so a missing pushDuration means no wait between
        // uploads.
        return new TidConfig(json.getLong("tid"), json.optString("host"),
                new Policy(json.optInt("mode"), json.optLong("pushDuration"), json.optInt("syncType")));
    }

    public long getTid() {
        return tid;
    }

    public String getHost() {
        return host;
    }

    public Policy getPolicy() {
        return policy;
    }

    public static class Policy {
        private final int mode;
        /** 两次上传的间隔，单位 秒 */
        private final long pushDuration;
        /** 1 表示上传时带上本地保存的事件文件 */
        private final int syncType;

        public Policy(int mode, long pushDuration, int syncType) {
            this.mode = mode;
            this.pushDuration = pushDuration;
            this.syncType = syncType;
        }

        public int getMode() {
            return mode;
        }

        public long getPushDuration() {
            return pushDuration;
        }

        public int getSyncType() {
            return syncType;
        }
    }
}
