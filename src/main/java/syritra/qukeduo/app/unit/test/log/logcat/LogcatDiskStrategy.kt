/*
 * A log sink that moves disk writes off the calling thread. Construction starts a handler thread
 * named after the log directory. log then posts each message whose tag passes the per-tag check to
 * LogcatDiskWriteHandler, using the priority as the message code.
 */
package syritra.qukeduo.app.unit.test.log.logcat

import android.os.Handler
import android.os.HandlerThread
import app.log.adapter.LogSink
import syritra.qukeduo.app.application.NApplication
import syritra.qukeduo.app.unit.test.log.LogcatHelper

class LogcatDiskStrategy : LogSink {

    val handler: Handler

    init {
        val dirPath = LogcatHelper.getLogcatDir(NApplication.instance)
        val threadName = "QkdFileLogger.$dirPath"
        val thread = HandlerThread(threadName)
        thread.start()
        handler = LogcatDiskWriteHandler(thread.looper, dirPath)
    }

    override fun log(priority: Int, tag: String?, message: String) {
        if (LogcatHelper.isLogEnableOfTag(tag)) {
            handler.sendMessage(handler.obtainMessage(priority, message))
        }
    }

}
