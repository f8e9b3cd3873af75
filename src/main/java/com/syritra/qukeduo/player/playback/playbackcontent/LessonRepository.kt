/*
 * Wraps the LessonApi calls for the replay page. Each method runs its request through
 * RetrofitClient.checkData(), which turns the Response into an Optional of the bean. It then moves
 * delivery to the Android main thread, so subscribers can update views directly.
 */
package com.syritra.qukeduo.player.playback.playbackcontent

import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.network.client.entity.response.Optional
import com.syritra.qukeduo.player.playback.bean.LessonDatasRespond
import com.syritra.qukeduo.player.playback.bean.LessonPracticeTipsRespond
import com.syritra.qukeduo.player.playback.bean.LessonWordsRespond
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

object LessonRepository {

    /**
     * Built once, when the object is first used, and shared by all three methods.
     */
    private val api = RetrofitClient.getService(LessonApi::class.java)

    fun getLessonWords(liveId: String): Observable<Optional<LessonWordsRespond>> {
        return api.getLiveLessonWords(liveId)
                .compose(RetrofitClient.checkData())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getLessonDatas(termId:String,liveId: String): Observable<Optional<LessonDatasRespond>> {
        // The parameter order differs from the API: termId comes first here, so the arguments are
        // swapped into liveId, termId.
        return api.getLiveLessonInformation(liveId, termId)
                .compose(RetrofitClient.checkData())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getLessonPracticeTips(liveId: String,termId: String): Observable<Optional<LessonPracticeTipsRespond>> {
        // The liveId is sent as the lessonId query, and type keeps its default of 2.
        return api.getLessonPracticeTips(liveId,termId=termId)
                .compose(RetrofitClient.checkData())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
