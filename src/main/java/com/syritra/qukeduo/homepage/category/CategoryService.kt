package com.syritra.qukeduo.homepage.category

import com.syritra.qukeduo.bean.featured.CategoryRespond
import com.syritra.qukeduo.network.client.entity.response.Response
import h.c.f_2
import h.c.t
import io.a.l

interface CategoryService {

    /**
     * One request per call; categoryId is the only parameter sent.
     */
    @f_2(a = "/index/getByCategory")
    fun fetchCategory(@t(a = "categoryId") categoryId: Int): l<Response<CategoryRespond>>

}
