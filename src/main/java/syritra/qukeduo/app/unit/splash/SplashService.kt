/*
 * Retrofit declaration of the app init call: a POST to /app/init with no body, whose wrapped
 * response may carry a null UtilsNamespace.
 */
package syritra.qukeduo.app.unit.splash

import com.syritra.qukeduo.basebusiness.module.utils.UtilsNamespace
import com.syritra.qukeduo.network.client.entity.response.Response
import io.reactivex.Observable
import retrofit2.http.POST

interface SplashService {

    @POST("/app/init")
    fun appInit(): Observable<Response<UtilsNamespace?>>
}
