package com.syritra.qukeduo.homepage.category

import com.syritra.qukeduo.bean.featured.CategoryRespond
import com.syritra.qukeduo.network.client.entity.response.Response
import retrofit2.http.GET as f_2
import retrofit2.http.Query as t
import io.reactivex.Observable

interface CategoryService {

    /**
     * One request per call; categoryId is the only parameter sent.
     */
    @f_2("/index/getByCategory")
    fun fetchCategory(@t("categoryId") categoryId: Int): Observable<Response<CategoryRespond>>

}
