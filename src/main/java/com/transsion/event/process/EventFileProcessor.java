/*
 * Turns event data into task payloads and local records. processEvent sends one event at once,
 * processPending gathers a tid's saved record files into one payload and deletes them, and
 * mergeEvent folds add and append fields into a stored record. Each record in a payload is
 * preceded by base info from the shared BaseInfoWriter, refilled with the task's tid and the
 * current DeviceInfo every time.
 */
package com.transsion.event.process;

import android.util.Log;

import com.transsion.base.info.DeviceInfo;
import com.transsion.event.core.EventTask;
import com.transsion.event.data.EventData;
import com.transsion.event.data.record.BaseInfoWriter;
import com.transsion.event.data.record.EventRecord;

import lib.common.tools.io.FileHelper;
import lib.common.tools.util.SdkUtil;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 事件数据维护类
 */
public class EventFileProcessor {

    /**
     * Reused across calls; prepareTask resets its tid and device info each time.
     */
    private BaseInfoWriter eventWriter;

    public EventFileProcessor() {
        eventWriter = new BaseInfoWriter();
    }

    /**
     * 填入基础信息
     */
    private void prepareTask(EventTask task) {
        eventWriter.setTid(task.getTid());
        eventWriter.setDeviceInfo(DeviceInfo.get());
        task.fill(eventWriter);
    }

    /**
     * 处理之前保存的事件文件
     * @param task 事件实体类
     */
    public void processPending(EventTask task) {
        // Nothing is sent when the directory is empty or cannot be listed.
        List<File> files = FileHelper.listFiles(EventRecord.getDirectory());
        if (files == null || files.size() == 0) {
            return;
        }
        // Names start with the tid and "_", so tid 12 does not match files of tid 123.
        String file_prefix = task.getTid() + "_";
        for (File file : files) {
            if (file.isFile()) {
                String file_name = file.getName();
                //限制大小900kb
                if (!file_name.startsWith(file_prefix) || !file_name.endsWith("event") || file.length() >= 921600L) {
                    continue;
                }

                // The time is the text between the first "_" and the first ".": "12_1700.event"
                // gives "1700", which then names both the event file and the extra file of that
                // record.
                String time = file_name.substring(file_name.indexOf("_") + 1, file_name.indexOf("."));

                // Base info is filled again for each file, together with that file's record, into
                // the same payload.
                prepareTask(task);

                EventData pData = new EventData();

                pData.setTid(task.getTid());
                pData.setStatus(1);
                task.fill(new EventRecord(pData, time));

                // Both files are deleted right after their record has been filled into the
                // payload, before anything is sent.
                new File(EventRecord.getEventFilePath(task.getTid(), time)).delete();
                new File(EventRecord.getExtraFilePath(task.getTid(), time)).delete();
            }
        }
        // One send after the loop covers every matched file; send does nothing when nothing was
        // filled.
        task.send();
    }

    /**
     * 发送事件
     * @param pData 事件数据
     */
    public void processEvent(EventTask task, EventData pData) {
        task.setTid(pData.getTid());
        // Mode 1 is fixed here, replacing the mode EventManager.save set from the tid's policy.
        task.setMode(1);

        prepareTask(task);
        EventRecord wData = new EventRecord(pData, pData.getTime());
        wData.setParams(pData.getContent());
        // Counters are cleared because a directly sent event carries only its params.
        wData.setCounters("");
        task.fill(wData);
        task.send();
    }

    /**
     * 处理累加和追加类型的事件
     * @param pData 事件数据
     */
    public void mergeEvent(EventData pData) {
        try {
            String time = pData.getTime();

            // Malformed content throws and is caught below, so nothing is saved.
            JSONObject wDataJson = new JSONObject(pData.getContent());
            long tid = pData.getTid();

            Iterator<String> it = wDataJson.keys();

            EventRecord wData = new EventRecord(pData, time);
            JSONObject mergedResult = new JSONObject();
            // Starts from the record's current counters, so add and append fields build on earlier
            // events for this tid and time.
            JSONObject customResult = new JSONObject(wData.getCounters());
            while (it.hasNext()) {
                String key = it.next();
                Object value = wDataJson.get(key);
                String[] keys = key.split("&");
                JSONArray array = new JSONArray();
                // Array values are joined onto any array already under the same key: stored [1]
                // plus [2,3] gives [1,2,3].
                if (value.getClass().getName().contains("JSONArray")) {
                    if (customResult.has(key)) {
                        array = customResult.getJSONArray(key);
                    }
                    JSONArray t_value = (JSONArray) value;
                    for (int i = 0; i < t_value.length(); i++) {
                        array.put(t_value.get(i));
                    }
                    customResult.put(key, array);

                } else {
                    if (keys.length > 2) {
                        // Thrown inside the outer try, so the whole merge stops and nothing is
                        // saved.
                        throw new IllegalArgumentException("value &  > 2");
                    }
                    if (keys.length == 1) {
                        try {
                            // Plain keys go only to mergedResult, which starts empty, so the
                            // record's params become just this event's plain fields.
                            mergedResult.put(key, value);
                        } catch (Exception e) {
                            SdkUtil.LOG.error(Log.getStackTraceString(e));
                        }
                    } else if (keys.length == 2) {
                        // Suffixes other than add and append are skipped.
                        if (customResult.has(key)) {
                            if ("add".equals(keys[1])) {
                                // Example: a stored "n&add" of 5 and a value of 3 give 8; a
                                // non-numeric value throws and aborts the merge.
                                long v = customResult.getLong(key);
                                long delta = Long.parseLong("" + value);
                                customResult.put(key, v + delta);
                            } else if ("append".equals(keys[1])) {
                                // The stored value must be an array; getJSONArray throws otherwise
                                // and the merge stops.
                                array = customResult.getJSONArray(key);
                                array.put(value);
                                customResult.put(key, array);
                            }
                        } else {
                            if ("add".equals(keys[1])) {
                                // The first add stores the value as given; later adds read it back
                                // with getLong.
                                customResult.put(key, value);
                            } else if ("append".equals(keys[1])) {
                                array.put(value);
                                customResult.put(key, array);
                            }
                        }
                    }

                }
            }
            wData.setParams(mergedResult.toString());
            wData.setCounters(customResult.toString());

            wData.save();
        } catch (Exception e) {
            SdkUtil.LOG.error(Log.getStackTraceString(e));
        }

    }
}
