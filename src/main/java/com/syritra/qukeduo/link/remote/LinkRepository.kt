/*
 * Wraps each LinkApi call in RetrofitClient.checkData(), which turns the Response stream into a
 * stream of Optional values. The subscribe and term-detail calls also deliver results on the
 * Android main thread.
 */
package com.syritra.qukeduo.link.remote

import com.syritra.qukeduo.basebusiness.module.utils.UtilsNamespace
import com.syritra.qukeduo.bean.LiveRespond
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond
import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.network.client.entity.response.Optional

import io.reactivex.android.schedulers.AndroidSchedulers

import io.reactivex.Observable

object LinkRepository {
    /**
     * Built once, when the object is first used, and shared by every call.
     */
    private val api = RetrofitClient.getService(LinkApi::class.java)

    /**
     * Has no observeOn, so the caller must choose the delivery thread before touching UI.
     */
    fun getLiveInfo(liveId: String, fromShare: Int = 0): Observable<Optional<LiveRespond>> {
        return api.getLiveInfo(liveId, fromShare).compose(RetrofitClient.checkData())
    }

    /**
     * 预约课程
     */
    fun subscribe(termId: String): Observable<Optional<UtilsNamespace>> {
        return api.subscribe(termId).compose(RetrofitClient.checkData()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取期详情
     */
    fun getTermInfo(termId: String): Observable<Optional<TermInfoRespond>> {
        return api.getTermInfo(termId).compose(RetrofitClient.checkData()).observeOn(AndroidSchedulers.mainThread())
    }
}
