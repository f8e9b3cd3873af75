/*
 * Wraps the Retrofit MyClassService from RetrofitClient and exposes its endpoints as RxJava
 * Observables. Every method except the two ending in 2 composes RetrofitClient.checkData(), which
 * turns a Response into an Optional, and then moves emissions to the Android main thread. Every
 * date parameter is built by formatting the Calendar with HomeClassHelper and appending a fixed
 * midnight time.
 */
package syritra.qukeduo.app.unit.myclass

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import syritra.qukeduo.app.client.RetrofitClient
import syritra.qukeduo.app.client.entity.response.Optional
import syritra.qukeduo.app.client.entity.response.Response
import syritra.qukeduo.app.unit.myclass.calendar.Calendar
import syritra.qukeduo.app.unit.myclass.home.respond.HomeClassClassRepWrap
import syritra.qukeduo.app.unit.myclass.home.respond.HomeClassCourseWrap
import syritra.qukeduo.app.unit.myclass.home.respond.HomeClassScheduleRespond
import syritra.qukeduo.app.unit.termdetail.InstallmentRespond
import app.learn.progress.HomeClassHelper

object MyClassRepo {

    /**
     * Created once, when the object is first accessed, and shared by every method.
     */
    private val service = RetrofitClient.getService(MyClassService::class.java)

    fun getSubscribeList(pageNo: Int, pageSize: Int): Observable<Optional<MyClassRespond>>
            = service.getSubscribeList(pageNo, pageSize)
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())

    fun getHomeClassClasss(day: Calendar): Observable<Optional<HomeClassClassRepWrap>>
            = service.getDayLessons("${HomeClassHelper.formatDate(day)} 00:00:00")
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Skips both checkData and the main-thread switch, so callers get the raw Response on whatever
     * thread the service emits on and must check it themselves.
     */
    fun getHomeClassClasss2(day: Calendar): Observable<Response<HomeClassClassRepWrap>>
            = service.getDayLessons("${HomeClassHelper.formatDate(day)} 00:00:00")


    /**
     * Same request shape as getHomeClassClasss, but calls the dayAllLessons endpoint instead of
     * dayLessons.
     */
    fun getClassClasss(day: Calendar): Observable<Optional<HomeClassClassRepWrap>>
            = service.getAllDayLessons("${HomeClassHelper.formatDate(day)} 00:00:00")
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Calls learningTermsLimit, whereas getClassCourses calls learningTerms; both yield
     * HomeClassCourseWrap.
     */
    fun getHomeClassCourses(): Observable<Optional<HomeClassCourseWrap>>
            = service.getHomeClassCourse()
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Returns the raw Response without checkData or a thread switch, like getHomeClassClasss2.
     */
    fun getHomeClassCourses2(): Observable<Response<HomeClassCourseWrap>>
            = service.getHomeClassCourse()

    fun getClassCourses(): Observable<Optional<HomeClassCourseWrap>>
            = service.getClassCourses()
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())

    fun getClassSchedule(begin: Calendar, end: Calendar): Observable<Optional<HomeClassScheduleRespond>>
            = service.getSchedule("${HomeClassHelper.formatDate(begin)} 00:00:00", "${HomeClassHelper.formatDate(end)} 00:00:00")
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Sends termId and lessonId as form fields of a POST request.
     */
    fun checkIsInstal(termId: String, lessonId: String): Observable<Optional<InstallmentRespond>>
            = service.checkIsInstal(termId, lessonId)
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())
}
