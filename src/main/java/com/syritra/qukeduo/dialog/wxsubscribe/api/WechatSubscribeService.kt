/*
 * Declares the Retrofit endpoints for reading the subscription config and sending a single
 * message. Each call returns a Response wrapper that WechatSubscribeRepository consumes.
 */
package com.syritra.qukeduo.dialog.wxsubscribe.api

import com.syritra.qukeduo.basebusiness.module.utils.UtilsNamespace
import com.syritra.qukeduo.bean.WechatSubscribeConfigEntity
import com.syritra.qukeduo.network.client.entity.response.Response
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface WechatSubscribeService {
  @GET("/gzh/getSubscribeConfig")
  fun getConfig(): Observable<Response<WechatSubscribeConfigEntity?>>

  /**
   * Form-encoded POST, so openId, templateId and scene go in the request body as form fields, with
   * scene written as its decimal text.
   */
  @FormUrlEncoded
  @POST("/gzh/sendSingleMsg")
  fun wechatSubscribe(
      @Field("openId") openId: String,
      @Field("templateId") templateId: String,
      @Field("scene") scene: Int
  ): Observable<Response<UtilsNamespace>>

}
