/*
 * Turns an EditInfoBody into form fields and posts them to the profile update endpoint, delivering
 * the checked result on the main thread.
 */
package com.syritra.qukeduo.biz.personal.api

import com.syritra.qukeduo.basebusiness.module.utils.UtilsNamespace
import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.network.client.entity.response.Optional
import com.syritra.qukeduo.storage.bean.EditInfoBody
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

object UserInfoApi {
    private val service = RetrofitClient.getService(UserInfoService::class.java)

    fun updateInfo(reqEditInfoBody: EditInfoBody): Observable<Optional<UtilsNamespace>> {
        // Every value must be a String for the FieldMap, so sex is sent as its toString text.
        val parameters = mutableMapOf(
                "nickName" to reqEditInfoBody.nickName,
                "realName" to reqEditInfoBody.realName,
                "city" to reqEditInfoBody.city,
                "province" to reqEditInfoBody.province,
                "photo" to reqEditInfoBody.photo,
                "sex" to reqEditInfoBody.sex.toString()
        )
        // remark is sent under the key birthday, and only when it is non-null. With a null remark,
        // the request carries just the six fields above.
        reqEditInfoBody.remark?.let {
            parameters.put("birthday", it)
        }
        return service.updateInfo(parameters)
                .compose(RetrofitClient.checkData())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
