/*
 * Declares the player endpoints that PlayerRepo hands to RetrofitClient.getService to obtain an
 * implementation. Every method returns an l_2 of Response<T>, carries a path string, and binds
 * each argument under the name in its parameter annotation. Every method but the last takes only
 * string ids. updateLearnProgress instead uses the e, n_2 and c annotations and sends four values.
 */
package syritra.qukeduo.app.unit.player

import j.b.l_2
import syritra.qukeduo.app.client.entity.response.Response
import syritra.qukeduo.app.unit.Empty
import syritra.qukeduo.app.unit.player.respond.VodAuthRespond
import syritra.qukeduo.app.unit.player.respond.VodUrlRespond
import syritra.qukeduo.app.unit.player.voddetail.respond.LessonDatasRespond
import syritra.qukeduo.app.unit.player.voddetail.respond.LessonPracticeTipsRespond
import syritra.qukeduo.app.unit.player.voddetail.respond.LessonWordsRespond

import u.s.c
import u.s.e
import u.s.f_2
import u.s.n_2
import u.s.s_2

interface PlayerService {
    /**
     * Keyed by both lessonId and termId, like getLessonLink below.
     */
    @f_2("/information/getLessonInformation")
    fun getLessonDatas(@s_2("lessonId") lessonId: String, @s_2("termId") termId: String): l_2<Response<LessonDatasRespond>>

    @f_2("/lesson/getLessonInfo")
    fun getLessonLink(@s_2("lessonId") lessonId: String, @s_2("termId") termId: String): l_2<Response<VideoRespond>>

    @f_2("/practice/getLessonPracticeInfo")
    fun getLessonPracticeTips(@s_2("lessonId") lessonId: String): l_2<Response<LessonPracticeTipsRespond>>

    @f_2("/word/getLessonWord")
    fun getLessonWords(@s_2("lessonId") lessonId: String): l_2<Response<LessonWordsRespond>>

    /**
     * Named getLiveAD, but the path is /live/getExtInfo.
     */
    @f_2("/live/getExtInfo")
    fun getLiveAD(@s_2("liveId") liveId: String): l_2<Response<ADTermRespond>>

    @f_2("/live/getPlayAuth")
    fun getLiveAuth(@s_2("liveId") liveId: String): l_2<Response<VodAuthRespond>>

    @f_2("/live/getInfo")
    fun getLiveToken(@s_2("liveId") liveId: String): l_2<Response<LiveRespond>>

    @f_2("/live/getLiveVideoUrl")
    fun getLiveUrl(@s_2("liveId") liveId: String): l_2<Response<VodUrlRespond>>

    /**
     * Shares its path with getVodAuth. The two differ only in the type the response is parsed
     * into.
     */
    @f_2("/lesson/getPlayAuth")
    fun getPlayAuth(@s_2("lessonId") lessonId: String): l_2<Response<AuthRespond>>

    @f_2("/lesson/getPlayAuth")
    fun getVodAuth(@s_2("lessonId") lessonId: String): l_2<Response<VodAuthRespond>>

    @f_2("/lesson/getLessonVideoUrl")
    fun getVodUrl(@s_2("lessonId") lessonId: String): l_2<Response<VodUrlRespond>>

    /**
     * The bound name is videoId, while PlayerRepo passes a live id into it.
     */
    @f_2("/word/getPlayAuth")
    fun getWordPlayAuth(@s_2("videoId") videoId: String): l_2<Response<VodAuthRespond>>

    /**
     * The only method marked e and n_2 rather than f_2. Its arguments use c, and the Int values go
     * out under the names shown.
     */
    @e
    @n_2("/learn/updateLearnProgress")
    fun updateLearnProgress(@c("lessonId") lessonId: String,
                            @c("type") type: Int,
                            @c("learnProgress") learnProgress: Int,
                            @c("maxLearnProgress") maxLearnProgress: Int): l_2<Response<Empty>>

}
