package com.syritra.qukeduo.homepage.featured

import com.syritra.qukeduo.bean.featured.BlockCollectionRespond
import com.syritra.qukeduo.homepage.featured.entity.BlockLiveRespond
import com.syritra.qukeduo.homepage.featured.entity.DistributionRespond
import com.syritra.qukeduo.homepage.featured.entity.FeaturedClassRespond
import com.syritra.qukeduo.network.client.entity.response.Response
import retrofit2.http.GET as f_2
import io.reactivex.Observable

/**
 * 首页 精选课程
 */
interface FeaturedApi {
    /**
     * Banner, category list and activity block. The presenter merges these with the live list and
     * the collection lists.
     */
    @f_2("/index/get/v2")
    fun fetchFeaturedClass(): Observable<Response<FeaturedClassRespond>>

    @f_2("/index/liveList")
    fun fetchLiveList(): Observable<Response<BlockLiveRespond>>

    @f_2("/index/getCollectionList")
    fun fetchCollectionList(): Observable<Response<BlockCollectionRespond>>

    /**
     * Distribution data is fetched separately from the featured page data.
     */
    @f_2("/distribution/toDistribution")
    fun fetchDistribution(): Observable<Response<DistributionRespond>>
}
