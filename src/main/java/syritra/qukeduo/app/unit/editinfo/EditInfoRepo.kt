package syritra.qukeduo.app.unit.editinfo

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import syritra.qukeduo.app.client.RetrofitClient
import syritra.qukeduo.app.client.entity.response.Optional
import syritra.qukeduo.app.unit.Empty

object EditInfoRepo {

    private val service = RetrofitClient.getService(EditInfoService::class.java)

    /**
     * Every field except birthday is always sent, and birthday is left out when null. Sex goes out
     * as its toString text. The service URL-encodes the values.
     */
    fun updateUserInfo(reqEditInfoBody: ReqEditInfoBody): Observable<Optional<Empty>> {
        return service.updateUserInfo(mutableMapOf<String, String>().apply {
            put("nickName", reqEditInfoBody.nickName)
            put("realName", reqEditInfoBody.realName)
            put("city", reqEditInfoBody.city)
            put("province", reqEditInfoBody.province)
            put("photo", reqEditInfoBody.photo)
            put("sex", reqEditInfoBody.sex.toString())
            reqEditInfoBody.birthday?.let {
                put("birthday", it)
            }
        }).compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
