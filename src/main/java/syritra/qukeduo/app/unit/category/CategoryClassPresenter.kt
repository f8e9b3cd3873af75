/*
 * Fetches a category's classes for CategoryClassFragment and forwards either the full ErrorEntity
 * or the CategoryRespond to the view through a single reused observer.
 */
package syritra.qukeduo.app.unit.category

import io.reactivex.disposables.CompositeDisposable
import syritra.qukeduo.app.client.MyObserver

class CategoryClassPresenter(view: CategoryClassContract.View?) : CategoryClassContract.Presenter {
    /**
     * Read by the observer when it fires, so nulling it in unsubscribe silences responses that
     * arrive after the view is gone.
     */
    private var view: CategoryClassContract.View? = view

    private val disposeContainer = CompositeDisposable()

    private val categoryClassObserver = MyObserver<CategoryRespond>(
            onSucceed = {
                this.view?.getCategoryClassSucceed(it)
            },
            onFailed = {
                this.view?.getCategoryClassFailed(it)
            }
    )

    init {
        this.view?.setPresenter(this)
    }

    override fun getCategoryClass(categoryId: Int) {
        CategoryClassRepo.getCategoryClass(categoryId).subscribe(categoryClassObserver)
    }

    override fun subscribe() {
        disposeContainer.b(categoryClassObserver)
    }

    override fun unsubscribe() {
        disposeContainer.a()
        view = null
    }
}
