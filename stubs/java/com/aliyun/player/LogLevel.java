// Stand-in for the Aliyun VOD player SDK (not served): the log level a log callback asks for.
package com.aliyun.player;

public enum LogLevel {
    AF_LOG_LEVEL_NONE, AF_LOG_LEVEL_ERROR, AF_LOG_LEVEL_WARNING, AF_LOG_LEVEL_INFO, AF_LOG_LEVEL_DEBUG
}
