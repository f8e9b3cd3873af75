/*
 * Declares the two list endpoints, each returning an Observable of a Response that wraps
 * PublicRespond.
 */
package syritra.qukeduo.app.unit.publiclive

import io.reactivex.Observable
import syritra.qukeduo.app.client.entity.response.Response
import u.s.f_2

interface PublicService {
    @f_2("/index/liveAllList")
    fun getLiveAllList(): Observable<Response<PublicRespond>>

    @f_2("/index/getPublicList/v2")
    fun getPublicList(): Observable<Response<PublicRespond>>
}
