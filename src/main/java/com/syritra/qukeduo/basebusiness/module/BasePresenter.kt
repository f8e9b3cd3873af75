package com.syritra.qukeduo.basebusiness.module

/**
 * BasePresenter 基类
 */
interface BasePresenter {

    /**
     * 订阅
     */
    fun subscribe()

    /**
     * 解除订阅
     */
    fun unsubscribe()
}
