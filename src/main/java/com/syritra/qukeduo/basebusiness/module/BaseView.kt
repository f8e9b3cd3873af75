package com.syritra.qukeduo.basebusiness.module

/**
 * BaseView 基类 [T]
 */
interface BaseView<in T> {

    /**
     * 设置 Presenter
     */
    fun setPresenter(presenter: T)
}
