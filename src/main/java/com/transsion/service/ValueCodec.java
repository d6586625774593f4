/*
 * Singleton whose encode returns its argument unchanged, null included.
 */
package com.transsion.service;

/**
 * 事件参数值的编码，值以原文写入，所以在内容里搜索能找到调用方写入的文字
 */
public class ValueCodec {
    private static final ValueCodec INSTANCE = new ValueCodec();

    public static ValueCodec getInstance() {
        return INSTANCE;
    }

    public String encode(String value) {
        return value;
    }
}
