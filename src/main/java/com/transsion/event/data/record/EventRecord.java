/*
 * Keeps one tid's record for one time value as two JSON files under files/events: params go in
 * tid_time.event and counters in tid_time.extra. The constructor loads both, callers replace the
 * strings, save() writes them back, and fill() appends the record to a report's events array.
 * Because the state goes through these files, a later record for the same tid and time starts from
 * what the previous one saved.
 */
package com.transsion.event.data.record;

import android.text.TextUtils;
import android.util.Log;

import com.transsion.base.ContextHolder;
import com.transsion.event.data.EventData;

import lib.common.tools.util.SdkUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个模块在一个时间的事件记录：参数保存在 .event 文件，累加和追加的计数保存在 .extra 文件；
 * 文件存在时从中读取，所以计数可以跨多次调用累计
 */
public class EventRecord implements JsonFiller {
    private final EventData data;
    private final String time;
    private String params;
    private String counters;

    public EventRecord(EventData data, String time) {
        this.data = data;
        this.time = time;
        // Reading in the constructor is what lets counters accumulate across separate instances
        // for the same tid and time.
        params = read(getEventFilePath(data.getTid(), time));
        counters = read(getExtraFilePath(data.getTid(), time));
    }

    public static String getDirectory() {
        // mkdirs on every call creates the directory on first use; this needs ContextHolder to be
        // set.
        File directory = new File(ContextHolder.getContext().getFilesDir(), "events");
        directory.mkdirs();
        return directory.getPath();
    }

    public static String getEventFilePath(long tid, String time) {
        // Example: tid 10011001 and time t give events/10011001_t.event under the files directory.
        return getDirectory() + File.separator + tid + "_" + time + ".event";
    }

    public static String getExtraFilePath(long tid, String time) {
        return getDirectory() + File.separator + tid + "_" + time + ".extra";
    }

    private static String read(String path) {
        try {
            File file = new File(path);
            // A missing file reads as "{}", so a new record starts empty.
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "{}";
        } catch (IOException e) {
            SdkUtil.LOG.error(Log.getStackTraceString(e));
            // A read failure also falls back to "{}", so this instance starts without the stored
            // values.
            return "{}";
        }
    }

    public String getCounters() {
        return counters;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setCounters(String counters) {
        this.counters = counters;
    }

    public void save() throws IOException {
        // Params are written first; if the second write throws, the .event file is already updated
        // and the IOException reaches the caller.
        Files.write(new File(getEventFilePath(data.getTid(), time)).toPath(), params.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(getExtraFilePath(data.getTid(), time)).toPath(), counters.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 记录追加到 "events" 数组，多条记录可以放进同一次上报
     */
    @Override
    public void fill(JSONObject json) {
        try {
            JSONObject record = new JSONObject();
            record.put("tid", data.getTid());
            record.put("time", time);
            record.put("status", data.getStatus());
            // params must be JSON object text; otherwise the JSONException is logged and no record
            // is appended.
            record.put("params", new JSONObject(params));
            // Null or empty counters become an empty object.
            record.put("counters", new JSONObject(TextUtils.isEmpty(counters) ? "{}" : counters));
            // An existing events array is reused, so several records can go into one report.
            JSONArray events = json.optJSONArray("events");
            if (events == null) {
                events = new JSONArray();
                json.put("events", events);
            }
            events.put(record);
        } catch (JSONException e) {
            SdkUtil.LOG.error(Log.getStackTraceString(e));
        }
    }
}
