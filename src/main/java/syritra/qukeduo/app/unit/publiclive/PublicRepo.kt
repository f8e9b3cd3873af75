/*
 * Creates PublicService once and exposes each endpoint with RetrofitClient's checkData transform
 * applied.
 */
package syritra.qukeduo.app.unit.publiclive

import io.reactivex.android.schedulers.AndroidSchedulers
import syritra.qukeduo.app.client.RetrofitClient

object PublicRepo {
    private val service: PublicService =
            RetrofitClient.getService(PublicService::class.java)

    fun getLiveAllList() =
            service.getLiveAllList()
                    .compose(RetrofitClient.checkData())
                    .observeOn(AndroidSchedulers.mainThread())

    fun getPublicList() =
            service.getPublicList()
                    .compose(RetrofitClient.checkData())
                    .observeOn(AndroidSchedulers.mainThread())

}
