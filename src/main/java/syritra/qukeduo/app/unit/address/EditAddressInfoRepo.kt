/*
 * Wraps the EditAddressInfoService calls so each returned stream first passes through
 * RetrofitClient.checkData and then delivers on the Android main thread, where the presenter
 * callbacks touch views.
 */
package syritra.qukeduo.app.unit.address

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import syritra.qukeduo.app.client.RetrofitClient
import syritra.qukeduo.app.client.entity.response.Optional
import syritra.qukeduo.app.unit.Empty

object EditAddressInfoRepo {
    private val service = RetrofitClient.getService(EditAddressInfoService::class.java)

    fun addOrderAddress(orderId: String, address: String): Observable<Optional<Empty>> {
        return service.addOrderAddress(orderId, address)
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getUserAddress(): Observable<Optional<AddressBody>> {
        return service.getUserAddress()
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun updateUserAddress(addressBody: AddressBody): Observable<Optional<Empty>> {
        // Flattens the body into the six form fields the update endpoint expects; the keys are the
        // wire names, so renaming one changes what the server receives, and every value must be a
        // non-null String to fit the Map<String, String> parameter.
        val map = mapOf(
            "name" to addressBody.name,
            "phone" to addressBody.phone,
            "province" to addressBody.province,
            "city" to addressBody.city,
            "district" to addressBody.district,
            "detail" to addressBody.detail
        )
        return service.updateUserAddress(map)
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())
    }

}
