/*
 * Reports external storage sizes computed from StatFs block counts, returning an empty list when
 * storage is not mounted.
 */
package com.syritra.qukeduo.safedownload.utils

import android.os.Environment
import android.os.StatFs
import android.text.format.Formatter
import com.blankj.utilcode.util.Utils
import java.util.ArrayList

/**
 * @ Description sd card 工具
 */
object SdCardUtil {

	/**
	 * Order is fixed: total, available and used as formatted strings, then available bytes as a
	 * plain number; for example, 4096-byte blocks with 1000 available give "4096000" last.
	 */
	fun getSDCardMemory(): List<String> {
		val list = ArrayList<String>()
		val state = Environment.getExternalStorageState()
		if (Environment.MEDIA_MOUNTED == state) {
			val sdcardDir = Environment.getExternalStorageDirectory()
			val sf = StatFs(sdcardDir.path)
			val blockSize = sf.blockSizeLong
			val blockCount = sf.blockCountLong
			val availCount = sf.availableBlocksLong
			list.add(Formatter.formatFileSize(Utils.getApp(), blockSize * blockCount))// 总大小
			list.add(Formatter.formatFileSize(Utils.getApp(), blockSize * availCount))// 可用大小
			list.add(Formatter.formatFileSize(Utils.getApp(), blockSize * (blockCount - availCount)))// 已用大小
			list.add((blockSize * availCount).toString())// 剩余空间
		}
		return list
	}

}
