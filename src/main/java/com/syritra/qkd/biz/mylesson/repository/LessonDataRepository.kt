/*
 * Wraps MyLessonService as a singleton so that every call returns the same shape of stream.
 * Calendar arguments are first turned into start-of-day strings. RetrofitClient.checkData() then
 * converts each Response into an Optional. Each stream delivers its results on the Android main
 * thread, so callers such as presenters can update views directly. Nothing here subscribes, so no
 * request starts until a caller subscribes to the returned Observable.
 */
package com.syritra.qkd.biz.mylesson.repository

import com.syritra.qkd.biz.mylesson.bean.HomeClassCourseWrap
import com.syritra.qkd.biz.mylesson.bean.HomeClassScheduleRespond
import com.syritra.qkd.biz.mylesson.repository.api.MyLessonService
import com.syritra.qukeduo.basebusiness.calendar.Calendar
import com.syritra.qukeduo.basebusiness.unit.utils.LessonUtils
import com.syritra.qukeduo.bean.HomeClassClassRepWrap
import com.syritra.qukeduo.bean.termdetail.InstallmentRespond
import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.network.client.entity.response.Optional
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

object LessonDataRepository {
    /**
     * The service is created once, when the object is first accessed, and is shared by every
     * method.
     */
    private val service = RetrofitClient.getService(MyLessonService::class.java)

    /** 获取某天课程*/
    fun getDayLessons(day: Calendar): Observable<Optional<HomeClassClassRepWrap>> {
        // formatCalendarDate gives only the date part. Appending a midnight time sends the server
        // a date-time string for the start of that day.
        val date = LessonUtils.formatCalendarDate(day) + " 00:00:00"
        return service.getDayLessons(date)
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())
    }
    /** 获取某天全部课程*/
    fun getDayAllLessons(day: Calendar): Observable<Optional<HomeClassClassRepWrap>> {
        val date = LessonUtils.formatCalendarDate(day) + " 00:00:00"
        return service.getDayAllLessons(date)
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /** 获取一段时间课程安排*/
    fun getSchedule(begin: Calendar, end: Calendar): Observable<Optional<HomeClassScheduleRespond>> {
        // Both bounds get the same midnight suffix, so the range is expressed as two start-of-day
        // timestamps.
        val beginTime = LessonUtils.formatCalendarDate(begin) + " 00:00:00"
        val endTime = LessonUtils.formatCalendarDate(end) + " 00:00:00"
        return service.getSchedule(beginTime, endTime)
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Same pipeline as getLearningTerms, but it targets the learningTermsLimit endpoint.
     */
    fun getLearningTermsLimit(): Observable<Optional<HomeClassCourseWrap>> {
        return service.getLearningTermsLimit()
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /** 获取正在学习的期数*/
    fun getLearningTerms(): Observable<Optional<HomeClassCourseWrap>> {
        return service.getLearningTerms()
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /** 是否开启分期*/
    fun checkIsInstallment(termId:String, lessonId:String): Observable<Optional<InstallmentRespond>> {
        // termId and lessonId are passed through unchanged and sent as form fields of a POST
        // request.
        return service.checkIsInstallment(termId, lessonId).compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
