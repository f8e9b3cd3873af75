/*
 * Declares the Retrofit endpoints for subscriptions, lessons, schedules and installment checks.
 * Every call returns an RxJava Observable of a Response wrapper, which MyClassRepo consumes.
 */
package syritra.qukeduo.app.unit.myclass

import io.reactivex.Observable
import syritra.qukeduo.app.client.entity.response.Response
import syritra.qukeduo.app.unit.myclass.home.respond.HomeClassClassRepWrap
import syritra.qukeduo.app.unit.myclass.home.respond.HomeClassCourseWrap
import syritra.qukeduo.app.unit.myclass.home.respond.HomeClassScheduleRespond
import syritra.qukeduo.app.unit.termdetail.InstallmentRespond
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface MyClassService {

    /**
     * pageNo and pageSize are sent as query parameters; MyClassPresenter starts pageNo at 1 and
     * uses a pageSize of 20.
     */
    @GET("/subscribe/getList")
    fun getSubscribeList(@Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int): Observable<Response<MyClassRespond>>

    @GET("/subscribe/dayLessons")
    fun getDayLessons(@Query("day") day: String): Observable<Response<HomeClassClassRepWrap>>

    @GET("/subscribe/dayAllLessons")
    fun getAllDayLessons(@Query("day") day: String): Observable<Response<HomeClassClassRepWrap>>

    @GET("/subscribe/learningTermsLimit")
    fun getHomeClassCourse(): Observable<Response<HomeClassCourseWrap>>

    @GET("/subscribe/learningTerms")
    fun getClassCourses(): Observable<Response<HomeClassCourseWrap>>

    @GET("/subscribe/schedule")
    fun getSchedule(@Query("begin") begin: String, @Query("end") end: String): Observable<Response<HomeClassScheduleRespond>>

    /**
     * The only POST endpoint here: FormUrlEncoded puts the Field parameters in the form-encoded
     * request body instead of the URL.
     */
    @POST("/term/checkIsInstal")
    @FormUrlEncoded
    fun checkIsInstal(@Field("termId") termId: String, @Field("lessonId") lessonId: String): Observable<Response<InstallmentRespond>>
}
