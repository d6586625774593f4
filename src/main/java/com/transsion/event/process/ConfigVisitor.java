/*
 * Callback that ConfigStore.forEachConfig calls once for each stored config.
 */
package com.transsion.event.process;

import com.transsion.event.data.config.TidConfig;

/**
 * 逐个访问模块配置
 */
public interface ConfigVisitor {
    void visit(TidConfig config);
}
