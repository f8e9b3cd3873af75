/*
 * Appends log text to rotating files on a background looper. handleMessage takes the string from
 * each message, asks getLogFileFixed for a target file and appends to it with a FileWriter opened
 * for that message. getLogFileFixed keeps the current file until it reaches maxFileSize. After
 * that, getLogFile lists the prefixed files, deletes the oldest when the count limit is reached,
 * and either reuses the newest file or names a new timestamped one.
 */
package syritra.qukeduo.app.unit.test.log.logcat

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import java.io.File
import java.io.FileWriter
import java.io.IOException

class LogcatDiskWriteHandler(
    looper: Looper,
    val folderPath: String,
    val maxFileCount: Int = 3,
    val maxFileSize: Long = 5 * 1024 * 1024
) : Handler(looper) {

    /**
     * This caches the target file, which is chosen again only when it is null or full, so the
     * folder is not listed on every message.
     */
    var lastFile: File? = null
    private val tagWriteHandler = "tagWriteHandler"
    private val filePrefix = "qkdLog"

    override fun handleMessage(msg: Message) {
        val content = msg.obj as String
        val file = getLogFileFixed()

        var out: FileWriter? = null
        try {
            out = FileWriter(file, true)
            writeLog(out, content)
            out.flush()
            out.close()
        } catch (e: IOException) {
            if (out != null) {
                try {
                    out.flush()
                    out.close()
                } catch (e1: IOException) {
                }
            }
        }
    }

    private fun getLogFile(): File {
        val folder = File(folderPath)
        if (!folder.exists()) {
            folder.mkdirs()
        }
        val files = (folder.listFiles() ?: emptyArray<File>())
            .filter { it.name.startsWith(filePrefix) && it.isFile }
            .sortedBy { it.lastModified() }

        if (files.isEmpty()) {
            val fileName = getLogFileName()
            Log.i(tagWriteHandler, "创建文件 $fileName")
            return File(folder, fileName)
        }

        if (files.size >= maxFileCount) {
            // 保留新的退一个，腾出新的文件创建位置
            for (i in 0 until Math.max(1, files.size - maxFileCount)) {
                Log.i(tagWriteHandler, "删除文件" + files[i].name)
                files[i].delete()
            }
        }

        val sub = files.last()
        // 文件已经超过大小，新建文件
        if (sub.length() >= maxFileSize) {
            val fileName = getLogFileName()
            Log.i(tagWriteHandler, "创建文件 $fileName")
            return File(folder, fileName)
        }
        Log.i(tagWriteHandler, "复用文件 ${sub.name}")

        return sub
    }

    private fun getLogFileFixed(): File {
        if (lastFile == null) {
            lastFile = getLogFile()
        } else if (lastFile!!.length() >= maxFileSize) {
            lastFile = getLogFile()
        }
        return lastFile!!
    }

    private fun getLogFileName(): String {
        // Names differ by millisecond time, but the sorting above uses lastModified.
        return "${filePrefix}_${System.currentTimeMillis()}.txt"
    }

    @Throws(IOException::class)
    private fun writeLog(out: FileWriter, content: String) {
        out.append(content)
    }
}
