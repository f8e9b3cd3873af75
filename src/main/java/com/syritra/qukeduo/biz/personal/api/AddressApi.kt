/*
 * Wraps AddressService for callers. Each method builds the request, passes the reply through
 * RetrofitClient.checkData(), and then switches delivery to the Android main thread, so
 * subscribers can update views directly. updateAddress flattens an AddressBody into the form
 * fields the server reads.
 */
package com.syritra.qukeduo.biz.personal.api

import com.syritra.qukeduo.network.base.AddressBody
import com.syritra.qukeduo.network.client.RetrofitClient
import io.reactivex.android.schedulers.AndroidSchedulers

object AddressApi {
    private val service = RetrofitClient.getService(AddressService::class.java)

    fun getAddress() =
            service.getAddress()
                    .compose(RetrofitClient.checkData())
                    .observeOn(AndroidSchedulers.mainThread())

    fun updateAddress(addressBody: AddressBody) = service.updateAddress(
            mutableMapOf(
                    "name" to addressBody.name,
                    "phone" to addressBody.phone,
                    "province" to addressBody.province,
                    "city" to addressBody.city,
                    "district" to addressBody.district,
                    "detail" to addressBody.detail
            )
    ).compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Sends the order id and one address string as two separate form fields.
     */
    fun addAddress(orderId: String, address: String) = service.addAddress(orderId, address)
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())


}
