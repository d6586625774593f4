/*
 * Writes one part of a report into a JSON object that other fillers also write to.
 */
package com.transsion.event.data.record;

import org.json.JSONObject;

/**
 * 把自身的数据写入上报的 JSON
 */
public interface JsonFiller {
    void fill(JSONObject json);
}
