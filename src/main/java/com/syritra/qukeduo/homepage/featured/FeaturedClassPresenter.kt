/*
 * Loads the featured page for a FeaturedView. Three repository requests are zipped into one merged
 * FeaturedEntity, and featuredObserver splits that entity into an ordered list of typed section
 * entities for showFeaturedClasses. Distribution data is fetched separately and forwarded only
 * when present. Both observers go into one CompositeDisposable, so unsubscribe cancels pending
 * work and drops the view; after that, callbacks do nothing.
 */
package com.syritra.qukeduo.homepage.featured

import com.syritra.qukeduo.bean.featured.BlockCollectionRespond
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.homepage.R
import com.syritra.qukeduo.homepage.featured.entity.BlockLiveRespond
import com.syritra.qukeduo.homepage.featured.entity.DistributionRespond
import com.syritra.qukeduo.homepage.featured.entity.FeaturedClassRespond
import com.syritra.qukeduo.homepage.featured.entity.FeaturedEntity
import com.syritra.qukeduo.homepage.featured.entity.FeaturedType
import com.syritra.qukeduo.network.client.MyObserver
import com.syritra.qukeduo.network.client.entity.response.Optional
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function3
import io.reactivex.Observable

class FeaturedClassPresenter(
        private var view: FeaturedContract.FeaturedView?
) : FeaturedContract.FeaturedPresenter {

    private val disposables = CompositeDisposable()

    override fun loadDistribution() {
        val distributionSource = FeaturedRepository.fetchDistribution()
        // Success forwards only a non-null payload; the empty error callback drops failures
        // silently.
        MyObserver<DistributionRespond>({ distribution ->
            distribution?.run { view?.showDistribution(this) }
        }, { })
                .apply {
                    // Added before subscribing so that clear in unsubscribe also disposes an
                    // in-flight request.
                    disposables.add(this)
                    distributionSource.subscribe(this)
                }
    }

    override fun subscribe() {
        disposables.add(featuredObserver)
    }

    override fun unsubscribe() {
        disposables.clear()
        // Nulling the view turns any callback arriving after teardown into a no-op.
        view = null
    }

    override fun loadFeaturedData() {
        // zip waits until all three requests have emitted and pairs their first items. An error
        // from any one of them fails the whole load, which reaches showError through
        // featuredObserver.
        Observable.zip(FeaturedRepository.fetchFeaturedClass(), FeaturedRepository.fetchLiveBlocks(), FeaturedRepository.fetchCollections(),
                Function3<Optional<FeaturedClassRespond>, Optional<BlockLiveRespond>,Optional<BlockCollectionRespond>, Optional<FeaturedEntity>> { featuredInfo, live,collection ->
                    FeaturedEntity().run {
                        // systemTime and the three course lists come from the collection response;
                        // banner, categories and the activity field come from featuredInfo;
                        // today's live list comes from the live response.
                        systemTime = collection.data?.systemTime
                        images = featuredInfo.data?.banner            //  精选头部轮播Banner
                        liveToday = live.data?.list                   //  精选头部今日直播
                        categoryList = featuredInfo.data?.categoryList//  精选头部分类栏目列表
                        publicList = collection.data?.publicList      //  精选底部公开课
                        paymentList = collection.data?.paymentList    //  精选底部收费课
                        otherList = collection.data?.otherList        //  精选底部其他课
                        listActivity = featuredInfo.data?.qkShuo      //  精选底部活动
                        Optional(this)
                    }
                }).subscribe(featuredObserver)
    }

    /**
     * Sections are appended in a fixed order: Banner, LiveToday, CategoryList, PublicClass,
     * ListActivity, PaymentClass, Others. Banner, PublicClass and PaymentClass are always added,
     * even when their data is null; the other four are added only when present. Example: a
     * response with no live list, no categories, no activity and no other courses yields three
     * entries.
     */
    private val featuredObserver =
            MyObserver<FeaturedEntity>({
                view?.run {
                    val featuredList = arrayListOf<FeaturedEntity>()
                    println("12321321       banner图 getFeaturedClassObserver  size=${featuredList.size}")
                    FeaturedEntity().apply {
                        type = FeaturedType.Banner.type
                        images = it?.images
                    }.run {
                        featuredList.add(this)
                    }
                    println("12321321       今日直播 getFeaturedClassObserver  size=${featuredList.size}")
                    // A null or empty live list adds no section.
                    it?.liveToday.run {
                        if (this != null && this.isNotEmpty()) {
                            FeaturedEntity().apply {
                                type = FeaturedType.LiveToday.type
                                liveToday = this@run
                            }.run {
                                featuredList.add(this)
                            }
                        }
                    }

                    println("12321321       横向分类列表 getFeaturedClassObserver  size=${featuredList.size}")
                    (it?.categoryList?.size ?: 0).run {
                        if (this > 0) {
                            FeaturedEntity().apply {
                                type = FeaturedType.CategoryList.type
                                categoryList =  it?.categoryList
                            }.run {
                                featuredList.add(this)
                            }
                        }else{
                            println("12321321       今日直播 getFeaturedClassObserver  collection?.categoryList?.size!! ==null || 0")
                        }
                    }

                    println("12321321       精选公开课 getFeaturedClassObserver  size=${featuredList.size}")
                    FeaturedEntity().apply {
                        type = FeaturedType.PublicClass.type
                        title = str(R.string.syritra_qukeduo_featured_class_tab_public)
                        // Each public course item is mutated in place to carry the merged
                        // systemTime; the map returns the same item objects.
                        publicList = it?.run {
                            publicList?.map { item ->
                                item.systemTime = it.systemTime
                                item
                            }
                        }}.run {
                        featuredList.add(this)
                    }

                    println("12321321       活动 getFeaturedClassObserver  size=${featuredList.size}")
                    it?.listActivity.run {
                        // Only null is skipped here; the activity field is not checked for
                        // emptiness.
                        if (this != null) {
                            FeaturedEntity().apply {
                                type = FeaturedType.ListActivity.type
                                listActivity = it?.listActivity
                            }.run { featuredList.add(this) }
                        }
                    }

                    println("12321321       名师推荐课 getFeaturedClassObserver  size=${featuredList.size}")
                    FeaturedEntity().apply {
                        type = FeaturedType.PaymentClass.type
                        title = str(R.string.syritra_qukeduo_featured_class_tab_payment)
                        paymentList = it?.paymentList
                    }.run { featuredList.add(this) }
                    println("12321321       其他 getFeaturedClassObserver  size=${featuredList.size}")
                    it?.otherList.run {
                        // Others needs a non-empty list, like LiveToday.
                        if (this != null && this.isNotEmpty()) {
                            FeaturedEntity().apply {
                                type = FeaturedType.Others.type
                                otherList = this@run
                            }.run { featuredList.add(this) }
                        }
                    }
                    println("12321321       其他 getFeaturedClassObserver  size=${featuredList.size}")
                    showFeaturedClasses(featuredList)
                }
            }, {
                // Errors from any of the three zipped requests arrive here.
                view?.showError(it)
            })

    init {
        // Runs after disposables and featuredObserver are initialized, since Kotlin runs property
        // initializers and init blocks in declaration order. The view can therefore call into the
        // presenter right away.
        view?.setPresenter(this)
    }
}
