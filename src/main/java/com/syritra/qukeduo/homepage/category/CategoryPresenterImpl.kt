/*
 * Loads category data through CategoryRepository and forwards results to the view through one
 * observer reused for every load.
 */
package com.syritra.qukeduo.homepage.category

import com.syritra.qukeduo.bean.featured.CategoryRespond
import com.syritra.qukeduo.homepage.category.CategoryContract.CategoryPresenter
import com.syritra.qukeduo.homepage.category.CategoryContract.CategoryView
import com.syritra.qukeduo.network.client.MyObserver

import io.reactivex.disposables.CompositeDisposable

class CategoryPresenterImpl(private var view: CategoryView?) : CategoryPresenter {
    private val disposables = CompositeDisposable()
    private val observer = MyObserver<CategoryRespond>({ view?.showCategory(it) }, { view?.showError(it) })

    init {
        view?.setPresenter(this)
    }

    override fun subscribe() {
        // Adding the observer lets unsubscribe dispose it through clear.
        disposables.add(this.observer)
    }

    override fun unsubscribe() {
        disposables.clear()
        // Nulling the view makes any later result or error callback a no-op.
        view = null
    }

    override fun loadCategory(categoryId: Int) {
        CategoryRepository.loadCategory(categoryId).subscribe(observer)
    }

}
