package com.syritra.qukeduo.basebusiness.config

import com.syritra.qukeduo.network.client.RetrofitClient

object AppConfig {
    /**
     * True for a release build, as given to RetrofitClient.initRetrofit.
     */
    fun isRelease(): Boolean = RetrofitClient.retrofitClientBuild.BUILD_TYPE == "release"
}
