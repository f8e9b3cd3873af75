package com.syritra.qukeduo.downloader.api

import com.syritra.qukeduo.network.client.entity.response.Response
import h.c.f_2
import h.c.t
import io.a.l

/**
 * Both endpoints return AuthRespond wrapped in Response. Only the path and id name differ, and
 * only the live path begins with a slash.
 */
internal interface AuthService {

    // 获取播放、下载凭证
    @f_2(a = "lesson/getPlayAuth")
    fun fetchLessonAuth(
        @t(a = "lessonId") lessonId: String
    ): l<Response<AuthRespond>>

    // 直播课回放下载
    @f_2(a = "/live/getPlayAuth")
    fun fetchLiveAuth(
        @t(a = "liveId") liveId: String
    ): l<Response<AuthRespond>>
}
