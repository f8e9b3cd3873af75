/*
 * Wraps the Retrofit service in four calls. Each one passes the raw Response through
 * RetrofitClient.checkData(), which maps it to an Optional of the payload, and delivers results on
 * the Android main thread. The presenter zips the first three of these calls and calls
 * getDistribution on its own.
 */
package syritra.qukeduo.app.unit.featured

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import syritra.qukeduo.app.client.RetrofitClient
import syritra.qukeduo.app.client.entity.response.Optional
import syritra.qukeduo.app.unit.featured.entity.BlockCollectionRespond
import syritra.qukeduo.app.unit.featured.entity.BlockLiveRespond
import syritra.qukeduo.app.unit.featured.entity.DistributionRespond
import syritra.qukeduo.app.unit.featured.entity.FeaturedClassRespond

object FeaturedClassRepo {

    /**
     * The service is created once, when the object is first accessed, and all four calls share it.
     */
    private val service = RetrofitClient.getService(FeaturedClassService::class.java)

    //首页轮播图及分类数据
    fun getFeaturedClass(): Observable<Optional<FeaturedClassRespond>> {
        return service.getFeaturedClass()
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())
    }

    //首页直播数据
    fun getLiveList(): Observable<Optional<BlockLiveRespond>> {
        return service.getLiveList()
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())

    }

    //首页公开课、付费课及其他数据
    fun getCollectionList(): Observable<Optional<BlockCollectionRespond>> {
        return service.getCollectionList()
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())
    }

    //分销弹窗数据
    fun getDistribution() :Observable<Optional<DistributionRespond>>{
        return service.getDistribution()
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())
    }


}
