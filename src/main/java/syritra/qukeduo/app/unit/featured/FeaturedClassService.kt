/*
 * Declares the four GET endpoints that Retrofit implements. Each returns an RxJava Observable of a
 * Response wrapping its payload type.
 */
package syritra.qukeduo.app.unit.featured

import io.reactivex.Observable

import syritra.qukeduo.app.client.entity.response.Response
import syritra.qukeduo.app.unit.featured.entity.BlockCollectionRespond
import syritra.qukeduo.app.unit.featured.entity.BlockLiveRespond
import syritra.qukeduo.app.unit.featured.entity.DistributionRespond
import syritra.qukeduo.app.unit.featured.entity.FeaturedClassRespond

import retrofit2.http.GET

interface FeaturedClassService {

    /**
     * A leading slash makes Retrofit resolve each path from the host root of the base URL,
     * dropping any path the base URL has.
     */
    @GET("/index/get/v2")
    fun getFeaturedClass(): Observable<Response<FeaturedClassRespond>>

    @GET("/index/liveList")
    fun getLiveList():Observable<Response<BlockLiveRespond>>

    @GET("/index/getCollectionList")
    fun getCollectionList(): Observable<Response<BlockCollectionRespond>>

    @GET("/distribution/toDistribution")
    fun getDistribution():Observable<Response<DistributionRespond>>
}
