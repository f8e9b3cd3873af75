/*
 * Builds DownloadTask objects for lesson, CC live and HT live downloads. Its companion DownloadDao
 * resolves local video folders through Storage and reads or updates Lesson, Live and Term rows
 * with LitePal. The factory methods only fill fields on a new task and start nothing. Status
 * filters pass DownloadStatus codes as strings, judging lessons against Completed and lives
 * against ZipFinish.
 */
package com.syritra.qukeduo.downloader.task

import android.content.ContentValues
import com.blankj.utilcode.util.Utils
import com.syritra.qukeduo.downloader.storage.Storage
import com.syritra.qukeduo.downloader.entity.CCDownloadBean
import com.syritra.qukeduo.downloader.entity.DownloadStatus
import com.syritra.qukeduo.downloader.entity.Lesson
import com.syritra.qukeduo.downloader.entity.Live
import com.syritra.qukeduo.downloader.entity.Term
import com.syritra.qukeduo.downloader.task2.DownloadTask
import org.litepal.LitePal
import java.io.File

class DownloadTaskFactory {
    /**
     * The lesson id goes into the task's url field, while fileName, token and sourceId keep
     * DownloadTask's defaults.
     */
    fun createLessonTask(lessonId:String, type: Int?, autoResume: Boolean):DownloadTask{
        return DownloadTask().also {
            it.url = lessonId
            it.autoResume= autoResume
            it.type = type
        }
    }

    /**
     * savePath lands in ccVid and liveId in fileName, and the CC bean travels with the task;
     * autoResume is not set here.
     */
    fun createLiveTask(liveId:String, savePath: String, ccDownloadBean: CCDownloadBean, type: Int?):DownloadTask{
        return DownloadTask().also {
            it.fileName = liveId
            it.ccVid = savePath
            it.ccBean=ccDownloadBean
            it.type = type
        }
    }

    /**
     * HT lives carry the token and course id in token and sourceId instead of a CC bean.
     */
    fun createHtLiveTask(liveId:String, htToken:String, htCourseId: String, type: Int?):DownloadTask{
        return DownloadTask().also {
            it.fileName = liveId
            it.token = htToken
            it.sourceId = htCourseId
            it.type = type
        }
    }

    companion object DownloadDao{
        private val videoDir: File = Utils.getApp().getDir("qkd-video",0)
        /**
         * 直接视频的下载地址：保存在本地目录
         */
        fun getLessonVideoPath(lessonId:String):String{
            return Storage.getVideoDir(Utils.getApp(), lessonId).canonicalPath
        }
        /**
         * 拿到CC直播的下载地址：保存在本地目录
         */
        fun getLiveVideoPath(liveId:String): String {
            return Storage.getCCVideoDir(Utils.getApp(), liveId).canonicalPath
        }
        /**
         * A null id returns null without querying; otherwise the first matching row, or null when
         * none exists.
         */
        fun findLesson(lessonId:String?):Lesson?{
            return lessonId?.let {
                LitePal.where("lessonId = ?", lessonId).find(Lesson::class.java).firstOrNull()
            }
        }


        fun findLive(liveId:String?): Live? {
            return liveId?.let {
                LitePal.where("liveId = ?", liveId).find(Live::class.java).firstOrNull()
            }
        }

        fun hasTerm(termId: String?):Boolean{
            return LitePal.where("termId = ?", termId).find(Term::class.java).isNotEmpty()
        }
        fun findAllTerms():List<Term>{
            return LitePal.findAll(Term::class.java)
        }

        fun findCompletedLessons(courseId: String?): List<Lesson> {
            return LitePal.where("courseId = ? and status = ?", courseId,
                    DownloadStatus.Completed.status.toString()).find(Lesson::class.java)
        }

        fun findZipFinishedLives(termId: String?): List<Live>{
            return LitePal.where("termId = ? and status = ?", termId,
                    DownloadStatus.ZipFinish.status.toString()).find(Live::class.java)
        }

        /**
         * Every status except Completed counts, whatever its value.
         */
        fun countUnfinishedLessons(): Int{
            return LitePal.where("status != ?",
                    DownloadStatus.Completed.status.toString()).count(Lesson::class.java)
        }
        /**
         * Lives use an ordered test: only codes below ZipFinish's count, so DownloadStatus
         * numbering decides what is pending.
         */
        fun countPendingLives(): Int{
            return LitePal.where("status < ?",
                   DownloadStatus.ZipFinish.status.toString()).count(Live::class.java)
        }
        fun findUnfinishedLessons(): List<Lesson> {
            return LitePal.where("status != ?",
                    DownloadStatus.Completed.status.toString()).find(Lesson::class.java)
        }
        fun findPendingLives(): List<Live> {
            return LitePal.where("status < ?",
                    DownloadStatus.ZipFinish.status.toString()).find(Live::class.java)
        }

        /**
         * Writes only progress and maxLearnProgress to the row with lesson.id and returns the
         * affected-row count, 0 when no row matches.
         */
        fun updateLessonProgress(lesson: Lesson,progress:Long,maxLearnProgress:Long):Int{
            return LitePal.update(Lesson::class.java, ContentValues().also {
                it.put("progress",progress)
                it.put("maxLearnProgress",maxLearnProgress)
            }, lesson.id)
        }

        fun updateLiveProgress(live: Live,progress:Long,maxLearnProgress:Long):Int{
            return LitePal.update(Live::class.java, ContentValues().also {
                it.put("progress",progress)
                it.put("maxLearnProgress",maxLearnProgress)
            }, live.id)
        }
    }
}
