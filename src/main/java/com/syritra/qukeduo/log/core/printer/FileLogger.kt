/*
 * Log sink that hands each message to a FileLogHandler on its own background thread, writing into
 * the logcat cache folder.
 */
package com.syritra.qukeduo.log.core.printer

import android.os.Handler
import android.os.HandlerThread
import com.syritra.qukeduo.log.core.LogDirectory
import com.syritra.qukeduo.log.core.api.LogSink

class FileLogger : LogSink {
    private val handler: Handler;

    init {
        val folderPath = LogDirectory.getLogcatDir()
        val handlerThread = HandlerThread("QkdFileLogger.$folderPath")
        handlerThread.start()
        handler = FileLogHandler(handlerThread.looper, folderPath)
    }

    override fun println(level: Int, tag: String?, message: String) {
        // Level becomes the message's what field and tag is not passed on; only the text reaches
        // the file.
        handler.sendMessage(handler.obtainMessage(level, message))
    }
}
