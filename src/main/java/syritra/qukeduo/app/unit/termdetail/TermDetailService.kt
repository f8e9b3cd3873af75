/*
 * Declares the Retrofit endpoints for term details. Each one returns an RxJava Observable of the
 * server's Response wrapper. Reads use GET with query parameters, while installment info, free
 * subscription and the cps stat report send form-encoded POST fields.
 */
package syritra.qukeduo.app.unit.termdetail

import io.reactivex.Observable
import syritra.qukeduo.app.client.entity.response.Response
import syritra.qukeduo.app.unit.Empty
import syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.LessonListRespond
import syritra.qukeduo.app.utils.unit.entity.RemindRespond
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface TermDetailService {
    @GET("/term/getTermInfo")
    fun getTermInfo(
        @Query("termId") termId: String
    ): Observable<Response<TermInfoRespond>>

    @FormUrlEncoded
    @POST("/term/getInstalInfo")
    fun getInstallmentInfo(
        @Field("termId") termId: String,
        @Field("lessonId") lessonId: String
    ): Observable<Response<InstallmentRespond>>


    @GET("/term/getLessonList/v2")
    fun getLessonList(
        @Query("termId") termId: String
    ): Observable<Response<LessonListRespond>>


    @GET("/qkdClass/getWechatGroupInfo")
    fun getWechatGroupInfo(
        @Query("termId") termId: String
    ): Observable<Response<WechatRespond>>


    /**
     * This is the only path here with no leading slash, so Retrofit resolves it relative to the
     * base URL's path instead of from the host root.
     */
    @GET("live/getWaitLives")
    fun getWaitLives(): Observable<Response<RemindRespond>>


    @FormUrlEncoded
    @POST("/subscribe/do")
    fun subscribeFreeTerm(
        @Field("termId") termId: String
    ): Observable<Response<Empty>>


    @FormUrlEncoded
    @POST("/cps/order/stat")
    fun cpsPaySucceed(
        @Field("cpsId") cpsId: Int,
        @Field("orderId") orderId: String
    ): Observable<Response<Empty>>
}
