package syritra.qukeduo.app.push

import com.syritra.qukeduo.basebusiness.module.utils.UtilsNamespace
import com.syritra.qukeduo.network.client.entity.response.Response
import io.reactivex.Observable
import retrofit2.http.Field as c_2
import retrofit2.http.FormUrlEncoded as e_2
import retrofit2.http.POST as o

interface JPushService {
    /**
     * The registration id is posted to /app/addPushToken under the field name jgPushToken.
     */
    @e_2
    @o("/app/addPushToken")
    fun uploadPushToken(@c_2("jgPushToken") jgPushToken: String): Observable<Response<UtilsNamespace>>
}
