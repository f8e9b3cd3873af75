/*
 * Declares two GET endpoints, each returning an Observable of a Response wrapper that holds either
 * a CouponCount for the given userId or a WordMenuRespond.
 */
package syritra.qukeduo.app.unit.personal

import j.b.Observable
import syritra.qukeduo.app.client.entity.response.Response
import syritra.qukeduo.app.unit.personal.entity.WordMenuRespond
import u.s.GET
import u.s.s_2

interface PersonalService {

    @GET("/coupon/getCouponCount")
    fun getCouponCount(@s_2("userId") userId: Int): Observable<Response<CouponCount>>

    @GET("/word/myWord")
    fun getWordMenuVisible(): Observable<Response<WordMenuRespond>>
}
