/*
 * Declares the Retrofit endpoints for a replay lesson's key words, class materials and practice
 * tips. Each call returns an RxJava Observable of the server's Response wrapper around the
 * matching bean, and the practice-tips call defaults its type query to 2.
 */
package com.syritra.qukeduo.player.playback.playbackcontent

import com.syritra.qukeduo.network.client.entity.response.Response
import com.syritra.qukeduo.player.playback.bean.LessonDatasRespond
import com.syritra.qukeduo.player.playback.bean.LessonPracticeTipsRespond
import com.syritra.qukeduo.player.playback.bean.LessonWordsRespond
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface LessonApi {

    /**
     * Both ids go as query parameters, and callers must pass them in liveId, termId order.
     */
    @GET("/information/getLiveLessonInformation")
    fun getLiveLessonInformation(@Query("liveId") liveId: String,
                                 @Query("termId") termId: String
    ):
            Observable<Response<LessonDatasRespond>>

    @GET("/word/getLiveLessonWord")
    fun getLiveLessonWords(@Query("liveId") liveId: String):
            Observable<Response<LessonWordsRespond>>


    //回放页获取练习提示
    @GET("/practice/getLessonPracticeInfo")
    fun getLessonPracticeTips(@Query("lessonId") lessonId: String,
                              @Query("type") type: Int = 2,
                              @Query("termId") termId: String
    ):
            Observable<Response<LessonPracticeTipsRespond>>

}
