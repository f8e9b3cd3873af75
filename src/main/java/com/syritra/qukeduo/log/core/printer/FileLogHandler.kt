/*
 * Appends log text to rotating files in one folder, on the Looper the handler is bound to, so disk
 * work leaves the sender's thread. handleMessage asks getCurrentFile for a target, which keeps the
 * cached currentFile until it reaches maxFileSize and then calls findOrCreateLogFile. That lookup
 * lists prefixed files oldest first, deletes old ones once the count reaches maxFiles, and reuses
 * the newest unless it is full. currentFile is touched only from handleMessage, so it stays on the
 * looper thread.
 */
package com.syritra.qukeduo.log.core.printer

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import java.io.File
import java.io.FileWriter
import java.io.IOException

/**
 *
 * 写日志的选择策略：
 *
 * 1. 日志所在的文件夹不存在时，新建此文件夹；
 * 2. 文件夹中没有日志文件时，返回新的日志文件；
 * 3. 文件夹中有日志文件时：
 *   如果文件数量不小于maxFiles，先删除最早修改的文件；
 *   比较最新修改的文件，如果文件未塞满（大小小于maxFileSize），直接返回此文件，否则新建文件并返回。
 *
 *
 * @param folderPath 日志所在的文件夹目录。
 * @param maxFiles 日志文件的最大数量，默认3个。
 * @param maxFileSize 日志文件的最大长度，默认5M。
 */
class FileLogHandler(looper: Looper,
                     private val folderPath: String,
                     private val maxFiles: Int = 3,
                     private val maxFileSize: Long = 5 * 1024 * 1024) : Handler(looper) {
    /** 提示TAG */
    private val tag = "tagWriteHandler"

    /** 日志名前缀 */
    private val fileNamePrefix = "qkdLog"

    /** 当前缓存的日志文件 */
    private var currentFile: File? = null

    // 执行写文件
    override fun handleMessage(msg: Message) {
        // The sender must put a String in obj; any other type throws ClassCastException here.
        val message = msg.obj as String

        var fileWriter: FileWriter? = null
        // Size is checked before writing, so a file can exceed maxFileSize by up to one message.
        val file = getCurrentFile()
        try {
            // Append mode; a new File from findOrCreateLogFile that does not exist yet is created
            // by this open.
            fileWriter = FileWriter(file, true)
            writeText(fileWriter, message)

            fileWriter.flush()
            fileWriter.close()
        } catch (e: IOException) {
            // On a write error the message is dropped and the writer is closed quietly.
            if (fileWriter != null) {
                try {
                    fileWriter.flush()
                    fileWriter.close()
                } catch (e1: IOException) {
                }
            }
        }
    }

    private fun writeText(fileWriter: FileWriter, text: String) {
        fileWriter.append(text)
    }

    // 获取文件的可使用状态，结果记录在currentFile中
    private fun getCurrentFile(): File {
        if (currentFile == null) {
            currentFile = findOrCreateLogFile()
        } else {
            if (currentFile!!.length() >= maxFileSize) {
                currentFile = findOrCreateLogFile()
            }
        }

        return currentFile!!
    }

    private fun findOrCreateLogFile(): File {
        val folder = File(folderPath)
        // 保证文件夹存在
        if (!folder.exists()) {
            folder.mkdirs()
        }

        // Only regular files with the prefix count, sorted by lastModified so index 0 is oldest
        // and last() newest; a null listing becomes empty.
        val collection = (folder.listFiles() ?: emptyArray<File>()).mapNotNull {
            if (it.name.startsWith(fileNamePrefix) && it.isFile) {
                it
            } else {
                null
            }
        }.sortedBy { it.lastModified() }

        if (collection.isEmpty()) {
            // 如果是空目录，新建文件
            val filePath = newFileName()

            Log.i(tag, "创建文件 $filePath")
            return File(folder, filePath)
        } else {
            if (collection.size >= maxFiles) {
                // 文件数量达到上限时，删除最早的文件
                for (index in 0 until Math.max(1, collection.size - maxFiles)) {
                    Log.i(tag, "删除文件" + collection[index].name)
                    collection[index].delete()
                }
            }
        }

        // When maxFiles is at least 2 the deletions never reach the last index, so this is the
        // newest surviving file.
        val latestFile = collection.last()
        if (latestFile.length() >= maxFileSize) {
            // 如果最新文件写满，确定需要创建新文件
            val filePath = newFileName()

            Log.i(tag, "创建文件 $filePath")
            return File(folder, filePath)
        }

        Log.i(tag, "复用文件 ${latestFile.name}")
        return latestFile
    }

    private fun newFileName(): String {
        // Names carry the current epoch milliseconds; ordering between files still relies on
        // lastModified, not on the name.
        return "${fileNamePrefix}_${System.currentTimeMillis()}.txt"
    }
}
