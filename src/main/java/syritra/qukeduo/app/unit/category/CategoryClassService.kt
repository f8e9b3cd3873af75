/*
 * Declares the single Retrofit GET for a category, sending the id as the categoryId query
 * parameter.
 */
package syritra.qukeduo.app.unit.category

import io.reactivex.Observable
import syritra.qukeduo.app.client.entity.response.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface CategoryClassService {

    @GET("/index/getByCategory")
    fun getCategoryClass(
            @Query("categoryId") categoryId: Int
    ): Observable<Response<CategoryRespond>>
}
