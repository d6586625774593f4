/*
 * Holds per-tid state in memory for the whole process: the server config, the number of events
 * held, a status, and when the current upload interval began. putConfig must come before reserve,
 * because reserve refuses a tid with no config, and clear resets the count and status after an
 * upload. None of this survives a restart.
 */
package com.transsion.event.data.config;

import com.transsion.event.core.EventConfig;
import com.transsion.event.process.ConfigVisitor;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 模块配置及各模块暂存事件的计数
 */
public class ConfigStore {
    private static final ConfigStore INSTANCE = new ConfigStore();

    private final Map<Long, TidConfig> configs = new ConcurrentHashMap<>();
    /**
     * Events reserved since the last clear, compared against EventConfig.maxEvents.
     */
    private final Map<Long, Integer> held = new ConcurrentHashMap<>();
    private final Map<Long, Integer> statuses = new ConcurrentHashMap<>();
    /**
     * Start of the current upload interval, in epoch milliseconds.
     */
    private final Map<Long, Long> lastUploads = new ConcurrentHashMap<>();

    public static ConfigStore getInstance() {
        return INSTANCE;
    }

    /**
     * 保存服务器下发的配置，上传间隔从此时开始计算
     */
    public void putConfig(TidConfig config) {
        configs.put(config.getTid(), config);
        // With putIfAbsent, a refreshed config does not restart an interval that is already
        // running.
        lastUploads.putIfAbsent(config.getTid(), System.currentTimeMillis());
    }

    public TidConfig getConfig(long tid) {
        return configs.get(tid);
    }

    /**
     * 为一条事件占位
     * @return 该模块暂存的事件数；SDK 未开启或模块没有配置时为 -1
     */
    public long reserve(long tid) {
        if (!EventConfig.enabled || !configs.containsKey(tid)) {
            return -1;
        }
        // merge adds 1 atomically, so the first reserve for a tid returns 1 and the second returns
        // 2.
        return held.merge(tid, 1, Integer::sum);
    }

    public void updateStatus(long tid, int status) {
        statuses.put(tid, status);
    }

    /**
     * @return 没有任何配置时为 false
     */
    public boolean forEachConfig(ConfigVisitor visitor) {
        // Visits a copy of the values, so a visitor may add or remove configs while the loop runs.
        for (TidConfig config : new ArrayList<>(configs.values())) {
            visitor.visit(config);
        }
        // Checked after visiting, so a visitor that adds a config to an empty store still yields
        // true.
        return !configs.isEmpty();
    }

    /**
     * @return 距上次上传已过上传间隔时为 1，否则为 0
     */
    public int getTimeMode(long tid) {
        TidConfig config = configs.get(tid);
        Long lastUpload = lastUploads.get(tid);
        if (config == null || lastUpload == null) {
            return 0;
        }
        // Example: pushDuration 60 becomes 60000 ms, so 59999 ms since the last upload gives 0 and
        // 60000 ms gives 1.
        return System.currentTimeMillis() - lastUpload >= config.getPolicy().getPushDuration() * 1000L ? 1 : 0;
    }

    public boolean isOverCached(long tid) {
        Integer count = held.get(tid);
        // Strictly greater: with maxEvents 100, the 101st reserve makes this true.
        return count != null && count > EventConfig.maxEvents;
    }

    /**
     * 上传后清除模块的计数，上传间隔重新开始
     */
    public void clear(long tid) {
        held.remove(tid);
        statuses.remove(tid);
        lastUploads.put(tid, System.currentTimeMillis());
    }
}
