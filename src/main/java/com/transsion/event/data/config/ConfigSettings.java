/*
 * Lazily created singleton over a private SharedPreferences file. The context is captured on the
 * first getInstance call, so ContextHolder must be set before it. Writes use apply, which makes
 * them visible to reads at once and writes them to disk asynchronously.
 */
package com.transsion.event.data.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.transsion.base.ContextHolder;

/**
 * 全局设置：服务器下发的地址，上次请求配置的时间和次数，重启后仍保留
 */
public class ConfigSettings {
    private static ConfigSettings instance;
    private final SharedPreferences preferences;

    private ConfigSettings(Context context) {
        preferences = context.getSharedPreferences("event_config_settings", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ConfigSettings getInstance() {
        if (instance == null) {
            instance = new ConfigSettings(ContextHolder.getContext());
        }
        return instance;
    }

    public String getHost() {
        // Empty string until a server response has supplied a host.
        return preferences.getString("host", "");
    }

    public void setHost(String host) {
        preferences.edit().putString("host", host).apply();
    }

    public long getLastRequestTime() {
        // 0 until a time has been stored.
        return preferences.getLong("lastRequestTime", 0L);
    }

    public void setLastRequestTime(long time) {
        preferences.edit().putLong("lastRequestTime", time).apply();
    }

    public int getRequestCount() {
        return preferences.getInt("requestCount", 0);
    }

    public void setRequestCount(int count) {
        preferences.edit().putInt("requestCount", count).apply();
    }
}
