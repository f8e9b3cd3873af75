package syritra.qukeduo.app.push

import com.syritra.qukeduo.basebusiness.module.utils.UtilsNamespace
import com.syritra.qukeduo.network.client.entity.response.Response
import h.c.c_2
import h.c.e_2
import h.c.o
import io.a.l

interface JPushService {
    /**
     * The registration id is posted to /app/addPushToken under the field name jgPushToken.
     */
    @e_2
    @o(a = "/app/addPushToken")
    fun uploadPushToken(@c_2(a = "jgPushToken") jgPushToken: String): l<Response<UtilsNamespace>>
}
