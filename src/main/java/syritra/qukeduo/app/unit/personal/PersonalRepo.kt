/*
 * Wraps the PersonalService requests: each reply passes through RetrofitClient.checkData() and is
 * then observed on the Android main thread, so subscribers can update views directly.
 */
package syritra.qukeduo.app.unit.personal

import j.b.Observable
import j.b.x.c.AndroidSchedulers
import syritra.qukeduo.app.client.RetrofitClient
import syritra.qukeduo.app.client.entity.response.Optional
import syritra.qukeduo.app.unit.personal.entity.WordMenuRespond

object PersonalRepo {

    /**
     * Built once, when PersonalRepo is first used.
     */
    private val service = RetrofitClient.getService(PersonalService::class.java)

    fun getCouponCount(userId: Int): Observable<Optional<CouponCount>> {
        return service.getCouponCount(userId).compose(RetrofitClient.checkData()).observeOn(AndroidSchedulers.mainThread())
    }

    fun getWordMenuVisible(): Observable<Optional<WordMenuRespond>> {
        return service.getWordMenuVisible().compose(RetrofitClient.checkData()).observeOn(AndroidSchedulers.mainThread())
    }
}
