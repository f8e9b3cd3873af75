package com.syritra.qukeduo.homepage.featured

import com.syritra.qukeduo.bean.featured.BlockCollectionRespond
import com.syritra.qukeduo.homepage.featured.entity.BlockLiveRespond
import com.syritra.qukeduo.homepage.featured.entity.DistributionRespond
import com.syritra.qukeduo.homepage.featured.entity.FeaturedClassRespond
import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.network.client.entity.response.Optional
import io.reactivex.android.schedulers.AndroidSchedulers as a_2
import io.reactivex.Observable as l

/**
 * 精选课程列表 仓库类
 */
object FeaturedRepository {
    /**
     * This object is a singleton, so every fetch below shares one service instance.
     */
    private val service = RetrofitClient.getService(FeaturedApi::class.java)

    /**
     * Each response goes through RetrofitClient.checkData(), so callers get an Optional whose data
     * may be null.
     */
    fun fetchFeaturedClass(): l<Optional<FeaturedClassRespond>> {
        return service.fetchFeaturedClass()
                .compose(RetrofitClient.checkData())
                .observeOn(a_2.mainThread())
    }

    fun fetchLiveBlocks(): l<Optional<BlockLiveRespond>> {
        return service.fetchLiveList()
                .compose(RetrofitClient.checkData())
                .observeOn(a_2.mainThread())
    }

    fun fetchCollections(): l<Optional<BlockCollectionRespond>> {
        return service.fetchCollectionList()
                .compose(RetrofitClient.checkData())
                .observeOn(a_2.mainThread())
    }

    /**
     * Follows the same pattern as the other fetches; only the response type differs.
     */
    fun fetchDistribution(): l<Optional<DistributionRespond>>{
        return service.fetchDistribution()
                .compose(RetrofitClient.checkData())
                .observeOn(a_2.mainThread())
    }
}
