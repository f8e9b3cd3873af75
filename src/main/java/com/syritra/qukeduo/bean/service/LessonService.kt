/*
 * Declares the Retrofit HTTP endpoints for term details, lesson info, learning progress, on-demand
 * and live playback, adjacent lessons and the group QR code. Each call returns an RxJava
 * Observable of the shared Response envelope, and the request is made only when that Observable is
 * subscribed. On-demand and live playback reuse the same auth, URL and snapshot response types,
 * and differ only in path and in using lessonId or liveId.
 */
package com.syritra.qukeduo.bean.service

import com.syritra.qukeduo.basebusiness.autonextlesson.bean.NearLessonEntity
import com.syritra.qukeduo.basebusiness.joinwxgroup.QrRespond
import com.syritra.qukeduo.basebusiness.module.utils.UtilsNamespace
import com.syritra.qukeduo.bean.LiveRespond
import com.syritra.qukeduo.bean.VideoRespond
import com.syritra.qukeduo.bean.VodAuthRespond
import com.syritra.qukeduo.bean.VodSnapshotRespond
import com.syritra.qukeduo.bean.VodUrlRespond
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond
import com.syritra.qukeduo.network.client.entity.response.Response

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

import io.reactivex.Observable

interface LessonService {
    /**
     * 获取学期信息
     */
    @GET("/term/getTermInfo")
    fun getTermInfo(@Query("termId") courseId: String)
            : Observable<Response<TermInfoRespond>>

    /**
     * 获取课时信息
     */
    @GET("/lesson/getLessonInfo")
    fun getLessonLink(@Query("lessonId") messageId: String
                      , @Query("termId") termId: String)
            : Observable<Response<VideoRespond>>

    /**
     * 更新学习进度
     */
    @FormUrlEncoded
    @POST("/learn/updateLearnProgress")
    fun updateLearnProgress(@Field("lessonId") messageId: String,
                            @Field("type") type: Int,
                            @Field("learnProgress") learnProgress: Int,
                            @Field("maxLearnProgress") maxLearnProgress: Int
    ): Observable<Response<UtilsNamespace>>

    /**
     * 获取vod播放token
     */
    @GET("/lesson/getPlayAuth")
    fun getVodAuth(@Query("lessonId") lessonId: String): Observable<Response<VodAuthRespond>>

    /**
     * 获取vod播放url
     */
    @GET("/lesson/getLessonVideoUrl")
    fun getVodUrl(@Query("lessonId") lessonId: String): Observable<Response<VodUrlRespond>>

    /**
     * 获取vod快照图
     */
    @GET("/lesson/getSnapshot")
    fun getVideoSnapshot(@Query("lessonId") lessonId: String): Observable<Response<VodSnapshotRespond>>

    /**
     * 直播token
     */
    @GET("/live/getPlayAuth")
    fun getLiveAuth(@Query("liveId") liveId: String): Observable<Response<VodAuthRespond>>

    /**
     * 直播播放地址
     */
    @GET("/live/getLiveVideoUrl")
    fun getLiveUrl(@Query("liveId") liveId: String): Observable<Response<VodUrlRespond>>

    /**
     * 直播封面
     */
    @GET("/live/getSnapshot")
    fun getLiveSnapshot(@Query("liveId") liveId: String): Observable<Response<VodSnapshotRespond>>

    /**
     * 直播——获取Token
     */
    @GET("/live/getInfo")
    fun getLiveToken(@Query("liveId") liveId: String, @Query("fromShare") fromShare: Int)
            : Observable<Response<LiveRespond>>

    /**
     * 获取相邻的课时
     */
    @GET("/term/getAdjacentLesson")
    fun getNearLesson(@Query("termId") termId: String,
                      @Query("lessonId") currentLessonId: String)
            : Observable<Response<NearLessonEntity>>

    /**
     * 获取二维码
     */
    @GET("/qkdClass/getWechatGroupInfo")
    fun getQr(@Query("termId") termId: String?)
            : Observable<Response<QrRespond>>
}
