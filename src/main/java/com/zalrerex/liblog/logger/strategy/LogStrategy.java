/*
 * Contract for a log sink: each call delivers a priority, a tag and a message.
 */
package com.zalrerex.liblog.logger.strategy;

/**
 * 日志策略接口
 */
public interface LogStrategy {

    void log(int priority, String tag, String message);
}
