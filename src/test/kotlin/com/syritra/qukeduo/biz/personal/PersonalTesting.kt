package com.syritra.qukeduo.biz.personal

import com.google.gson.JsonParser
import com.syritra.qukeduo.network.client.RetrofitClient
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Url

interface ServerCalls {
    @GET
    fun get(@Url url: String): Observable<ResponseBody>
}

/** The data of a GET answered by the server, as JSON, through the app's session. */
fun serverData(path: String) = JsonParser.parseString(
    RetrofitClient.getService(ServerCalls::class.java).get(path).blockingFirst().string()
).asJsonObject.get("data")
