/*
 * Loads the classes for the view's current calendar and gives the view a list whose first entry is
 * that calendar, used as the title row, followed by the classes. Each subscription is added to the
 * composite so that unsubscribe can cancel a load still in flight.
 */
package syritra.qukeduo.app.unit.myclass.allclass

import io.reactivex.disposables.CompositeDisposable
import syritra.qukeduo.app.client.MyObserver
import syritra.qukeduo.app.unit.myclass.MyClassRepo
import syritra.qukeduo.app.unit.myclass.home.respond.HomeClassClassRepWrap

class AllClassPresenter(var view: AllClassConstract.View) : AllClassConstract.Presenter {
    val compositeDisposable = CompositeDisposable()

    override fun subscribe() {
    }

    override fun unsubscribe() {
        compositeDisposable.clear()
    }

    override fun loadRefreshData() {
        view.showLoadingView()

        val observableLoad = MyClassRepo.getClassClasss(view.getCurrentCalendar())

        val myObserver: MyObserver<HomeClassClassRepWrap> = MyObserver({
            view.finishRefresh()
            it?.let {
                // When the result is null or its list is empty, the view's existing list is left
                // unchanged and only the refresh indicator is stopped.
                if (!it.list.isNullOrEmpty()) {
                    var list = mutableListOf<Any>()
                    list.add(view.getCurrentCalendar())
                    list.addAll(it.list!!)
                    view.setListDatas(list)
                }
            }
        }, {
            view.finishRefresh()
            view.showLoadError(it)
        })

        compositeDisposable.add(myObserver)

        observableLoad.subscribe(myObserver)
    }

    override fun loadMoreData() {
    }
}
