/*
 * Wraps FeaturedApi for the featured page. Each fetch passes the service call through
 * RetrofitClient.checkData, which turns the Response wrapper into an Optional as the return types
 * show. It then moves delivery onto the Android main thread, where the presenter's callbacks
 * update views.
 */
package com.syritra.qukeduo.homepage.featured

import com.syritra.qukeduo.bean.featured.BlockCollectionRespond
import com.syritra.qukeduo.homepage.featured.entity.BlockLiveRespond
import com.syritra.qukeduo.homepage.featured.entity.DistributionRespond
import com.syritra.qukeduo.homepage.featured.entity.FeaturedClassRespond
import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.network.client.entity.response.Optional
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable

/**
 * 精选课程列表 仓库类
 */
object FeaturedRepository {
    /**
     * Created once, when this object is first accessed, and shared by all four fetches.
     */
    private val service = RetrofitClient.getService(FeaturedApi::class.java)

    fun fetchFeaturedClass(): Observable<Optional<FeaturedClassRespond>> {
        return service.fetchFeaturedClass()
                .compose(RetrofitClient.checkData())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Same pipeline as fetchFeaturedClass; only the endpoint and payload type differ.
     */
    fun fetchLiveBlocks(): Observable<Optional<BlockLiveRespond>> {
        return service.fetchLiveList()
                .compose(RetrofitClient.checkData())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun fetchCollections(): Observable<Optional<BlockCollectionRespond>> {
        return service.fetchCollectionList()
                .compose(RetrofitClient.checkData())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun fetchDistribution(): Observable<Optional<DistributionRespond>>{
        return service.fetchDistribution()
                .compose(RetrofitClient.checkData())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
