/*
 * Base for senders that stage report data as files in a cache directory whose names begin with
 * "tid_".
 */
package com.transsion.event.core.sender;

import java.io.File;

/**
 * 把上报数据暂存在 cache 目录，每份一个文件，文件名以模块ID开头
 */
public abstract class BaseEventSender implements EventSender {
    protected final File cache;

    protected BaseEventSender(File cache) {
        this.cache = cache;
        cache.mkdirs();
    }

    /**
     * 模块有已暂存待上传的数据时为 true
     */
    public boolean isReady(long tid) {
        // list() gives null when the directory is missing or unreadable, which counts as nothing
        // staged.
        String[] names = cache.list();
        if (names != null) {
            for (String name : names) {
                // The underscore keeps tid 1 from matching the files of tid 12.
                if (name.startsWith(tid + "_")) {
                    return true;
                }
            }
        }
        return false;
    }
}
