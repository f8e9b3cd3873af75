/*
 * Loads the class courses, keeps the last successful result in cacheDatas, and gives the view a
 * list for one filter: 0 for all, 1 for free, 2 for paid. Each list starts with that filter's Int
 * as its header row. When nothing matches, the header is followed by a single DataEmpty row.
 * Switching filters rebuilds the list from the cache without a request, unless the cache is empty;
 * then it reloads the same way as pull-to-refresh.
 */
package syritra.qukeduo.app.unit.myclass.allcourse

import j.b.y.a_2
import syritra.qukeduo.app.client.MyObserver
import syritra.qukeduo.app.unit.myclass.MyClassRepo
import syritra.qukeduo.app.unit.myclass.home.respond.HomeClassCourseRespond
import syritra.qukeduo.app.unit.myclass.home.respond.HomeClassCourseWrap

internal class AllCoursePresenter(var view: AllCourseConstract.View) : AllCourseConstract.Presenter {

    val disposables = a_2()
    val cacheDatas: MutableList<Any> = ArrayList()

    override fun subscribe() {

    }

    override fun unsubscribe() {
        disposables.a()
    }

    private fun getAllCoursesCache(): List<Any> {
        return mutableListOf<Any>().apply {
            this += 0
            if (cacheDatas.isEmpty()) {
                this += NetStEntity.DataEmpty
            } else {
                addAll(cacheDatas)
            }
        }
    }

    private fun getFreeCoursesCache(): List<Any> {
        // payType 1 marks a paid course
        val returnList = mutableListOf<Any>().apply {
            for (element in cacheDatas) {
                // Only course entries count here, and any payType other than 1 counts as free. For
                // example, a cache holding A(payType 1) and B(payType 0) gives [1, B] here, [2, A]
                // from the paid list and [0, A, B] from the all list.
                if (element is HomeClassCourseRespond && 1 != element.payType) {
                    add(element)
                }
            }
        }

        return mutableListOf<Any>().apply {
            this += 1
            if (returnList.isEmpty()) {
                this += NetStEntity.DataEmpty
            } else {
                addAll(returnList)
            }
        }
    }

    private fun getPayCoursesCache(): List<Any> {
        val returnList = mutableListOf<Any>().apply {
            for (element in cacheDatas) {
                if (element is HomeClassCourseRespond && 1 == element.payType) {
                    add(element)
                }
            }
        }

        return mutableListOf<Any>().apply {
            this += 2
            if (returnList.isEmpty()) {
                this += NetStEntity.DataEmpty
            } else {
                addAll(returnList)
            }
        }
    }

    override fun loadMoreData() {

    }

    override fun pullToRefresh() {
        loadCourses(view.getCurrentFilter())
    }


    override fun loadCourses(filter: Int) {
        view.showLoadingView()
        val classCourses = MyClassRepo.getClassCourses()
        val observer = MyObserver<HomeClassCourseWrap?>({ course ->
            view.finishRefresh()
            // The cache is cleared on every success, so a null response leaves it empty and the
            // next filter switch sends a new request.
            cacheDatas.clear()
            if (null != course) {
                cacheDatas.addAll(course.list)
            }
            // The list is built for the filter passed in, not for the view's filter when the
            // response arrives. A filter outside 0 to 2 gives an empty list with no header.
            view.setListDatas(
                when (filter) {
                    0 -> getAllCoursesCache()
                    1 -> getFreeCoursesCache()
                    2 -> getPayCoursesCache()
                    else -> ArrayList()
                })
        }, { e ->
            view.finishRefresh()
            // On failure the cache is left as it was.
            view.showLoadError(e)
        })
        disposables.b(observer)
        classCourses.subscribe(observer)
    }

    override fun switchFilter() {
        if (cacheDatas.isEmpty()) {
            pullToRefresh()
        } else {
            view.setListDatas(
                when (view.getCurrentFilter()) {
                    0 -> getAllCoursesCache()
                    1 -> getFreeCoursesCache()
                    2 -> getPayCoursesCache()
                    else -> ArrayList()
                })
        }
    }
}
