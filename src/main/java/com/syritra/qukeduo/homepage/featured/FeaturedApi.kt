/*
 * Declares the four Retrofit GET endpoints that the featured home page reads: the main featured
 * block, today's live list, course collections and distribution data. Each returns an RxJava
 * Observable of Response, which FeaturedRepository unwraps.
 */
package com.syritra.qukeduo.homepage.featured

import com.syritra.qukeduo.bean.featured.BlockCollectionRespond
import com.syritra.qukeduo.homepage.featured.entity.BlockLiveRespond
import com.syritra.qukeduo.homepage.featured.entity.DistributionRespond
import com.syritra.qukeduo.homepage.featured.entity.FeaturedClassRespond
import com.syritra.qukeduo.network.client.entity.response.Response
import retrofit2.http.GET
import io.reactivex.Observable

/**
 * 首页 精选课程
 */
interface FeaturedApi {
    /**
     * A leading slash makes Retrofit resolve each path from the host root.
     */
    @GET("/index/get/v2")
    fun fetchFeaturedClass(): Observable<Response<FeaturedClassRespond>>

    @GET("/index/liveList")
    fun fetchLiveList(): Observable<Response<BlockLiveRespond>>

    @GET("/index/getCollectionList")
    fun fetchCollectionList(): Observable<Response<BlockCollectionRespond>>

    @GET("/distribution/toDistribution")
    fun fetchDistribution(): Observable<Response<DistributionRespond>>
}
