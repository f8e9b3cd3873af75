/*
 * Wraps PlayerService calls for lessons, lives and learning progress. Each method calls the
 * matching service method with the same arguments, then passes the stream through
 * RetrofitClient.checkData(). Judging by the return types, checkData() turns Response<T> into
 * Optional<T>. The stream is then observed on the scheduler returned by a_2.a(). Callers such as
 * PlayerPresenter subscribe to the returned l_2 with their own observers.
 */
package syritra.qukeduo.app.unit.player

import j.b.l_2
import j.b.x.c.a_2
import syritra.qukeduo.app.client.RetrofitClient
import syritra.qukeduo.app.client.entity.response.Optional
import syritra.qukeduo.app.unit.Empty
import syritra.qukeduo.app.unit.player.respond.VodAuthRespond
import syritra.qukeduo.app.unit.player.respond.VodUrlRespond
import syritra.qukeduo.app.unit.player.voddetail.respond.LessonDatasRespond
import syritra.qukeduo.app.unit.player.voddetail.respond.LessonPracticeTipsRespond
import syritra.qukeduo.app.unit.player.voddetail.respond.LessonWordsRespond

object PlayerRepo {
    /**
     * Created once, when the object is first accessed, and shared by every method below.
     */
    private val service = RetrofitClient.getService(PlayerService::class.java)

    /**
     * Takes termId first but passes lessonId first, matching the service's (lessonId, termId)
     * order. For example, getLessonDatas("t1", "l9") binds l9 to lessonId and t1 to termId.
     */
    fun getLessonDatas(termId: String, lessonId: String): l_2<Optional<LessonDatasRespond>> =
        service.getLessonDatas(
            lessonId,
            termId
        )
            .compose(RetrofitClient.checkData()).observeOn(a_2.a())

    /**
     * Unlike getLessonDatas, the argument order here already matches the service.
     */
    fun getLessonLink(lessonId: String, termId: String): l_2<Optional<VideoRespond>> =
        service.getLessonLink(
            lessonId,
            termId
        )
            .compose(RetrofitClient.checkData()).observeOn(a_2.a())


    fun getLessonPracticeTips(lessonId: String): l_2<Optional<LessonPracticeTipsRespond>> =
        service.getLessonPracticeTips(
            lessonId
        )
            .compose(RetrofitClient.checkData()).observeOn(a_2.a())

    fun getLessonWords(lessonId: String): l_2<Optional<LessonWordsRespond>> =
        service.getLessonWords(
            lessonId
        )
            .compose(RetrofitClient.checkData()).observeOn(a_2.a())

    fun getLiveAD(liveId: String): l_2<Optional<ADTermRespond>> =
        service.getLiveAD(
            liveId
        )
            .compose(RetrofitClient.checkData()).observeOn(a_2.a())

    /**
     * Returns VodAuthRespond, the same response type as getVodAuth and getWordPlayAuth.
     */
    fun getLiveAuth(liveId: String): l_2<Optional<VodAuthRespond>> =
        service.getLiveAuth(
            liveId
        )
            .compose(RetrofitClient.checkData()).observeOn(a_2.a())


    fun getLiveToken(liveId: String): l_2<Optional<LiveRespond>> =
        service.getLiveToken(
            liveId
        )
            .compose(RetrofitClient.checkData()).observeOn(a_2.a())

    fun getLiveUrl(liveId: String): l_2<Optional<VodUrlRespond>> =
        service.getLiveUrl(
            liveId
        )
            .compose(RetrofitClient.checkData()).observeOn(a_2.a())

    /**
     * getPlayAuth and getVodAuth call service methods that share one path. They differ only in the
     * response type parsed: AuthRespond versus VodAuthRespond.
     */
    fun getPlayAuth(lessonId: String): l_2<Optional<AuthRespond>> =
        service.getPlayAuth(
            lessonId
        )
            .compose(RetrofitClient.checkData()).observeOn(a_2.a())

    fun getVodAuth(lessonId: String): l_2<Optional<VodAuthRespond>> =
        service.getVodAuth(
            lessonId
        )
            .compose(RetrofitClient.checkData()).observeOn(a_2.a())

    fun getVodUrl(lessonId: String): l_2<Optional<VodUrlRespond>> =
        service.getVodUrl(
            lessonId
        )
            .compose(RetrofitClient.checkData()).observeOn(a_2.a())


    /**
     * The liveId argument is bound to the service parameter named videoId.
     */
    fun getWordPlayAuth(liveId: String): l_2<Optional<VodAuthRespond>> =
        service.getWordPlayAuth(
            liveId
        )
            .compose(RetrofitClient.checkData()).observeOn(a_2.a())


    /**
     * Forwards the four progress values unchanged. The reply carries no payload, so the type is
     * Empty.
     */
    fun updateLearnProgress(lessonId: String, type: Int, learnProgress: Int, maxLearnProgress: Int): l_2<Optional<Empty>> =
        service.updateLearnProgress(
            lessonId,
            type,
            learnProgress,
            maxLearnProgress
        )
            .compose(RetrofitClient.checkData()).observeOn(a_2.a())


}
