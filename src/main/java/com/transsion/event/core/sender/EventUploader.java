/*
 * Stages each report as a file in files/event_cache named tid_mode_nanotime.json.
 * ServiceRequester.uploadAll reads the tid back from that name.
 */
package com.transsion.event.core.sender;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 暂存上报数据，等待 ServiceRequester.uploadAll 上传
 */
public class EventUploader extends BaseEventSender {

    public EventUploader(Context context) {
        super(getCacheDir(context));
    }

    public static File getCacheDir(Context context) {
        return new File(context.getFilesDir(), "event_cache");
    }

    @Override
    public void send(String json, long tid, int mode) throws Exception {
        // nanoTime keeps repeated sends for one tid and mode from overwriting each other's file.
        File file = new File(cache, tid + "_" + mode + "_" + System.nanoTime() + ".json");
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }
}
