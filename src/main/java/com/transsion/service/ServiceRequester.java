/*
 * Makes the SDK's two HTTP exchanges with blocking HttpURLConnection calls, so it must run off the
 * main thread. requestConfig fetches configs for a tid, saves an optional global host to
 * ConfigSettings and stores every config in ConfigStore. uploadAll walks the files EventUploader
 * staged, posts each one to its tid's event URL, deletes it on HTTP 200, and reports every outcome
 * through EventConfig's callback.
 */
package com.transsion.service;

import android.util.Log;

import com.transsion.base.ContextHolder;
import com.transsion.event.core.EventConfig;
import com.transsion.event.core.sender.EventUploader;
import com.transsion.event.data.config.ConfigSettings;
import com.transsion.event.data.config.ConfigStore;
import com.transsion.event.data.config.TidConfig;

import lib.common.tools.io.FileHelper;
import lib.common.tools.util.SdkUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 与事件服务器的请求：拉取模块配置，上传暂存的事件
 */
public class ServiceRequester {

    /**
     * 请求模块配置并保存
     * @param tid 模块ID或其前四位
     * @return 成功时为 true
     */
    public boolean requestConfig(long tid) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(EventConfig.getConfigUrl() + "?tid=" + tid).openConnection();
            // Any status other than 200, including other 2xx codes, counts as failure, and nothing
            // is stored.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            JSONObject body = new JSONObject(read(connection.getInputStream()));
            // The top-level host is optional. configs is required: getJSONArray throws if it is
            // absent, and the catch turns that into false.
            if (body.has("host")) {
                ConfigSettings.getInstance().setHost(body.getString("host"));
            }
            JSONArray configs = body.getJSONArray("configs");
            for (int i = 0; i < configs.length(); i++) {
                // Configs stored before a later entry fails to parse stay stored, even though the
                // method returns false.
                ConfigStore.getInstance().putConfig(TidConfig.fromJson(configs.getJSONObject(i)));
            }
            return true;
        } catch (Exception e) {
            SdkUtil.LOG.error(Log.getStackTraceString(e));
            return false;
        }
    }

    /**
     * 上传所有暂存的事件，成功的删除，结果通过回调通知
     */
    public void uploadAll() {
        // Files come sorted by name, so all files of one tid are uploaded together.
        List<File> files = FileHelper.listFiles(EventUploader.getCacheDir(ContextHolder.getContext()).getPath());
        // null means the cache directory does not exist, so nothing was ever staged.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Follows EventUploader's naming: 10011001_2_123.json gives tid 10011001.
            long tid = Long.parseLong(file.getName().substring(0, file.getName().indexOf('_')));
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(EventConfig.getEventUrl(tid)).openConnection();
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                // The body is written and the stream closed before getResponseCode sends the
                // request.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(Files.readAllBytes(file.toPath()));
                }
                int code = connection.getResponseCode();
                // Below 400 the normal stream is read, otherwise the error stream, which can be
                // null; read() turns null into an empty string.
                String msg = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
                // Only 200 deletes the file; any other status leaves it in place for the next
                // uploadAll.
                if (code == HttpURLConnection.HTTP_OK) {
                    file.delete();
                    EventConfig.setLastUploadTime(System.currentTimeMillis());
                }
                // The callback fires for every file, whether or not the upload succeeded.
                EventConfig.getCallback().dispatch(tid, code, msg);
            } catch (IOException e) {
                SdkUtil.LOG.error(Log.getStackTraceString(e));
                // -1 marks an I/O or connection failure, and the exception message is passed as
                // the text.
                EventConfig.getCallback().dispatch(tid, -1, e.getMessage());
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        // Try-with-resources closes the stream the caller passed in.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            stream.transferTo(out);
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
