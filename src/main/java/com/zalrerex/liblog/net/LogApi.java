/*
 * Retrofit interface with two POST calls whose full address comes from the @Url argument: one
 * sends form-encoded fields, the other a prebuilt JSON body and keeps only the Response wrapper.
 */
package com.zalrerex.liblog.net;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public interface LogApi {

    @FormUrlEncoded @POST
    Observable<ResponseBody> postRxRequest(@Url String url, @FieldMap Map<String, String> options);

    @Headers("Content-Type: application/json")
    @POST
    Observable<Response<Void>> postRequestNoBody(@Url String url, @Body RequestBody json);
}
