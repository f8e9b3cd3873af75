package syritra.qukeduo.app.unit.webview.jsmethod

import android.app.Activity

/**
 * Js 方法实体类
 */
interface JsMethod {
    // JS可以调用的方法
    fun <T> invoke(activity: Activity, name: String?, param: String?, callBack: JsMethodCallBack<T>?)

    // 注入JsMethod到Register
    fun inject(register: JsMethodRegister)

}
