/*
 * Declares the lesson endpoints for Retrofit, which generates the implementation. Each method
 * returns an Observable of the Response wrapper, which LessonDataRepository unwraps with
 * checkData. The day and range parameters are the repository's date-time strings. Retrofit
 * URL-encodes them as query values.
 */
package com.syritra.qkd.biz.mylesson.repository.api

import com.syritra.qkd.biz.mylesson.bean.HomeClassCourseWrap
import com.syritra.qkd.biz.mylesson.bean.HomeClassScheduleRespond
import com.syritra.qukeduo.bean.HomeClassClassRepWrap
import com.syritra.qukeduo.bean.termdetail.InstallmentRespond
import com.syritra.qukeduo.network.client.entity.response.Response
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Paths start with "/", so Retrofit resolves them against the host root of the base URL and drops
 * any path segment it has.
 */
interface MyLessonService {
    /** 获取某一天Lesson*/
    @GET("/subscribe/dayLessons")
    fun getDayLessons(@Query("day") day: String): Observable<Response<HomeClassClassRepWrap>>

    /** 获取某一段Lesson*/
    @GET("/subscribe/schedule")
    fun getSchedule(@Query("begin") begin: String, @Query("end")end:String): Observable<Response<HomeClassScheduleRespond>>

    /** 获取正在学习的期数列表*/
    @GET("/subscribe/learningTerms")
    fun getLearningTerms(): Observable<Response<HomeClassCourseWrap>>

    /**
     * Takes no parameters; the response shape matches getLearningTerms.
     */
    @GET("/subscribe/learningTermsLimit")
    fun getLearningTermsLimit(): Observable<Response<HomeClassCourseWrap>>

    /** 查看是否需要分期*/
    @FormUrlEncoded
    @POST("/term/checkIsInstal")
    fun  checkIsInstallment(@Field("termId") termId: String,@Field("lessonId") lessonId:String): Observable<Response<InstallmentRespond>>

    /** 获取某天全部Lesson*/
    @GET("/subscribe/dayAllLessons")
    fun getDayAllLessons(@Query("day") day: String): Observable<Response<HomeClassClassRepWrap>>
}
