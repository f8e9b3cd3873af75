/*
 * Declares the Retrofit endpoints that MainRepo wraps; Retrofit builds the implementation from
 * these annotations. Each method returns an Observable of the server's Response wrapper, which
 * MainRepo unwraps. Paths start with a slash, so Retrofit resolves them against the host of the
 * base URL.
 */
package syritra.qukeduo.app.unit.main

import com.syritra.qukeduo.basebusiness.module.utils.UtilsNamespace
import com.syritra.qukeduo.network.client.entity.response.Response
import com.syritra.qukeduo.update.data.UpdateRespond
import androidx.annotation.Keep
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

@Keep
interface MainService {

    @GET("/app/getConfig")
    fun checkVersion(
    ): Observable<Response<UpdateRespond>>

    @GET("/user/getUserInfo")
    fun getUserInfo(
    ): Observable<Response<UserInfoRespond>>

    /**
     * Sent as a POST with no request body.
     */
    @POST("/user/withdrawLogOff")
    fun withdrawLogOff(
    ): Observable<Response<UtilsNamespace>>

    @GET("/app/getPromotionGuide")
    fun getPromotionGuide(): Observable<Response<PromotionGuideRespond>>

    @GET("/app/getUserInterestedSubject")
    fun getInterestedSubject(): Observable<Response<InterestedSubjectRespond>>

    /**
     * FormUrlEncoded is required for Field parameters to be accepted.
     */
    @POST("/app/addUserInterestedSubject")
    @FormUrlEncoded
    fun submitInterestedSubject(@Field("subjectId") subjectId: Int): Observable<Response<UtilsNamespace>>
}
