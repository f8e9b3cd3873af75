/*
 * Declares the Retrofit GET endpoint /index/getByCategory, which sends the id as the categoryId
 * query parameter and returns the wrapped response as an Observable.
 */
package com.syritra.qukeduo.homepage.category

import com.syritra.qukeduo.bean.featured.CategoryRespond
import com.syritra.qukeduo.network.client.entity.response.Response
import retrofit2.http.GET
import retrofit2.http.Query
import io.reactivex.Observable

interface CategoryService {

    @GET("/index/getByCategory")
    fun fetchCategory(@Query("categoryId") categoryId: Int): Observable<Response<CategoryRespond>>

}
