/*
 * Holds process-wide static settings for event reporting: the hosts and paths that buildUrl joins
 * into request URLs, the sampling checks, the timeout, user and device identity, and switches read
 * elsewhere. Every member is static and unsynchronised, so a value set by one caller is seen by
 * all others. Most setters store their value as given, but setDeviceId keeps the first non-empty
 * id and setTimeout ignores zero. The URL getters join buildUrl with a path field, so a host or
 * path left null appears as the text "null" in the URL.
 */
package com.transsion.event.core;

import android.os.Bundle;
import android.text.TextUtils;

import com.transsion.event.data.config.ConfigSettings;
import com.transsion.event.data.config.ConfigStore;
import com.transsion.event.data.config.TidConfig;

import java.util.ArrayList;

/**
 * 事件配置类
 */
public class EventConfig {
    /** 超时时间，默认 10 分钟，单位 毫秒 */
    private static long timeout = 10 * 60 * 1000L;
    /** 上次事件请求的时间 */
    private static long lastUploadTime;
    /**
     * 现网地址，用于生产环境
     */
    public static String host;
    /**
     * 测试地址，用于测试环境
     */
    public static String testHost;
    /**
     * 请求配置接口的路径
     */
    public static String configPath;
    /**
     * 请求批量事件接口的路径
     */
    public static String eventPath;
    /**
     * 上报接口的路径
     */
    public static String reportPath;
    /**
     * 开关，默认关
     */
    public static boolean enabled;
    /** 是否联调跳过采样规则的 */
    public static boolean debugMode = true;
    /**
     * 标识SDK是否初始化
     */
    public static boolean initialized;

    public static byte[] publicKey;
    /**
     * 最大的缓存条数
     */
    public static int maxEvents = 500;
    /**
     * 采样模块ID
     */
    private static ArrayList<Integer> sampleIds;

    public static long lastTime;
    /**
     * 是否实时上传开关，默认关
     */
    private static boolean realtime;
    /**
     * 是否强制上报模块事件
     */
    private static boolean forceUpload;
    /** 数据渠道 */
    public static String channel;

    /** 应用的APPKEY */
    public static String appKey;
    /**
     * 当前用户的唯一用户ID
     */
    private static String userId = "";
    /** 版本号，默认为0 */
    private static int versionCode;
    /**
     * 该设备唯一标识
     */
    private static String deviceId = "";

    private static String otherId = "";
    /** 是否打开控制台Debug日志 */
    private static boolean debugLog;

    private static Bundle extras;
    /**
     * 回调事件上报结果的方法
     */
    private static EventCallback callback = new EventCallback() {

        // No setter exists in this class, so getCallback hands out this instance and every result
        // it receives is ignored.
        @Override
        public void dispatch(long tid, int code, String msg) {
        }
    };
    /**
     * SDK使用者的region
     */
    public static String region;

    /**
     * 得到接口地址的主机部分
     * @param tid 模块ID，-1 表示不按模块取地址
     */
    public static String buildUrl(long tid) {
        StringBuilder url = new StringBuilder("https://");
        //采样获取到的地址优先
        String target = testHost;
        if (!useTestHost) {
            target = host;
        }
        if (tid != -1L) {
            if (!TextUtils.isEmpty(ConfigSettings.getInstance().getHost())) {
                target = ConfigSettings.getInstance().getHost();
            }
            TidConfig config = ConfigStore.getInstance().getConfig(tid);
            if (config != null && !TextUtils.isEmpty(config.getHost())) {
                target = config.getHost();
            }
        }
        url.append(target);
        return url.toString();
    }

    public static void setVersionCode(int versionCode) {
        EventConfig.versionCode = versionCode;
    }

    public static void setExtras(Bundle extras) {
        EventConfig.extras = extras;
    }

    /**
     * 仅在尚未设置 deviceId 时生效
     */
    public static void setDeviceId(String deviceId) {
        // Once an id is set, later calls cannot replace it; passing null or empty leaves it empty,
        // so a later call can still set it.
        if (TextUtils.isEmpty(EventConfig.deviceId)) {
            EventConfig.deviceId = deviceId;
        }
    }

    /**
     * 用来设置否使用测试地址
     * @param isTest 当值为true时，上报的地址为testHost
     */
    public static void setTestHost(boolean isTest) {
        useTestHost = isTest;
    }

    /**
     * Defaults to false, so buildUrl starts from host unless setTestHost(true) was called.
     */
    private static boolean useTestHost;

    /**
     * 是否使用测试地址
     * @return 当值为true时，上报的地址为testHost
     */
    public static boolean isTestHost() {
        return useTestHost;
    }

    /**
     * 请求配置接口的地址
     */
    public static String getConfigUrl() {
        // Uses tid -1, so the config request ignores the settings host and per-tid hosts.
        return buildUrl(-1) + configPath;
    }

    /**
     * 请求批量事件接口的地址
     * @param tid 模块ID
     */
    public static String getEventUrl(long tid) {
        // Per-tid host overrides apply here, so events of different tids can go to different
        // hosts.
        return buildUrl(tid) + eventPath;
    }

    public static void setUserId(String userId) {
        EventConfig.userId = userId;
    }

    public static void setRealtime(boolean isRealtime) {
        realtime = isRealtime;
    }

    public static String getReportUrl() {
        return buildUrl(-1) + reportPath;
    }

    public static void setLastUploadTime(long lastUploadTime) {
        EventConfig.lastUploadTime = lastUploadTime;
    }

    public static void setForceUpload(boolean forceUpload) {
        EventConfig.forceUpload = forceUpload;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static void setTimeout(long timeout) {
        // Zero keeps the previous value; negative or small values are stored, but getTimeout
        // replaces anything under five minutes.
        if (timeout != 0L) {
            EventConfig.timeout = timeout;
        }
    }

    public static EventCallback getCallback() {
        return callback;
    }

    public static boolean isSampled(long tid) {
        // debugMode defaults to true, so every tid counts as sampled until it is turned off.
        if (debugMode) {
            return true;
        }
        if (sampleIds != null) {
            for (Integer sampleId : sampleIds) {
                // The Integer is unboxed and widened to long, so ids compare by value.
                if (sampleId == tid) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getUserId() {
        return userId;
    }

    public static boolean isNotSampled(long tid) {
        // Exact negation of isSampled for the same state.
        if (debugMode) {
            return false;
        }
        if (sampleIds != null) {
            for (Integer sampleId : sampleIds) {
                if (sampleId == tid) {
                    return false;
                }
            }
        }
        return true;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static Bundle getExtras() {
        return extras;
    }

    public static long getLastUploadTime() {
        return lastUploadTime;
    }

    public static long getTimeout() {
        // Example: setTimeout(180000) stores three minutes but this returns 600000;
        // setTimeout(900000) returns 900000 unchanged.
        if (EventConfig.timeout < 5 * 60 * 1000L) {
            return 10 * 60 * 1000L;
        }
        return EventConfig.timeout;
    }

    public static String getOtherId() {
        return otherId;
    }

    public static boolean isDebugLog() {
        return debugLog;
    }

    public static boolean isRealtime() {
        return realtime;
    }

    public static boolean isForceUpload() {
        return forceUpload;
    }
}
