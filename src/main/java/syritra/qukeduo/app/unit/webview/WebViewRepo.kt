/*
 * Returns the user-info request as an Observable, checked by RetrofitClient.checkData and
 * delivered on the Android main thread.
 */
package syritra.qukeduo.app.unit.webview

import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.network.client.entity.response.Optional
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import syritra.qukeduo.app.unit.main.UserInfoRespond

object WebViewRepo {

    /**
     * Created once, when the object is first used.
     */
    private val service = RetrofitClient.getService(WebViewService::class.java)

    fun getUserInfo(): Observable<Optional<UserInfoRespond>> = service.getUserInfo()
            .compose(RetrofitClient.checkData())
            .observeOn(AndroidSchedulers.mainThread())
}
