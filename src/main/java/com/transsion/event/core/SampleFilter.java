/*
 * Keeps a process-wide list of sample ids cut to their first four decimal digits, without
 * duplicates; EventManager.checkSamples walks this list by index.
 */
package com.transsion.event.core;

import android.util.Log;

import lib.common.tools.util.SdkUtil;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 获取所有需要采样模块信息的工具类
 */
public class SampleFilter {
    /**
     * 所有需要采样模块的ID
     */
    private static CopyOnWriteArrayList<Integer> sampleIds = new CopyOnWriteArrayList<>();

    /**
     * 添加采样模块ID，只取前四位，已存在则不添加
     */
    public static void addSample(int tid) {
        // Example: 12345678 is stored as 1234.
        String targetStr = String.valueOf(tid).substring(0, 4);
        if (!containsSample(targetStr)) {
            sampleIds.add(Integer.parseInt(targetStr));
        }

    }

    /**
     * 判断模块ID是否存在，这里用前四位做判断
     */
    public static boolean containsSample(String targetStr) {
        boolean result = false;
        int target = 0;
        try {
            // A non-numeric string leaves target at 0, so it only matches a stored 0.
            target = Integer.parseInt(targetStr);
        } catch (Throwable throwable) {
            SdkUtil.LOG.error(Log.getStackTraceString(throwable));
        }

        for (Integer sampleId : sampleIds) {
            if (sampleId == target) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the live list, not a copy.
     */
    public static CopyOnWriteArrayList<Integer> getSampleIds() {
        return sampleIds;
    }
}
