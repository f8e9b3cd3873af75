package com.syritra.qukeduo.homepage.termdetail

import com.syritra.qukeduo.basebusiness.module.utils.UtilsNamespace
import com.syritra.qukeduo.bean.LessonListRespond
import com.syritra.qukeduo.bean.termdetail.InstallmentRespond
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond
import com.syritra.qukeduo.network.client.entity.response.Response
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 课程详情
 */
interface TermDetailService {

    /**
     * 获取课程详情
     */
    @GET("/term/getTermInfo")
    fun getTermInfo(@Query("termId") termId: String): Observable<Response<TermInfoRespond>>

    /**
     * 获取课程表
     */
    @GET("/term/getLessonList/v2")
    fun getLessonList(@Query("termId") termId: String): Observable<Response<LessonListRespond>>

    /**
     * 获取分期数据
     */
    @FormUrlEncoded
    @POST("/term/getInstalInfo")
    fun getInstallment(@Field("termId") termId: String,
                       @Field("lessonId") lessonId: String)
            : Observable<Response<InstallmentRespond>>

    /**
     * 领取课程
     */
    @FormUrlEncoded
    @POST("/subscribe/do")
    fun subscribeTerm(@Field("termId") termId: String): Observable<Response<UtilsNamespace>>

    /**
     * 日志统计
     */
    @FormUrlEncoded
    @POST("/cps/order/stat")
    fun recordOrderStat(@Field("cpsId") cpsId: Int,
                        @Field("orderId") orderId: String)
            : Observable<Response<UtilsNamespace>>

}
