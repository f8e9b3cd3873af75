/*
 * Fetches learning terms from LessonDataRepository, caches them in items and hands the view a row
 * list filtered by the filter index (0 all, 1 free, 2 paid). Each row list starts with the filter
 * index itself, which the UI draws as the filter header row. The header is followed by the
 * matching courses, or by a single EmptyState.DataEmpty when none match. reloadCourses refetches
 * with the view's current filter, while refreshItems reuses the cache unless it is empty.
 * Subscriptions are collected so unsubscribe can clear them.
 */
package com.syritra.qkd.biz.mylesson.allcourse

import com.syritra.qkd.biz.mylesson.bean.HomeClassCourseRespond
import com.syritra.qkd.biz.mylesson.bean.HomeClassCourseWrap
import com.syritra.qkd.biz.mylesson.repository.LessonDataRepository
import com.syritra.qukeduo.network.client.MyObserver
import io.reactivex.disposables.CompositeDisposable

class AllCoursePresenter(var view: AllCourseContract.AllCourseView)
    : AllCourseContract.AllCoursePresenterContract {

    private val disposables = CompositeDisposable()

    /**
     * Holds the latest response's list; it is cleared before each result is applied, so earlier
     * responses never accumulate.
     */
    val items = mutableListOf<Any>()

    override fun subscribe() {

    }

    fun loadCourses(filter: Int) {
        view.hideLoading3()
        val observable = LessonDataRepository.getLearningTerms()
        val observer = MyObserver<HomeClassCourseWrap>(
                dataHandler = { wrap ->
                    view.showLoading3()
                    items.clear()
                    if (wrap != null) {
                        items.addAll(wrap.list)
                    }
                    view.showData(when (filter) {
                        0 -> buildAllList()
                        1 -> buildFreeList()
                        2 -> buildPaidList()
                        else -> mutableListOf<Any>()
                    })
                },
                errorHandler = {
                    view.showLoading3()
                    view.showError(it)
                }
        )
        // The observer is registered before subscribing, so unsubscribe can dispose it while the
        // request is still in flight.
        disposables.add(observer)
        observable.subscribe(observer)
    }

    fun reloadCourses() {
        loadCourses(view.getFilterType())
    }

    /**
     * Rebuilds rows from the cache without a network call; an empty cache, including one left by a
     * fetch that returned nothing, triggers a fetch instead.
     */
    fun refreshItems() {
        if (items.isEmpty()) {
            reloadCourses()
        } else {
            view.showData(when (view.getFilterType()) {
                0 -> buildAllList()
                1 -> buildFreeList()
                2 -> buildPaidList()
                else -> mutableListOf<Any>()
            })
        }
    }

    private fun buildAllList(): MutableList<Any> {
        val list = mutableListOf<Any>()
        list.add(0)
        if (items.isEmpty()) {
            list.add(EmptyState.DataEmpty)
        } else {
            list.addAll(items)
        }
        return list
    }

    /**
     * Keeps HomeClassCourseRespond entries whose payType is not 1; e.g. cached payTypes 1, 0, 2
     * give rows [1, the 0 course, the 2 course].
     */
    private fun buildFreeList(): MutableList<Any> {
        val freeItems = mutableListOf<Any>().apply {
            items.forEach {
                if (it is HomeClassCourseRespond && 1 != it.payType) {
                    add(it)
                }
            }
        }
        val list = mutableListOf<Any>()
        list.add(1)
        if (freeItems.isEmpty()) {
            list.add(EmptyState.DataEmpty)
        } else {
            list.addAll(freeItems)
        }
        return list
    }

    /**
     * Mirrors buildFreeList but keeps only payType 1 and leads with index 2.
     */
    private fun buildPaidList(): MutableList<Any> {
        val paidItems = mutableListOf<Any>().apply {
            items.forEach {
                if (it is HomeClassCourseRespond && 1 == it.payType) {
                    this.add(it)
                }
            }
        }
        val list = mutableListOf<Any>()
        list.add(2)
        if (paidItems.isEmpty()) {
            list.add(EmptyState.DataEmpty)
        } else {
            list.addAll(paidItems)
        }
        return list
    }

    override fun unsubscribe() {
        disposables.clear()
    }

}
