package com.syritra.qukeduo.network.client

import android.content.Context

/**
 * The build facts the network layer is set up with: RetrofitClient takes its base url from
 * HOSTURL and its cookie store from CONTEXT.
 */
class RetrofitClientBuild(
    val DEBUG: Boolean,
    val APPLICATION_ID: String,
    val BUILD_TYPE: String,
    val FLAVOR: String,
    val VERSION_CODE: Int,
    val VERSION_NAME: String,
    val CONTEXT: Context,
    val HOSTURL: String
)
