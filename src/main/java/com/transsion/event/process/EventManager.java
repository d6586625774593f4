/*
 * Coordinates event handling: save stores or routes each event, upload sends cached events per tid
 * when their policy allows, and checkSamples and report request sampling configs within a daily
 * limit. One EventTask, built over an EventUploader, is shared by save and upload, so its tid and
 * mode are overwritten on each use and calls running at the same time would share it. Config
 * storage and request counters come from the ConfigStore and ConfigSettings singletons.
 */
package com.transsion.event.process;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.format.DateUtils;

import com.transsion.base.ContextHolder;
import com.transsion.event.core.EventConfig;
import com.transsion.event.core.EventTask;
import com.transsion.event.core.SampleFilter;
import com.transsion.event.core.sender.EventUploader;
import com.transsion.event.data.EventData;
import com.transsion.event.data.config.ConfigSettings;
import com.transsion.event.data.config.ConfigStore;
import com.transsion.event.data.config.TidConfig;
import com.transsion.service.ServiceManager;

import lib.common.tools.util.SdkUtil;

/**
 * 事件管理类
 */
@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class EventManager {
    private final static String CLASSNAME = EventManager.class.getName();

    private ConfigStore storage;
    private EventFileProcessor processor;
    private EventUploader cache;
    private EventTask task;

    public EventManager() {
        ConfigSettings.getInstance();
        storage = ConfigStore.getInstance();
        processor = new EventFileProcessor();
        cache = new EventUploader(ContextHolder.getContext());
        task = new EventTask(cache);
        ConfigSettings.getInstance();
        // Marks the SDK initialized once these collaborators exist.
        EventConfig.initialized = true;
    }

    /**
     * 请求采样服务器限制条件：需有网络，且一天内的请求次数有上限
     */
    private boolean canConfigRequest() {
        Context context = ContextHolder.getContext();
        if (!SdkUtil.isNetworkAvailable(context)) {
            return false;
        }
        ConfigSettings settings = ConfigSettings.getInstance();
        // Example: the first call more than a day after lastRequestTime resets the count to 0 and
        // passes uncounted; the next 65 calls raise it to 65 and pass, and once it is above 64
        // calls fail until a day after that reset.
        if (System.currentTimeMillis() - settings.getLastRequestTime() > DateUtils.DAY_IN_MILLIS) {
            settings.setRequestCount(0);
            settings.setLastRequestTime(System.currentTimeMillis());
        } else if (settings.getRequestCount() > 64) {
            return false;
        } else {
            settings.setRequestCount(settings.getRequestCount() + 1);
            SdkUtil.LOG.info("config request time " + settings.getRequestCount());
        }
        return true;
    }

    /**
     * 采样指定moduleID
     * @param tid 模块ID
     */
    private boolean sampleEvent(int tid) {
        Context context = ContextHolder.getContext();
        if (SdkUtil.isNetworkAvailable(context)) {
            // Returns the requester's result, or false without a network.
            return ServiceManager.getInstance().getRequester().requestConfig(tid);
        }
        return false;
    }

    /**
     * Index of the last sample id whose config request succeeded; -1 means start from the first.
     */
    private int lastIndex = -1;

    /**
     * 采样需要上报的moduleID，并上传暂存的数据
     */
    public void checkSamples() {
        if (!canConfigRequest()) {
            return;
        }
        /*
         * 每次取上次采样位置之后的下一个模块ID进行采样，
         * 全部取完后重置位置，并对暂存数据进行上传
         */
        boolean flag = false;
        // Example: with three ids and lastIndex 0, index 1 is tried; with lastIndex 2 no index
        // qualifies, so the position resets and cached data is flushed. An empty list flushes on
        // every call that passes the limit.
        for (int i = 0; i < SampleFilter.getSampleIds().size(); i++) {
            if (i > lastIndex) {
                flag = true;
                // On failure lastIndex stays, so the same id is tried again next time.
                if (sampleEvent(SampleFilter.getSampleIds().get(i))) {
                    lastIndex = i;
                }
                break;
            }
        }
        if (!flag) {
            lastIndex = -1;
            flush();
        }
    }

    public void report(int tid) {
        // Counts against the same daily limit as checkSamples; the request result is ignored.
        if (!canConfigRequest()) {
            return;
        }
        sampleEvent(tid);
    }

    /**
     * 保存事件数据，累加或追加类事件合并到本地，其他事件直接发送
     * @param pData 存储的数据
     */
    public void save(EventData pData) {
        long result = storage.reserve(pData.getTid());
        task.setTid(pData.getTid());
        // Assumes storage already has a config for this tid, since the result of getConfig is used
        // directly.
        task.setMode(storage.getConfig(pData.getTid()).getPolicy().getMode());

        // A negative reserve result marks the event -1 and drops it without storing or sending.
        if (result >= 0) {
            String content = pData.getContent();
            // Only a key ends with the marker and a closing quote followed by ":", so a value
            // containing "&add" or "&append" does not route the event to merging.
            if (content.contains("&add\":") || content.contains("&append\":")) {
                // Status 1 marks events merged into local records, status 0 events sent at once.
                pData.setStatus(1);
                storage.updateStatus(pData.getTid(), 1);
                SdkUtil.LOG.info("SaveData succeed  tid:" + pData.getTid());
                processor.mergeEvent(pData);
            } else {
                pData.setStatus(0);
                storage.updateStatus(pData.getTid(), 0);
                processor.processEvent(task, pData);
            }
        } else {
            pData.setStatus(-1);
            SdkUtil.LOG.warn("SaveData error tid:" + pData.getTid());
        }
    }

    /**
     * 网络可用时上传暂存的数据
     */
    public void flush() {
        if (SdkUtil.isNetworkAvailable(ContextHolder.getContext())) {
            ServiceManager.getInstance().getRequester().uploadAll();
        }
    }

    /**
     * Counts upload calls skipped while forced upload is on.
     */
    int blockCount = 0;

    /**
     * 上传满足条件的缓存事件
     * @param tid 模块ID，-1 表示所有模块
     */
    public void upload(final int tid) {
        if (!SdkUtil.isNetworkAvailable(ContextHolder.getContext())) {
            return;
        }
        if (EventConfig.isForceUpload()) {
            // 强制上报期间跳过，累计超过10次后关闭强制上报
            blockCount++;
            // Example: forced upload skips 11 calls; on the 11th, blockCount reaches 11, the flag
            // is cleared and later calls proceed.
            if (blockCount > 10) {
                EventConfig.setForceUpload(false);
                blockCount = 0;
            }
            return;
        }
        boolean hasConfigs = storage.forEachConfig(new ConfigVisitor() {

            @Override
            public void visit(TidConfig config) {
                int timeMode = storage.getTimeMode(config.getTid());
                boolean overCached = storage.isOverCached(config.getTid());
                if (overCached) {
                    SdkUtil.LOG.info("Over Cached");
                }
                // A tid is handled only when its time mode is 1 or its cache is over the limit.
                if (timeMode != 1 && !overCached) {
                    SdkUtil.LOG.info("The upload condition is not met  tid:" + config.getTid() + "  timeMode:" + timeMode + " push during:" + config.getPolicy().getPushDuration());
                    return;
                }
                // The shared task is set before the tid filter, so even configs skipped below
                // change its tid and mode.
                task.setTid(config.getTid());
                task.setMode(config.getPolicy().getMode());

                // tid -1 handles every config that passed the checks above.
                if (tid != -1 && tid != config.getTid()) {
                    return;
                }
                if (config.getPolicy().getSyncType() == 1) {
                    // Sync type 1 first sends the tid's saved record files.
                    processor.processPending(task);
                }
                if (task.isReady()) {
                    // Cached data for the tid is cleared only when the sender reports ready for
                    // it.
                    storage.clear(config.getTid());
                }
            }

        });
        // Logged when forEachConfig returns false.
        if (!hasConfigs) {
            SdkUtil.LOG.info("If there is no matching value, insist that your tid exists in the cloud");
        }

    }
}
