/*
 * Turns the category request into a stream that passes RetrofitClient.checkData and delivers on
 * the Android main thread; for example, categoryId 5 becomes a GET of
 * /index/getByCategory?categoryId=5.
 */
package syritra.qukeduo.app.unit.category

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import syritra.qukeduo.app.client.RetrofitClient
import syritra.qukeduo.app.client.entity.response.Optional

object CategoryClassRepo {
    private val service = RetrofitClient.getService(CategoryClassService::class.java)

    fun getCategoryClass(categoryId: Int): Observable<Optional<CategoryRespond>> {
        return service.getCategoryClass(categoryId).compose(RetrofitClient.checkData()).observeOn(AndroidSchedulers.mainThread())
    }
}
