/*
 * Keeps lesson and term download records in LitePal tables, builds on-disk paths for video files,
 * and starts secure lesson downloads. The companion helpers share the private rootFile directory
 * and the Lesson/Term tables; a lesson counts as downloading while its status is anything other
 * than VideoStatus.Completed. createDownloadTask sets up a downloader with a per-lesson save
 * directory and returns at once, while preparation waits for the play-auth request.
 */
package com.syritra.qukeduo.safedownload.repo

import android.content.ContentValues
import android.content.Context
import com.aliyun.downloader.AliDownloaderFactory
import com.aliyun.downloader.DownloaderConfig
import com.aliyun.player.source.VidAuth
import com.blankj.utilcode.util.Utils
import com.syritra.qukeduo.safedownload.DownloadTask
import com.syritra.qukeduo.downloader.storage.Storage
import com.syritra.qukeduo.safedownload.api.PlayerRepo
import com.syritra.qukeduo.safedownload.entity.Lesson
import com.syritra.qukeduo.safedownload.entity.Term
import com.syritra.qukeduo.safedownload.entity.VideoStatus
import org.litepal.LitePal
import org.litepal.extension.find
import org.litepal.extension.findAll
import java.io.IOException

class VideoRepo {
	companion object {
		/**
		 * Private app directory created when the companion is first used; downloadPath and
		 * outPutPath append file names to it.
		 */
		val rootFile = Utils.getApp().getDir("qkd-video", Context.MODE_PRIVATE)
		const val prefixVideo = "file:///"

		fun findLessonByLessonId(lessonId: String?): Lesson? {
			if (lessonId == null) return null
			return LitePal.where("lessonId = ?", lessonId).find(Lesson::class.java)?.firstOrNull()
		}

		fun isContainLesson(termId: String?) =
			LitePal.where("termId = ?", termId).find(Term::class.java).isNotEmpty()

		fun getCompletedTermList() = LitePal.findAll<Term>()

		fun getCompletedLessonsWithCourseId(courseId: String?) =
			LitePal.where("courseId = ? and status = ?", courseId, VideoStatus.Completed.status.toString())
				.find(Lesson::class.java)

		fun getDownloadingVideoCount() =
			LitePal.where("status != ?", VideoStatus.Completed.status.toString()).count(Lesson::class.java)

		fun getDownloadingVideoList() =
			LitePal.where("status != ?", VideoStatus.Completed.status.toString()).find<Lesson>()

		@Throws(IOException::class)
		fun downloadPath(url: String) = "${rootFile.canonicalPath}${createFileName(url)}"

		fun outPutPath(url: String) = "${rootFile.absolutePath}${createFileName(url)}"
		/**
		 * 获取安全文件下载路径
		 * @param lessonId lessonId
		 */
		fun secureDownloadPath(lessonId: String) = Storage.getVideoDir(Utils.getApp(), lessonId).canonicalPath

		/**
		 * Keeps the slash: for "a/b/c.mp4" the index is 3 and the result is "/c.mp4", which is why
		 * callers concatenate it straight onto a directory path; with no slash the whole input
		 * comes back.
		 */
		private fun createFileName(path: String): String {
			val index = path.lastIndexOf('/')
			return if (index != -1) {
				path.substring(index)
			} else {
				path
			}
		}

		/**
		 * Writes only the two progress columns of the row with lesson.id and returns LitePal's
		 * update result.
		 */
		fun updateLessonProgress(lesson: Lesson, progress: Long, maxLearnProgress: Long) =
			ContentValues().let {
				it.put("progress", progress)
				it.put("maxLearnProgress", maxLearnProgress)
				LitePal.update(Lesson::class.java, it, lesson.id)
			}
	}

	fun createDownloadTask(lessonId: String, isDEBUG: Boolean): DownloadTask {
		//create downloader
		val downloader = AliDownloaderFactory.create(Utils.getApp())
		val downloaderTask = DownloadTask().apply {
			this.lessonId = lessonId
			this.task = downloader
		}
		val config = DownloaderConfig().apply {
			mConnectTimeoutS = 10
			mNetworkTimeoutMs = 10000
		}
		downloader.setDownloaderConfig(config)
		downloader.setSaveDir(Storage.getVideoDir(Utils.getApp(), lessonId).toString())
		downloader.enableLog(isDEBUG)

		// The downloader is prepared only in the success callback; on failure the stack trace is
		// printed and the returned task's vidAuth stays unset.
		PlayerRepo.getPlayAuth(lessonId)
			.subscribe({
				VidAuth().let { vidAuth ->
					vidAuth.playAuth = it.data?.playAuth
					vidAuth.vid = it.data?.videoId
					downloaderTask.vidAuth = vidAuth
					downloader.prepare(vidAuth)
				}
			}, { it.printStackTrace() })
		return downloaderTask
	}

}
