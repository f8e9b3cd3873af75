/*
 * Builds the featured-class home screen by zipping three repository requests into one
 * FeaturedEntity, then turning it into an ordered list of typed section entries for the view.
 * getFeaturedInfo does the combining, and the shared getFeaturedClassObserver builds the sections
 * and reports success or failure. getDistribution separately fetches dialog data. The view is
 * reached only through a nullable reference that unsubscribe clears, so results arriving
 * afterwards are dropped.
 */
package syritra.qukeduo.app.unit.featured

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

import syritra.qukeduo.app.R
import syritra.qukeduo.app.client.MyObserver
import syritra.qukeduo.app.unit.featured.entity.DistributionRespond
import syritra.qukeduo.app.unit.featured.entity.FeaturedEntity
import syritra.qukeduo.app.unit.featured.entity.FeaturedType

import app.ui.util.getAppString
import io.reactivex.functions.Function3
import syritra.qukeduo.app.client.entity.response.Optional
import syritra.qukeduo.app.unit.featured.entity.BlockCollectionRespond
import syritra.qukeduo.app.unit.featured.entity.BlockLiveRespond
import syritra.qukeduo.app.unit.featured.entity.FeaturedClassRespond

class FeaturedClassPresenter(var view: FeaturedClassContract.View?) : FeaturedClassContract.Presenter {

    private val disposeContainer = CompositeDisposable()
    /**
     * The order of adds is the display order. Banner, CategoryList, PublicClass and PaymentClass
     * entries are always added, even when their data is null, while LiveToday and Others appear
     * only with a non-empty list; with no live and no other data the view gets four entries.
     */
    private val getFeaturedClassObserver = MyObserver<FeaturedEntity>({
        view?.let { view ->
            val list = mutableListOf<FeaturedEntity>()
            list.add(FeaturedEntity().apply {
                type = FeaturedType.Banner.type
                images = it?.images
            })
            it?.liveToday?.let {
                // Inside let the list is already non-null, so this check only skips an empty list.
                if (!it.isNullOrEmpty()) {
                    list.add(FeaturedEntity().apply {
                        type = FeaturedType.LiveToday.type
                        liveToday = it
                    })
                }
            }
            list.add(FeaturedEntity().apply {
                type = FeaturedType.CategoryList.type
                categoryList = it?.categoryList
            })
            list.add(FeaturedEntity().apply {
                type = FeaturedType.PublicClass.type
                title = getAppString(R.string.text_public_class)
                // each public class carries the server time of the response
                publicList = it?.run {
                    // map changes each item in place and returns the same objects. The time used
                    // is the one copied from the collection response.
                    publicList?.map { value ->
                        value.systemTime = systemTime
                        value
                    }
                }
            })
            list.add(FeaturedEntity().apply {
                type = FeaturedType.PaymentClass.type
                title = getAppString(R.string.text_payment_class)
                paymentList = it?.paymentList
            })
            it?.otherList?.let {
                if (!it.isNullOrEmpty()) {
                    list.add(FeaturedEntity().apply {
                        type = FeaturedType.Others.type
                        otherList = it
                    })
                }
            }

            view.getFeaturedClassSucceed(list)
        }
    }, {
        // The second lambda gets the failure, including one from any of the three zipped requests.
        view?.getFeaturedClassFailed(it)
    })

    override fun getDistribution() {
        val observable = FeaturedClassRepo.getDistribution()
        val observer = MyObserver<DistributionRespond>({
            // Null data ends the callback without a dialog, and the empty error lambda leaves
            // failures unreported.
            it ?: return@MyObserver

            view?.showDistributionDialog(it)
        }, {})

        // Handed to disposeContainer before subscribing, as getFeaturedClassObserver is in
        // subscribe().
        disposeContainer.b(observer)
        observable.subscribe(observer)
    }

    override fun getFeaturedInfo() {
        // zip emits only once all three requests have emitted, pairing their first results. An
        // error from any one of them ends the combined stream.
        Observable.zip(FeaturedClassRepo.getFeaturedClass(),
            FeaturedClassRepo.getLiveList(),
            FeaturedClassRepo.getCollectionList(),
            Function3<Optional<FeaturedClassRespond>, Optional<BlockLiveRespond>, Optional<BlockCollectionRespond>, Optional<FeaturedEntity>> { featuredClassRespond, liveListRespond, collectionRespond ->
                var entity = FeaturedEntity().apply {
                    // The server time is taken from the collection response, not from the
                    // featured-class response.
                    systemTime = collectionRespond.data?.systemTime
                    images = featuredClassRespond.data?.banner
                    liveToday = liveListRespond.data?.list
                    categoryList = featuredClassRespond.data?.categoryList
                    publicList = collectionRespond.data?.publicList
                    paymentList = collectionRespond.data?.paymentList
                    otherList = collectionRespond.data?.otherList
                }
                Optional(entity)
            })
            .subscribe(getFeaturedClassObserver)
    }

    override fun subscribe() {
        disposeContainer.b(getFeaturedClassObserver)
    }

    override fun unsubscribe() {
        disposeContainer.a()
        // Clearing the view makes the observers' view?. calls do nothing for any late result.
        view = null
    }

    /**
     * The init block runs after the property initializers above, so the observers exist before the
     * view receives the presenter.
     */
    init {
        this.view?.setPresenter(this)
    }
}
