/*
 * Declares the GET endpoints for video-on-demand lesson data, each taking its ids as query
 * parameters and returning an Observable of the server's Response envelope, which VodRepository
 * unwraps.
 */
package com.syritra.qukeduo.biz.vod.api

import com.syritra.qukeduo.bean.VideoRespond
import com.syritra.qukeduo.bean.VodAuthRespond
import com.syritra.qukeduo.biz.vod.voddetail.respond.LessonDatasRespond
import com.syritra.qukeduo.biz.vod.voddetail.respond.LessonPracticeTipsRespond
import com.syritra.qukeduo.biz.vod.voddetail.respond.LessonWordsRespond
import com.syritra.qukeduo.network.client.entity.response.Response

import retrofit2.http.GET
import retrofit2.http.Query

import io.reactivex.Observable

interface VodService {

    /**
     * Paths begin with a slash, so Retrofit resolves them from the root of the base URL's host and
     * drops any path segment the base URL has.
     */
    @GET("/word/getLessonWord")
    fun fetchLessonWords(@Query("lessonId") lessonId: String): Observable<Response<LessonWordsRespond>>

    @GET("/information/getLessonInformation")
    fun fetchLessonDatas(@Query("lessonId") lessonId: String, @Query("termId") termId: String): Observable<Response<LessonDatasRespond>>

    /**
     * The query key is videoId even though VodRepository calls this with a liveId.
     */
    @GET("/word/getPlayAuth")
    fun fetchPlayAuth(@Query("videoId") videoId: String): Observable<Response<VodAuthRespond>>

    @GET("/practice/getLessonPracticeInfo")
    fun fetchPracticeTips(@Query("lessonId") lessonId: String, @Query("termId") termId: String): Observable<Response<LessonPracticeTipsRespond>>

    @GET("/lesson/getLessonInfo")
    fun fetchLessonInfo(@Query("lessonId") lessonId: String, @Query("termId") termId: String): Observable<Response<VideoRespond>>
}
