/*
 * Exposes category loading: a Retrofit-built CategoryService fetches by id,
 * RetrofitClient.checkData() turns the response into an Optional, and results are delivered on the
 * Android main thread.
 */
package com.syritra.qukeduo.homepage.category

import com.syritra.qukeduo.bean.featured.CategoryRespond
import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.network.client.entity.response.Optional
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

object CategoryRepository {

    private val service: CategoryService = RetrofitClient.getService(CategoryService::class.java)

    fun loadCategory(categoryId: Int): Observable<Optional<CategoryRespond>> =
            service.fetchCategory(categoryId).compose(RetrofitClient.checkData()).observeOn(AndroidSchedulers.mainThread())

}
